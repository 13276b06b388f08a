/*
 * Reacts to events raised on the EventBus by updating view models, refreshing user data, sending a
 * purchase broadcast and logging analytics to Answers, Firebase Analytics and Branch. Each handler
 * is a lambda taking the activity, the event and the bus. It checks the event's type and returns a
 * Completable that does the work, or an already-completed one for any other event. The public list
 * gathers the handlers, and EventBus merges them for each event so they run side by side. Work
 * wrapped in fromAction or Single.fromCallable runs only when the bus subscribes, and many
 * handlers move it to the io scheduler.
 */
package com.briririx.customer.event

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import arrow.core.None
import arrow.core.Some
import arrow.core.toOption
import arrow.syntax.collections.firstOption
import arrow.syntax.function.curried
import com.crashlytics.android.answers.AddToCartEvent
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.crashlytics.android.answers.PurchaseEvent
import com.google.firebase.analytics.FirebaseAnalytics
import com.briririx.customer.App
import com.briririx.customer.http.Request
import com.briririx.customer.model.Addressable
import com.briririx.customer.receiver.PurchaseReceiver
import com.briririx.customer.util.syntax.flatten
import com.briririx.customer.util.syntax.request
import com.briririx.customer.util.syntax.toFlowable
import com.briririx.customer.viewmodel.FavoredProductsVM
import com.briririx.customer.viewmodel.UserExperienceVM
import com.briririx.customer.viewmodel.UserInfoVM
import io.branch.referral.util.BRANCH_STANDARD_EVENT
import io.branch.referral.util.BranchEvent
import io.reactivex.Completable
import io.reactivex.Completable.fromAction
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.util.Currency

/**
 * Runs f only when the receiver is of type T, which reified makes checkable at runtime; any other
 * event yields an already-completed Completable.
 */
private inline fun <reified T : Event> Event.match(f: (T) -> Completable) =
    when (this) {
        is T -> f(this)
        else -> Completable.complete()
    }

object EventHandlers {

    /**
     * On login, two jobs run merged and at the same time: loading user info with the event's token
     * into UserInfoVM, and push setup. Each is retried up to 5 more times, so up to 6 attempts. If
     * either still fails, the merged Completable errors and the bus logs it.
     */
    private val userLoggedInHandler = { a: AppCompatActivity, event: Event, _: EventBus ->
        when (event) {
            is Event.UserLoggedIn -> Completable.merge(listOf(

                Single.fromCallable {
                    // The view model lookup waits until subscription and then runs on the io
                    // scheduler because of the subscribeOn below.
                    ViewModelProviders.of(a).get(UserInfoVM::class.java)
                }.subscribeOn(Schedulers.io())
                    .flatMapCompletable { vm ->
                        Request().Secured(event.authInfo.token)
                            .userInfo()
                            .flatten()
                            .retry(5)
                            .flatMapCompletable {
                                // fromAction delays storing the info until the chain reaches this
                                // step, and the data is wrapped in Some so the view model holds a
                                // present value.
                                fromAction { vm.userInfo(Some(it.data)) }
                            }
                    },

                App.pushSetup().retry(5)

            ))

            else -> Completable.complete()
        }
    }

    /**
     * Clears the selected address only when it is the one just deleted. For example, a selected
     * postal address with id 7 and a deleted id 7 gives an experience reset to None. A deleted id
     * 8 leaves the experience untouched. Only the first emitted experience is read.
     */
    private val addressDeleteHandler = { a: AppCompatActivity, event: Event, _: EventBus ->
        when (event) {
            is Event.AddressDeleted -> Single
                .fromCallable { ViewModelProviders.of(a).get(UserExperienceVM::class.java) }
                .subscribeOn(Schedulers.io())
                .flatMapCompletable { vm ->
                    vm.experience().toFlowable(a)
                        .firstElement()
                        .flatMapCompletable { xp ->
                            val filtered = xp.addressable.filter { addr ->
                                addr is Addressable.Postal &&
                                        addr.address.addressId == event.address.addressId
                            }
                            // filter keeps the selection only if it is a Postal with the deleted
                            // id, so Some here means the selected address is the deleted one.
                            when (filtered) {
                                is Some -> fromAction {
                                    // resetAddress returns the updated experience, which is then
                                    // published through the view model.
                                    xp.resetAddress(None)
                                        .let(vm::postExperience)
                                }
                                is None -> Completable.complete()
                            }
                        }
                }
            else -> Completable.complete()
        }
    }

