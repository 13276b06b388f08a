/*
 * Inflates the address-line layout into the step's address frame, then sets its text view to the
 * postal address formatted with the step's context.
 */
package com.briririx.customer.fragment

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.briririx.customer.R
import com.briririx.customer.model.Addressable
import io.reactivex.functions.Action

class AddressLineAction(
    private val addressable: Addressable,
    private val step: CheckoutFragmentStep2
) : Action {
    override fun run() {
        // step.view and step.context must be non-null, or the !! throws; addressable must be
        // Addressable.Postal, or the cast throws ClassCastException.
        View.inflate(step.context, R.layout.layout_address_line, step.view!!.findViewById<FrameLayout>(R.id.flAddress))
            .findViewById<AppCompatTextView>(R.id.tvGoogleAddressLine)
            .text = (addressable as Addressable.Postal)
            .address
            .formattedAddress(step.context!!)
    }
}
