/*
 * On any emitted event, shows a message dialog asking the user to confirm deleting the basket.
 * Only the positive button resets the basket through the step's main activity; cancel does
 * nothing.
 */
package com.briririx.customer.fragment

import com.briririx.customer.R
import com.briririx.customer.dialog.MessageDialogHelper
import io.reactivex.functions.Consumer

internal class BasketDeleteConfirmation(private val step: CheckoutFragmentStep1) : Consumer<Any> {
    override fun accept(t: Any) {
        MessageDialogHelper(
                step.context!!,
                step.getString(R.string.side_basket_delete_basket_msg),
                true
        ).apply {
            positive(R.string.order_archive_add_to_basket_action_yes) {
                step.mainActivity()
                        .resetBasket()
            }
            negative(R.string.order_archive_add_to_basket_action_cancel) { /* nothing */ }
        }.create()
                .show()
    }

}
