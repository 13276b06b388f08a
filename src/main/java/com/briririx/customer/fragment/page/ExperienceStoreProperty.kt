/*
 * Function reference to UserExperience.store, callable as a getter on any UserExperience.
 */
package com.briririx.customer.fragment.page

import com.briririx.customer.model.UserExperience

internal val ExperienceStoreProperty = UserExperience::store
