/*
 * Shows the last checkout step: an order summary, and registering the order when the confirm
 * button is tapped. onViewCreated asks the parent Handler for this step's Data, fills the summary
 * views and product list, then turns confirm taps into registerOrder requests, one at a time. A
 * cash or credit order ends the chain at its first registration and goes to onStep4Resolved. An
 * online order opens the gateway URL for each registration, logs the visit, and waits for a
 * successful-payment broadcast for that order before handing it on. The parent must implement
 * Handler, and the whole chain is held in subs until onDestroyView.
 */
package com.briririx.customer.fragment

import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import arrow.core.Option
import arrow.core.getOrElse
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.google.firebase.analytics.FirebaseAnalytics
import com.jakewharton.rxbinding2.view.RxView
import com.briririx.customer.R
import com.briririx.customer.event.Event
import com.briririx.customer.fragment.page.BaseCheckoutStepHandler
import com.briririx.customer.fragment.page.BaseFragment
import com.briririx.customer.http.NetGuard
import com.briririx.customer.model.Basket
import com.briririx.customer.model.legacy.server_requests.DeliveryTiming
import com.briririx.customer.model.legacy.server_requests.PaymentType
import com.briririx.customer.model.legacy.server_requests.RegisterOrderRequest
import com.briririx.customer.model.legacy.server_requests.TimeFrame
import com.briririx.customer.model.legacy.server_responses.OrderPricing
import com.briririx.customer.model.legacy.server_responses.OrderRegistration
import com.briririx.customer.model.response.data.Address
import com.briririx.customer.receiver.PurchaseGatewayReceiver
import com.briririx.customer.util.Interaction
import com.briririx.customer.util.StaticsObject
import com.briririx.customer.util.Util
import com.briririx.customer.util.syntax.parent
import com.briririx.customer.util.syntax.request
import com.briririx.customer.util.syntax.toSingle
import com.briririx.customer.util.syntax.toastedFailure
import com.briririx.customer.util.view.DateUtils
import com.briririx.customer.view.PriceView
import com.briririx.customer.viewmodel.UserInfoVM
import io.branch.referral.util.BranchEvent
import io.reactivex.Completable
import io.reactivex.BackpressureStrategy
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import kotlinx.android.synthetic.main.fragment_register_order_step_3.view.*
import kotlinx.android.synthetic.main.row_show_factor_item.view.*
import java.util.Locale

class CheckoutFragmentStep4 : BaseFragment() {

    companion object {
        fun newInstance() = CheckoutFragmentStep4()
    }

    /**
     * Starts out disposed, so onDestroyView can dispose it safely even if no subscription was
     * ever made.
     */
    private var subs: Disposable = Disposables.disposed()

    /**
     * Everything this step needs from the earlier steps. orderId is sent beside the request body
     * in registerOrder, and pricing is both shown in the summary and passed on unchanged to
     * onStep4Resolved.
     */
    data class Data(
        val address: Address,
        val acceptSimilarProducts: Boolean,
        val orderNote: String,
        val paymentType: PaymentType,
        val deliveryType: DeliveryTiming,
        val discountCode: Option<String>,
        val pricing: OrderPricing,
        val orderId: Long,
    )

    /**
     * Contract the parent fragment must meet; the casts in this class fail if it does not.
     * basket() and shoppingPass(), used below, come from BaseCheckoutStepHandler.
     */
    interface Handler : BaseCheckoutStepHandler {
        fun initialStep4State(): Single<Data>
        fun onStep4Resolved(r: OrderRegistration, orderPricing: OrderPricing)
        fun userName(): String
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_register_order_step_3, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With nested scrolling off, the product list does not handle scroll gestures itself, so
        // the enclosing layout scrolls the summary as one piece.
        requireView().apply {
            rvProducts.apply {
                layoutManager = LinearLayoutManager(context)
                isNestedScrollingEnabled = false
            }
        }

