/*
 * Holds the promotion list in LiveData that has no initial value, so observers receive nothing
 * until the setter first runs.
 */
package com.briririx.customer.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.briririx.customer.model.response.data.PromotionsWrapper

class PromotionsVM : AndroidViewModel {
    private val app: Application
    private val promotions: MutableLiveData<List<PromotionsWrapper.Promotion>> = MutableLiveData()

    constructor(app: Application) : super(app) {
        this.app = app
    }

    fun promotions(): LiveData<List<PromotionsWrapper.Promotion>> = promotions
    /**
     * Posted from any thread; if several lists are posted before the main thread runs, only the
     * last is delivered.
     */
    fun promotions(promotions: List<PromotionsWrapper.Promotion>) = this.promotions.postValue(promotions)
}
