/*
 * Runs the app's start-up sequence behind an animated splash screen, then routes the user to a
 * usable experience. onViewCreated races an endlessly looping train animation against
 * splashChecks, which loads settings, banners, categories and the update service while refreshing
 * any stored token, and lasts at least two seconds. The result hides the splash layout and feeds
 * postSplashChecks, which either reuses the signed-in session or goes through onboarding, the
 * signed-out page and login. userExperienceCheck, refreshAddressable and zoneByInteraction then
 * settle an address and post it to UserExperienceVM. The single subscription sub owns the whole
 * flow and is disposed with the view.
 */
package com.briririx.customer.fragment.page

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import arrow.core.toOption
import com.crashlytics.android.Crashlytics
import com.jakewharton.rxbinding2.view.RxView
import com.briririx.customer.R
import com.briririx.customer.fragment.MaybePageFragment
import com.briririx.customer.http.CompoundRequest
import com.briririx.customer.http.Request
import com.briririx.customer.model.Addressable
import com.briririx.customer.model.legacy.server_responses.UserInfo
import com.briririx.customer.model.response.data.Address
import com.briririx.customer.service.VersionUpdateService
import com.briririx.customer.util.Interaction
import com.briririx.customer.util.Storage
import com.briririx.customer.util.syntax.flatten
import com.briririx.customer.util.syntax.toFlowable
import com.briririx.customer.util.syntax.toMaybe
import com.briririx.customer.viewmodel.MainCategoriesVM
import com.briririx.customer.viewmodel.UserExperienceVM
import com.briririx.customer.viewmodel.UserInfoVM
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Splash page fragment
 *
 * A fragment that decides, based on some premise, what action path should be taken upon application
 * starting.
 * */
class SplashFragment : MaybePageFragment<Unit>() {
    /**
     * Shared singleton that holds the onboarding flag, auth info, banners and app settings read
     * and written throughout the flow.
     */
    val storage: Storage = Storage.getInstance()
    /** Subscription of the whole splash flow. */
    private var sub: Disposable = Disposables.empty()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatTextView>(R.id.txvVersionApp).text = "5.8.1"