        // Confirm taps are only listened to after the Data arrives and the summary is filled, so
        // taps made before then have no effect.
        val registrationSub = (parentFragment as Handler).initialStep4State()
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapCompletable { d ->
                val basket = (parent() as Handler).basket()

                Completable.fromAction {
                    with(requireView()) {
                        txtReceiver.text = (this@CheckoutFragmentStep4.parent() as Handler).userName()
                        // Left blank when UserInfoVM has no latest value yet.
                        txtMobilePhoneNumber.text = viewModels.get(UserInfoVM::class.java).latest()
                            .map { it.phoneNumber }
                            .getOrElse { "" }
                        txtAddress.text = d.address.formattedAddress(this@CheckoutFragmentStep4.context!!)
                        txtStoreName.text = (this@CheckoutFragmentStep4.parent() as Handler).shoppingPass().store.name
                        showProducts(basket.items)
                        tvDeliveryTimeAndPaymentMethod.text = summaryDescription(d)
                    }
                }
                    .andThen(
                        RxView.clicks(requireView().rlOk).toFlowable(BackpressureStrategy.DROP)
                            .flatMapSingle({
                                // Every accepted tap sends a fresh registration with the same
                                // d.orderId and the basket read when the Data arrived.
                                registerOrder(basket, d)
                            }, false, 1)
                            .observeOn(AndroidSchedulers.mainThread(), false, 1)
                            .let {
                                // For online payment, switchMapCompletable disposes the gateway
                                // wait of the previous registration whenever a newer one arrives,
                                // so only the latest is awaited and the user can tap again to
                                // reopen the gateway. For other payment types, firstElement stops
                                // listening after the first successful registration.
                                if (d.paymentType is PaymentType.Online) {
                                    it.switchMapCompletable { resolvedOrderRegistration ->
                                        onApiResponseOnline(resolvedOrderRegistration, d.pricing)
                                    }
                                } else {
                                    it.firstElement()
                                        .flatMapCompletable { resolvedOrderRegistration ->
                                            onApiResponseNotOnline(resolvedOrderRegistration,
                                                d.pricing)
                                        }
                                }
                            }
                    )
            }
            .subscribe(
                {
                },
                {
                    // Errors reaching the subscriber are only logged, and they end the
                    // subscription.
                    Log.e(CheckoutFragmentStep4::class.java.simpleName,
                        Log.getStackTraceString(it))
                }
            )
        // The subscription is kept until onDestroyView.
        subs = CompositeDisposable(registrationSub)
    }

    /**
     * Builds the request from the Data and the basket snapshot, sending each item's product id,
     * final unit price and count. The secured call also carries the order id and user name.
     * Failures are toasted via toastedFailure, the result is passed through NetGuard.Require with
     * this fragment's Interaction, and the success payload is unwrapped to its data.
     */
    private fun registerOrder(b: Basket, d: Data): Single<OrderRegistration> =
        RegisterOrderRequest.Algebraic(
            addressId = d.address.addressId,
            storeId = (parent() as Handler).shoppingPass().store.storeId,
            products = b.items.map { RegisterOrderRequest.RegisterOrderProduct(it.product.productId,
                it.product.finalUnitPrice,
                it.count) },
            acceptSimilarProducts = d.acceptSimilarProducts,
            orderNote = d.orderNote,
            paymentType = d.paymentType,
            appVersion = Util.appVersion,
            deliveryTiming = d.deliveryType,
            discountCode = d.discountCode,
        ).let { registrationCore ->
            effect().single(request().secured().flatMap {
                it.registerOrder(d.orderId,
                    (parent() as Handler).userName(),
                    registrationCore)
            })
        }
            .flatMap { it.toastedFailure(context!!).toSingle() }
            .let {
                NetGuard
                    .Require(Interaction(this@CheckoutFragmentStep4))
                    .invoke(it)
                    .map { result -> result.value.data }
            }


    /**
     * Hands the registered order straight to the parent.
     */
    private fun onApiResponseNotOnline(r: OrderRegistration, pricing: OrderPricing): Completable =
        Completable.fromAction {
            (parent() as Handler).onStep4Resolved(r, pricing)
        }.subscribeOn(AndroidSchedulers.mainThread())

