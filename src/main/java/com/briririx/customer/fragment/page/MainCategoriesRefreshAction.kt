/*
 * Singleton Action with an empty run; calling it performs no work.
 */
package com.briririx.customer.fragment.page

import io.reactivex.functions.Action

internal object MainCategoriesRefreshAction : Action {
    override fun run() {}
}
