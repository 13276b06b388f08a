/*
 * A sealed fragment base inflates the layout its subclass passes in, and each subclass races its
 * buttons so that the first one clicked yields a single Dest, which is handed to onSuccess. The
 * subscription lives in sub and is disposed in onDestroyView. SignedIn needs the phone argument
 * that its newInstance puts in the arguments bundle.
 */
package com.briririx.customer.fragment.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.jakewharton.rxbinding2.view.RxView
import com.briririx.customer.R
import com.briririx.customer.fragment.MaybePageFragment
import com.briririx.customer.util.Navigation
import io.reactivex.BackpressureStrategy
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import kotlinx.android.synthetic.main.fragment_navigation_dead_end_signed_in.btnContactUs
import kotlinx.android.synthetic.main.fragment_navigation_dead_end_signed_in.btnRelog
import kotlinx.android.synthetic.main.fragment_navigation_dead_end_signed_in.btnReselectZone
import kotlinx.android.synthetic.main.fragment_navigation_dead_end_signed_in.tvPhone
import kotlinx.android.synthetic.main.fragment_navigation_dead_end_signed_out.btnLogin
import kotlinx.android.synthetic.main.fragment_navigation_dead_end_signed_out.btnStartShopping

sealed class NavigationDeadEndFragment(@LayoutRes private val layoutId: Int) : MaybePageFragment<NavigationDeadEndFragment.Dest>() {
    /**
     * Starts as an empty disposable, so onDestroyView can dispose it even if onViewCreated never
     * assigned one.
     */
    protected var sub: Disposable = Disposables.empty()

    sealed class Dest {
        object ZoneSelection : Dest()
        object Login : Dest()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(layoutId, container, false)

    override fun onDestroyView() {
        // Disposing before super ends the click subscriptions while their views still exist.
        sub.dispose()
        super.onDestroyView()
    }

    class SignedIn : NavigationDeadEndFragment(R.layout.fragment_navigation_dead_end_signed_in) {

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Both !! rely on newInstance having set ARG_PHONE, so a SignedIn built any other way
            // throws here.
            val phone = arguments!!.getString(ARG_PHONE)!!

            tvPhone.text = phone

            // The first button clicked decides the result; "contact us" only navigates and never completes the choice
            val clicks = listOf(
                RxView.clicks(btnReselectZone).firstElement().map { Dest.ZoneSelection },
                RxView.clicks(btnRelog).firstElement().map { Dest.Login },
                RxView.clicks(btnContactUs)
                    .toFlowable(BackpressureStrategy.DROP)
                    .flatMapCompletable({
                        // With DROP and maxConcurrency 1, taps made while one contact-us
                        // navigation is still running are discarded. An error from navigateTo
                        // would win the amb and reach the empty error handler.
                        Navigation(this).rx
                            .navigateTo(ContactUsFragment.newInstance())
                    }, false, 1).toMaybe<Dest>()
            )
            // amb keeps only the first source to signal and disposes the rest. For example,
            // tapping btnRelog first emits Dest.Login, and later btnReselectZone taps do nothing.
            sub = CompositeDisposable(Maybe.amb(clicks).observeOn(AndroidSchedulers.mainThread()).subscribe(::onSuccess, {}))
        }

        companion object {
            const val ARG_PHONE = "phone"

            /**
             * Putting the phone in arguments lets the framework restore it when the fragment is
             * recreated.
             */
            fun newInstance(phone: String) = SignedIn().apply {
                arguments = Bundle().apply { putString(ARG_PHONE, phone) }
            }
        }
    }

    class SignedOut : NavigationDeadEndFragment(R.layout.fragment_navigation_dead_end_signed_out) {

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            val clicks = listOf(
                RxView.clicks(btnStartShopping).firstElement().map { Dest.ZoneSelection },
                RxView.clicks(btnLogin).firstElement().map { Dest.Login }
            )
            // The same race with two buttons, where either one ends the choice.
            sub = CompositeDisposable(Maybe.amb(clicks).observeOn(AndroidSchedulers.mainThread()).subscribe(::onSuccess, {}))
        }

        companion object {
            fun newInstance() = SignedOut()
        }
    }
}
