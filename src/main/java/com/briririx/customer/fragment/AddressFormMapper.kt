/*
 * Turns a submitted address form into a stream of progress updates. An invalid form becomes a
 * failing Single through ErrorAddressTypeMapper. A valid one becomes an OfForm address type that
 * combines the addressable's address line with the form's description, house, floor and door
 * numbers. Either Single is then turned into a Flowable of Progress by materializedProgress.
 */
package com.briririx.customer.fragment

import com.briririx.customer.fragment.component.AddressFormFragment
import com.briririx.customer.model.Addressable
import com.briririx.customer.model.Progress
import com.briririx.customer.util.syntax.materializedProgress
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.Function

class AddressFormMapper(
    private val addressable: Addressable
) : Function<AddressFormFragment.Form, Flowable<Progress<CheckoutFragmentStep2.AddressType>>> {
    /**
     * fold takes the error handler first and the success lambda second; the explicit Single.just
     * type argument widens OfForm to AddressType, so both branches return the same type.
     */
    override fun apply(form: AddressFormFragment.Form) =
        (
            form.fold(ErrorAddressTypeMapper, { description, houseNo, floorNo, doorNo ->
                Single.just<CheckoutFragmentStep2.AddressType>(
                    CheckoutFragmentStep2.AddressType.OfForm(
                        addressable.addressLine(),
                        description,
                        houseNo,
                        floorNo,
                        doorNo
                    )
                )
            })
        ).materializedProgress()
}
