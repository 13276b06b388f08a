/*
 * Shows the live progress of one order, identified by the code passed in the arguments, as a
 * status text, a status image, two reception buttons and a map. onViewCreated wires everything as
 * Rx streams. A merged refresh signal, made of manual triggers plus a 10-second poll, reloads the
 * order details. Each loaded order updates the status views, rebinds the button clicks and is
 * paired with the map once the map is ready. updateMap then walks the MapState steps until the
 * destination, the store and the route are drawn. The view's streams are disposed in
 * onDestroyView, and the refresh processor is completed in onDestroy.
 */
package com.briririx.customer.fragment.page

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import arrow.core.toOption
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.internal.PolylineEncoding
import com.google.maps.model.DirectionsResult
import com.google.maps.model.LatLng
import com.jakewharton.rxbinding2.view.RxView
import com.briririx.customer.R
import com.briririx.customer.dialog.MessageDialogHelper
import com.briririx.customer.dialog.RatePurchaseDialog
import com.briririx.customer.http.GMSRequest
import com.briririx.customer.http.NetGuard
import com.briririx.customer.model.OrderStatus
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.OrderDetails
import com.briririx.customer.model.response.data.OrderReceptionStatus
import com.briririx.customer.util.FragmentFulfilledHandler
import com.briririx.customer.util.Interaction
import com.briririx.customer.util.Util
import com.briririx.customer.util.syntax.asGms
import com.briririx.customer.util.syntax.flatten
import com.briririx.customer.util.syntax.parent
import com.briririx.customer.util.syntax.request
import com.briririx.customer.util.syntax.toMaybe
import com.briririx.customer.util.syntax.toSingle
import com.briririx.customer.util.syntax.toastedFailure
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.internal.disposables.EmptyDisposable
import io.reactivex.processors.PublishProcessor
import java.util.concurrent.TimeUnit

class TraceOrderFragment : BaseFragment() {

  companion object {
    /**
     * newInstance stores the order code under this key, and onCreate reads it back.
     */
    const val ARG_ORDER_CODE = "order_code"
    /**
     * Alpha given to both reception buttons while order.canRate is false, so they look disabled.
     */
    private const val DISABLED_ALPHA = 0.6F
    fun newInstance(orderCode: String): TraceOrderFragment {
      return TraceOrderFragment().apply {
        arguments = Bundle().apply {
          putString(ARG_ORDER_CODE, orderCode)
        }
      }
    }
  }

  private lateinit var orderCode: String
  /**
   * Set to true while the rating dialog is open, which mutes the periodic poll; manual refreshes
   * through refreshProcessor still pass.
   */
  internal var refreshPaused = false
  /**
   * Starts as an empty disposable, so onDestroyView can dispose it even when onViewCreated never
   * assigned the real subscriptions.
   */
  private var subs: Disposable = EmptyDisposable.INSTANCE
  /**
   * Manual refresh trigger. It lives as long as the fragment, not the view, and onPostSubmit
   * pushes into it after the not-received dialog is dismissed.
   */
  private val refreshProcessor: PublishProcessor<Long> = PublishProcessor.create()
  /**
   * How far the map drawing has progressed; updateMap reads it and moves it forward.
   * NoStore(false) means nothing has been drawn yet.
   */
  internal var state: MapState = MapState.NoStore(false)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // A missing Bundle and a missing key both become null, and the !! then throws, so the fragment
    // has to be created through newInstance.
    orderCode = arguments.toOption()
      .flatMap { it.getString(ARG_ORDER_CODE).toOption() }.orNull()!!
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_trace_order, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // A new view holds a new, blank map.
    state = MapState.NoStore(false)

