/*
 * Holds the current checkout progress step in LiveData. The setter assigns value directly, so it
 * must run on the main thread.
 */
package com.briririx.customer.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.briririx.customer.fragment.page.CheckoutFragment

class CheckoutProgressVM(private val app: Application) : AndroidViewModel(app) {
    private val progress: MutableLiveData<CheckoutFragment.Progress> = MutableLiveData()

    fun progress(): LiveData<CheckoutFragment.Progress> = progress
    fun progress(p: CheckoutFragment.Progress) {
        progress.value = p
    }
}
