/*
 * Emits the resolved category path only when the state is a PathResolution whose progress is
 * Success; any other state becomes an empty Maybe, so it is skipped.
 */
package com.briririx.customer.fragment.page

import com.briririx.customer.model.Progress

import io.reactivex.Maybe
import io.reactivex.functions.Function

object ResolvedPathMaybe : Function<CategoriesPagerFragment.State, Maybe<CategoriesPagerFragment.CategoryRootPath>> {

    override fun apply(it: CategoriesPagerFragment.State): Maybe<CategoriesPagerFragment.CategoryRootPath> {

        return if(it is CategoriesPagerFragment.State.PathResolution && it.path is Progress.Success){

            Maybe.just(it.path.value)
        }
        else{

            Maybe.empty()
        }
    }


}
