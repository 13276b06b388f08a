/*
 * Runs the login page as a child-fragment flow that resolves to an auth token. Showing the page
 * clears any stored auth info and starts at LoginFragment.Step1. Entering a phone number moves on
 * to a Step2 kept for that number. On success the auth info is stored, a UserLoggedIn event is
 * raised, and the token becomes the page result. The companion functions wrap that result, or a
 * token already in Storage, into a secured Request.
 */
package com.briririx.customer.fragment.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import arrow.core.None
import arrow.core.Some
import com.briririx.customer.R
import com.briririx.customer.activity.MainActivity
import com.briririx.customer.event.Event
import com.briririx.customer.fragment.LoginFragment
import com.briririx.customer.fragment.MaybePageFragment
import com.briririx.customer.http.Request
import com.briririx.customer.model.AuthInfo
import com.briririx.customer.util.Interaction
import com.briririx.customer.util.Storage
import com.briririx.customer.util.syntax.ignore
import com.briririx.customer.util.syntax.rxTransaction
import com.briririx.customer.util.syntax.toMaybe
import com.briririx.customer.view.PageTitleProvider
import com.briririx.customer.viewmodel.UserInfoVM
import io.reactivex.Maybe
import io.reactivex.Single

class AuthFragment : MaybePageFragment<String>(), LoginFragment.Handler, PageTitleProvider {

    /**
     * Caches one Step2 per phone number, so entering the same number again reuses that fragment
     * instead of creating another.
     */
    var phoneNumbers: MutableMap<String, LoginFragment.Step2> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Storage.instance.authInfo = None // start a new session every time login page is reached
        viewModels[UserInfoVM::class.java].userInfo(None)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_authentication, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        childFragmentManager.rxTransaction {
            replace(R.id.fragmentFrame, LoginFragment.Step1(), LoginFragment.Step1::class.java.name)
        }.subscribe({}, {}).ignore()
    }

    override fun onPhoneNumberEntered(num: String) {

        val step2 = this.phoneNumbers[num] ?: LoginFragment.Step2
            .newInstance(num)
            .also { this.phoneNumbers[num] = it }

        childFragmentManager
            .rxTransaction {
                // Step2 goes on the back stack so Back returns to Step1, while Step1 itself is
                // never stacked.
                replace(R.id.fragmentFrame, step2, step2.javaClass.name)
                    .addToBackStack(step2.javaClass.name)
            }
            .subscribe({}, {})
            .ignore()
    }

    override fun onLoginSuccessful(authInfo: AuthInfo) {
        // Auth info is stored before the event is raised, so handlers that read Storage already
        // see the new session.
        Storage.instance.authInfo = Some(authInfo)
        (activity as MainActivity).eventBus().raise(Event.UserLoggedIn(authInfo))
        onSuccess(authInfo.token)
    }

    override fun pageTitle(title: String) {
    }

    companion object {

        /**
         * Trigger login flow,
         * ignores saved auth
         */
        fun loginFresh(navigationHandler: Interaction): Maybe<Request.Secured> =
            fragmentResult(navigationHandler).map(Request()::Secured)

        /**
         * Trigger login flow, unless
         * user is previously logged in
         */
        fun loggedInOrLogin(navigationHandler: Interaction): Maybe<Request.Secured> {
            // A stored token short-circuits the flow; the login page is shown only when
            // storedToken completes empty.
            return storedToken().map(Request()::Secured)
                .switchIfEmpty(loginFresh(navigationHandler))
        }

        /**
         * Deferred so that AuthFragment is created and navigated to only on subscription, once per
         * subscriber.
         */
        private fun fragmentResult(navigationHandler: Interaction): Maybe<String> = Maybe.defer {
            navigationHandler.result(AuthFragment())
        }

        private fun storedToken(): Maybe<String> {
            // fromCallable reads authInfo at subscription time rather than when storedToken is
            // called.
            return Single.fromCallable { Storage.instance.authInfo }
                .flatMapMaybe { it.toMaybe() }
                .map {
                    it.token
                }
        }
    }
}
