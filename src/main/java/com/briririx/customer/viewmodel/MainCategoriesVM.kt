/*
 * Serves store category lists as Flowables keyed by optional store id. Each key gets a
 * BehaviorProcessor on first use, seeded from Storage, or StoreCategories.EMPTY when nothing is
 * stored. Because of that seed, new subscribers get a value at once. Setting categories writes
 * them to storage and emits them.
 */
package com.briririx.customer.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import arrow.core.Option
import arrow.core.getOrElse
import com.briririx.customer.model.StoreCategories
import com.briririx.customer.util.Storage
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.FlowableProcessor

class MainCategoriesVM : AndroidViewModel {
    private val app: Application
    private val storage = Storage.getInstance()
    private val partitions: MutableMap<Option<Long>, FlowableProcessor<StoreCategories>> =
        linkedMapOf()

    // One processor per store, seeded from the stored categories.
    private fun partition(storeId: Option<Long>): FlowableProcessor<StoreCategories> =
        partitions.getOrPut(storeId) {
            BehaviorProcessor.create<StoreCategories>().toSerialized().apply {
                onNext(storage.StorePartition(storeId).categories.getOrElse {
                    StoreCategories.EMPTY
                })
            }
        }

    constructor(app: Application) : super(app) {
        this.app = app
    }

    /**
     * Repeated calls with an equal id return the same processor, so all subscribers share one
     * stream.
     */
    fun mainCategories(storeId: Option<Long>): Flowable<StoreCategories> = partition(storeId)
    fun mainCategories(storeId: Option<Long>, cats: Option<StoreCategories>) {
        // If this id was never requested, the partition is created here and seeded with the old
        // stored value. Subscribers then see that value first, followed by cats.
        partition(storeId).let { p ->
            storage.StorePartition(storeId).categories = cats
            // A None argument is stored as None but emitted as EMPTY, matching the seeding rule.
            p.onNext(cats.getOrElse {
                StoreCategories.EMPTY
            })
        }
    }
}