    // Failed responses are toasted and dropped, and a response with null data completes empty, so
    // a failed poll just emits nothing.
    val orderMaybe = request()
      .secured(Interaction(this)) { it.orderDetails(orderCode) }
      .flatMapSingleElement { it.toastedFailure(context!!).toSingle() }
      .filter { it.value.data != null }
      .map { it.value.data!!.orderDetails }
    // Turns the asynchronous map callback into a Maybe; if the subscriber is already disposed when
    // the map arrives, it completes instead of emitting.
    val mapMaybe = Maybe.create<GoogleMap> { emitter ->
      val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
      mapFragment.getMapAsync { googleMap ->
        if (emitter.isDisposed)
          emitter.onComplete()
        else emitter.onSuccess(googleMap)
      }
    }
      .subscribeOn(AndroidSchedulers.mainThread())
    // cache() runs the map lookup and the onMapAvailable setup only once, however many subscribers
    // the stream has.
    val mapMaybeCached = mapMaybe.doOnSuccess { onMapAvailable(it) }.cache()

    val refreshes: Flowable<OrderDetails> = refreshSignalString()
      .flatMapMaybe { orderMaybe }

    val updates = refreshes
      .observeOn(AndroidSchedulers.mainThread())
      .doOnNext { updateTrackingStats(it) }

    // switchMap drops the previous order's click bindings, so a click always sees the latest
    // OrderDetails, including its current canRate.
    val clicks = updates.switchMap { buttonClicksStream(it) }
      .observeOn(AndroidSchedulers.mainThread())
    val clickDisposable =
      clicks.subscribe({ onPostSubmit(it.first, it.second) }, {}, {})

    // combineLatest emits only once both the map and a first order exist; after that it pairs the
    // cached map with every new order.
    val mapAndOrder = Flowable.combineLatest(mapMaybeCached.toFlowable(), refreshes, BiFunction { map: GoogleMap, order: OrderDetails -> map to order})
      .onBackpressureDrop()
    // With a concurrency of 1 and onBackpressureDrop, pairs that arrive while a map update is
    // still running are dropped rather than queued.
    val mapDisposable = mapAndOrder.flatMapCompletable({ updateMap(it.first, it.second) }, false, 1)
      .subscribe({}, {})

