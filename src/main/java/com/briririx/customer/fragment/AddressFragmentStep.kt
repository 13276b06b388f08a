/*
 * Drives a two-step address flow made of two fragments. Step One opens zone selection through
 * Interaction and hands the chosen location and optional address line to its parent. Step Two
 * shows a fixed map pinned at that location and fills an address form, from an optional template
 * Address where one is given. It calls the parent's onAddressInfoResolved when Save is tapped.
 * Each step casts parent() to its own Handler, so the hosting fragment must implement it. Each
 * step keeps its Rx subscription in sub and disposes it in onDestroyView.
 */
package com.briririx.customer.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.identity
import arrow.core.toOption
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.jakewharton.rxbinding2.view.RxView
import com.briririx.customer.R
import com.briririx.customer.fragment.component.AddressFormFragment
import com.briririx.customer.fragment.page.AddressActionFragment
import com.briririx.customer.fragment.page.BaseFragment
import com.briririx.customer.fragment.page.ZoneSelectionFragment
import com.briririx.customer.model.response.data.Address
import com.briririx.customer.util.Interaction
import com.briririx.customer.util.Util
import com.briririx.customer.util.syntax.bitmapDescriptorFromVector
import com.briririx.customer.util.syntax.parent
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.internal.disposables.EmptyDisposable

sealed class AddressFragmentStep : BaseFragment() {

    /**
     * Shared by both steps: the parent's mode picks between Add and Edit wording and behaviour.
     */
    interface Handler {
        fun mode(): AddressActionFragment.Mode

    }

    class One : AddressFragmentStep() {
        interface Handler: AddressFragmentStep.Handler {
            fun startingLocation(): Option<LatLng>
            fun onLocationResolved(location: LatLng, addressLine: Option<String>)
        }

        companion object {
            fun newInstance(): One = One()
        }

        /**
         * Starts as the empty disposable so onDestroyView can dispose it even if onCreateView
         * never assigned a real subscription.
         */
        var sub: Disposable = EmptyDisposable.INSTANCE

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // The parent must implement One.Handler, otherwise this cast throws
            // ClassCastException.
            val handler = parent() as Handler
            val mode = handler.mode()

            // Add passes the starting location on as an Option, but Edit unwraps it with
            // orNull()!!, so Edit mode with a None starting location throws NullPointerException.
            val addressMode = when (mode) {
                is AddressActionFragment.Mode.Add -> ZoneSelectionFragment.Mode.CreateAddress(handler.startingLocation())
                is AddressActionFragment.Mode.Edit -> ZoneSelectionFragment.Mode.EditAddress(handler.startingLocation().orNull()!!)
            }
            // Errors from the zone selection are ignored; the completion callback presses back on
            // the activity, leaving the flow.
            sub = Interaction(this).result(ZoneSelectionFragment.newInstance(addressMode))
                .subscribe({
                    (parent() as Handler).onLocationResolved(it.addressable.location(), it.addressable.addressLine())
                }, {}, {
                    activity?.onBackPressed()
                })

            return super.onCreateView(inflater, container, savedInstanceState)
        }

