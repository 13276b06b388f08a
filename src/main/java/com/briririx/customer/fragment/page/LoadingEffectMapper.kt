/*
 * Maps each loading progress to a deferred UI effect: nothing runs until the returned Completable
 * is subscribed.
 */
package com.briririx.customer.fragment.page

import com.briririx.customer.model.Progress

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class LoadingEffectMapper(val fragment: CategoriesPagerFragment) : Function<Progress<CategoriesPagerFragment.CategoryRootPath>, CompletableSource> {

    override fun apply(it: Progress<CategoriesPagerFragment.CategoryRootPath>): Completable {

       // InProgress gets the first control; Success or any other value gets the second.
       return  if(it is Progress.InProgress){

               Completable.fromAction(ControlFirstAction(this))

       }
        else{



               Completable.fromAction(ControlSecondAction(this))

       }
    }


}
