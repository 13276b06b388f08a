package com.briririx.customer.fragment

import android.widget.Toast
import com.briririx.customer.R
import io.reactivex.functions.Action

internal class NoAlternativesToast(private val outer: AlternativeOffersPicker) : Action {
    override fun run() {
        // Shows the no_alts message; context!! throws if the basket fragment behind the picker is
        // detached.
        Toast.makeText(
                outer.picker.replacer.fragment.context!!,
                R.string.no_alts,
                Toast.LENGTH_SHORT
        ).show()
    }
}
