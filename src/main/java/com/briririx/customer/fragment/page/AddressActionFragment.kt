/*
 * Runs a two-step flow that adds a new address or edits an existing one, hosting each step in the
 * child container R.id.stepContent. The step fragments call back through the handler methods: step
 * one asks for mode() and startingLocation() and reports a picked point to onLocationResolved,
 * which swaps in step two. Step two reports the details to onAddressInfoResolved, which sends the
 * add or update request and passes a Created or Edited result to onSuccess. The mode comes from
 * the fragment arguments written by newInstance, and resolvedLocation is the state shared between
 * the two steps.
 */
package com.briririx.customer.fragment.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import arrow.core.toOption

import com.google.android.gms.maps.model.LatLng
import com.google.maps.model.AddressType
import com.briririx.customer.R
import com.briririx.customer.fragment.AddressFragmentStep
import com.briririx.customer.fragment.MaybePageFragment
import com.briririx.customer.model.response.data.Address
import com.briririx.customer.util.Interaction
import com.briririx.customer.util.Util
import com.briririx.customer.util.syntax.ignore
import com.briririx.customer.util.syntax.request
import com.briririx.customer.util.syntax.rxTransaction
import com.briririx.customer.util.syntax.toSingle
import com.briririx.customer.util.syntax.toastedFailure

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.EmptyDisposable