    /**
     * After an edit, fetches fresh user info and stores it in UserInfoVM before the experience is
     * checked. If the selected postal address is the edited one, it is replaced with the fresh
     * copy from the new address list. If that list no longer holds the id, firstOption gives None
     * and the selection is cleared.
     */
    private val addressEditedHandler = { a: AppCompatActivity, event: Event, _: EventBus ->
        when (event) {
            is Event.AddressEdited -> Single.fromCallable {
                // Both view models are paired so the chain below can take them apart as uxVm and
                // uiVm.
                ViewModelProviders.of(a).get(UserExperienceVM::class.java) to
                        ViewModelProviders.of(a).get(UserInfoVM::class.java)
            }
                .subscribeOn(Schedulers.io())
                .flatMapCompletable { (uxVm, uiVm) ->
                    request().secured()
                        .flatMap { r -> r.userInfo() }
                        .flatten()
                        .map { it.data }
                        .doOnSuccess { info -> uiVm.userInfo(Some(info)) }
                        .flatMapCompletable { info ->
                            uxVm.experience().toFlowable(a)
                                .firstElement()
                                .flatMapCompletable { xp ->
                                    xp.addressable.filter { addr ->
                                        addr is Addressable.Postal &&
                                                addr.address.addressId == event.addressId
                                    }.fold(
                                        {Completable.complete()},
                                        {
                                            fromAction {
                                                // Picks the first address with the edited id; a
                                                // match becomes a new Postal selection.
                                                info.addresses.firstOption { addr ->
                                                    addr.addressId == event.addressId
                                                }.map { addr -> Addressable.Postal(addr) }
                                                    .let { addr -> xp.resetAddress(addr) }
                                                    .let(uxVm::postExperience)
                                            }
                                        }
                                    )
                                }
                        }
                }

            else -> Completable.complete()
        }
    }

    /**
     * Logs the gateway return to Answers, Firebase and Branch. The user's name and phone are added
     * only when the latest user info holds a value.
     */
    private val orderRegistrationHandler = { a: AppCompatActivity, event: Event, _: EventBus ->
        when (event) {
            is Event.ReturnFromGateway -> fromAction {
                val userInfo = ViewModelProviders.of(a)
                    .get(UserInfoVM::class.java)
                    .latest()

                // foldLeft starts from the base event holding the order id and delivery code. With
                // user info present it adds the two user attributes, and with none it passes the
                // base event unchanged.
                userInfo
                    .foldLeft(
                        CustomEvent("return_from_gateway")
                            .putCustomAttribute("order_id", event.orderRegistration.orderId)
                            .putCustomAttribute("delivery_code", event.orderRegistration.deliveryCode)
                    ) { customEvent, info ->
                        customEvent.putCustomAttribute("user_name", info.fullName)
                        // putCustomAttribute returns the event, so this last call is the fold's
                        // new accumulator.
                        customEvent.putCustomAttribute("phonenumber", info.phoneNumber)
                    }.let(Answers.getInstance()::logCustom)

                // The map on user info is used only to add entries to the bundle, and let{b}
                // throws away its result and passes the bundle on. curried() fixes the Firebase
                // event name first, so the bundle becomes the last argument.
                Bundle().also { b ->
                    b.putLong("order_id", event.orderRegistration.orderId)
                    b.putString("delivery_code", event.orderRegistration.deliveryCode)
                }.let { b ->
                    userInfo
                        .map { info ->
                            b.putString("user_name", info.fullName)
                            b.putString("phonenumber", info.phoneNumber)
                        }.let{b}
                }.let(FirebaseAnalytics.getInstance(a)::logEvent.curried()("return_from_gateway"))

                // Branch gets only the event name, with no order or user data attached.
                BranchEvent("return_from_gateway").logEvent(a)

            }.subscribeOn(Schedulers.io())
            else -> Completable.complete()
        }
    }

