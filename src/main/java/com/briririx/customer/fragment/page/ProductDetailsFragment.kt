/*
 * Shows one product's details and keeps them in step with the basket. The product comes from the
 * fragment arguments, and the favorite flag comes from the server only for logged-in users. These
 * are combined with the nearest store from UserExperienceVM to load similar products, and then
 * with every basket emission. Each result reaches onProductAndBasket on the main thread, which
 * binds the views and click handlers. Favorite toggles use a separate Volley request, and
 * onDestroyView releases both that request and the single subscription `sub`.
 */
package com.briririx.customer.fragment.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import arrow.core.Option
import arrow.core.Some
import arrow.core.Tuple4

import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briririx.customer.R
import com.briririx.customer.activity.MainActivity
import com.briririx.customer.adapter.ProductAdapter
import com.briririx.customer.event.Event
import com.briririx.customer.model.Basket
import com.briririx.customer.model.FeedData
import com.briririx.customer.model.id
import com.briririx.customer.model.Sync
import com.briririx.customer.model.legacy.VolleyResponseResult
import com.briririx.customer.model.legacy.server_requests.FavoriteChangeStatusRequest
import com.briririx.customer.model.legacy.server_requests.GetSimilarProductsRequest
import com.briririx.customer.model.legacy.server_responses.GetSimilarProductsResponse
import com.briririx.customer.model.response.data.NearestStore
import com.briririx.customer.model.response.data.Product
import com.briririx.customer.util.Interaction
import com.briririx.customer.util.Logger
import com.briririx.customer.util.Navigation
import com.briririx.customer.util.Statics
import com.briririx.customer.util.StaticsObject
import com.briririx.customer.util.Storage
import com.briririx.customer.util.Util
import com.briririx.customer.util.syntax.request
import com.briririx.customer.util.syntax.toFlowable
import com.briririx.customer.util.syntax.toSingle
import com.briririx.customer.view.RtlGridLayoutManager
import com.briririx.customer.viewmodel.BasketVM
import com.briririx.customer.viewmodel.UserExperienceVM

import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_product_details.view.*

class ProductDetailsFragment : BaseFragment() {

    // Read lazily with getLong, mirroring the putLong in newInstance; arguments!! throws if the
    // fragment was built without arguments.
    private val feed by lazy { FeedData.fromBundleArgs<Long, Product>({ n -> getLong(n) }, arguments!!) }

    // Starts as an empty disposable so onDestroyView can always dispose, even if no subscription
    // was ever made.
    private var sub: Disposable = Disposables.empty()

    // The in-flight favorite toggle, kept so a newer tap or onDestroyView can cancel it.
    private var setFavoriteRequest: JsonObjectRequest? = null
    // ProductAdapter holds this same list instance, so it is refilled in place and never
    // reassigned.
    private val similarProductsMutableList: MutableList<Basket.BasketItem> = mutableListOf()

    // Last confirmed favorite state; a toggle sends its negation.
    private var isFavorite = false

    companion object {

        fun newInstance(feed: FeedData<Long, Product>): ProductDetailsFragment {
            return ProductDetailsFragment().apply {
                // Keys are written with putLong so the lazy feed above can read them back with
                // getLong.
                arguments = feed.asBundleArg({ n, v -> putLong(n, v) }, Bundle())
            }
        }
    }

