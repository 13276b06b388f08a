/*
 * Shows a paged list of promotions in a RecyclerView. The first page is fetched and handed to
 * PromotionsVM. Each list the view model emits replaces the adapter contents and restarts a
 * scroll-driven loader sized to that list. The loader waits until the list is scrolled past its
 * end, fetches the next page, appends it to the adapter and re-arms itself with the larger size.
 * Both subscriptions live in sub until onDestroyView disposes them.
 */
package com.briririx.customer.fragment.page

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.support.v7.widget.RxRecyclerView
import com.briririx.customer.R
import com.briririx.customer.adapter.PromotionBindingAdapter
import com.briririx.customer.model.FeedData
import com.briririx.customer.model.Pagination
import com.briririx.customer.model.response.data.PromotionsWrapper.Promotion
import com.briririx.customer.util.Navigation
import com.briririx.customer.util.syntax.flatten
import com.briririx.customer.util.syntax.request
import com.briririx.customer.util.syntax.toFlowable
import com.briririx.customer.viewmodel.PromotionsVM

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

import kotlinx.android.synthetic.main.fragment_promotions.view.*

class PromotionsFragment : BaseFragment() {

    // Starts as an empty disposable so disposing it in onDestroyView does nothing if no
    // subscriptions were ever assigned.
    private var sub: Disposable = Disposables.empty()
    // Shared by the first-page request and every later page request.
    private val paginationBuilder = Pagination.Builder(PAGE_SIZE)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_promotions, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().rvPromotions.adapter = PromotionBindingAdapter(
            arrayListOf(), ::onPromotionClicked
        )
        requireView().rvPromotions.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // switchMapCompletable disposes the previous loader whenever the view model emits. The new
        // loader then counts from the size of the emitted list.
        val promotionsSub =
            viewModels.get(PromotionsVM::class.java).promotions().toFlowable(this).doOnNext(::onPromotions).switchMapCompletable {
                loadMoreCompletable(
                    requireView().rvPromotions, it.size
                )
            }.subscribe({}, { th ->
                Log.e(javaClass.simpleName, Log.getStackTraceString(th))
            })

        // The first page goes into the view model, which feeds it back through promotionsSub above.
        val firstPageSub = promotions(paginationBuilder.fresh())
            .subscribe(viewModels.get(PromotionsVM::class.java)::promotions, {})

        // Grouping both subscriptions lets onDestroyView stop the view-model stream, the scroll
        // loader and the first-page request with one call.
        this.sub = CompositeDisposable(promotionsSub, firstPageSub)
    }

    private fun onPromotions(it: List<Promotion>) {
        // Replaces the whole adapter contents. If the adapter is not a PromotionBindingAdapter,
        // the list is ignored.
        when (val adapter = requireView().rvPromotions?.adapter) {
            is PromotionBindingAdapter -> {
                adapter.promotions.clear()
                adapter.promotions.addAll(it)
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Loads the next page once the list is scrolled to its end, then waits again
     * with the grown collection size.
     */
    private fun loadMoreCompletable(
        recyclerView: RecyclerView, collectionSize: Int
    ): Completable {
        // A scroll event triggers a request only when the list cannot scroll further down and the
        // event has vertical movement. firstElement keeps only the first loaded page and then
        // drops the scroll subscription. The call then recurses with the new size, for example 30
        // + 30 = 60. onErrorReturn turns a failure into an empty page, so the recursion re-arms
        // with the same size.
        return RxRecyclerView.scrollEvents(recyclerView).flatMapMaybe {
            when {
                it.view().canScrollVertically(1) || it.dy() == 0 -> Maybe.empty<List<Promotion>>()
                else -> promotions(paginationBuilder.nextAppendable(collectionSize)).doOnSuccess(this::onMorePromotions).toMaybe()
            }
        }.onErrorReturn { emptyList() }.firstElement().flatMapCompletable {
            loadMoreCompletable(recyclerView, collectionSize + it.size)
        }
    }

    fun onPromotionClicked(pos: Int, promotion: Promotion) {
        // The clicked promotion is wrapped in FeedData.Actual for the detail screen. The position
        // argument is not used.
        Navigation(this).navigateTo(PromotionFragment.newInstance(FeedData.Actual(promotion)))
    }

    // A response with null data yields an empty list. Results are delivered on the main thread, so
    // the adapter callbacks can touch views.
    private fun promotions(p: Pagination): Single<List<Promotion>> =
        effect().single(
            request().unsecured().promotions(p)
                .observeOn(AndroidSchedulers.mainThread())
                .flatten()
                .map { it.data?.promotions ?: emptyList() }
        ).let { retryInteract(it) }

    // Unlike onPromotions, this appends to the existing items without clearing them first.
    private fun onMorePromotions(it: List<Promotion>) {
        when (val adapter = requireView().rvPromotions?.adapter) {
            is PromotionBindingAdapter -> {
                adapter.promotions.addAll(it)
                adapter.notifyDataSetChanged()
            }
        }
    }

    companion object {
        /**
         * The page size passed to the pagination builder.
         */
        const val PAGE_SIZE = 30

        fun newInstance() = PromotionsFragment()
    }

    override fun onDestroyView() {
        // The subscriptions are disposed before the view goes away, because their callbacks call
        // requireView.
        this.sub.dispose()
        super.onDestroyView()
    }
}
