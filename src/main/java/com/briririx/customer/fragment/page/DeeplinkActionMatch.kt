package com.briririx.customer.fragment.page

import arrow.syntax.collections.tail
import io.reactivex.Completable
import kotlin.text.MatchResult

// Hands only the captured groups, without the whole match, to the action.
internal fun deeplinkActionMatch(m: (List<String>) -> Completable): (MatchResult) -> Completable = { r ->
    m(r.groupValues.tail())
}
