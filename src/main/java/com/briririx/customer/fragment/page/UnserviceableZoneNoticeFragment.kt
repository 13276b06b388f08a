/*
 * Shows a notice layout and turns the first tap on its close image or either of its two buttons
 * into a single Boolean result passed to onSuccess. The click streams are raced, so only one
 * answer is produced, and the subscription is kept in a field until onDestroyView disposes it.
 */
package com.briririx.customer.fragment.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import com.jakewharton.rxbinding2.view.RxView
import com.briririx.customer.R
import com.briririx.customer.fragment.MaybePageFragment
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

/**
 * result:
 * true, mean 'Contact Us' button click
 * false, mean 'Reselect Zone' button or close click
 */
class UnserviceableZoneNoticeFragment : MaybePageFragment<Boolean>() {
    /**
     * Starts empty so onDestroyView can dispose it even when onViewCreated never assigned it.
     */
    private var sub: Disposable = Disposables.empty()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_out_of_service, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val close = RxView.clicks(requireView().findViewById<AppCompatImageView>(R.id.imgClose))
            .firstElement()
            .map { false }

        // amb keeps whichever source emits first and disposes the others, and firstElement limits
        // each source to one click, so a later tap on any view adds no second result.
        val subs = Maybe.amb(listOf(

            RxView.clicks(requireView().findViewById<AppCompatButton>(R.id.btnReselectZone))
                .firstElement()
                .map { false },

            RxView.clicks(requireView().findViewById<AppCompatButton>(R.id.btnContactUs))
                .firstElement()
                .map { true },

            close

        )).subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    onSuccess(it)
                },
                {
                    // errors are ignored
                })

        // Disposing this composite also disposes the raced subscription it wraps.
        sub = CompositeDisposable(
            subs
        )
    }

    override fun onDestroyView() {
        // Disposed before the view is torn down, so no click on the old views reaches onSuccess
        // afterwards.
        sub.dispose()
        super.onDestroyView()
    }
}