class AddressActionFragment :

    MaybePageFragment<AddressActionFragment.AddressAction>(),
    AddressFragmentStep.One.Handler,
    AddressFragmentStep.Two.Handler {

    /**
     * Starts as the empty disposable so onDestroyView can dispose it even when nothing else was
     * ever assigned.
     */
    var sub: Disposable = EmptyDisposable.INSTANCE

    /**
     * Lazy, so it is only read after arguments exist; arguments!! throws if the fragment was built
     * without newInstance.
     */
    val mode by lazy { Mode.fromBundle(arguments!!) }

    /**
     * The point step one should centre on. It is None until a location is known in Add mode and
     * holds the address's point in Edit mode.
     */
    private var resolvedLocation: Option<LatLng> = None

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_address_action, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset each time a view is created, so the value falls back to the mode's starting point.
        // A point reported to an earlier view is dropped.
        resolvedLocation = when (mode) {
            is Mode.Add -> None
            is Mode.Edit -> Some((mode as Mode.Edit).address.latLng())
        }

        // Step one replaces the container without a back-stack entry, so Back from step one leaves
        // this fragment. A recreated view keeps the step it had. Transaction errors are ignored.
        if (childFragmentManager.findFragmentById(R.id.stepContent) == null) AddressFragmentStep.One.newInstance().let {f ->
            childFragmentManager.rxTransaction {
                // The tag is the step's class name.
                replace(R.id.stepContent, f, f::class.java.name)
            }.subscribe({}, {}).ignore()
        }
    }

    override fun onDestroyView() {
        // Disposed before super so nothing stored in sub outlives the view.
        sub.dispose()
        super.onDestroyView()
    }

    override fun mode() = mode

    /**
     * Step one reads this. After Back from step two it gets the last point passed to
     * onLocationResolved rather than the initial one.
     */
    override fun startingLocation() = resolvedLocation

    override fun onLocationResolved(location: LatLng, addressLine: Option<String>) {
        // Stored before the swap so that a return to step one via Back starts from the chosen
        // point.
        resolvedLocation = Some(location)
        // Only Edit mode hands step two an existing address, presumably so its fields can be
        // prefilled.
        val address: Option<Address> = when (mode) {
            is Mode.Edit -> Some((mode as Mode.Edit).address)
            is Mode.Add -> None
        }
        // Unlike step one, step two is added to the back stack under its class name, so Back pops
        // it and shows step one again.
        childFragmentManager
            .rxTransaction {
                this
                    .replace(
                        R.id.stepContent,
                        AddressFragmentStep.Two.newInstance(
                            location,
                            addressLine,
                            address
                        )
                    ).addToBackStack(
                        AddressFragmentStep.Two::class.java.name
                    )
            }
            .subscribe(
                { /* No Op */ },
                { /* No Op */ }
            ).ignore()
    }

    /**
     * The when picks the add or edit request while the chain is being built. andThen subscribes to
     * that request only after the keyboard-hiding action has completed on the main thread.
     */
    override fun onAddressInfoResolved(
        location: LatLng,
        googleAddressLine: Option<String>,
        userAddressLine: String,
        bldNo: Option<String>,
        floor: Option<String>,
        doorNo: Option<String>
    ): Completable = Completable
        .fromAction {
            Util.hideKeyboard(activity)
        }
        .subscribeOn(AndroidSchedulers.mainThread())
        .andThen(
            when (this.mode) {
                is Mode.Add -> addAddressRequest(
                    location,
                    googleAddressLine,
                    userAddressLine,
                    bldNo,
                    floor,
                    doorNo
                )
                is Mode.Edit -> editAddressRequest(
                    (this.mode as Mode.Edit).address.addressId,
                    location,
                    googleAddressLine,
                    userAddressLine,
                    bldNo,
                    floor,
                    doorNo
                )
            }
        )

    private fun addAddressRequest(
        location: LatLng,
        googleAddressLine: Option<String>,
        userAddressLine: String,
        bldNo: Option<String>,
        floor: Option<String>,
        doorNo: Option<String>
    ): Completable {
        // A missing Google address line is sent as an empty string. context!! throws if the
        // fragment is detached when a response element arrives.
        val request = request()
            .secured(Interaction(this)) {
                it.addAddress(
                    googleAddressLine.getOrElse { "" },
                    location,
                    userAddressLine,
                    bldNo,
                    floor,
                    doorNo
                )
            }
            .flatMapSingleElement { it.toastedFailure(context!!).toSingle() }

        // If the Maybe ends empty, flatMapCompletable completes without calling onSuccess.
        // Otherwise onSuccess runs on the main thread with the address list from the response.
        return effect()
            .maybe(request)
            .flatMapCompletable { r ->
                Completable.fromAction {
                    onSuccess(
                        AddressAction.Created(
                            r.value.data.addresses
                        )
                    )
                }.subscribeOn(AndroidSchedulers.mainThread())
            }
    }

    /**
     * Mirrors addAddressRequest but calls updateAddress with the id of the address being edited.
     */
    private fun editAddressRequest(
        addressId: Long,
        location: LatLng,
        googleAddressLine: Option<String>,
        userAddressLine: String,
        bldNo: Option<String>,
        floor: Option<String>,
        doorNo: Option<String>
    ): Completable {
        val request = request()
            .secured(Interaction(this)) {
                it.updateAddress(
                    addressId,
                    googleAddressLine.getOrElse { "" },
                    location,
                    userAddressLine,
                    bldNo,
                    floor,
                    doorNo
                )
            }
            .flatMapSingleElement { it.toastedFailure(context!!).toSingle() }

        // The response body is ignored. The result carries only the id that was sent.
        return effect()
            .maybe(request)
            .flatMapCompletable { _ ->
                Completable.fromAction { onSuccess(
                    AddressAction.Edited(
                        addressId
                    )
                ) }
                    .subscribeOn(AndroidSchedulers.mainThread())
            }
    }

    /**
     * The result passed to onSuccess: Edited carries the edited id, Created carries the address
     * list returned by the server.
     */
    sealed class AddressAction {
        data class Edited(val addressId: Long): AddressAction()
        data class Created(val addresses: ArrayList<Address>): AddressAction()
    }

    sealed class Mode {
        class Add(val location: Option<LatLng>): Mode()
        class Edit(val address: Address): Mode()

        companion object {
            /**
             * A bundle without ARG_IS_EDIT reads false and becomes Add. Edit throws if
             * ARG_OBJECT_ADDRESS is absent. In Add mode a missing location becomes None.
             */
            fun fromBundle(b: Bundle): Mode {
                val isEdit = b.getBoolean(ARG_IS_EDIT)

                return if (isEdit) {
                    Edit(b.getParcelable(ARG_OBJECT_ADDRESS)!!)
                } else Add(b.getParcelable<LatLng>(ARG_LOCATION).toOption())
            }
        }

        /**
         * The inverse of fromBundle. For example, Add(None) writes only is_edit=false, and
         * fromBundle turns the absent location back into None, so the mode round-trips.
         */
        fun toBundle() = when(this) {
            is Edit -> {
                Bundle().also { b ->
                    b.putBoolean(ARG_IS_EDIT, true)
                    b.putParcelable(ARG_OBJECT_ADDRESS, this.address)
                }
            }
            is Add -> {
                Bundle().also { b ->
                    b.putBoolean(ARG_IS_EDIT, false)
                    // ARG_LOCATION is written only for Some, which keeps the None case free of a
                    // stored null.
                    when (val location = this.location) {
                        None -> Unit
                        is Some -> b.putParcelable(
                            ARG_LOCATION,
                            location.t
                        )
                    }
                }
            }
        }
    }

    companion object {
        const val ZOOM_LVL = 17f
        const val TEHRAN_CITY_ID = 1L

        /**
         * Mode reads and writes the first three keys. ARG_GOOGLE_ADDRESS_LINE is not used in this
         * class.
         */
        const val ARG_IS_EDIT = "is_edit"
        const val ARG_OBJECT_ADDRESS = "object_address"
        const val ARG_LOCATION = "location"
        const val ARG_GOOGLE_ADDRESS_LINE = "google_address_line"

        /**
         * Google Maps address types, ordered from street level through neighborhood and
         * sublocality down to the broadest administrative area.
         */
        val RESULT_TYPES = arrayOf(
            AddressType.STREET_ADDRESS,
            AddressType.ROUTE,
            AddressType.INTERSECTION,
            AddressType.NEIGHBORHOOD,
            AddressType.SUBLOCALITY_LEVEL_5,
            AddressType.SUBLOCALITY_LEVEL_4,
            AddressType.SUBLOCALITY_LEVEL_3,
            AddressType.SUBLOCALITY_LEVEL_2,
            AddressType.SUBLOCALITY_LEVEL_1,
            AddressType.SUBLOCALITY,
            AddressType.LOCALITY,

            AddressType.ADMINISTRATIVE_AREA_LEVEL_5,
            AddressType.ADMINISTRATIVE_AREA_LEVEL_4,
            AddressType.ADMINISTRATIVE_AREA_LEVEL_3,
            AddressType.ADMINISTRATIVE_AREA_LEVEL_2,
            AddressType.ADMINISTRATIVE_AREA_LEVEL_1
        )

        /**
         * Stores the mode in arguments, so the lazy mode property can rebuild it after the
         * fragment is recreated.
         */
        fun newInstance(mode: Mode) = AddressActionFragment()
            .apply { arguments = mode.toBundle() }
    }

}
