/*
 * Builds and sends the customer app's HTTP calls to the shop API with Fuel, and returns each reply
 * as an RxJava Single of the raw Response paired with a Gson-decoded Result. The companion holds
 * extension helpers that flatten models such as order requests, filter params and pagination into
 * form-style key/value lists, with indexed or bracketed keys for collections. Calls on the outer
 * class go through an rxResponseObject that adds client id and secret headers. Calls on the inner
 * Secured class go through its own rxResponseObject, which adds a bearer token instead. Both paths
 * end in _rxResponseobject, which moves the network work onto the IO scheduler.
 */
package com.briririx.customer.http

import android.content.Context
import arrow.core.Option
import arrow.core.getOrElse
import arrow.core.toOption
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.gson.gsonDeserializerOf
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.fuel.httpPut
import com.github.kittinunf.fuel.rx.rx_responseObject
import com.github.kittinunf.result.Result
import com.github.kittinunf.result.map
import com.google.android.gms.maps.model.LatLng
import com.briririx.customer.model.Addressable
import com.briririx.customer.model.Basket
import com.briririx.customer.model.Pagination
import com.briririx.customer.model.ProductFilterParams
import com.briririx.customer.model.legacy.server_requests.RegisterOrderRequest
import com.briririx.customer.model.legacy.server_responses.AddedAddress
import com.briririx.customer.model.legacy.server_responses.FavoritesWrapper
import com.briririx.customer.model.legacy.server_responses.GetOrderArchiveResponse
import com.briririx.customer.model.legacy.server_responses.GetTransactionsResponse
import com.briririx.customer.model.legacy.server_responses.OrderPricing
import com.briririx.customer.model.legacy.server_responses.OrderRegistration
import com.briririx.customer.model.legacy.server_responses.UserInfo
import com.briririx.customer.model.response.AuthenticationResponse
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.Address
import com.briririx.customer.model.response.data.AndroidInfo
import com.briririx.customer.model.response.data.AppSetting
import com.briririx.customer.model.response.data.Banner
import com.briririx.customer.model.response.data.Categories
import com.briririx.customer.model.response.data.CategoryTreeNode
import com.briririx.customer.model.response.data.CreditChargeRedirect
import com.briririx.customer.model.response.data.Invitation
import com.briririx.customer.model.response.data.IsFavoredProductWrapper
import com.briririx.customer.model.response.data.MainCategories
import com.briririx.customer.model.response.data.NearestStores
import com.briririx.customer.model.response.data.OrderDetailsWrapped
import com.briririx.customer.model.response.data.OrderReceptionStatus
import com.briririx.customer.model.response.data.OrderVerification
import com.briririx.customer.model.response.data.Product
import com.briririx.customer.model.response.data.ProductFilterHits
import com.briririx.customer.model.response.data.ProductSearchHits
import com.briririx.customer.model.response.data.PromotionsWrapper
import com.briririx.customer.model.response.data.TimedDeliverySlotsWrapper
import com.briririx.customer.util.buildvariant.Urls
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Entry point for the API calls. Each method returns a cold Single, so no request is sent until
 * something subscribes. The Secured inner class needs an instance of this class, because it reuses
 * its urls and _rxResponseobject.
 */
