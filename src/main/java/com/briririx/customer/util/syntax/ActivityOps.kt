package com.briririx.customer.util.syntax

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.view.View
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.briririx.customer.R
import com.briririx.customer.http.RequestFacade
import com.briririx.customer.util.permission.ContextProvider
import com.briririx.customer.util.permission.Permission

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.Locale

/**
 * Only on API 17 and later, where layout direction setters exist; older devices are left
 * unchanged.
 */
fun Activity.setDirection() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        resources.configuration.setLayoutDirection(Locale("fa"))
        // The edited configuration takes effect only once it is passed back to the resources.
        resources.updateConfiguration(resources.configuration, resources.displayMetrics)
    }

}

fun Activity.intentOps() = RichIntent(this)

/**
 * Look at the @receiver if it grants [permission].
 * Execute [action] if it does. Otherwise, ask for it, then execute [action].
 */
fun <T> Activity.underPermission(permission: String, action: () -> T) =
        Permission(ContextProvider.Activity(this), permission, action)

/**
 * Look at the @receiver to check if grants all [permission]s.
 * Execute [action] if it does. Otherwise, ask for grant of non-granted permissions,
 * then execute [action] if all of the permissions are granted.
 */
fun <T> Activity.underPermission(permission: Set<String>, action: () -> T) =
        Permission(ContextProvider.Activity(this), permission, action)

fun <T> Fragment.underPermission(permission: String, action: () -> T) =
        Permission(ContextProvider.Fragment(this), permission, action)

fun <T> Fragment.underPermission(permission: Set<String>, action: () -> T) =
        Permission(ContextProvider.Fragment(this), permission, action)

/**
 * Try to execute an [intent]. It shows [errorMsgId] on a [Toast] if [ActivityNotFoundException] occur.
 */
fun Context.tryActivity(intent: Intent, @StringRes errorMsgId: Int) {
    // If no app can handle the intent, a Toast is shown instead of a crash.
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(this, errorMsgId, Toast.LENGTH_LONG).show()
    }
}

fun Context.tryActivity(intent: Intent) = tryActivity(intent, R.string.activity_not_found)

fun Context.bitmapDescriptorFromVector(@DrawableRes vectorResId: Int): BitmapDescriptor {
    val drawable = ResourcesCompat.getDrawable(resources, vectorResId, null)
    // Throws if the resource does not resolve, and createBitmap rejects a zero intrinsic width or
    // height.
    val bitmap = Bitmap.createBitmap(drawable!!.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // The drawable's bounds start empty, so without this it would draw nothing onto the bitmap.
    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    drawable.draw(canvas)

    return BitmapDescriptorFactory.fromBitmap(bitmap)
}

fun request() = RequestFacade()

/**
 * Returns the same transaction so calls can be chained.
 */
fun FragmentTransaction.remove(fragments: List<Fragment>): FragmentTransaction {
    fragments.forEach { remove(it) }
    return this
}

/**
 * Pops the whole back stack, then removes every fragment the manager still holds.
 */
fun FragmentManager.purge(): Completable =
        Completable.fromAction { popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE) }
                .subscribeOn(AndroidSchedulers.mainThread())
                .andThen(rxTransaction { remove(this@purge.fragments) })
