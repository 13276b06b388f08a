/*
 * For each incoming event, shows UnserviceableZoneNoticeFragment through Interaction and waits for
 * its Boolean result.
 */
package com.briririx.customer.fragment.page

import com.briririx.customer.util.Interaction
import com.briririx.customer.util.Navigation
import io.reactivex.Completable
import io.reactivex.functions.Function

internal class UnserviceableNoticeHandler(private val mapper: ProgressStreamMapper) :
        Function<Any, Completable> {
    override fun apply(it: Any): Completable =
            Interaction(mapper.fragment)
                    .result(UnserviceableZoneNoticeFragment())
                    .flatMapCompletable {
                        // A true result navigates to a new ContactUsFragment, and a false result
                        // completes at once without navigating.
                        if (it)
                            Navigation(mapper.fragment)
                                    .rx.navigateTo(ContactUsFragment.newInstance())
                        else Completable.complete()
                    }
}