    subs = CompositeDisposable(clickDisposable, mapDisposable)
  }

  // Manual refresh requests plus a periodic poll that is skipped while refreshing is paused.
  private fun refreshSignalString(): Flowable<Long> {
    // The interval starts at 0, so the first load happens as soon as the stream is subscribed.
    return Flowable.merge(
      refreshProcessor.onBackpressureDrop(),
      Flowable.interval(0, 10, TimeUnit.SECONDS).filter { !refreshPaused })
  }

  fun updateTrackingStats(order: OrderDetails) {
    requireView().findViewById<AppCompatTextView>(R.id.traceStatusText).run {
      text = order.currentStatusText
    }

    val alphaValue = if (order.canRate) 1F else DISABLED_ALPHA

    requireView().findViewById<AppCompatButton>(R.id.btnSubmitReceived).run {
      isEnabled = order.canRate
      visibility = View.VISIBLE
      alpha = alphaValue
    }

    requireView().findViewById<AppCompatButton>(R.id.btnSubmitNotReceived).run {
      isEnabled = order.canRate
      visibility = View.VISIBLE
      alpha = alphaValue
    }

    // If valueOf yields no status, the screen falls back to SUBMITTED and shows the first tracking
    // image.
    val status = OrderStatus.valueOf(order.currentStatus).getOrElse { OrderStatus.SUBMITTED }

    // Some statuses share an image: REJECTED and CANCELED both show cancellation, and
    // CUSTOMER_NOT_CLAIMED shows the same sending image as SHIPPED.
    val orderImage =
      when (status) {
        OrderStatus.SUBMITTED -> R.drawable.tracking01_recieve
        OrderStatus.CONFIRMED -> R.drawable.tracking02_preparation
        OrderStatus.REJECTED -> R.drawable.trackingo5_cancellation
        OrderStatus.CANCELED -> R.drawable.trackingo5_cancellation
        OrderStatus.SHIPPED -> R.drawable.tracking03_sending
        OrderStatus.STORE_CLAIMED -> R.drawable.tracking04_delivered
        OrderStatus.CUSTOMER_CLAIMED -> R.drawable.tracking04_delivered
        OrderStatus.CUSTOMER_NOT_CLAIMED -> R.drawable.tracking03_sending
      }

    requireView().findViewById<AppCompatImageView>(R.id.orderStatImg)
      .setImageResource(orderImage)
  }

  private fun directions(origin: LatLng, destination: LatLng): Single<DirectionsResult> {
    // The request client is created inside fromCallable, so the context is read only when the
    // Single is subscribed.
    return Single.fromCallable { GMSRequest.fromContext(context!!) }
      .flatMap { it.directions(origin.asGms(), destination.asGms()) }
      .flatten()
  }

  private fun buttonClicksStream(o: OrderDetails): Flowable<Pair<Boolean, GenericResponse.NoData>> {
    // Both button streams ignore clicks while the order cannot be rated.
    val positive = RxView.clicks(requireView().findViewById<AppCompatButton>(R.id.btnSubmitReceived))
      .filter { o.canRate }
      .toFlowable(BackpressureStrategy.DROP)
      .flatMapMaybe {
        Interaction(this).result(
          RatePurchaseDialog.newInstance(
            o.orderId,
            o.orderCode,
            o.acceptedStoreOrderInfo!!.storeName
          )
        )
          .doOnEvent { _, _ -> refreshPaused = false }
          .let { r -> Completable.fromAction { refreshPaused = true }.andThen(r) }
      }
      .map { true to it }

    // Posts a NotReceived status for this order; a failed call is toasted and produces no element,
    // so onPostSubmit sees only successful responses.
    val negative = RxView.clicks(requireView().findViewById<AppCompatButton>(R.id.btnSubmitNotReceived))
      .filter { o.canRate }
      .toFlowable(BackpressureStrategy.DROP)
      .map { OrderReceptionStatus.NotReceived(o.orderId) }
      .flatMapMaybe { stat ->
        request()
          .secured(Interaction(this)) { it.orderReceptionStatus(stat) }
          .let { effect().maybe(it) }
          .flatMapSingleElement { it.toastedFailure(context!!).toSingle() }
          .let { NetGuard.Require(Interaction(this)).invoke(it) }
          .map { false to it.value }
      }

    // The Boolean in each pair marks the button that produced the response: true for received,
    // false for not received.
    return Flowable.merge(negative, positive)
  }

  private fun onPostSubmit(received: Boolean, response: GenericResponse.NoData) {
    if (received) {
      // The server message, if any, is toasted at the top of the screen before the parent is told
      // that this fragment is finished.
      response.message.toOption().map {
        Toast.makeText(context, it, Toast.LENGTH_LONG)
          .apply { setGravity(Gravity.TOP, 0, 0) }
          .show()
      }

      (this.parent() as FragmentFulfilledHandler).onFragmentFulfilled(this)
    } else if (!received) {
      val msg = getString(R.string.your_order_track)

      MessageDialogHelper(context!!, msg, true)
        .apply { positive(R.string.register_order_finish_btn) { } }
        .apply { onDissMissListener { refreshProcessor.onNext(0L) } }
        .create()
        .show()
    }
  }

  private fun onMapAvailable(map: GoogleMap) {
    map.uiSettings.isAllGesturesEnabled = false
    map.moveCamera(CameraUpdateFactory.newLatLngZoom(ZoneSelectionFragment.DEFAULT_LOCATION, 11F))
    // Returning true consumes marker clicks, so the map's default marker handling never runs;
    // together with disabled gestures, the map is display-only.
    map.setOnMarkerClickListener { true }
  }

  // Advances the map one step (destination marker, then store marker, then route) and recurses until done.
  internal fun updateMap(map: GoogleMap, o: OrderDetails): Completable {
    return when (val state = state) {
      is TraceOrderFragment.MapState.NoStore -> {
        if (!state.userMarked) {
          return Completable.fromAction {
            // This is the first drawing step, so it wipes whatever is on the map before placing
            // the destination marker.
            map.clear()
            val destination = o.destination()

            Util.createMarker(map, destination.lat, destination.lng, "", "", R.drawable.ic_map_marker)
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(destination.asGms(), 17f))

            this.state = MapState.NoStore(true)
          }
            .subscribeOn(AndroidSchedulers.mainThread())
            .andThen(Completable.defer { updateMap(map, o) })

        } else {
          // An order without an accepted store gives an empty Maybe, which completes with the
          // state still NoStore(true), so the next refresh looks for the store again.
          return o.acceptedStoreOrderInfo.toOption().toMaybe()
            .flatMapCompletable { store ->
              return@flatMapCompletable Completable.fromAction {
                Util.createMarker(
                  map,
                  store.location().lat, store.location().lng,
                  o.acceptedStoreOrderInfo!!.storeName, "",
                  R.drawable.ic_store_marker_small
                )

                val destination = o.destination()
                val builder = LatLngBounds.Builder()
                  .include(store.location().asGms())
                  .include(destination.asGms())

                // The padding is 0, and the width and height come from boundingBoxDims.
                val (w, h, p) = boundingBoxDims()

                map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), w, h, p))

                this.state = MapState.Store(None)
              }
                .subscribeOn(AndroidSchedulers.mainThread())
                .andThen(Completable.defer { updateMap(map, o) })
            }
        }
      }
      is TraceOrderFragment.MapState.Store -> {
        if (state.directions is None) {
          return directions(o.acceptedStoreOrderInfo!!.location(), o.destination())
            .flatMapCompletable { directionsResult ->
              Completable.fromAction {
                val location = o.acceptedStoreOrderInfo!!.location()
                val destination = o.destination()
                val builder = LatLngBounds.Builder()

                builder.include(location.asGms())
                builder.include(destination.asGms())

                // The decoded route points widen the bounds so that the camera frames the whole
                // path of the first route, not just its two ends.
                PolylineEncoding.decode(directionsResult.routes[0].overviewPolyline.encodedPath)
                  .map { it.asGms() }
                  .forEach { builder.include(it) }

                PolylineOptions()
                  .width(30f)
                  .addAll(PolylineEncoding.decode(directionsResult.routes[0].overviewPolyline.encodedPath).map { it.asGms() })
                  .pattern(listOf(Dot()))
                  .color(resources.getColor(R.color.colorPrimary))
                  .let { map.addPolyline(it) }

                val (w, h, p) = boundingBoxDims()

                map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), w, h, p))

                // Saving Some(result) makes every later call to updateMap stop at the Some branch.
                this.state = MapState.Store(directionsResult.toOption())
              }
                .subscribeOn(AndroidSchedulers.mainThread())
            }
            .andThen(Completable.defer { updateMap(map, o) })
            // A failed request or a result without a route ends this update only; the state stays
            // Store(None), and a later refresh asks for directions again.
            .onErrorComplete()

        } else if (state.directions is Some) {
          return Completable.complete()
        }

        return Completable.complete()
      }
    }
  }

  sealed class MapState {
    data class NoStore( val userMarked: Boolean): MapState()
    data class Store(val directions: Option<DirectionsResult>): MapState()
  }

  /**
   * Returns 30 percent of the screen's pixel width and height, plus zero padding; for example, a
   * 1080×1920 display gives (324, 576, 0). It reads the display metrics, not the size of the map
   * view.
   */
  internal fun boundingBoxDims(): Triple<Int, Int, Int> {
    val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
    val mapView = mapFragment.view!!
    val height = mapView.resources.displayMetrics.heightPixels
    val width = mapView.resources.displayMetrics.widthPixels
    val w = (width * 0.30).toInt()
    val h = (height * 0.30).toInt()
    return Triple(w, h, 0)
  }

  override fun onDestroyView() {
    // Stops the streams that are bound to this view's buttons and map; the next view builds new
    // ones in onViewCreated.
    subs.dispose()
    super.onDestroyView()
  }

  override fun onDestroy() {
    // Completing the processor ends the manual refresh source for good, which is why this happens
    // only when the fragment itself is destroyed.
    refreshProcessor.onComplete()
    super.onDestroy()
  }
}
