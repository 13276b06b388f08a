package com.briririx.customer.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.lifecycle.ViewModelProvider

import arrow.core.None
import arrow.core.Option

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.briririx.customer.R
import com.briririx.customer.fragment.LoadCachedSettings
import com.briririx.customer.fragment.StoreSettings
import com.briririx.customer.model.Basket
import com.briririx.customer.model.UserExperience
import com.briririx.customer.model.response.data.AppSetting
import com.briririx.customer.util.io.Control
import com.briririx.customer.util.io.FiniteEffect
import com.briririx.customer.util.syntax.bitmapDescriptorFromVector
import com.briririx.customer.util.syntax.setDirection
import com.briririx.customer.viewmodel.BasketVM
import com.briririx.customer.viewmodel.FavoredProductsVM
import com.briririx.customer.viewmodel.UserExperienceVM
import com.briririx.customer.viewmodel.UserInfoVM

import io.reactivex.Maybe
import io.reactivex.functions.Consumer

import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONObject

/**
 * App-wide helpers. Kotlin reads the context and the version both as properties (`Util.context`)
 * and through getters (`Util.getContext()`), so each has both forms; the property getters carry
 * other JVM names so the two do not clash, and Java sees the static getters.
 */
@SuppressLint("StaticFieldLeak")
object Util {
    private var appContext: Context? = null
    private var uiHandler: Handler? = null

    /**
     * The application context, set once by App.onCreate. Reading it before then throws.
     */
    @JvmStatic
    val context: Context
        @JvmName("context") get() = appContext!!

    @JvmStatic
    fun getContext(): Context = context

    /**
     * The installed versionName (the manifest's android:versionName).
     */
    @JvmStatic
    val appVersion: String
        @JvmName("appVersion") get() = context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()

    @JvmStatic
    fun getAppVersion(): String = appVersion

    /**
     * Keeps the application context, never an activity, so nothing outlives its screen.
     */
    @JvmStatic
    fun set_context(ctx: Context) {
        appContext = ctx.applicationContext ?: ctx
    }

    @JvmStatic
    fun setUiHandler(looper: Looper) {
        uiHandler = Handler(looper)
    }

    @JvmStatic
    fun setRTL(activity: Activity) = activity.setDirection()

    /**
     * Hides the soft keyboard from whichever view of the activity holds the window token. A null
     * activity (a fragment already detached) does nothing.
     */
    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        activity ?: return
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Focuses the view and asks for the keyboard on the UI thread once pending layout has run. A
     * null view (not found) does nothing.
     */
    @JvmStatic
    fun showKeyboard(view: View?) {
        view ?: return
        view.requestFocus()
        val show = Runnable {
            (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
        uiHandler?.post(show) ?: view.post(show)
    }

    @JvmStatic
    fun hasConnection(): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .activeNetworkInfo?.isConnected == true

    @JvmStatic
    fun isLoggedIn(): Boolean = Storage.instance.authInfo.isDefined()

    /**
     * Ends the session: the stored auth, the user info, the basket, the shopping experience and the
     * favourites go, through the view models so screens still observing them see the change.
     */
    @JvmStatic
    fun clearAll(viewModels: ViewModelProvider) {
        Storage.instance.authInfo = None
        viewModels[UserInfoVM::class.java].userInfo(None)
        viewModels[BasketVM::class.java].edit { Basket.empty() }
        viewModels[UserExperienceVM::class.java].postExperience(UserExperience.INITIAL)
        viewModels[FavoredProductsVM::class.java].favoredList(emptySet())
    }

    /**
     * The settings stored by the last GetApplicationSettings call; empty when none are stored.
     */
    @JvmStatic
    fun cachedAppSettings(): Maybe<ArrayList<AppSetting>> = LoadCachedSettings.call()

    @JvmStatic
    fun cacheAppSettings(settings: ArrayList<AppSetting>) = StoreSettings.accept(settings)

    /**
     * Sends [body] as Gson JSON (no body when null) and hands the response's JSON object to
     * [onResponse] on the main thread. With [secured] the stored token goes as a bearer
     * Authorization header (none when logged out). The effect's on action runs when the request is
     * queued and its off action once, on the response, the error or cancel(). A failure is logged
     * and, when [view] is given, toasted as the generic connection error.
     */
    @JvmStatic
    fun requestVolley(
        method: Int,
        url: String,
        body: Any?,
        effect: Option<FiniteEffect>,
        secured: Boolean,
        onResponse: Consumer<JSONObject>,
        view: View?
    ): JsonObjectRequest {
        val controls = effect.map { it.controls() }
        val ended = AtomicBoolean(false)
        fun end() {
            if (!ended.getAndSet(true)) controls.map { it.second.perform() }
        }

        val json = body?.let { JSONObject(Gson().toJson(it)) }
        val headers = HashMap<String, String>()
        if (secured) {
            Storage.instance.authInfo.map { headers["Authorization"] = "bearer ${it.token}" }
        }

        val request = object : JsonObjectRequest(method, url, json,
            Response.Listener<JSONObject> {
                end()
                try {
                    onResponse.accept(it)
                } catch (e: Exception) {
                    Log.e(url, Log.getStackTraceString(e))
                }
            },
            Response.ErrorListener { error ->
                end()
                Log.e(url, Log.getStackTraceString(error))
                view?.context?.let { ctx ->
                    Toast.makeText(ctx, R.string.general_connection_error, Toast.LENGTH_LONG).show()
                }
            }) {
            override fun getHeaders(): MutableMap<String, String> = headers

            override fun cancel() {
                super.cancel()
                end()
            }
        }
        controls.map { it.first.perform() }
        StaticsObject.getInstance().requestQueue.add(request)
        return request
    }

    /**
     * Puts a marker with the given drawable as its icon on the map.
     */
    @JvmStatic
    fun createMarker(map: GoogleMap, lat: Double, lng: Double, title: String, snippet: String, @DrawableRes icon: Int) {
        map.addMarker(
            MarkerOptions()
                .position(LatLng(lat, lng))
                .title(title)
                .snippet(snippet)
                .icon(context.bitmapDescriptorFromVector(icon))
        )
    }

    /**
     * Runs the control's action on its scheduler, or right here when it has none.
     */
    private fun Control.perform() {
        val s = scheduler
        if (s != null) s.scheduleDirect { action() } else action()
    }
}
