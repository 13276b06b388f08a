/*
 * Starts a speech recognition activity and returns the first recognized phrase as a Maybe<String>.
 * The incoming ResolveInfo list is ignored; only its arrival starts the launch. Language extras
 * are set on the held intent, RxActivityResult delivers the activity result, and an Option chain
 * extracts the first EXTRA_RESULTS entry.
 */
package com.briririx.customer.fragment.page

import android.app.Activity
import android.content.Intent
import android.content.pm.ResolveInfo
import android.speech.RecognizerIntent
import arrow.core.toOption
import com.briririx.customer.util.syntax.toMaybe
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import rx_activity_result2.RxActivityResult

class StartVoiceIntent(
    private val intent: Intent,
    val activity: Activity
): Function<List<ResolveInfo>, Maybe<String>> {
    override fun apply(it: List<ResolveInfo>): Maybe<String> {
        // The same Intent is changed on every apply call; putExtra replaces values under the same
        // key, so repeated calls do not pile up extras.
        intent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE,
            SearchFragment.LANG
        )
        intent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,
            SearchFragment.LANG
        )
        intent.putExtra(
            RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE,
            true
        )
        // singleOrError fails the chain if the result stream ends empty or emits more than once;
        // observeOn moves the work that follows to the main thread.
        return RxActivityResult
            .on(activity)
            .startIntent(intent)
            .singleOrError()
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapMaybe { result ->
                // First recognized phrase, if any
                Single.fromCallable {
                    // A null result, null data, missing extra or empty list gives None, so the
                    // Maybe completes empty. For example, a result of ["milk", "mill"] yields
                    // "milk".
                    result.toOption()
                        .flatMap { it.data().toOption() }
                        .flatMap { it.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).toOption() }
                        .filter { it.isNotEmpty() }
                        .map { it[0] }
                }.flatMapMaybe { it.toMaybe() }
            }
    }
}
