/*
 * Adds the user's full name and phone number as custom attributes to a checkout-start analytics
 * event and returns the resulting event.
 */
package com.briririx.customer.fragment

import com.crashlytics.android.answers.StartCheckoutEvent
import com.briririx.customer.model.legacy.server_responses.UserInfo

internal object AddUserAttributesToCheckoutEvent : (StartCheckoutEvent, UserInfo) -> StartCheckoutEvent {

    override fun invoke(event: StartCheckoutEvent, info: UserInfo): StartCheckoutEvent =
            event.putCustomAttribute("user_name", info.fullName)
                    .putCustomAttribute("phonenumber", info.phoneNumber)
}
