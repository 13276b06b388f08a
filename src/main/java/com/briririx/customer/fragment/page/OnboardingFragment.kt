/*
 * Shows a three-page onboarding pager that steps forward on its own and finishes when the
 * start-shopping button is clicked. onViewCreated races the first button click against
 * onboardingCompletable. That completable sets up the pager and indicator on the main thread, then
 * hands the pager to scrollCompletable, an endless loop of wait-then-advance rounds. Because the
 * loop never completes by itself, only a click leads to onSuccess(Unit); the button is made
 * visible once the pager reaches item 0. The race's single Disposable is kept in sub.
 */
package com.briririx.customer.fragment.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager

import com.jakewharton.rxbinding2.support.v4.view.RxViewPager
import com.jakewharton.rxbinding2.view.RxView
import com.briririx.customer.R
import com.briririx.customer.adapter.OnboardingPageAdapter
import com.briririx.customer.fragment.MaybePageFragment
import com.briririx.customer.util.Util

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Completable.amb
import io.reactivex.Completable.defer
import io.reactivex.Completable.fromAction
import io.reactivex.Completable.timer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

import me.relex.circleindicator.CircleIndicator

import java.util.concurrent.TimeUnit

class OnboardingFragment : MaybePageFragment<Unit>() {

    /**
     * Starts as an empty Disposable, so onDestroyView can call dispose even if onViewCreated never
     * assigned it.
     */
    private var sub: Disposable = Disposables.empty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
            = inflater.inflate(R.layout.fragment_on_boarding, container, false)

    override fun onResume() {
        super.onResume()
        Util.hideKeyboard(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The clicks are turned into a Flowable that drops under backpressure and cut to the first
        // element. ambWith lets whichever source signals first win and disposes the other, so a
        // click also stops the auto-scroll loop. Errors are swallowed by the empty handler.
        sub = RxView
                .clicks(requireView().findViewById(R.id.btnStartShopping))
                .toFlowable(BackpressureStrategy.DROP)
                .firstElement()
                .ambWith(onboardingCompletable().toMaybe())
                .subscribe(
                        { onSuccess(Unit) },
                        { }
                )
    }

    // The pager's timer and the button's listener end with the view.
    override fun onDestroyView() {
        sub.dispose()
        super.onDestroyView()
    }

    private fun onboardingCompletable(): Completable
            = Single
            .fromCallable{
                // pages are listed in reverse order and paging starts on the last one
                requireView().findViewById<ViewPager>(R.id.viewPager).run {
                    // With three pages, a limit of 2 keeps all of them attached whichever one is
                    // current, since pages up to two positions away on either side stay alive.
                    offscreenPageLimit = 2
                    adapter = OnboardingPageAdapter(
                            activity!!.supportFragmentManager,
                            listOf(
                                    Page.Three(),
                                    Page.Two(),
                                    Page.One()
                            )
                    )
                    // Index 2 is Page.One, so the user goes through One, Two and Three as the
                    // index falls to 0.
                    currentItem = 2
                    this
                }
            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .flatMapCompletable {
                    Completable
                            .fromAction {
                                requireView().findViewById<CircleIndicator>(R.id.indicatorViewpager).run {
                                    setViewPager(requireView().findViewById(R.id.viewPager))
                                    // Rotating 180 degrees about the Y axis mirrors the indicator
                                    // horizontally, so its dots run opposite to the adapter order
                                    // and match the reversed page list.
                                    rotationY = 180f
                                }
                            }
                            .subscribeOn(AndroidSchedulers.mainThread())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .andThen(scrollCompletable(
                requireView().findViewById(R.id.viewPager)
            ))


    // Waits for a user scroll or auto-scrolls after 4 seconds, then repeats
    private fun scrollCompletable(vp: ViewPager): Completable
            = amb(listOf(

            RxViewPager.pageScrollStateChanges(vp)
                    .firstElement()
                    .ignoreElement(),

            timer(4, TimeUnit.SECONDS)
                    .andThen(
                            fromAction {
                                // The timer fires off the main thread, so the step down is moved
                                // back onto it. Example: starting at 2, two rounds without a user
                                // scroll reach 1 and then 0 after about 8 seconds. At 0 each later
                                // round still completes but changes nothing.
                                if (vp.currentItem > 0) vp.currentItem--
                            }.subscribeOn(AndroidSchedulers.mainThread())
                    )
    ))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                // This runs after every round, whichever source won, so the button appears once
                // index 0 (Page.Three) is reached by the timer or by a swipe. The ?. skips the
                // change when the view is not found.
                if (vp.currentItem == 0) requireView().findViewById<AppCompatTextView>(R.id.btnStartShopping)?.apply {
                    visibility = View.VISIBLE
                }
            }
            .andThen(defer { scrollCompletable(vp) })


    /**
     * Each subclass only supplies the layout resource its page inflates, and the private
     * constructor limits the pages to One, Two and Three.
     */
    sealed class Page private constructor(private val resId: Int): BaseFragment() {

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
                = inflater.inflate(resId, container, false)

        override fun onResume() {
            super.onResume()
            Util.hideKeyboard(activity)
        }

        class One: Page(R.layout.fragment_on_boarding_1)

        class Two: Page(R.layout.fragment_on_boarding_2)

        class Three: Page(R.layout.fragment_on_boarding_3)

    }

    companion object {

        /**
         * Stores the given Bundle as the new fragment's arguments.
         */
        fun newInstance(args: Bundle): OnboardingFragment
                = OnboardingFragment().apply { arguments = args }
    }

}