    // Besides choosing the icon, this makes imgFavorite visible, and onProductAndBasket uses that
    // visibility to tell the first bind from later ones.
    private fun setFavorite(value: Boolean) {
        isFavorite = value
        val i = if (isFavorite) {
            R.mipmap.product_favorite
        } else {
            R.mipmap.product_unfavorite
        }

        requireView().imgFavorite?.isVisible = true
        requireView().imgFavorite?.setImageResource(i)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_product_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before subscribing because onProductAndBasket notifies the adapter that init
        // attaches.
        init()

        // Logged-out users get false without a network call.
        val isFav = if (Util.isLoggedIn()) {
            isFavoriteRequest(feed.id(Product::productId))
        } else {
            Maybe.just(false)
        }

        val productMaybe = feed.merge { Maybe.empty<Product>() }

        // Maybe.zip completes empty if either source is empty, in which case the screen never
        // binds.
        val zippers = Maybe.zip(productMaybe, retryInteract(isFav), BiFunction<Product, Boolean, Pair<Product, Boolean>> { a, b -> a to b })
        // distinctUntilChanged stops an unchanged store from reloading similar products. When the
        // store does change, switchMap disposes the previous inner stream, which cancels its
        // pending similar-products request and basket subscription.
        sub = Flowable.combineLatest(viewModels[UserExperienceVM::class.java].experience().toFlowable(this).map { ux -> ux.store }.distinctUntilChanged(), effect().maybe(zippers).toFlowable(), BiFunction<Sync<NearestStore>, Pair<Product, Boolean>, Triple<Sync<NearestStore>, Product, Boolean>> { sStore, productAndFavored -> Triple(sStore, productAndFavored.first, productAndFavored.second) }).switchMap { (sStore, product, isFavored) ->
            val similarProducts = Single.create<List<Product>> { emitter ->
                loadSimilarProducts(product, sStore.toOption().map { s -> s.storeId }, emitter)
            }.subscribeOn(Schedulers.io())

            // The empty list is emitted first so the product and counts render before the similar
            // products arrive. When the real list comes, switchMap replaces the basket
            // subscription with one built on it.
            Flowable.just(emptyList<Product>()).concatWith(similarProducts).switchMap { prds ->
                viewModels[BasketVM::class.java].basket().toFlowable(this).observeOn(Schedulers.computation()).map { b ->
                    val list = Product.asBasketItems(b, prds)
                    // The tuple order matches the destructuring in subscribe below.
                    Tuple4(product, list, b, isFavored)
                }
            }
        }.observeOn(AndroidSchedulers.mainThread()).subscribe({ (product, items, basket, isFavored) ->
            onProductAndBasket(product, items, basket, isFavored)
        }, {
            // errors are ignored
        })
    }

    // Called for every combined emission, so listeners and texts are reassigned each time with the
    // latest product and basket.
    private fun onProductAndBasket(product: Product, items: List<Basket.BasketItem>, b: Basket, isFavored: Boolean) {

        // Only the first state comes from the load; a later basket or similar-products update keeps
        // the state a toggle has since confirmed.
        if (!requireView().imgFavorite.isVisible) setFavorite(isFavored)
        // Both this and rlAddToBasket add one unit of the product.
        requireView().rlIncrease.setOnClickListener {
            (activity as MainActivity).increaseBasket(product, 1)
        }
        requireView().rlDecrease.setOnClickListener {
            (activity as MainActivity).decreaseBasket(product, 1)
        }
        requireView().imgFavorite.setOnClickListener {
            // The toggle reads isFavorite when tapped, not when this listener was set.
            favoriteChangeStatusRequest(product)
        }
        requireView().rlAddToBasket.setOnClickListener {
            (activity as MainActivity).increaseBasket(product, 1)
        }

        // The list is updated in place because the adapter keeps a reference to it.
        similarProductsMutableList.clear()
        similarProductsMutableList.addAll(items)

        requireView().rvSimilarProducts?.adapter?.notifyDataSetChanged()

        // The section is only ever shown here, never hidden again.
        if (items.isNotEmpty()) {
            requireView().llSimilarProducts.isVisible = true
        }

        // Availability 1 with count 2 shows the counter reading "2" and hides the add button.
        // Availability 1 with count 0 shows the add button. Any other availability shows only the
        // out-of-stock text.
        val countOf = b.countOf(product.productId)
        if (product.productAvailability == 1) {
            if (countOf > 0) {
                requireView().llCount.isVisible = true
                requireView().rlAddToBasket.isVisible = false
                requireView().txtOutOfStock.isVisible = false
                requireView().txtCount.text = countOf.toString()
            } else {
                requireView().llCount.isVisible = false
                requireView().rlAddToBasket.isVisible = true
                requireView().txtOutOfStock.isVisible = false
            }
        } else {
            requireView().llCount.isVisible = false
            requireView().rlAddToBasket.isVisible = false
            requireView().txtOutOfStock.isVisible = true
        }

        requireView().nimgProduct.setDefaultImageResId(R.drawable.unavailable)
        requireView().nimgProduct.setErrorImageResId(R.drawable.unavailable)
        // A null URL leaves the default image set above.
        if (product.largeImageUrl != null)
            requireView().nimgProduct.setImageUrl("https://cdn.store.example" + product.largeImageUrl, StaticsObject.getInstance().imageLoader)

        // The page title falls back to an empty string when the name is null.
        pageTitle(product.name ?: "")

        if (product.name != null)
            requireView().txtName.text = product.name
        else
            requireView().txtName.isInvisible = true

        if (product.subtitle != null)
            requireView().txtSubTitle.text = product.subtitle
        else
            requireView().txtSubTitle.isInvisible = true

        requireView().dpUnit.run {
            nominalPrice = product.unitPrice
            finalPrice = product.finalUnitPrice
        }

        requireView().discountPercentTag.run {
            amount = product.storeDiscount
        }

        // Set in every branch, including ones where llCount is hidden.
        requireView().txtCount.text = countOf.toString()
    }

