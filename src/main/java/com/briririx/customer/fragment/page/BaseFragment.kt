/*
 * Base class for page fragments that wires up the loading, retry and toolbar views a page's layout
 * may contain. onCreate takes a ViewModelProvider scoped to the host activity. onViewCreated then
 * looks up the three views by class, installs the toolbar as the activity's action bar and
 * subscribes to its back clicks. effect, retryInteract and pageTitle depend on that lookup: each
 * does nothing, or returns its input unchanged, while the matching view is None. The back-click
 * subscription is kept in sub and released in onDestroyView.
 */
package com.briririx.customer.fragment.page

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import arrow.core.None
import arrow.core.Option
import com.briririx.customer.activity.MainActivity
import com.briririx.customer.event.EventBus
import com.briririx.customer.event.EventBusAccess
import com.briririx.customer.http.NetGuard
import com.briririx.customer.util.Interaction
import com.briririx.customer.util.io.FiniteEffect
import com.briririx.customer.util.io.FiniteEffectProvider
import com.briririx.customer.util.syntax.findViewWithClass
import com.briririx.customer.view.LoadingView
import com.briririx.customer.view.PageTitleProvider
import com.briririx.customer.view.RetryView
import com.briririx.customer.view.ToolbarView
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

abstract class BaseFragment : Fragment(), PageTitleProvider, FiniteEffectProvider, EventBusAccess {

    lateinit var _viewModels : ViewModelProvider

    /**
     * The lazy delegate keeps the provider it reads the first time it is used. Reading it before
     * onCreate throws, because _viewModels is still uninitialized then.
     */
    val viewModels by lazy { _viewModels }
    var toolbarView: Option<ToolbarView> = None

    var loadingView: Option<LoadingView> = None
    var retryView: Option<RetryView> = None

    private var sub: Disposable = Disposables.empty()

    /**
     * The cast throws if the fragment is detached or hosted by any other activity type.
     */
    fun mainActivity() = activity as MainActivity

    override fun eventBus(): EventBus = mainActivity().eventBus()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to the activity lets every fragment in that activity share the same view model
        // instances.
        _viewModels = ViewModelProviders.of(activity!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingView = view.findViewWithClass(LoadingView::class.java)
        toolbarView = view.findViewWithClass(ToolbarView::class.java)
        toolbarView.fold({}, {
            // The Toolbar inside the ToolbarView becomes the activity's support action bar.
            mainActivity().setSupportActionBar(it.findViewById<Toolbar>(com.briririx.customer.R.id.mytoolbar))
        })
        retryView = view.findViewWithClass(RetryView::class.java)

        // Back button on the toolbar forwards to the activity's back handling
        sub = CompositeDisposable(toolbarView.fold({ Disposables.empty() }, {
            // sub is replaced on each view creation, so every view gets its own subscription.
            it.clickEvents.back.subscribe { activity?.onBackPressed() }
        }))
    }

    override fun effect(): FiniteEffect = loadingView.fold({ FiniteEffect.empty() }, { it.effect() })

    fun <T> retryInteract(s: Single<T>): Single<T> {
        // Without a RetryView, the source Single is returned untouched.
        return retryView.fold({ s }, { view -> NetGuard.RetryInteract(Interaction(this), view).invoke(s) })
    }

    fun <T> retryInteract(m: Maybe<T>): Maybe<T> {
        return retryView.fold({ m }, { view -> NetGuard.RetryInteract(Interaction(this), view).invoke(m) })
    }

    fun retryInteract(c: Completable): Completable {
        return retryView.fold({ c }, { view -> NetGuard.RetryInteract(Interaction(this), view).invoke(c) })
    }

    override fun pageTitle(title: String) {
        toolbarView.fold({}, { it.title = title })
    }

    override fun onDestroyView() {
        // Disposing here stops back clicks from an old view from reaching the activity after the
        // view is gone.
        sub.dispose()
        super.onDestroyView()
    }
}