    private val cartBelowMinPriceHandler = { a: AppCompatActivity, event: Event, _: EventBus ->
        when (event) {
            is Event.CartBelowMinPrice -> fromAction {

                // The event's first two components are read as the cart total and the minimum
                // amount.
                val (price, minPrice) = event

                val userInfo = ViewModelProviders.of(a)
                    .get(UserInfoVM::class.java)
                    .latest()

                userInfo
                    .foldLeft(
                        CustomEvent("cart_below_min_price")
                            .putCustomAttribute("total_amount", price)
                            .putCustomAttribute("min_amount", minPrice)
                    ) { customEvent, info ->
                        customEvent.putCustomAttribute("user_name", info.fullName)
                        customEvent.putCustomAttribute("phonenumber", info.phoneNumber)
                    }.let(Answers.getInstance()::logCustom)

                // Amounts are sent with the currency code IRR, and Firebase gets them as longs.
                Bundle().also { b ->
                    b.putString("currency", "IRR")
                    b.putLong("total_amount", price)
                    b.putLong("min_amount", minPrice)
                }.let { b ->
                    userInfo
                        .map { info ->
                            b.putString("user_name", info.fullName)
                            b.putString("phonenumber", info.phoneNumber)
                        }.let{b}
                }.let(FirebaseAnalytics.getInstance(a)::logEvent.curried()("cart_below_min_price"))

                // As with the other handlers, Branch is logged last and only by name.
                BranchEvent("cart_below_min_price").logEvent(a)

            }.subscribeOn(Schedulers.io())
            else -> Completable.complete()
        }
    }

    /**
     * Unlike the others, this lambda reads the user info as soon as it is called, before any
     * subscription. Only the returned Completable is moved to io by the wrapper at the end, which
     * also applies to the completed result for other events.
     */
    private val addToCartHandler = { a: AppCompatActivity, event: Event, _: EventBus ->
        when (event) {
            is Event.AddToCart -> {
                // Only the event's first component, the product, is used.
                val (product, _) = event

                val userInfo = ViewModelProviders.of(a)
                    .get(UserInfoVM::class.java)
                    .latest()

                fromAction {
                    // The product name is added only when it is not null, and user attributes only
                    // when user info holds a value. A unit price of 150000 goes out as BigDecimal
                    // 150000 here and as the long 150000 in the bundle below.
                    Answers.getInstance().logAddToCart(
                        userInfo.foldLeft(AddToCartEvent()
                            .putItemPrice(BigDecimal.valueOf(product.finalUnitPrice))
                            .putCurrency(Currency.getInstance("IRR"))
                            .putItemId(product.productId.toString())
                            .let { ev ->
                                product.name.toOption().foldLeft(ev) { ev, n ->
                                    ev.putItemName(n)
                                }

                            }, { ev, info ->
                                ev.putCustomAttribute("user_name", info.fullName)
                                ev.putCustomAttribute("phonenumber", info.phoneNumber)
                            })

                    )

                    // As above, item_name is left out of the bundle when the product has no name.
                    Bundle().also { b ->
                        b.putString("currency", "IRR")
                        b.putLong("price", product.finalUnitPrice)
                        product.name.toOption().map { name ->
                            b.putString("item_name", name)
                        }
                    }.let { b ->
                        userInfo.map { info ->
                            b.putString("user_name", info.fullName)
                            b.putString("phonenumber", info.phoneNumber)
                        }.let { b }
                    }.let(FirebaseAnalytics.getInstance(a)::logEvent.curried()("add_to_cart"))

                    // Branch uses its standard add-to-cart event instead of a custom name.
                    BranchEvent(BRANCH_STANDARD_EVENT.ADD_TO_CART).logEvent(a)

                }

            }
            else -> Completable.complete()
        }
    }.let { handle -> { a: AppCompatActivity, event: Event, bus: EventBus ->
        handle(a, event, bus).subscribeOn(Schedulers.io())
    } }