    override fun onDestroyView() {
        // Disposing first stops emissions that would call requireView after the view is gone.
        sub.dispose()
        setFavoriteRequest?.cancel()
        super.onDestroyView()
    }

    private fun init() {
        // Nested scrolling is off and the cache is large so the grid renders fully inside the
        // outer scroll.
        requireView().rvSimilarProducts.run {
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            itemAnimator = null
            setItemViewCacheSize(20)
            // Two-column grid.
            layoutManager = RtlGridLayoutManager(Util.getContext(), 2).apply {
                isItemPrefetchEnabled = true
                initialPrefetchItemCount = 20
            }
            adapter = ProductAdapter(similarProductsMutableList, {
                (activity as MainActivity).increaseBasket(it.product, 1)
            }, {
                (activity as MainActivity).decreaseBasket(it.product, 1)
            }, { b ->
                Navigation(this@ProductDetailsFragment).navigateTo(newInstance(FeedData.Actual(b.product)))
            })
        }

        Util.hideKeyboard(activity)
    }

    private fun isFavoriteRequest(productId: Long): Maybe<Boolean> {
        // The response is mapped to its itsFavorite flag. On success an event is raised so other
        // listeners learn the status.
        return request().secured(Interaction(this)) {
            it.isFavoredProduct(productId)
        }.flatMapSingleElement {
            it.toSingle().map { r -> r.data.itsFavorite }
        }.doOnSuccess {
            eventBus().raise(Event.FavoriteStatusChanged(productId, it))
        }
    }

    private fun favoriteChangeStatusRequest(product: Product) {
        val req = FavoriteChangeStatusRequest()
        req.productId = product.productId

        (Storage.getInstance().userInfo.foldLeft(req) { a, (u, _) ->
            a.apply {
                userId = u
            }
        })

        // isFavorite changes only in the success callback, so two quick taps both send the same
        // new state, and the first request is cancelled.
        val newStat = !isFavorite
        req.isInFavorite = newStat

        setFavoriteRequest?.run {
            cancel()
        }
        setFavoriteRequest = Util.requestVolley(Request.Method.POST, Statics.favoriteChangeStatusUrl, req, Some(effect())
                , true, {
            // The icon updates only after the server accepts the change.
            setFavorite(newStat)
            eventBus().raise(Event.FavoriteStatusChanged(product.productId, newStat))
        }, view)

    }

    // Bridges a Volley request to a Single. Each call completes the emitter with a list or leaves
    // it pending, and disposing the Single cancels the request.
    fun loadSimilarProducts(product: Product
                            , mayBeShop: Option<Long>
                            , emitter: SingleEmitter<List<Product>>) {
        // A null store id is sent when no store is known.
        val req = GetSimilarProductsRequest(product.productId, mayBeShop.orNull())

        val request = Util.requestVolley(Request.Method.POST
                , Statics.getSimilarProducts, req, Some(effect())
                , true, {
            val resultType = object : TypeToken<VolleyResponseResult<GetSimilarProductsResponse>>() {
            }.type
            val json = it.toString()

            Logger.i("getSimilarProducts: $json")

            val volleyResponseResult = Gson().fromJson<VolleyResponseResult<GetSimilarProductsResponse>>(json, resultType)

            // A response without data still completes with an empty list, so the stream moves on.
            if (volleyResponseResult.hasData()) {
                emitter.onSuccess(volleyResponseResult.data.products)
            } else {
                emitter.onSuccess(emptyList())
            }

        }, view)

        emitter.setDisposable(object : Disposable {
            override fun isDisposed(): Boolean {
                // A null request counts as already disposed.
                return request?.isCanceled ?: true
            }

            override fun dispose() {
                request?.cancel()
            }
        })


    }
}
