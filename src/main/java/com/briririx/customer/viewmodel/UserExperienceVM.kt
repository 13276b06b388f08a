/*
 * Keeps the user's experience choice in LiveData mirrored to persistent storage. Reads seed the
 * LiveData from storage, or UserExperience.INITIAL, on first use, and writes store and publish
 * only when the value differs from the current one.
 */
package com.briririx.customer.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import arrow.core.Some
import arrow.core.getOrElse

import com.briririx.customer.model.UserExperience
import com.briririx.customer.util.Storage

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers

class UserExperienceVM : ViewModel() {
    private val storage = Storage.instance
    private val experience = MutableLiveData<UserExperience>()

    /**
     * postValue is asynchronous, so value stays null until it is delivered, and calls made before
     * then read storage again.
     */
    fun latest(): UserExperience = experience.value ?: {
        val fromStorage = storage.shoppingExperience.getOrElse { UserExperience.INITIAL }
        postExperience(fromStorage)
        fromStorage
    }()

    fun experience(): LiveData<UserExperience> {
        latest()
        return experience
    }


    fun postExperience(xp: UserExperience) {
        if (experience.value != xp) {
            storage.shoppingExperience = Some(xp)
            experience.postValue(xp)
        }
    }

    /**
     * Does nothing until subscribed, then sets value synchronously on the main thread, unlike
     * postExperience.
     */
    fun experience(xp: UserExperience): Completable =
            Completable.fromAction {
                if (experience.value != xp) {
                    storage.shoppingExperience = Some(xp)
                    experience.value = xp
                }
            }.subscribeOn(AndroidSchedulers.mainThread())
}
