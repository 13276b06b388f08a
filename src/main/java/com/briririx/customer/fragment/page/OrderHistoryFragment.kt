/*
 * Shows the user's order archive in a RecyclerView. onViewCreated sets up the list's spacing and
 * layout, then subscribes to orderArchiveRequest. That request runs the secured orderArchive call,
 * maps each result through toastedFailure and retryInteract, and installs an
 * OrderHistoryItemAdapter on the main thread when archives come back. The subscription is kept in
 * subs and disposed in onDestroyView.
 */
package com.briririx.customer.fragment.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import arrow.core.None
import arrow.core.Some
import arrow.core.toOption

import com.briririx.customer.R
import com.briririx.customer.adapter.OrderHistoryItemAdapter
import com.briririx.customer.util.Interaction
import com.briririx.customer.util.syntax.dpToPx
import com.briririx.customer.util.syntax.request
import com.briririx.customer.util.syntax.toSingle
import com.briririx.customer.util.syntax.toastedFailure
import com.briririx.customer.util.view.GridSpaceItemDecoration

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

class OrderHistoryFragment : BaseFragment(), View.OnClickListener {

    /**
     * Starts already disposed, so onDestroyView can dispose it even if no request was started.
     */
    private var subs: Disposable = Disposables.disposed()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View
            = inflater.inflate(R.layout.fragment_order_archive, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(requireView().findViewById<RecyclerView>(R.id.rvOrders)) {
            // Both spacing arguments are 8 dp converted to pixels for this context's screen
            // density.
            val spacingInPixels = 8.dpToPx(context)
            addItemDecoration(GridSpaceItemDecoration(spacingInPixels, 8.dpToPx(context)))
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
        }

        // Both handlers are empty because the result is applied inside the chain, and any error
        // that reaches this point is dropped.
        subs = orderArchiveRequest()
                .subscribe(
                        { }, { }
                )
    }

    private fun orderArchiveRequest(): Completable = effect()
            .maybe(request()
                    .secured(Interaction(this)) { it.orderArchive() })
            .flatMapSingleElement { it.toastedFailure(context!!).toSingle() }
            .let { retryInteract(it) }
            .map { it.value.data?.orderArchives.toOption() }
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapCompletable { resultOpt ->

                Completable.fromAction {

                    // toOption turns a null data or a null orderArchives into None, and then the
                    // list is left without an adapter and shows nothing. Some gets a new adapter
                    // that is given this fragment and the archives.
                    when (resultOpt) {

                        is Some -> requireView().findViewById<RecyclerView>(R.id.rvOrders).adapter = OrderHistoryItemAdapter(this, resultOpt.t)
                        is None -> Unit

                    }

                }

            }

    override fun onClick(v: View?) {

    }

    override fun onDestroyView() {
        // Disposing first cancels a pending request, so its result never reaches requireView after
        // the view is gone.
        subs.dispose()
        super.onDestroyView()
    }

    companion object {

        fun newInstance(): OrderHistoryFragment {
            return OrderHistoryFragment()
        }
    }

}
