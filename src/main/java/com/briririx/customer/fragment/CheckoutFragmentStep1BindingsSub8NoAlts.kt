package com.briririx.customer.fragment

import android.widget.Toast
import com.briririx.customer.R
import io.reactivex.functions.Action

private class CheckoutFragmentStep1BindingsSub8NoAlts(private val outer: CheckoutFragmentStep1BindingsSub8Inner) : Action {
    override fun run() {
        // Shows the no_alts message; context!! throws if the fragment three parents up is
        // detached.
        Toast.makeText(
                outer.parent.parent.parent.context!!,
                R.string.no_alts,
                Toast.LENGTH_SHORT
        ).show()
    }
}
