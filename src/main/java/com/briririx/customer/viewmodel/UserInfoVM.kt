/*
 * Holds the optional user info in LiveData mirrored to storage, with the same lazy seeding and
 * change-only writes as the experience model. Address reads are mapped from that LiveData, and
 * address writes go through the user info setter.
 */
package com.briririx.customer.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import arrow.core.Option
import arrow.core.Some
import arrow.core.toOption

import com.briririx.customer.model.legacy.server_responses.UserInfo
import com.briririx.customer.model.response.data.Address
import com.briririx.customer.util.Storage

class UserInfoVM(private val app: Application) : AndroidViewModel(app) {
    private val userInfo = MutableLiveData<Option<UserInfo>>()


    fun latest(): Option<UserInfo> = userInfo.value ?: {
        val value = Storage.instance.userInfo
        userInfo.postValue(value)
        value
    }()

    fun userInfo(): LiveData<Option<UserInfo>> {
        latest()
        return userInfo
    }

    fun userInfo(info: Option<UserInfo>) {
        if (info != userInfo.value) {
            Storage.instance.userInfo = info
            userInfo.postValue(info)
        }
    }

    /**
     * An empty Option gives an empty list, since toList yields zero or one element.
     */
    fun addresses(): LiveData<List<Address>> = Transformations.map(userInfo()) { it.toList().flatMap { it.addresses } }

    fun addresses(list: List<Address>) {
        // Only replaces the addresses when user info is already present
        when (val current = userInfo.value.toOption()) {
            is Some -> {
                // Reads the LiveData's current value, so a pending postValue is not seen, and a
                // null or None value means the list is dropped.
                when (val userInfo = current.t) {
                    is Some -> {
                        userInfo(Some(userInfo.t.copy(addresses = ArrayList(list))))
                    }
                }
            }
        }
    }
}
