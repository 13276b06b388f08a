/*
 * An address-entry screen that turns four text fields into a live stream of validated Form values
 * and passes each one to onNext. newInstance packs optional strings into the argument bundle.
 * onViewCreated first subscribes to text changes of the description, house, floor and door fields,
 * then fills the address label and those fields from the arguments, so prefilled text is validated
 * like typed text. The description must be non-empty and shows its error inline, while the other
 * three fields always pass. Form.fold either gathers every field error or hands the four values to
 * a success callback, and the subscription is disposed in onDestroyView.
 */
package com.briririx.customer.fragment.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.toOption
import arrow.data.NonEmptyList
import arrow.data.Validated
import arrow.data.fix
import arrow.instances.nonemptylist.semigroup.semigroup
import arrow.instances.validated.applicativeError.applicativeError
import com.jakewharton.rxbinding2.widget.RxTextView
import com.briririx.customer.R
import com.briririx.customer.model.response.data.Address
import com.briririx.customer.util.syntax.tupled
import com.briririx.customer.view.CustomSupportEditText
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Function4

class AddressFormFragment : StreamingComponent<AddressFormFragment.Form>() {

    /**
     * Starts as an empty Disposable so that onDestroyView can dispose it even if onViewCreated
     * never replaced it.
     */
    private var sub: Disposable = Disposables.empty()

    companion object {
        private const val ARG_ADDRESS_LINE = "address_line"
        private const val ARG_DESCRIPTION = "description"
        private const val ARG_HOUSE_NO = "house_no"
        private const val ARG_FLOOR_NO = "floor_no"
        private const val ARG_DOOR_NO = "door_no"

        fun newInstance(
            addressLine: Option<String>,
            description: Option<String>,
            houseNo: Option<String>,
            floorNo: Option<String>,
            doorNo: Option<String>
        ): AddressFormFragment {
            // A None argument is stored as a null string, and onViewCreated's getString(key, "")
            // reads that back as an empty field.
            val fragment = AddressFormFragment()
            val args = Bundle()
            args.putString(ARG_ADDRESS_LINE, addressLine.orNull())
            args.putString(ARG_DESCRIPTION, description.orNull())
            args.putString(ARG_HOUSE_NO, houseNo.orNull())
            args.putString(ARG_FLOOR_NO, floorNo.orNull())
            args.putString(ARG_DOOR_NO, doorNo.orNull())
            fragment.arguments = args
            return fragment
        }

        // Maps a stored Address onto the form. aptNumber fills the house-number slot, and null
        // fields become None.
        fun newInstance(
            address: Address
        ) = newInstance(
            address.address.toOption(),
            address.description.toOption(),
            address.aptNumber.toOption(),
            address.floor.toOption(),
            address.doorNumber.toOption()
        )

        // Only the address line is known, so the four editable fields start empty.
        fun newInstance(
            addressLine: Option<String>
        ) = newInstance(
            addressLine,
            None,
            None,
            None,
            None
        )
    }

    data class Form(
        val description: Validated<String, String>,
        val houseNo: Validated<String, Option<String>>,
        val floorNo: Validated<String, Option<String>>,
        val doorNo: Validated<String, Option<String>>
    ) {
        /**
         * Each field is widened to a NonEmptyList error and combined with the list semigroup, so
         * every invalid field contributes its message instead of stopping at the first. Forms
         * built in onViewCreated can only fail on description, so left then receives a single
         * message, e.g. the cb_empty text.
         */
        fun <T> fold(
            left: (NonEmptyList<String>) -> T,
            right: (String, Option<String>, Option<String>, Option<String>) -> T
        ) =
            Validated.applicativeError(NonEmptyList.semigroup<String>())
                .tupled(
                    description.toValidatedNel(),
                    houseNo.toValidatedNel(),
                    floorNo.toValidatedNel(),
                    doorNo.toValidatedNel()
                )
                .fix()
                .map(right.tupled())
                .fold(left) { a -> a }
    }

