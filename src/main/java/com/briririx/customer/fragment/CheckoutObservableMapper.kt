/*
 * For a checkout trigger, it produces the current user experience paired with the minimum order
 * amount. App settings come from the cached Storage copy first. If that is empty, they are fetched
 * through an unsecured request wrapped in fragment.retryInteract. A successful fetch writes the
 * settings back to Storage as Some, so later calls skip the network.
 */
package com.briririx.customer.fragment

import arrow.core.Some

import com.briririx.customer.model.UserExperience
import com.briririx.customer.model.response.data.AppSetting
import com.briririx.customer.util.Storage
import com.briririx.customer.util.syntax.request
import com.briririx.customer.util.syntax.toFlowable
import com.briririx.customer.util.syntax.toMaybe
import com.briririx.customer.util.syntax.toSingle
import com.briririx.customer.util.syntax.toastedFailure
import com.briririx.customer.viewmodel.UserExperienceVM

import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

import java.util.ArrayList

internal class CheckoutObservableMapper(private val fragment: CheckoutFragmentStep1) :
        Function<Any, Maybe<Pair<UserExperience, Long>>> {

    /**
     * The defer reads Storage at subscription time, so the cache is checked on every subscription.
     * The !! on context throws if the fragment is detached when the response arrives.
     */
    override fun apply(ignored: Any) =
            Maybe
                    .defer { Storage.getInstance().appSettings.toMaybe() }
                    .switchIfEmpty(
                            fragment.retryInteract(
                                    request().unsecured().appSettings()
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .flatMap { it.toastedFailure(fragment.context!!).toSingle() }
                                            .map { it.value.data }
                                            .doOnSuccess { Storage.getInstance().appSettings = Some(it) }))
                    .toMaybe()
                    .let {
                        // Under Maybe.zip, the result is empty if either the experience or the
                        // settings source completes empty.
                        BiFunction { a: UserExperience, b: ArrayList<AppSetting> -> Pair(a, AppSetting.minOrderAmount(b)) }
                                .let { transform -> Maybe.zip(fragment.viewModels[UserExperienceVM::class.java].experience().toFlowable(fragment).firstElement(), it, transform) }
                    }
}
