/*
 * Turns deep-link groups into a category click: the first group, parsed as an Int, triggers it,
 * and when toMaybe yields no value the Completable finishes without a click.
 */
package com.briririx.customer.fragment.page

import com.briririx.customer.util.syntax.toMaybe
import io.reactivex.Completable

internal fun deeplinkCategoryAction(fragment: MainFragment): (List<String>) -> Completable = { strings ->
    strings.firstIntOption().toMaybe().flatMapCompletable(categoryClickCompletable(fragment))
}
