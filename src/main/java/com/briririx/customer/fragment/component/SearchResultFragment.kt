/*
 * A place-search screen that takes typed or spoken text, shows autocomplete predictions in a list
 * and, when a row is tapped, looks up that place's coordinates and passes them to onSuccess.
 * onCreate reads an optional location from the arguments, and searchPlaces passes it along with
 * each request. onViewCreated combines the search box, clear-button and mic streams into one
 * disposable, and onDestroyView releases it. Search terms go through searchPlaces into
 * onPlacesResultAvailable, which stores the predictions and builds an adapter whose click handler
 * fetches the place details.
 */
package com.briririx.customer.fragment.component

import android.os.Bundle
import android.text.Selection
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager

import arrow.core.None
import arrow.core.Option
import arrow.core.toOption

import com.google.android.gms.maps.model.LatLng
import com.google.maps.model.AutocompletePrediction
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.briririx.customer.R
import com.briririx.customer.adapter.SearchResultAdapter
import com.briririx.customer.fragment.MaybePageFragment
import com.briririx.customer.fragment.page.SearchFragment
import com.briririx.customer.http.GMSRequest
import com.briririx.customer.util.Util
import com.briririx.customer.util.syntax.asGms
import com.briririx.customer.util.syntax.flatten

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.internal.disposables.EmptyDisposable

import kotlinx.android.synthetic.main.fragment_search_location.*

import java.util.concurrent.TimeUnit

class SearchResultFragment : MaybePageFragment<LatLng>() {

    /**
     * Starts as EmptyDisposable so onDestroyView can call dispose even if onViewCreated never
     * replaced it.
     */
    var sub: Disposable = EmptyDisposable.INSTANCE
    /**
     * Holds one label per prediction in the same order, so list index i matches predictions[i].
     */
    var results: List<String> = ArrayList()
    var predictions: List<AutocompletePrediction> = emptyList()
    var location: Option<LatLng> = None

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // newInstance puts this key in the Bundle only when a location is present, so a missing
        // key becomes None here.
        location = arguments?.getParcelable<LatLng>(ARG_LOCATION).toOption()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_location, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        editSearch.setHint(R.string.add_new_address_search)
        rcvSearchResult.layoutManager = LinearLayoutManager(context)

        // All three subscriptions pass empty error consumers, so an error silently ends that
        // stream without crashing.
        sub = CompositeDisposable(
            searchBoxSubscription().subscribe(Action {}, Consumer { }),
            RxView.clicks(imgClearSearch)
                .toFlowable(BackpressureStrategy.LATEST)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { onComplete() }, Consumer { }),
            RxView.clicks(imgMic)
                .toFlowable(BackpressureStrategy.DROP)
                .flatMapMaybe({ SearchFragment.voiceSearch(activity) }, false, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(Function {
                    // The mic clicks above use DROP with at most one voice search at a time, so
                    // taps made while recognition is pending are discarded.
                    Completable.fromAction {
                        editSearch.setText(it)
                        // Moves the cursor to the end of the recognized text. setText also fires
                        // textChanges, so the spoken text is searched after the debounce.
                        Selection.setSelection(editSearch.text, editSearch.length())
                    }
                })
                .subscribe(Action {}, Consumer { })
        )
    }

    // Searches when the user confirms on the keyboard or pauses typing
    private fun searchBoxSubscription(): Completable {
        // With a 400 ms debounce, typing several characters quickly yields a single emission 400
        // ms after the last keystroke.
        val textChangeObservable = RxTextView.textChanges(editSearch)
            .debounce(SEARCH_DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS)
            .map { it.toString() }
        // Confirmed and debounced terms are merged, trimmed, and dropped if shorter than 2
        // characters, so " a " is ignored. DROP with concurrency 1 discards terms that arrive
        // while a request is still running.
        return RxTextView.editorActionEvents(editSearch, Predicate { e ->
            when (e.actionId()) {
                // An editor action is emitted only when it carries an Enter key event. Any other
                // action id always yields false.
                EditorInfo.IME_ACTION_DONE,
                EditorInfo.IME_ACTION_SEARCH,
                EditorInfo.IME_NULL -> e.keyEvent()?.keyCode == KeyEvent.KEYCODE_ENTER
                else -> false
            }
        })
            .doOnNext { Util.hideKeyboard(activity) }
            .map { it.view().text.toString() }
            .mergeWith(textChangeObservable)
            .map { it.trim() }
            .filter { it.length >= SEARCH_MIN_LENGTH }
            .toFlowable(BackpressureStrategy.DROP)
            .flatMapSingle({ term: String -> effect().single(searchPlaces(term)) }, false, 1)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapCompletable(Function { r -> Completable.fromAction { onPlacesResultAvailable(r) } })
    }

    override fun onDestroyView() {
        // Disposing before super stops the streams before the synthetic view references go away.
        sub.dispose()
        super.onDestroyView()
    }

    private fun searchPlaces(term: String): Single<List<AutocompletePrediction>> {
        // fromCallable delays building the request until subscription. If the fragment is
        // detached, context!! throws and the Single fails instead.
        return Single.fromCallable { GMSRequest.fromContext(context!!) }
            .flatMap { it.placeAutoComplete(term, location, "fa", "IR") }
            .flatten()
            .map { it.predictions }
    }

    fun onPlacesResultAvailable(predictions: List<AutocompletePrediction>) {
        this.predictions = predictions

        // For example, main text "A" and secondary text "B" produce the label "A - B".
        results = predictions.map { "${it.structuredFormatting.mainText} - ${it.structuredFormatting.secondaryText}" }

        // A new adapter replaces the old one on every result set.
        rcvSearchResult.adapter = SearchResultAdapter(results) { _, i ->
            Util.hideKeyboard(activity)
            val prediction = predictions[i]
            // onErrorComplete turns a failed details lookup into empty completion, so nothing
            // happens and onSuccess is not called.
            val details = Single.fromCallable { GMSRequest.fromContext(context!!) }
                .flatMap { it.placeDetails(prediction.placeId, "fa") }
                .flatten()
                .toMaybe()
                .onErrorComplete()
                .observeOn(AndroidSchedulers.mainThread())
            effect().maybe(details)
                .subscribe(
                    Consumer {
                        val geoLocation = it.result.geometry.location.asGms()
                        onSuccess(geoLocation)
                    },
                    Consumer { }
                )
        }
    }

    companion object {

        const val ARG_LOCATION = "location"
        const val SEARCH_DEBOUNCE_MILLIS = 400L
        const val SEARCH_MIN_LENGTH = 2

        fun newInstance(location: Option<LatLng>): SearchResultFragment {
            val fragment = SearchResultFragment()
            // When the location is None, the fragment gets an empty Bundle, so onCreate reads null
            // for this key.
            fragment.arguments = location.fold({ Bundle() }, {
                Bundle().also { bundle -> bundle.putParcelable(ARG_LOCATION, it) }
            })
            return fragment
        }
    }
}