        override fun onDestroyView() {
            sub.dispose()
            super.onDestroyView()
        }
    }
    class Two : AddressFragmentStep() {
        interface Handler: AddressFragmentStep.Handler {
            fun onAddressInfoResolved(
                location: LatLng,
                googleAddressLine: Option<String>,
                userAddressLine: String,
                bldNo: Option<String>,
                floor: Option<String>,
                doorNo: Option<String>
            ): Completable
        }

        companion object {
            /**
             * The location and the Google address line go into the arguments, with None stored as
             * a null string. foldLeft starts from that bundle and adds "object_address" only when
             * the template is Some, so a None template leaves the key absent.
             */
            fun newInstance(location: LatLng, googleAddressLine: Option<String>, template: Option<Address>): Two {
                return Two().apply {
                    arguments = Bundle().apply {
                        putParcelable("location", location)
                        putString("google_address_line", googleAddressLine.orNull())
                    }.let { b ->
                        template.foldLeft(b) { bDash, address ->
                            bDash.apply {
                                putParcelable("object_address", address)
                            }
                        }
                    }
                }
            }
        }

        /**
         * Both values are read lazily from the arguments, so a Two built without newInstance
         * throws on first access.
         */
        internal val location by lazy { arguments!!.getParcelable<LatLng>("location") }
        /**
         * A missing or null string becomes None here.
         */
        internal val googleAddressLine by lazy { arguments!!.getString("google_address_line").toOption() }

        private var sub: Disposable = Disposables.empty()

        /**
         * Runs once the map loads: gestures are turned off so the map only displays the pin, a
         * marker is placed at location, and the camera jumps there at zoom 17.
         */
        private val onMapReadyListener = OnMapReadyCallback { googleMap ->
            Util.hideKeyboard(activity)
            googleMap.uiSettings.isAllGesturesEnabled = false
            val markerOption = MarkerOptions()
                .position(location)
            googleMap.addMarker(
                markerOption.icon(
                    context!!.bitmapDescriptorFromVector(
                        R.drawable.ic_location_no_padding
                    )
                )
            )
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 17f))
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            return inflater.inflate(R.layout.fragment_address_step_2, container, false)
        }

        /**
         * Sets the title, starts the map, then wires the form and the Save button into one
         * subscription stored in sub.
         */
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            val handler = parent() as Handler
            val mode = handler.mode()

            val title = when (mode) {
                is AddressActionFragment.Mode.Edit -> getString(R.string.add_new_address_edit_page_title)
                is AddressActionFragment.Mode.Add -> getString(R.string.add_new_address_page_title)
            }
            pageTitle(title)

            // The Save button shows the same text as the page title, e.g. the edit title in Edit
            // mode.
            val doneButton = requireView().findViewById<AppCompatTextView>(R.id.txtSave)
            doneButton.text = title

            val mapFragment =
                childFragmentManager.findFragmentById(R.id.step2Map) as SupportMapFragment
            mapFragment.getMapAsync(onMapReadyListener)

            // An absent "object_address" key gives null, which becomes None.
            val templateContainer = arguments!!.getParcelable<Address>("object_address").toOption()

            // Without a resolved Google address line, fall back to the template's stored address
            val (addressLine, template) = when(templateContainer) {
                is Some -> (if (googleAddressLine.isEmpty()) templateContainer.t.address.toOption()
                else googleAddressLine) to Some(templateContainer.t)
                // With no template, the form is prefilled only from the Google line, which may
                // itself be None.
                None -> googleAddressLine to None
            }

            // Each optional template field is None both when there is no template and when the
            // template's field is null.
            val description = template.flatMap { it.description.toOption() }
            val aptNumber = template.flatMap { it.aptNumber.toOption() }
            val templateFloor = template.flatMap { it.floor.toOption() }
            val doorNumber = template.flatMap { it.doorNumber.toOption() }

            // The form stream is only built into the chain here; it starts when subscribe is
            // called.
            sub = Completable
                .fromAction { }
                .andThen(AddressFormFragment.newInstance(addressLine, description, aptNumber, templateFloor, doorNumber)
                    .stream(childFragmentManager, R.id.addressForm, ::identity)
                    .switchMapMaybe {
                        // An invalid form gives an empty Maybe, so Save does nothing. A valid form
                        // waits for a Save click, and switchMapMaybe drops that wait whenever the
                        // form emits again, so each click uses the latest field values.
                        it.fold(
                            { Maybe.empty<Unit>() },
                            { userAddressLine, building, floor, door ->
                                RxView.clicks(
                                    requireView()
                                        .findViewById<RelativeLayout>(R.id.rlAddressSave)
                                )
                                    .toFlowable(BackpressureStrategy.DROP)
                                    .flatMapMaybe({
                                        // The handler call is deferred so it runs once per click.
                                        // With maxConcurrency 1 and DROP, clicks made while a save
                                        // is running are discarded. onErrorComplete turns a failed
                                        // save into an empty result so the next click retries, and
                                        // firstElement ends the chain after the first save that
                                        // succeeds.
                                        Completable.defer {
                                            (parent() as Handler).onAddressInfoResolved(
                                                location,
                                                googleAddressLine,
                                                userAddressLine,
                                                building,
                                                floor,
                                                door
                                            )
                                        }
                                            .andThen(Maybe.just(Unit))
                                            .onErrorComplete()
                                    }, false, 1)
                                    .firstElement()
                            }
                        )
                    }
                )
                .subscribe({
                }, {
                })
        }

        override fun onDestroyView() {
            // Disposing here drops the form and Save subscription once the view is gone.
            sub.dispose()
            super.onDestroyView()
        }
    }
}
