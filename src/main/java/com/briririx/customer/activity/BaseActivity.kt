/*
 * Abstract base for the app's activities: on creation it colors the status bar and applies RTL
 * layout through Util, and on every touch it hides the soft keyboard unless the touch lands on an
 * EditText. The touch check walks the window's root view group with firstShallow and a
 * screen-bounds test, and the event is always passed on afterwards. viewModels gives subclasses a
 * provider scoped to this activity.
 */
package com.briririx.customer.activity

import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import arrow.core.None
import arrow.core.Some
import arrow.core.toOption
import com.briririx.customer.R
import com.briririx.customer.util.Util
import com.briririx.customer.util.syntax.firstShallow

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Lazy, so the provider is first created when a subclass asks for it, not during construction.
     */
    val viewModels: ViewModelProvider by lazy {
        ViewModelProviders.of(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStatusBarColor()
        Util.setRTL(this)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Hide the keyboard when the touch does not land on an EditText
        (this.window?.decorView?.rootView as? ViewGroup)
            .toOption()
            .flatMap {
                // A None result means no view matched, which is what triggers hiding the keyboard
                // below.
                it.firstShallow {
                    val location = IntArray(2)
                    // Screen coordinates are used because rawX and rawY are screen-relative; a
                    // view at (100, 200) sized 300x50 gives the rect 100..400 by 200..250, so a
                    // touch at (150, 220) counts as inside.
                    it.getLocationOnScreen(location)
                    val rect = Rect(location[0], location[1], location[0] + it.width, location[1] + it.height)
                    return@firstShallow (it is EditText
                            && rect.contains(
                        ev.rawX.toInt(),
                        ev.rawY.toInt()
                    ))
                }
            }.also {
                when (it) {
                    is None -> Util.hideKeyboard(this)
                    is Some -> it.t
                }
            }
        // The event is always forwarded, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(ev)
    }

    private fun setStatusBarColor() {
        val window = window
        val decorView = window.decorView
        // The light-status-bar flag exists only from API 23; on API 21–22 light icons are shown
        // instead, and below 21 nothing is changed. Assigning systemUiVisibility replaces any
        // flags set before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR//set status text dark
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE // set status text light
        }
    }
}
