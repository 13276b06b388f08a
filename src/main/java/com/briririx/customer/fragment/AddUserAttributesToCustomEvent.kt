/*
 * Attaches the user's full name and phone number to a custom analytics event under the user_name
 * and phonenumber keys, returning the result.
 */
package com.briririx.customer.fragment

import com.crashlytics.android.answers.CustomEvent
import com.briririx.customer.model.legacy.server_responses.UserInfo

internal object AddUserAttributesToCustomEvent : (CustomEvent, UserInfo) -> CustomEvent {

    override fun invoke(event: CustomEvent, info: UserInfo): CustomEvent =
            event.putCustomAttribute("user_name", info.fullName)
                    .putCustomAttribute("phonenumber", info.phoneNumber)
}