        // The animation repeats forever and so never completes on its own. In practice the amb is
        // won by splashChecks, and amb then disposes the animation, stopping the train. An error
        // from either source also ends the race.
        sub = Single
            .amb(listOf(
                view.animation().toSingle { None },
                splashChecks()))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                // Hiding the splash layout before postSplashChecks lets onboarding, login or zone
                // pages show without the splash behind them.
                requireView().findViewById<ConstraintLayout>(R.id.splashRoot).apply {
                    visibility = View.GONE
                }
            }
            .flatMapCompletable(this::postSplashChecks)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onSuccess(Unit) }, {
                // Any failure in the flow is logged and reported, and the page still finishes
                // through onComplete rather than staying on the splash.
                Log.e(this::class.java.simpleName, Log.getStackTraceString(it))
                Crashlytics.logException(it)
                onComplete()
            })
    }

    /** Animates train across the screen. */
    private fun View.animation(): Completable {
        // Waiting for the first global layout ensures the train image and the container have
        // measured widths before the distance is computed.
        return RxView.globalLayouts(this).firstElement().ignoreElement().andThen(Single.fromCallable {
            // Calculate total distance to travel.
            val trainLength = requireView().findViewById<AppCompatImageView>(R.id.imgSplashTrain).let {
                // The train travels its own width plus the container's width. For example, a 300
                // px train in a 1080 px container gives 1380 steps of 1 px. At 3 ms per step that
                // is about 4.1 s per pass, after a 1 s delay.
                it.width + (this@animation.width)
            }

            // Each repeat() resubscribes only the interval pass and the reset, not the layout
            // wait. Every pass therefore begins with the same 1 s delay and the same distance.
            trainLength.toLong()
        }.flatMapCompletable { trainLength ->
            // Generates constant stream of translations that keeps animation going.
            Flowable
                // Starts after 1000 ms, then moves one step every 3 ms.
                .intervalRange(0, trainLength, 1000, 3, TimeUnit.MILLISECONDS)
                .map { it.toFloat() }
                .onBackpressureLatest()
                // Translations are applied one at a time.
                .flatMapCompletable({ trans ->
                    Completable
                        .fromAction { requireView().findViewById<AppCompatImageView>(R.id.imgSplashTrain).translationX = trans }.subscribeOn(AndroidSchedulers.mainThread())
                }, false, 1)
                // Resetting delta.
                .andThen(Completable
                    .fromAction { requireView().findViewById<AppCompatImageView>(R.id.imgSplashTrain).translationX = 0f }.subscribeOn(AndroidSchedulers.mainThread())).repeat()
        })
    }

    /**
     * Yields Some(request, user info) only when a stored token was refreshed or kept and its user
     * info loaded. Otherwise it yields None. A failure in any data or service check fails the
     * whole Single.
     */
    fun splashChecks(): Single<Option<Pair<Request.Secured, UserInfo>>> {
        // The timer is zipped in so the splash stays for at least two seconds, even when every
        // check finishes sooner.
        val minimalOpening = Single.timer(2, TimeUnit.SECONDS)
        // The data checks and the token chain run in parallel. The Unit from the data checks is
        // discarded. An empty token chain (no stored auth) becomes None through toSingle(None).
        val compoundChecks = Single.zip(
            dataAndServiceCheck().toSingle { Unit },
            tokenRefreshCheck().map { Option.just(it) }
                .flatMapSingleElement { requestAndUserInfoSingle(it) }
                .toSingle(None),
            BiFunction<Unit, Option<Pair<Request.Secured, UserInfo>>, Option<Pair<Request.Secured, UserInfo>>> { _, s -> s })
        return Single
            .zip(minimalOpening, compoundChecks, BiFunction<Long, Option<Pair<Request.Secured, UserInfo>>, Option<Pair<Request.Secured, UserInfo>>> { _, s -> s })
    }


    /**
     * With a session, goes straight to the experience check with freshWalkthrough false. Without
     * one, it may show onboarding first, and whether onboarding was shown becomes the
     * freshWalkthrough flag for the address step.
     */
    fun postSplashChecks(requestAndUserInfo: Option<Pair<Request.Secured, UserInfo>>) : Completable {
        // Kept as a lambda so login only starts when the signed-out page returns Login. A login
        // that ends empty becomes None.
        val freshWalkthrough = { AuthFragment.loginFresh(Interaction(this))
            .map { Option.just(it) }
            .defaultIfEmpty(None) }

        // If the signed-out page ends without a destination, toSingle() fails with
        // NoSuchElementException, and the error path in onViewCreated handles it.
        return effect().completable(when (requestAndUserInfo) {
                // When we have successful login, we can jump directly to experience checks.
                is Some -> userExperienceCheck(requestAndUserInfo, false)
                // Otherwise we can either go for login or ZoneSelection.
                is None -> onBoardingCheck()
                    .flatMapCompletable { wasOboardingShown ->
                        // Return two distinct options - Login or ZoneSelection.
                        Interaction(this)
                            .result(NavigationDeadEndFragment.SignedOut.newInstance())
                            .toSingle()
                            .flatMapMaybe { dest ->
                                when (dest) {
                                    is NavigationDeadEndFragment.Dest.Login -> freshWalkthrough()
                                    is NavigationDeadEndFragment.Dest.ZoneSelection -> Maybe.just<Option<Request.Secured>>(None)
                                }
                            }
                            .flatMapCompletable { requestOpt -> requestAndUserInfoSingle(requestOpt)
                                .flatMapCompletable { requestAndUserInfo -> userExperienceCheck(requestAndUserInfo, wasOboardingShown) }
                            }
                    }
        })
    }

    /** Checks minimum data needed for app to run and performs service checks. */
    private fun dataAndServiceCheck(): Completable {
        // All four checks run concurrently. The merge completes when every one completes and fails
        // on the first error, disposing the rest. updateService never fails, because its errors
        // become false.
        return Completable.merge(listOf(
            appSettings(),
            updateService().ignoreElement(),
            mainCategories(),
            bannersCheck())
        )
    }

    /**
     * Emits true only when onboarding was shown during this call. The flag is persisted only after
     * the onboarding page ends, whether it produced a value or not.
     */
    private fun onBoardingCheck(): Single<Boolean> {
        return storage.single(Storage::isOnBoardingShown)
            .flatMap {
                if (!it) {
                    Interaction(this)
                        .result(OnboardingFragment.newInstance(Bundle()))
                        .cache()
                        .ignoreElement()
                        .andThen(storage.completable { isOnBoardingShown = true })
                        .andThen(Single.just(true))
                } else Single.just(false)
            }
    }

    /**
     * Banners are fetched without a session and saved to storage as Some(data) for later pages.
     */
    private fun bannersCheck(): Completable {
        return Request().run { banners() }
            .flatten()
            .let { retryInteract(it) }
            .map { it.data }
            .doOnSuccess { storage.banners = Some(it) }
            .ignoreElement()
    }



    /** Refreshes the user's addressable and posts the resulting experience. */
    internal fun userExperienceCheck(request: Option<Pair<Request.Secured, UserInfo>>, freshWalkthrough: Boolean): Completable {
        // Uses only the first experience currently held by UserExperienceVM. If no address can be
        // settled, toSingle() makes the Completable fail rather than posting an unchanged
        // experience.
        return viewModels[UserExperienceVM::class.java]
            .experience()
            .toFlowable(this)
            .firstElement()
            .flatMapSingleElement { xp ->
                refreshAddressable(xp.addressable, request, freshWalkthrough)
                    .toSingle()
                    .map { xp.resetAddress(Some(it)) }
            }
            .flatMapCompletable { xp -> Completable.fromAction { viewModels[UserExperienceVM::class.java].postExperience(xp) } }
    }

    /** Returns contextualized existing Addressable or resets it if needed. */
    internal fun refreshAddressable(
        addressable: Option<Addressable>,
        requestAndPhone: Option<Pair<Request.Secured, UserInfo>>,
        freshWalkthrough: Boolean): Maybe<Addressable> {

        // All three values are None when there is no session, which pushes refresh straight to its
        // later fallbacks.
        val secured: Option<Request.Secured> = requestAndPhone.map { it.first }
        val phone: Option<String> = requestAndPhone.map { it.second.phoneNumber }
        val addresses: Option<List<Address>> = requestAndPhone.map { it.second.addresses.toList() }

        // Tries sources in a fixed order: the server's last address, the last UserInfo address,
        // the existing Postal addressable, and finally zone selection. Each recursive call sets at
        // least one more skip flag, so assembly ends after at most two nested calls.
        fun refresh(addressable: Option<Addressable>,
                    skipRequest: Boolean,
                    skipAddresses: Boolean): Maybe<Addressable> {
            return when (skipRequest) {
                // With no secured request or a null last address, the chain is empty and falls
                // back to the UserInfo addresses.
                false -> secured.toMaybe()
                    .flatMapSingleElement { it.lastAddress() }
                    .flatten()
                    .let { retryInteract(it) }
                    .flatMap { it.data.toOption().toMaybe().map { Addressable.Postal(it) as Addressable } }
                    // Falls back to the addresses known from UserInfo.
                    .switchIfEmpty(refresh(addressable, skipRequest = true, skipAddresses = skipAddresses))
                else -> when (skipAddresses) {
                    // A missing address list is treated as empty. For a list of three addresses,
                    // the last one becomes the Postal addressable.
                    false -> addresses.getOrElse { listOf() }
                        .let {
                            if (it.isEmpty()) refresh(addressable, true, true)
                            else Maybe.just<Addressable>(Addressable.Postal(it.last()))
                        }
                    else -> addressable.let {
                        // Only a Postal addressable is reused. None, or any other kind, sends the
                        // user to zone selection.
                        if (it is Some && it.t is Addressable.Postal) Maybe.just<Addressable>(it.t)
                        else zoneByInteraction(phone, freshWalkthrough)
                    }
                }
            }
        }

        // A fresh walkthrough skips every stored source and always asks for a zone.
        return if (freshWalkthrough) zoneByInteraction(phone, freshWalkthrough) else refresh(addressable, false, false)
    }

    /** Lets the user pick a zone, falling back to the signed-in or signed-out navigation page. */
    internal fun zoneByInteraction(phoneNumber: Option<String>, freshWalkthrough: Boolean): Maybe<Addressable> {
        // One Interaction is shared by the zone page, the dead-end pages and login within this
        // call.
        val interaction = Interaction(this)

        // With no phone number the signed-out page is shown, otherwise the signed-in page for that
        // number. Choosing ZoneSelection loops back into zoneByInteraction.
        fun fallback(phoneNumber: Option<String>, freshWalkthrough: Boolean): Maybe<Addressable> {
            return when (phoneNumber) {
                None -> interaction.result(NavigationDeadEndFragment.SignedOut.newInstance())
                is Some -> interaction.result(NavigationDeadEndFragment.SignedIn.newInstance(phoneNumber.t))
            }.flatMap { dest -> when (dest) {
                is NavigationDeadEndFragment.Dest.ZoneSelection -> zoneByInteraction(phoneNumber, freshWalkthrough)
                is NavigationDeadEndFragment.Dest.Login -> {
                    // A successful login loads user info and reruns refreshAddressable with no
                    // prior addressable. A login that ends empty shows the signed-out page.
                    AuthFragment
                        .loginFresh(interaction)
                        .flatMap { request -> requestAndUserInfoSingle(Some(request)).flatMapMaybe { requestAndUserInfo -> refreshAddressable(None, requestAndUserInfo, freshWalkthrough) } }
                        .switchIfEmpty(fallback(None, freshWalkthrough))
                } }
            }
        }

        // The zone page is shown in FreshUser mode, and leaving it without a result goes to the
        // fallback pages.
        return interaction
            .result(ZoneSelectionFragment.newInstance(ZoneSelectionFragment.Mode.FreshUser))
            .map { it.addressable }
            .switchIfEmpty(fallback(phoneNumber, freshWalkthrough))
    }

    /**
     * For None it emits None without any request. For Some it loads user info and pairs it with
     * the request. An empty user-info result also becomes None.
     */
    internal fun requestAndUserInfoSingle(requestOpt: Option<Request.Secured>): Single<Option<Pair<Request.Secured, UserInfo>>> {
        return requestOpt
            .toMaybe()
            .flatMapSingleElement { request -> request.userInfoCheck() }
            .let { retryInteract(it) }
            .map<Option<Pair<Request.Secured, UserInfo>>> {
                // Here requestOpt is always Some, since None never reaches this map. The when only
                // restores the pair's request.
                when (requestOpt) {
                    is Some -> Some(requestOpt.t to it)
                    is None -> None
                }
            }
            .toSingle(None)
    }

    override fun onDestroyView() {
        // Disposing before the view goes away stops the animation and pending steps, which would
        // otherwise call requireView on a destroyed view.
        sub.dispose()
        super.onDestroyView()
    }

    /** Extends the stored token, if any, and yields a secured request built from it. */
    private fun tokenRefreshCheck(): Maybe<Request.Secured> {
        // Empty when storage holds no auth info. If extending the token fails, the old auth info
        // is kept. Whichever is used is stored before a Secured request is built from its token.
        return Maybe
            .fromCallable { storage.authInfo }
            .flatMap { aiOpt -> aiOpt.toMaybe().flatMap { ai ->
                Request()
                    .run { extendAuth(ai.refreshToken) }
                    .flatten()
                    .let { retryInteract(it) }
                    .map { it.authInfo() }
                    .onErrorReturn { ai }
                    .flatMap { refreshedAi -> storage.completable { authInfo = Some(refreshedAi) } // Storing the auth info before finishing the operation.
                        .andThen(Single.just(Request(context!!).Secured(refreshedAi.token)))
                    }
                    .toMaybe()
            }}
    }

    /** Fetches UserInfo and publishes it to UserInfoVM. */
    private fun Request.Secured.userInfoCheck(): Single<UserInfo> {
        // The user info is published to UserInfoVM before it is emitted, so observers have it by
        // the time the flow continues.
        return this@userInfoCheck
            .userInfo()
            .flatten()
            .map { it.data }
            .flatMap { Completable.fromAction { viewModels[UserInfoVM::class.java].userInfo(Some(it)) }.andThen(Single.just(it)) }


    }

    /**
     * Fetches settings without a session and saves them as Some(data) in storage.
     */
    private fun appSettings(): Completable {
        return Request()
            .appSettings()
            .flatten()
            .map { it.data }
            .let { retryInteract(it) }
            .doOnSuccess { storage.appSettings = Some(it) }
            .ignoreElement()
    }

    /**
     * Loads main and discounted categories for the store of the first current experience. When
     * there is no store, storeOpt is None, and the result is published to MainCategoriesVM under
     * that same key.
     */
    private fun mainCategories(): Completable {
        return viewModels[UserExperienceVM::class.java]
            .experience()
            .toFlowable(this)
            .firstElement()
            .flatMapCompletable { xp ->
                val storeOpt: Option<Long> = xp.store.toOption().map { it.storeId }
                CompoundRequest.mainAndDiscountedCategories(storeOpt)
                    .let { retryInteract(it) }
                    .flatMapCompletable { categories -> Completable.fromAction { viewModels[MainCategoriesVM::class.java].mainCategories(storeOpt, Some(categories)) }}
            }
    }

    /** Starts the version update service; failures are reported as false. */
    private fun updateService(): Single<Boolean> {
        return Single.fromCallable {
            // startService returns a component name when the service exists, giving true. A null
            // result gives false. Any exception, including a null context, is turned into false on
            // the io thread.
            context!!.startService(Intent(context, VersionUpdateService::class.java)) != null
        }
            .subscribeOn(Schedulers.io())
            .onErrorReturn { false }
    }
}
