// Stand-in for Play services' Task (not served here): the listener calls the app makes (see
// util/syntax/TaskOps.kt). The stand-ins that return a Task complete it themselves.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);

    public abstract Task<TResult> addOnCanceledListener(OnCanceledListener listener);
}
