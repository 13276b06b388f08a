/*
 * Shows the user's favorite products in a two-column grid and keeps it in step with the store,
 * favorites and basket held in view models. Each new user experience restarts a pipeline: on each
 * distinct favorites emission it fetches favorites for the current store and writes their ids back
 * to the favorites view model. It then rebuilds the grid rows on every basket emission. A separate
 * subscription shows or hides the empty-state texts based on the favorites count. The grid's
 * delete action sends an unfavorite request and raises an event when it succeeds.
 */
package com.briririx.customer.fragment.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import arrow.core.toOption
import com.briririx.customer.R
import com.briririx.customer.activity.MainActivity
import com.briririx.customer.adapter.ProductAdapter
import com.briririx.customer.event.Event
import com.briririx.customer.http.NetGuard
import com.briririx.customer.model.Basket
import com.briririx.customer.model.FeedData
import com.briririx.customer.model.response.data.Product
import com.briririx.customer.util.Interaction
import com.briririx.customer.util.Navigation
import com.briririx.customer.util.syntax.flatten
import com.briririx.customer.util.syntax.request
import com.briririx.customer.util.syntax.toFlowable
import com.briririx.customer.util.syntax.toSingle
import com.briririx.customer.util.syntax.toastedFailure
import com.briririx.customer.view.RtlGridLayoutManager
import com.briririx.customer.viewmodel.BasketVM
import com.briririx.customer.viewmodel.FavoredProductsVM
import com.briririx.customer.viewmodel.UserExperienceVM
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class FavoritesFragment : BaseFragment() {

    /**
     * Holds every subscription tied to the view, including the delete requests added later; it is
     * cleared, not disposed, so it can accept new subscriptions when the view is created again.
     */
    private val subs = CompositeDisposable()

    companion object {
        fun newInstance() = FavoritesFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_favorites_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rvFavorite = requireView().findViewById<RecyclerView>(R.id.rvFavorite)

        rvFavorite.apply {
            // Keeps up to 20 off-screen rows and prefetches 20 items, and turns off item
            // animations, since each update replaces all rows through notifyDataSetChanged.
            setItemViewCacheSize(20)
            setHasFixedSize(true)
            itemAnimator = null
            val gridLayoutManager = RtlGridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
            gridLayoutManager.isItemPrefetchEnabled = true
            gridLayoutManager.initialPrefetchItemCount = 20
            layoutManager = gridLayoutManager
            // Callbacks in order: add one to the basket, remove one from the basket, open product
            // details, and delete from favorites; the basket calls require the host to be a
            // MainActivity.
            adapter = ProductAdapter(emptyList(), {
                (activity as MainActivity).increaseBasket(it.product, 1)
            }, {
                (activity as MainActivity).decreaseBasket(it.product, 1)
            }, {
                Navigation(this@FavoritesFragment).navigateTo(
                    ProductDetailsFragment.newInstance(
                        FeedData.Actual(
                            it.product
                        )
                    )
                )
            }, Some { item: Basket.BasketItem, _: Int ->
                deleteFromFavoritesRequest(item.product.productId)
            })
        }

        subs.addAll(
            viewModels.get(UserExperienceVM::class.java).experience()
                .toFlowable(activity!!)
                .switchMapCompletable { experience ->
                    val storeId = experience.store.toOption().map { it.storeId }
                    // Because of switchMapCompletable, a new experience cancels the running
                    // favorites pipeline, including any request still in flight.
                    favoritesCompletable(storeId)
                }
                .subscribe({

                }, {
                    // no-op
                }),
            viewModels.get(FavoredProductsVM::class.java).favoredList()
                .toFlowable(activity!!)
                .map {
                    // Only the size matters here; startWith(0) shows the empty state before the
                    // first emission, and distinctUntilChanged skips repeated counts.
                    it.count()
                }
                .startWith(0)
                .distinctUntilChanged()
                .switchMapCompletable { size ->
                    Completable.fromAction {
                        listOf(
                            requireView().findViewById<AppCompatTextView>(R.id.txtNoFavHeader),
                            requireView().findViewById<AppCompatTextView>(R.id.txtNoFavDesc)
                        )
                            .forEach {
                                // For example, a count of 3 hides both texts, and a count of 0
                                // shows them.
                                it.visibility = if (size > 0) {
                                    // Hide
                                    View.GONE
                                } else {
                                    // Show
                                    View.VISIBLE
                                }
                            }
                    }.subscribeOn(AndroidSchedulers.mainThread())
                }
                .subscribe()
        )
    }

    /**
     * Each distinct favorites emission cancels the previous fetch and starts a new request,
     * wrapped in retryInteract. A missing data field or favorites list becomes an empty set.
     */
    private fun favoritesCompletable(storeId: Option<Long>): Completable = viewModels.get(FavoredProductsVM::class.java).favoredList()
        .toFlowable(activity!!)
        .distinctUntilChanged()
        .switchMapCompletable { _ ->
            retryInteract(
                effect().single(
                    request()
                        .secured()
                        .flatMap {
                            // Runs only after the secured request step, then flatten turns the
                            // nested result into a single value.
                            it.favorites(storeId)
                        }
                        .flatten()
                )
            )
                .map { it.data.toOption() }
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.flatMap { it.favorites.toOption().map { it.toSet() } }.getOrElse { setOf() } }
                .doOnSuccess {
                    // This writes into the same list this pipeline observes; only a value that
                    // differs from the previous one gets past distinctUntilChanged and restarts
                    // the fetch.
                    viewModels.get(FavoredProductsVM::class.java).favoredList(it.map { it.productId }.toSet())
                }
                .flatMapCompletable { prods ->
                    viewModels.get(BasketVM::class.java).basket()
                        .toFlowable(activity!!)
                        .observeOn(Schedulers.computation())
                        .map { basket ->
                            Product.CREATOR.asBasketItems(basket, prods.toList())
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMapCompletable { models ->
                            Completable.fromAction {
                                // The view is looked up again on each update instead of keeping a
                                // reference. If the adapter is not a ProductAdapter, the update is
                                // skipped.
                                requireView().findViewById<RecyclerView>(R.id.rvFavorite).apply {
                                    val adapter = adapter as? ProductAdapter
                                    if (adapter != null) {
                                        adapter.items = models
                                        adapter.notifyDataSetChanged()
                                    }
                                }
                            }.subscribeOn(AndroidSchedulers.mainThread())
                        }
                }
        }

    /**
     * The subscription goes into subs, so a request still pending when the view is destroyed is
     * dropped.
     */
    private fun deleteFromFavoritesRequest(productId: Long) {
        subs.add(
            NetGuard.Require(Interaction(this))(
                effect().maybe(
                    request()
                        .secured(Interaction(this)) {
                            // Passing false asks the server to mark the product as no longer a
                            // favorite.
                            it.changeStateFavorite(productId, false)
                        }
                )
                    .flatMapSingleElement { response ->
                        response.toastedFailure(
                            context!!
                        ).toSingle()
                    }
            )
                .filter { it.value.resultCode == 2007 }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    // The event is raised only when the response passes the result-code filter
                    // above; errors are ignored.
                    eventBus().raise(Event.FavoriteStatusChanged(productId, false))
                }
                .subscribe({
                    // no-op
                }, {
                    // no-op
                })
        )
    }

    override fun onDestroyView() {
        // Clearing before super stops every pipeline before the view is torn down, so no later
        // emission calls requireView on a destroyed view.
        subs.clear()
        super.onDestroyView()
    }
}