    /**
     * What a host reads from the form: a Form as Submitted, or Terminal, which carries none.
     */
    sealed class Signal {
        data class Submitted(val result: Form) : Signal()
        object Terminal : Signal()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) =
        inflater.inflate(R.layout.layout_address_form, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val descriptionFlowable = RxTextView.textChanges(view.findViewById<CustomSupportEditText>(R.id.editAddressDescription))
            .map {
                validateNonEmptyString(it)
            }
            .doOnNext {
                // Valid clears any previous error on the field, while Invalid shows the message
                // from validateNonEmptyString.
                view.findViewById<CustomSupportEditText>(R.id.editAddressDescription).error = when (it) {
                    is Validated.Valid -> {
                        null
                    }
                    is Validated.Invalid ->
                        it.e
                }
            }
            .toFlowable(BackpressureStrategy.LATEST)

        // The numeric fields have no inline error, since their validator never fails.
        val houseNumFlowable = RxTextView.textChanges(view.findViewById<AppCompatEditText>(R.id.editAddressHouseNum))
            .map {
                validateNullableString(it)
            }
            .toFlowable(BackpressureStrategy.LATEST)

        val floorNumFlowable = RxTextView.textChanges(view.findViewById<AppCompatEditText>(R.id.editAddressFloorNum))
            .map {
                validateNullableString(it)
            }
            .toFlowable(BackpressureStrategy.LATEST)

        val doorNumFlowable = RxTextView.textChanges(view.findViewById<AppCompatEditText>(R.id.editAddressDoorNum))
            .map {
                validateNullableString(it)
            }
            .toFlowable(BackpressureStrategy.LATEST)

        // Emits only after all four fields have emitted once. textChanges reports the current text
        // on subscription, so a first Form appears immediately, and another follows each later
        // edit to any field.
        val formFlowable = Flowable.combineLatest(
            descriptionFlowable,
            houseNumFlowable,
            floorNumFlowable,
            doorNumFlowable,
            Function4 { description: Validated<String, String>,
                        houseNo: Validated<String, Option<String>>,
                        floorNo: Validated<String, Option<String>>,
                        doorNo: Validated<String, Option<String>> ->
                Form(description, houseNo, floorNo, doorNo)
            }
        )

        // Errors are ignored.
        sub = formFlowable.subscribe(::onNext) {

        }

        // Runs after the subscription, so each setText below flows through the validators and
        // produces a new Form.
        arguments?.let { bundle ->
            bundle.getString(ARG_ADDRESS_LINE, "").let {
                // The address line is display-only in a text view and is not part of Form.
                view.findViewById<View>(R.id.layoutGoogleAddressLine)
                    .findViewById<AppCompatTextView>(R.id.tvGoogleAddressLine)
                    .text = it
            }
            bundle.getString(ARG_DESCRIPTION, "").let {
                view.findViewById<CustomSupportEditText>(R.id.editAddressDescription).setText(it)
            }
            bundle.getString(ARG_HOUSE_NO, "").let {
                view.findViewById<AppCompatEditText>(R.id.editAddressHouseNum).setText(it)
            }
            bundle.getString(ARG_FLOOR_NO, "").let {
                view.findViewById<AppCompatEditText>(R.id.editAddressFloorNum).setText(it)
            }
            bundle.getString(ARG_DOOR_NO, "").let {
                view.findViewById<AppCompatEditText>(R.id.editAddressDoorNum).setText(it)
            }
        }

    }

    // The text listeners end with the view.
    override fun onDestroyView() {
        // Disposing here stops the form stream from touching the view after it is gone.
        sub.dispose()
        super.onDestroyView()
    }

    // Always valid; empty text becomes None.
    fun validateNullableString(s: CharSequence): Validated<String, Option<String>> =
        s.toOption()
            .filter { it.isNotEmpty() }
            .let {
                // The Some branch turns the field's live text into a String, e.g. "12" becomes
                // Some("12").
                when (it) {
                    is None -> None
                    is Some -> it.t.toString().toOption()
                }
            }
            .let { Validated.Valid(it) }

    /**
     * Only null or zero-length text fails. " " passes, since whitespace is not trimmed. The error
     * message is loaded with getString, so the fragment must be attached when this is called.
     */
    fun validateNonEmptyString(s: CharSequence?): Validated<String, String> =
        if (s.isNullOrEmpty()) {
            Validated.Invalid(getString(R.string.cb_empty))
        } else {
            Validated.Valid(s.toString())
        }
}
