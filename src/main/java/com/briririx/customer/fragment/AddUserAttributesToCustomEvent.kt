package com.briririx.customer.fragment

import com.crashlytics.android.answers.CustomEvent
import com.briririx.customer.model.legacy.server_responses.UserInfo

/**
 * Attaches the user's full name and phone number as custom attributes, returning the resulting
 * event.
 */
internal object AddUserAttributesToCustomEvent : (CustomEvent, UserInfo) -> CustomEvent {

    override fun invoke(p1: CustomEvent, p2: UserInfo): CustomEvent =
            p1.putCustomAttribute("user_name", p2.fullName)
                    .putCustomAttribute("phonenumber", p2.phoneNumber)
}
