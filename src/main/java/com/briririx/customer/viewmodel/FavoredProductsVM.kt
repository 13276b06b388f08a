/*
 * Keeps favored product ids as a LiveData set, starting empty. Updates are posted, so they may
 * come from any thread and reach observers later.
 */
package com.briririx.customer.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class FavoredProductsVM : AndroidViewModel {
    private val app: Application

    constructor(app: Application) : super(app) {
        this.app = app
    }

    private val favoredList = MutableLiveData<Set<Long>>(emptySet())

    /**
     * The live data starts with the empty set, so this returns the last set delivered.
     */
    fun latest() = favoredList.value ?: emptySet<Long>().also {
        favoredList.postValue(it)
    }

    fun favoredList(): LiveData<Set<Long>> {
        latest()
        return favoredList
    }

    fun favoredList(info: Set<Long>) {
        // The check compares against the delivered value, not against one still pending, so two
        // quick identical posts both go out.
        if (favoredList.value != info) favoredList.postValue(info)
    }
}