    /**
     * Opens the payment gateway, logs the visit and waits for a successful payment of this order
     * before handing it to the parent.
     */
    private fun onApiResponseOnline(
        r: OrderRegistration, pricing: OrderPricing,
    ): Completable =
        r.algebraic().let { d ->
            Completable.fromAction {
                // PaymentType is online, so the order type has to be OnlinePending.
                val url = (d.orderType as OrderRegistration.OrderType.OnlinePending).onlinePaymentUrl
                // ACTION_VIEW hands the URL to whatever app handles it; this fragment keeps its
                // subscription and waits below for the gateway result.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }.subscribeOn(AndroidSchedulers.mainThread())
                .andThen(
                    Completable.fromAction {
                        // The Answers event always carries the order id. The user name and phone
                        // number are added only when UserInfoVM has a latest value, because
                        // foldLeft over the Option runs zero or one time.
                        Answers.getInstance()
                            .logCustom(
                                CustomEvent("go_to_gateway").putCustomAttribute("order_id", r.orderId)
                                    .let {
                                        viewModels.get(UserInfoVM::class.java).latest().foldLeft(it) { event, u ->
                                            event.putCustomAttribute("user_name", u.fullName)
                                            // putCustomAttribute returns the event, so this last
                                            // call's result is the fold value that carries both
                                            // attributes.
                                            event.putCustomAttribute("phonenumber", u.phoneNumber)
                                        }
                                    }
                            )


                        // The Firebase bundle carries the same keys as the Answers event; map is
                        // used here only for its side effect on the bundle.
                        val bundle = Bundle().apply {
                            putLong("order_id", r.orderId)
                            viewModels.get(UserInfoVM::class.java).latest()
                                .map { u ->
                                    putString("user_name", u.fullName)
                                    putString("phonenumber", u.phoneNumber)
                                }
                        }

                        FirebaseAnalytics.getInstance(context!!)
                            .logEvent("go_to_gateway", bundle)

                        // All three analytics services get the same event name, so the gateway
                        // visit can be matched across them.
                        BranchEvent("go_to_gateway").logEvent(context!!)
                    }
                )
                .andThen(
                    PurchaseGatewayReceiver.stream(context!!)
                        .filter { it.orderId == r.orderId && it.paymentSuccessful }
                        .firstElement()
                        .map { r.copy(deliveryCode = it.deliveryCode) }
                        .doOnSuccess { paid -> (parent() as BaseFragment).eventBus().raise(Event.ReturnFromGateway(paid)) }
                        .flatMapCompletable { paid ->
                            Completable.fromAction {
                                (parent() as Handler).onStep4Resolved(paid, pricing)
                            }
                        }

                )
        }

    /**
     * Builds three lines: delivery time, payment method and payable amount, each after its label.
     * Cash orders with bringPos get a fourth line.
     */
    private fun summaryDescription(d: Data): String {

        return StringBuilder().apply {
            append(getString(R.string.show_factor_delivery_time))
            // TodayAsap shows a fixed text. Scheduled shows the Persian-readable date followed by
            // the bracketed slot, formatted with the Persian locale.
            val deliveryTime = when (d.deliveryType) {
                is DeliveryTiming.TodayAsap -> getString(R.string.show_factor_delivery_time_default)
                is DeliveryTiming.Scheduled -> String.format(Locale("fa"),
                    "%s %s",
                    DateUtils.toPersianReadable(context!!, d.deliveryType.date),
                    extractDeliveryTimeSlot(d.deliveryType.timeFrame))
            }
            append(deliveryTime)
            append("\n")

            append(getString(R.string.show_factor_payment_method))
            append(getString(when (d.paymentType) {
                is PaymentType.Cash -> R.string.show_factor_payment_type_cash
                is PaymentType.Online -> R.string.show_factor_payment_type_online
                is PaymentType.Credit -> R.string.show_factor_payment_type_user_credit
            }))
            append("\n")

            append(getString(R.string.show_factor_payment_price))
            append(PriceView.formattedPrice(context!!, d.pricing.payableAmount.toDouble(), true))

            if (d.paymentType is PaymentType.Cash && d.paymentType.bringPos)
                append("\n").append(getString(R.string.register_order_pos))

        }.toString()

    }

    /**
     * Turns a time frame into bracketed slot text. A code of 10 gives the resource name
     * "register_order_delivery_1012", which is looked up by name and shown as "(…)". Any exception
     * is printed and yields an empty string, so the summary then shows only the date.
     */
    private fun extractDeliveryTimeSlot(timeFrame: TimeFrame): String {
        return try {
            // Locale.US keeps the digits ASCII whatever the device locale is, which the resource
            // name needs in order to match.
            String.format(Locale.US,
                "register_order_delivery_%d%d",
                timeFrame.code,
                timeFrame.code + 2
            )
                .let {
                    // A name that does not exist gives id 0, which getString rejects with an
                    // exception, so that case ends in the catch.
                    resources.let { res: Resources ->
                        val id: Int = res.getIdentifier(it, "string", context!!.packageName)
                        getString(id)
                    }
                }
                .let {
                    String.format("(%s)", it)
                }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    private fun showProducts(items: List<Basket.BasketItem>) {
        // A new adapter is set each time Data arrives; rows are read-only.
        requireView().rvProducts.adapter = Adapter(items)
    }

    override fun onDestroyView() {
        // Disposing stops any gateway wait or pending request before the view goes away.
        subs.dispose()
        super.onDestroyView()
    }

    /**
     * Binds basket items to rows in the summary list; it only reads the list it is given.
     */
    class Adapter(val items: List<Basket.BasketItem>) :
        RecyclerView.Adapter<Adapter.ViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): ViewHolder = ViewHolder(LayoutInflater.from((parent.context))
            .inflate(R.layout.row_show_factor_item, parent, false))

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            with(items[position]) {
                // A count of zero shows an empty field instead of "0".
                if (count != 0) {
                    holder.view.txtCount.text = count.toString()
                } else {
                    holder.view.txtCount.text = null
                }
                // The same drawable serves as placeholder and error image, so a missing or failing
                // image looks the same.
                holder.view.nimgProduct.setDefaultImageResId(R.drawable.unavailable)
                holder.view.nimgProduct.setErrorImageResId(R.drawable.unavailable)
                // largeImageUrl is a path appended to a fixed image host. A null path is still
                // passed to setImageUrl, so a recycled row does not keep the previous product's
                // URL.
                if (product.largeImageUrl != null) {
                    holder.view.nimgProduct.setImageUrl("https://cdn.shop.example${product.largeImageUrl}",
                        StaticsObject.getInstance().imageLoader)
                } else {
                    holder.view.nimgProduct.setImageUrl(null, StaticsObject.getInstance().imageLoader)
                }
                if (product.name != null) {
                    holder.view.txtProductName.text = product.name
                    holder.view.txtProductName.visibility = View.VISIBLE
                } else {
                    // INVISIBLE rather than GONE keeps the field's space, so rows keep the same
                    // layout whether or not a name is present.
                    holder.view.txtProductName.visibility = View.INVISIBLE
                }
                if (product.subtitle != null) {
                    holder.view.txtProductSubTitle.text = product.subtitle
                    holder.view.txtProductSubTitle.visibility = View.VISIBLE
                } else {
                    holder.view.txtProductSubTitle.visibility = View.INVISIBLE
                }
                val pricingView = holder.view.txtProductPrice
                // The price view gets both nominal and final totals from the basket item, and the
                // discount tag shows the product's store discount.
                pricingView.nominalPrice = totalPriceNominal()
                pricingView.finalPrice = totalPriceFinal()
                holder.view.discountPercentTag.amount = product.storeDiscount
            }
        }

        inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    }


}
