/*
 * An Rx Action that shows a short toast saying voice recognition is not supported. Run it on the
 * main thread, because Toast needs a Looper thread.
 */
package com.briririx.customer.fragment.page

import android.app.Activity
import android.widget.Toast
import com.briririx.customer.R
import io.reactivex.functions.Action

class ShowVoiceUnsupportedToast(private val activity: Activity): Action {
    override fun run() {
        Toast.makeText(activity, R.string.voice_recognition_not_supported, Toast.LENGTH_SHORT)
            .show()
    }
}
