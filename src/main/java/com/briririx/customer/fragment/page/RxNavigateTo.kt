/*
 * Binds an RxNavigation so that any fragment can be mapped straight into the Completable from
 * navigation.navigateTo.
 */
package com.briririx.customer.fragment.page

import androidx.fragment.app.Fragment
import com.briririx.customer.util.RxNavigation
import io.reactivex.Completable

internal fun navigateTo(navigation: RxNavigation): (Fragment) -> Completable = { frag -> navigation.navigateTo(frag) }
