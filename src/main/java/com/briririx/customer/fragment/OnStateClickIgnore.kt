/*
 * A click listener that does nothing, for views whose taps should be ignored.
 */
package com.briririx.customer.fragment

import android.view.View

object OnStateClickIgnore : View.OnClickListener {
    override fun onClick(v: View?) {}
}