class Request(
        val ctx: Context? = null
) {
    /**
     * Pure helpers with no state, shared by the outer class and by Secured to build endpoint paths
     * and request parameter lists.
     */
    companion object {
        /**
         * Sent as the clientId and clientSecret headers on every call made through the outer
         * class's rxResponseObject.
         */
        const val CLIENT_ID = "AndroidApp"
        const val CLIENT_SECRET = "YOUR_CLIENT_SECRET"

        /**
         * Joins with a single slash and does no trimming, so the base "x" and "user/v1/A" give
         * "x/user/v1/A", while a base ending in a slash would give a double slash.
         */
        infix fun String.path(path: String) = "$this/$path"

        /**
         * Repeats the key with a "[]" suffix once per element. For example, "ProductIds" to [3, 7]
         * gives ("ProductIds[]", 3) and ("ProductIds[]", 7). An empty iterable sends nothing at
         * all for that key.
         */
        fun Pair<String, Iterable<Any>>.toParams(): List<Pair<String, Any>> = this.second.map { "${this.first}[]" to it }

        /**
         * Flattens the order request into fields that are always sent, then appends the optional
         * fields only when they are non-null. A null store is still sent, as StoreId 0. The
         * delivery time slot is converted with toInt before it is sent.
         */
        fun RegisterOrderRequest.Algebraic.toParams(): List<Pair<String, Any>> {
            val flat = this.flat()
            return listOf(
                    "AddressId" to flat.addressId,
                    "StoreId" to flat.storeId.toOption().getOrElse { 0L },
                    "AcceptSimilarProducts" to flat.acceptSimilarProducts,
                    "RequireCardReader" to flat.requireCardReader,
                    "PaymentType" to flat.paymentType,
                    "AppVersion" to flat.appVersion,
                    "DeliveryType" to flat.deliveryType
            ) + flat.products.toParams() +
                    flat.orderNote.toOption().map { "OrderNote" to it }.toList() +
                    flat.deliveryDate.toOption().map { "DeliveryDate" to it }.toList() +
                    flat.deliveryTimeSlot.toOption().map { "DeliveryTimeSlot" to it.toInt() }.toList() +
                    flat.discountCode.toOption().map { "DiscountCode" to it }.toList()
        }

        /**
         * Gives each product three keys under its list index. For example, the second item becomes
         * Products[1].ProductId, Products[1].UnitPrice and Products[1].Quantity, so the order of
         * the list decides the indices.
         */
        fun List<RegisterOrderRequest.RegisterOrderProduct>.toParams(): List<Pair<String, Any>> = this.withIndex().flatMap { (idx, item) ->
            listOf(
                    "Products[$idx].ProductId" to item.productId,
                    "Products[$idx].UnitPrice" to item.unitPrice,
                    "Products[$idx].Quantity" to item.quantity
            )
        }

        /**
         * Maps pagination onto the PageIndex and PageSize form keys, with the values passed
         * through unchanged.
         */
        fun Pagination.toArgList(): List<Pair<String, Int>> = listOf(
                "PageIndex" to pageIdx,
                "PageSize" to pageSize
        )

        /**
         * Returns a Set, so identical key/value pairs collapse into one. This matters for repeated
         * brand or attribute ids, which would otherwise be sent twice.
         */
        fun ProductFilterParams.toParamList(): Set<Pair<String, Any>> {
            val commons = listOf(
                    "StoreId" to storeId,
                    "CategoryId" to categoryId,
                    "CategoryQueryString" to categoryPhrase,
                    "SearchTerm" to productPhrase,
                    "SortType" to sortType,
                    "DiscountOnly" to discountedOnly
            )

            // Starts from PageNumber, which is always present. Each common value is an Option, and
            // toList gives zero or one element, so absent filters such as a None CategoryId add no
            // key at all.
            val full = commons.fold(
                    setOf<Pair<String, Any>>("PageNumber" to page)
            ) { m, (arg, opt) ->
                m.union(opt.toList().map { arg to it })
            }

            // The brand and attribute id Options are unwrapped with toList().flatten(), so None
            // behaves like an empty list and adds nothing. A present list such as [4, 9] becomes
            // AppliedBrandIds[]=4 and AppliedBrandIds[]=9.
            return full
                    .union(("AppliedBrandIds" to (brandIds.toList().flatten())).toParams())
                    .union(("AppliedAttributeValueIds" to (attributeIds.toList().flatten())).toParams())
        }
    }

    /**
     * Source of the urls.api base address that every endpoint path in this class and in Secured is
     * appended to.
     */
    internal val urls = Urls()

    /**
     * Scope for calls that need the signed-in user, created from an outer instance as
     * request.Secured(token).
     */
    inner class Secured(val token: String) {
        // Inside Secured this member extension is resolved before the outer one, because the
        // innermost implicit receiver wins. Secured calls therefore carry only the bearer
        // Authorization header, not the client id and secret headers.
        inline fun <reified T : Any> com.github.kittinunf.fuel.core.Request.rxResponseObject(): Single<Pair<Response, Result<T, FuelError>>> =
                _rxResponseobject<T>(header("Authorization" to "bearer $token"))

        // Sends the activation code that the user received, and expects a reply with no data
        // payload.
        fun confirmPhone(code: String) = (urls.api path "user/v1/ConfirmPhoneNumber").httpPost(
                listOf("ActivationCode" to code)).rxResponseObject<GenericResponse.NoData>()

        fun userInfo() = (urls.api path "user/v1/GetUserInfo").httpPost()
                .rxResponseObject<GenericResponse.Data<UserInfo>>()

        fun invitationInfo() = (urls.api path "user/v1/GetInvitationData").httpPost()
                .rxResponseObject<GenericResponse.Data<Invitation>>()

        fun deleteAddress(addressId: Long) = (urls.api path "address/v1/DeleteAddress").httpPost(
                listOf("AddressId" to addressId)).rxResponseObject<GenericResponse.NoData>()

        // Always sends the address line, coordinates and description. Apartment, floor and door
        // are appended only when their Option is Some, so None omits the key rather than sending
        // an empty value.
        fun addAddress(
                googleAddressLine: String,
                location: LatLng,
                description: String,
                houseNo: Option<String>,
                floorNo: Option<String>,
                doorNo: Option<String>
        ) = (urls.api path "address/v1/AddNewAddress").httpPost(
                listOf(
                        "Address" to googleAddressLine,
                        "Latitude" to location.latitude,
                        "Longitude" to location.longitude,
                        "Description" to description) +
                houseNo.map { "AptNumber" to it }.toList() +
                floorNo.map { "Floor" to it }.toList() +
                doorNo.map { "DoorNumber" to it }.toList()).rxResponseObject<GenericResponse.Data<AddedAddress>>()

        // Unlike addAddress, this sends the line as StreetAddress and the Status and CityId fields
        // as the literal 1. It uses PUT instead of POST.
        fun updateAddress(
                addressId: Long,
                googleAddressLine: String,
                location: LatLng,
                description: String,
                houseNo: Option<String>,
                floorNo: Option<String>,
                doorNo: Option<String>
        ) = (urls.api path "address/v1/EditAddress").httpPut(
                listOf(
                        "AddressId" to addressId,
                        "StreetAddress" to googleAddressLine,
                        "Latitude" to location.latitude,
                        "Longitude" to location.longitude,
                        "Description" to description,
                        "Status" to 1,
                        "CityId" to 1) +
                houseNo.map { "AptNumber" to it }.toList() +
                floorNo.map { "Floor" to it }.toList() +
                doorNo.map { "DoorNumber" to it }.toList()).rxResponseObject<GenericResponse.NoData>()

        fun chargeCredit(amount: Int) = (urls.api path "user/v1/IncreaseCredit").httpPost(
                listOf("Credit" to amount)).rxResponseObject<GenericResponse.Data<CreditChargeRedirect>>()

        // Sends the basket's nominal total together with a dictionary of productId to count,
        // encoded by index. For example, two items give ProductsDic[0].Key/Value and
        // ProductsDic[1].Key/Value. The discount code and store are sent only if present.
        fun orderPricing(
                basket: Basket,
                storeId: Option<Long>,
                discountCode: Option<String>
        ) = (urls.api path "order/v1/GetFactorAmount").httpPost(
                listOf("OrderAmount" to basket.totalPriceNominal()) +
                discountCode.toList().map { "DiscountCode" to it } +
                storeId.toList().map { "StoreId" to it } +
                (basket.items.map { it.product.productId to it.count }.withIndex().flatMap { (idx, p) ->
                    listOf(
                            "ProductsDic[$idx].Key" to p.first,
                            "ProductsDic[$idx].Value" to p.second
                    )
                })).rxResponseObject<GenericResponse.Data<OrderPricing>>()

        // Reuses the same flattened order fields as registerOrder, and adds OrderId only when one
        // is given, so the first verification can be sent without an order id.
        fun verifyOrder(
                orderId: Option<Long>,
                params: RegisterOrderRequest.Algebraic
        ) = (urls.api path "order/v3/VerifyOrder").httpPost(
                params.toParams() + orderId.map { "OrderId" to it }.toList()).rxResponseObject<GenericResponse.Data<OrderVerification>>()

        // The reply type is DataNullable, so a successful reply may carry no archive data.
        fun orderArchive() = (urls.api path "order/v1/GetOrderArchive").httpPost()
                .rxResponseObject<GenericResponse.DataNullable<GetOrderArchiveResponse>>()

        // Without a store, no StoreId key is sent and the request body is empty.
        fun favorites(storeId: Option<Long>) = (urls.api path "product/v1/GetAllFavoriteProducts").httpPost(
                storeId.map { "StoreId" to it }.toList()).rxResponseObject<GenericResponse.DataNullable<FavoritesWrapper>>()

        fun changeStateFavorite(productId: Long, isInFavorite: Boolean) = (urls.api path "product/v1/ChangeFavoriteStatus").httpPost(
                listOf("ProductId" to productId, "IsInFavorite" to isInFavorite)).rxResponseObject<GenericResponse.NoData>()

        // Unlike verifyOrder, OrderId is required here, and the user's full name is sent with the
        // order fields.
        fun registerOrder(orderId: Long, fullName: String, d: RegisterOrderRequest.Algebraic) =
                (urls.api path "order/v1/RegisterOrder").httpPost(
                        d.toParams() +
                        ("OrderId" to orderId) +
                        ("FullName" to fullName)).rxResponseObject<GenericResponse.Data<OrderRegistration>>()

        // Sends an empty body when no store is given.
        fun timedDeliverySlots(storeId: Option<Long>) =
                (urls.api path "order/v2/GetDeliveryTimeSlots").httpPost(
                        emptyList<Pair<String, Any>>() +
                        storeId.map { "StoreId" to it }.toList()).rxResponseObject<GenericResponse.Data<TimedDeliverySlotsWrapper>>()

        // Decodes the reply's data as a plain String.
        fun pendingOrder() = (urls.api path "order/v1/GetPendingOrder").httpPost().rxResponseObject<GenericResponse.Data<String>>()

        fun orderDetails(orderCode: String) = (urls.api path "order/v1/GetOrderDetails").httpPost(listOf("OrderCode" to orderCode)).rxResponseObject<GenericResponse.Data<OrderDetailsWrapped>>()

        fun orderReceptionStatus(status: OrderReceptionStatus) = (urls.api path "order/v1/DeliverAndRateOrder").httpPost(
                status.toParams()).rxResponseObject<GenericResponse.NoData>()

        fun submitAppToken(identifier: String) = (urls.api path "user/v1/SetCustomerDeviceId").httpPost(
                listOf("CustomerDeviceId" to identifier)).rxResponseObject<GenericResponse.NoData>()

        fun lastAddress() = (urls.api path "address/v1/GetLastAddress").httpPost()
                .rxResponseObject<GenericResponse.DataNullable<Address>>()

        fun name(name: String) = (urls.api path "user/v1/ChangeFullName").httpPost(
                listOf("FullName" to name)).rxResponseObject<GenericResponse.NoData>()

        fun isFavoredProduct(productId: Long) = (urls.api path "product/v1/ProductIsInFavorite").httpPost(
                listOf("ProductId" to productId)).rxResponseObject<GenericResponse.Data<IsFavoredProductWrapper>>()

        // The declared return type matches what rxResponseObject infers, with pagination sent as
        // PageIndex and PageSize.
        fun userTransactions(pagination: Pagination): Single<Pair<Response, Result<GenericResponse.DataNullable<GetTransactionsResponse>, FuelError>>> =
                (urls.api path "user/v1/GetUserTransactions").httpPost(
                        pagination.toArgList()).rxResponseObject<GenericResponse.DataNullable<GetTransactionsResponse>>()
    }

    /**
     * Shared tail of both rxResponseObject variants. It is inline with a reified T so that
     * gsonDeserializerOf can capture the full generic reply type, such as
     * GenericResponse.Data<List<Banner>>. subscribeOn moves the request to the IO scheduler, but
     * the thread that receives the result is left to the subscriber.
     */
    inline fun <reified T : Any> _rxResponseobject(r: com.github.kittinunf.fuel.core.Request): Single<Pair<Response, Result<T, FuelError>>> =
            r.rx_responseObject(gsonDeserializerOf<T>()).subscribeOn(Schedulers.io())

    /**
     * Default decoration for the calls that need no user: it adds the client id and secret headers
     * before decoding.
     */
    inline fun <reified T : Any> com.github.kittinunf.fuel.core.Request.rxResponseObject(): Single<Pair<Response, Result<T, FuelError>>> =
            _rxResponseobject<T>(header("clientId" to CLIENT_ID, "clientSecret" to CLIENT_SECRET))

    /**
     * One of the few calls here sent with GET instead of POST.
     */
    fun androidInfo() =
            (urls.api path "main/v1/GetAndroidInfo").httpGet()
                    .rxResponseObject<GenericResponse.Data<AndroidInfo>>()

    /**
     * Decodes the reply's data as a list of banners, using GET.
     */
    fun banners() =
            (urls.api path "main/v1/GetBanner").httpGet().rxResponseObject<GenericResponse.Data<List<Banner>>>()

    // Filters products with/out all filter params
    fun filteredProducts(
            params: ProductFilterParams,
            availableOnly: Boolean,
            userId: Option<Long>
    ) = (urls.api path "product/v1/Filter").httpPost(
            params.toParamList().toList() +
            ("AvailableOnly" to availableOnly) +
            userId.map { "UserId" to it }.toList()).rxResponseObject<GenericResponse.DataNullable<ProductFilterHits>>()

    // Finds products with text (and others optionally)
    fun searchProducts(
            storeId: Option<Long>,
            page: Int,
            term: String,
            userId: Option<Long>
    ) = (urls.api path "product/v1/SearchProduct").httpPost(
            storeId.map { "StoreId" to it }.toList() +
            ("PageNumber" to page) +
            ("Term" to term) +
            ("AvailableOnly" to false) +
            userId.map { "UserId" to it }.toList()).rxResponseObject<GenericResponse.DataNullable<ProductFilterHits>>()

    /**
     * Unlike searchProducts, this call fixes AvailableOnly to true and decodes into
     * ProductSearchHits instead of ProductFilterHits.
     */
    fun popularProducts(
            storeId: Option<Long>,
            page: Int,
            userId: Option<Long>
    ) = (urls.api path "product/v1/GetPopularProduct").httpPost(
            storeId.toList().map { "StoreId" to it } +
            ("PageNumber" to page) +
            ("AvailableOnly" to true) +
            userId.map { "UserId" to it }.toList()).rxResponseObject<GenericResponse.DataNullable<ProductSearchHits>>()

    /**
     * Asks the server to send a login code to the phone number, while loginCodeOverPhone uses a
     * separate endpoint for the same number.
     */
    fun loginCodeBySms(phoneNumber: String) = (urls.api path "user/v1/GetLoginCode").httpPost(
            listOf("PhoneNumber" to phoneNumber)).rxResponseObject<GenericResponse.NoData>()

    fun loginCodeOverPhone(phoneNumber: String) = (urls.api path "user/v1/GetLoginCodeByPhone").httpPost(
            listOf("PhoneNumber" to phoneNumber)).rxResponseObject<GenericResponse.NoData>()

    /**
     * Posts to the token endpoint with grant_type "password", but sends the received code in place
     * of a password field.
     */
    fun signInByCode(
            username: String,
            code: String
    ) = (urls.api path "v1/token").httpPost(
            listOf(
                    "code" to code,
                    "username" to username,
                    "grant_type" to "password"
            )).rxResponseObject<AuthenticationResponse>()

    /**
     * Same token endpoint and grant type as signInByCode, with a real password instead of a code.
     */
    fun signInByCredentials(
            username: String,
            password: String
    ) = (urls.api path "v1/token").httpPost(
            listOf(
                    "username" to username,
                    "password" to password,
                    "grant_type" to "password"
            )).rxResponseObject<AuthenticationResponse>()

    /**
     * Uses the refresh_token grant, so only the refresh token is needed and no username is sent.
     */
    fun extendAuth(refreshToken: String) = (urls.api path "v1/token").httpPost(
            listOf(
                    "refresh_token" to refreshToken,
                    "grant_type" to "refresh_token"
            )).rxResponseObject<AuthenticationResponse>()

    /**
     * Without a store, no StoreId key is sent and the request body is empty.
     */
    fun mainCategories(storeId: Option<Long>) = (urls.api path "category/v1/GetMainCategories").httpPost(
            storeId.map { "StoreId" to it }.toList()).rxResponseObject<GenericResponse.DataNullable<MainCategories>>()

    /**
     * Sends the category id as an Int, unlike the Long ids used for stores.
     */
    fun subcategories(categoryId: Int, storeId: Option<Long>) = (urls.api path "category/v1/GetCategoriesById").httpPost(
            listOf("CategoryId" to categoryId) +
            storeId.map { "StoreId" to it }.toList()).rxResponseObject<GenericResponse.DataNullable<Categories>>()

    /**
     * Decodes the settings as an ArrayList rather than a List.
     */
    fun appSettings() = (urls.api path "user/v1/GetApplicationSettings").httpPost()
            .rxResponseObject<GenericResponse.Data<ArrayList<AppSetting>>>()

    /**
     * @param addressable Either a saved address or Google Maps' latlng
     */
    fun nearestStores(addressable: Addressable, singleResult: Boolean) = (urls.api path "user/v1/GetClosestStoreByLocation").httpPost(
            (when (addressable) {
                is Addressable.Location -> listOf(
                        "Latitude" to addressable.latLng.latitude,
                        "Longitude" to addressable.latLng.longitude
                )
                is Addressable.Postal -> listOf(
                        "AddressId" to addressable.address.addressId
                )
            }).let { if (singleResult) it + ("SingleStore" to true) else it }).rxResponseObject<GenericResponse.DataNullable<NearestStores>>()

    /**
     * Reruns nearestStores and rebuilds each (response, result) pair with the same two values.
     */
    fun nearestStoresCompat(addressable: Addressable, singleResult: Boolean) =
            nearestStores(addressable, singleResult).map { (response, result) -> response to result }

    /**
     * Determines if products are available for delivery in a given store
     */
    fun productsAvailability(productIds: List<Long>, storeId: Option<Long>) = (urls.api path "product/v1/GetProductsAvailability").httpPost(
            ("ProductIds" to productIds).toParams() +
            storeId.map { "StoreId" to it }.toList()).rxResponseObject<GenericResponse.Data<ProductSearchHits>>()

    /**
     * Reuses the list endpoint with a fixed first page of 5 filtered by PromotionId. It then
     * rewraps the reply so that its data is only the first promotion, or null when the list is
     * missing or empty, while keeping resultCode, message and lang. A FuelError passes through
     * unchanged, because Result.map touches only the success value.
     */
    fun promotion(id: Long): Single<Pair<Response, Result<GenericResponse.DataNullable<PromotionsWrapper.Promotion>, FuelError>>> =
            (urls.api path "main/v1/GetPromotionsList").httpPost(
                    listOf(
                            "PageIndex" to 0,
                            "PageSize" to 5,
                            "PromotionId" to id
                    )).rxResponseObject<GenericResponse.DataNullable<PromotionsWrapper>>()
                    .map { (response, result) ->
                        response to result.map { wrapper ->
                            GenericResponse.DataNullable(wrapper.resultCode, wrapper.data?.promotions?.firstOrNull(), wrapper.message, wrapper.lang)
                        }
                    }

    /**
     * Same endpoint as promotion but without a PromotionId filter, so it returns the paged list as
     * it is.
     */
    fun promotions(pagination: Pagination) = (urls.api path "main/v1/GetPromotionsList").httpPost(pagination.toArgList())
            .rxResponseObject<GenericResponse.DataNullable<PromotionsWrapper>>()

    /**
     * AvailableOnly is always false here, so unavailable similar products are included.
     */
    fun similarProducts(productId: Long, storeId: Option<Long>) =
             (urls.api path "product/v1/GetSimilarProducts").httpPost(
                    listOf("ProductId" to productId) +
                    storeId.map { "StoreId" to it }.toList() +
                    listOf("AvailableOnly" to false)).rxResponseObject<GenericResponse.DataNullable<ProductSearchHits>>()

    /**
     * Sends an optional StoreId and the category id, and decodes a list of tree nodes for that
     * category's breadcrumb.
     */
    fun categoryPathToRoot(storeId: Option<Long>, catId: Int) =
            (urls.api path "category/v1/GetBreadCrumbCategories").httpPost(
                    storeId.map { "StoreId" to it }.toList() +
                    ("CategoryId" to catId)).rxResponseObject<GenericResponse.DataNullable<List<CategoryTreeNode>>>()

    /**
     * The store is optional, but the product id is always sent, and the reply data is decoded with
     * the non-nullable Data wrapper.
     */
    fun productById(storeId: Option<Long>, productId: Long) = (urls.api path "product/v1/GetProductDetail").httpPost(
            storeId.map { "StoreId" to it }.toList() +
            ("ProductId" to productId)).rxResponseObject<GenericResponse.Data<Product>>()
}
