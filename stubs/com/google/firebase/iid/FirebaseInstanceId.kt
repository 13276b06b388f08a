// Stand-in for Firebase Instance ID (not served here): the instance id is made on this device
// (a random UUID, kept for the process) instead of being fetched from Firebase.
package com.google.firebase.iid

import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import java.util.UUID

class FirebaseInstanceId private constructor() {
    private val id = UUID.randomUUID().toString()

    /** A task that has already succeeded with this installation's id. */
    val instanceId: Task<String>
        get() = SucceededTask(id)

    private class SucceededTask<T>(private val result: T) : Task<T>() {
        override fun addOnSuccessListener(listener: OnSuccessListener<in T>): Task<T> {
            listener.onSuccess(result)
            return this
        }

        override fun addOnFailureListener(listener: OnFailureListener): Task<T> = this

        override fun addOnCanceledListener(listener: OnCanceledListener): Task<T> = this
    }

    companion object {
        private val shared by lazy { FirebaseInstanceId() }

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = shared
    }
}