    /**
     * On checkout, analytics logging on io and the purchase broadcast are merged, so both start
     * when the bus subscribes. An error in either makes the merged Completable fail.
     */
    private val checkoutCompleteHandler = { a: AppCompatActivity, event: Event, _: EventBus ->
        when (event) {
            is Event.CheckoutComplete -> Completable.merge(listOf(
                /* Analytics */
                fromAction {

                    val userInfo = ViewModelProviders.of(a)
                        .get(UserInfoVM::class.java)
                        .latest()

                    // The order amount is both the Answers item price and the Firebase price, and
                    // the order code serves as the item name.
                    userInfo
                        .foldLeft(
                            PurchaseEvent()
                                .putItemPrice(BigDecimal.valueOf(event.pricing.orderAmount))
                                .putCurrency(Currency.getInstance("IRR"))
                                .putItemName(event.order.orderCode)
                                .putItemId(event.order.orderId.toString())
                                .putSuccess(true)
                        ) { ev, info ->
                            ev.putCustomAttribute("user_name", info.fullName)
                            ev.putCustomAttribute("phonenumber", info.phoneNumber)
                        }.let(Answers.getInstance()::logPurchase)


                    // The bundle mirrors the Answers purchase fields and is logged as
                    // ecommerce_purchase.
                    Bundle().also { b ->
                        b.putString("currency", "IRR")
                        b.putLong("price", event.pricing.orderAmount)
                        b.putString("item_name", event.order.orderCode)
                        b.putString("item_id", event.order.orderId.toString())
                        b.putBoolean("success", true)
                    }.let { b ->
                        userInfo
                            .map { info ->
                                b.putString("user_name", info.fullName)
                                b.putString("phonenumber", info.phoneNumber)
                            }.let { b }
                    }.let(FirebaseAnalytics.getInstance(a)::logEvent.curried()("ecommerce_purchase"))

                    // Branch gets its standard purchase event.
                    BranchEvent(BRANCH_STANDARD_EVENT.PURCHASE).logEvent(a)


                }.subscribeOn(Schedulers.io()),

                /* Receiver */
                fromAction {
                    // No subscribeOn is set here, so the broadcast is sent on the thread that
                    // subscribes to the merged Completable.
                    PurchaseReceiver.sendBroadcast(a) {
                        // Receivers get the order id and order code as extras.
                        putExtra("order_id", event.order.orderId)
                        putExtra("order_code", event.order.orderCode)
                    }
                }

            ))
            else -> Completable.complete()
        }
    }

    private val favoriteStatusChangedHandler = { a: AppCompatActivity, event: Event, _: EventBus ->
        when (event) {
            is Event.FavoriteStatusChanged -> fromAction {

                // There is no subscribeOn here, so the view model is updated on the thread that
                // subscribes.
                val vm = ViewModelProviders.of(a).get(FavoredProductsVM::class.java)
                val latest = vm.latest()


                // Favoring adds the id with plus, and unfavoring drops every copy of it. For
                // example, with latest holding 3 and 5, unfavoring 5 leaves only 3 in a set.
                val list = when (event.isFavored) {
                    true -> latest + event.productId
                    else -> latest.filter { it != event.productId }.toSet()
                }

                vm.favoredList(list)

            }
            else -> Completable.complete()
        }
    }


    /**
     * EventBus passes every event to each of these handlers. A handler not matching the event
     * returns an already-completed Completable, so the order here matters only for which handlers
     * start work first on the subscribing thread.
     */
    val list: List<(a: AppCompatActivity, event: Event, bus: EventBus) -> Completable> = listOf(
        addressDeleteHandler,
        addressEditedHandler,
        orderRegistrationHandler,
        cartBelowMinPriceHandler,
        addToCartHandler,
        checkoutCompleteHandler,
        favoriteStatusChangedHandler,
        userLoggedInHandler
    )
}
