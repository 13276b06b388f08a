/*
 * Reduces the fragment's state to a loading progress: Init always counts as in progress, while
 * PathResolution forwards the progress its path already holds.
 */
package com.briririx.customer.fragment.page

import com.briririx.customer.model.Progress

import io.reactivex.functions.Function

object LoadingProgressMapper : Function<CategoriesPagerFragment.State, Progress<CategoriesPagerFragment.CategoryRootPath>>{
    override fun apply(it: CategoriesPagerFragment.State): Progress<CategoriesPagerFragment.CategoryRootPath> {
        return when(it){

            is CategoriesPagerFragment.State.Init ->{

                Progress.InProgress
            }

            is CategoriesPagerFragment.State.PathResolution ->{


                it.path
            }

        }
    }
}
