package com.briririx.customer.fragment

import com.crashlytics.android.answers.StartCheckoutEvent
import com.briririx.customer.model.legacy.server_responses.UserInfo

/**
 * Uses the same "user_name" and "phonenumber" keys as AddUserAttributesToCustomEvent, typed for
 * StartCheckoutEvent.
 */
internal object AddUserAttributesToCheckoutEvent : (StartCheckoutEvent, UserInfo) -> StartCheckoutEvent {

    override fun invoke(p1: StartCheckoutEvent, p2: UserInfo): StartCheckoutEvent =
            p1.putCustomAttribute("user_name", p2.fullName)
                    .putCustomAttribute("phonenumber", p2.phoneNumber)
}
