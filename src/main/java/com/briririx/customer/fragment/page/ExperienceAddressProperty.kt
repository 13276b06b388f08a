/*
 * Function reference to UserExperience.addressable, usable wherever a getter function is expected.
 */
package com.briririx.customer.fragment.page

import com.briririx.customer.model.UserExperience

internal val ExperienceAddressProperty = UserExperience::addressable
