/*
 * Builds an Rx Function that tells a fragment to open the given category; the fragment must
 * implement MainFragment.Handler or the cast throws.
 */
package com.briririx.customer.fragment.page

import androidx.fragment.app.Fragment
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal fun categoryNavigator(categoryId: Int): Function<Fragment, CompletableSource> =
    Function<Fragment, CompletableSource> { frag ->
    (frag as MainFragment.Handler).navigateToCategory(categoryId)
}
