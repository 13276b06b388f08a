/*
 * Adds the user's full name and phone number as custom attributes on an Answers event. It returns
 * the result of the last put, so calls can be chained.
 */
package com.briririx.customer.fragment

import com.crashlytics.android.answers.CustomEvent
import com.briririx.customer.model.legacy.server_responses.UserInfo

object OnPricingUserAttributes : Function2<CustomEvent, UserInfo, CustomEvent> {
    override fun invoke(event: CustomEvent, info: UserInfo): CustomEvent {
        event.putCustomAttribute("user_name", info.fullName)

        return event.putCustomAttribute("phonenumber", info.phoneNumber)
    }
}
