/*
 * Shows the order-complete screen for the order passed in its arguments, fills the delivery-code
 * label from it, and calls the inherited onSuccess with Unit when the go-home row is tapped.
 */
package com.briririx.customer.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.toOption

import com.briririx.customer.R
import com.briririx.customer.model.legacy.server_responses.OrderRegistration
import com.briririx.customer.view.CustomTextViewMedium

class CheckoutCompleteFragment : MaybePageFragment<Unit>() {

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_register_order_complete, container, false)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Both non-null assertions throw unless the fragment was built through newInstance, since
		// only that puts the order under ARG_ORDER.
		val order = arguments!!.getParcelable<OrderRegistration>(ARG_ORDER)!!

		// A null delivery code (a cash order) leaves the label empty rather than formatting the pattern.
		getView()!!.findViewById<CustomTextViewMedium>(R.id.tvDeliveryCode).text = when (val dc: Option<String> = order.deliveryCode.toOption()) {
			is None -> ""
			is Some -> String.format(getString(R.string.show_factor_delivery_code_pattern), dc.t)
		}

		getView()!!.findViewById<RelativeLayout>(R.id.rlGoToHome).setOnClickListener {
			onSuccess(Unit)
		}
	}

	companion object {
		const val ARG_ORDER = "order"

		/**
		 * Storing the order in arguments lets onViewCreated read it again after the framework
		 * recreates the fragment.
		 */
		fun newInstance(order: OrderRegistration) = CheckoutCompleteFragment().apply {
			arguments = Bundle().apply {
				putParcelable(ARG_ORDER, order)
			}
		}
	}
}
