/*
 * Shows the user's saved addresses in a list, either as a plain management page or as a chooser
 * whose pick becomes the delivery address and the page's result. On view creation it loads
 * addresses from the server into UserInfoVM, then combines that view model's address stream with
 * UserExperienceVM's experience so each row knows whether it is the current postal address. Add
 * requests come from the button or, in chooser mode with an empty list, from the first load, and
 * each opens AddressActionFragment, whose result goes to onAddressAction. Edits and deletes raise
 * event-bus events and then reload addresses through onAddressChangedListener, which stays a no-op
 * until onViewCreated sets it.
 */
package com.briririx.customer.fragment.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import arrow.core.None
import arrow.core.Some
import arrow.instances.list.applicative.map

import com.jakewharton.rxbinding2.view.RxView
import com.briririx.customer.R
import com.briririx.customer.adapter.AddressBindingAdapter
import com.briririx.customer.dialog.MessageDialogHelper
import com.briririx.customer.event.Event
import com.briririx.customer.fragment.MaybePageFragment
import com.briririx.customer.http.NetGuard
import com.briririx.customer.model.AddressWrapper
import com.briririx.customer.model.Addressable
import com.briririx.customer.model.response.data.Address
import com.briririx.customer.util.FragmentFulfilledHandler
import com.briririx.customer.util.Interaction
import com.briririx.customer.util.Navigation
import com.briririx.customer.util.syntax.ignore
import com.briririx.customer.util.syntax.parent
import com.briririx.customer.util.syntax.request
import com.briririx.customer.util.syntax.toFlowable
import com.briririx.customer.util.syntax.toSingle
import com.briririx.customer.util.syntax.toastedFailure
import com.briririx.customer.viewmodel.UserExperienceVM
import com.briririx.customer.viewmodel.UserInfoVM

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables

class AddressesFragment : MaybePageFragment<Address>(), com.briririx.customer.util.FragmentFulfilledHandler {

    private var isChooser = false
    private var subs = Disposables.empty()
    private var requestSub = Disposables.empty()
    private var onAddressChangedListener: () -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // False when the fragment has no arguments, so a bare AddressesFragment() acts as a
        // management page.
        isChooser = arguments?.getBoolean(ARG_IS_CHOOSER, false)?:false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_addresses, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pageTitle(
            getString(
                if (isChooser)
                    R.string.show_addresses_chooser_page_title
                else
                    R.string.show_addresses_page_title
            )
        )

        // The reload reaches the list through the doOnSuccess in loadAddressesSingle writing into
        // UserInfoVM, not through this subscriber, and reload errors are swallowed.
        onAddressChangedListener = {
            loadAddressesSingle().subscribe({}, {})
        }

        view.findViewById<RecyclerView>(R.id.rvAddresses).layoutManager = LinearLayoutManager(context)

        // In chooser mode with no saved addresses, open the add-address page right away. A failed
        // load opens nothing and leaves the button working.
        val autoLoadIfNoAddressesFlowable = loadAddressesSingle().cache()
                .filter { it.isEmpty() && isChooser }
                .onErrorComplete()
                .toFlowable()

        // With maxConcurrency 1 on flatMapMaybe and a one-slot observeOn buffer, only one add page
        // is open at a time, and clicks beyond the single buffered one are dropped by DROP instead
        // of queued.
        val addRequestFlowable =
            Flowable
                .merge(
                    autoLoadIfNoAddressesFlowable,
                    RxView.clicks(view.findViewById<AppCompatButton>(R.id.btnNewAddress)).toFlowable(BackpressureStrategy.DROP)
                )
                .observeOn(AndroidSchedulers.mainThread(), false, 1)
                .flatMapMaybe({
                    // If this Maybe completes empty, nothing reaches onAddressAction.
                    Interaction(this).result(AddressActionFragment.newInstance(AddressActionFragment.Mode.Add(None)))
                }, false, 1)

        val addressActions = addRequestFlowable.subscribe(::onAddressAction, {}, {})

        val addresses =
            viewModels[UserInfoVM::class.java].addresses().toFlowable(this)

        val experience = viewModels[UserExperienceVM::class.java].experience()
            .toFlowable(this)

        // Emits only after both streams have emitted once, then again on each change; if the
        // experience holds Postal with addressId 7, the wrapper for address 7 gets true and every
        // other wrapper gets false.
        val subAddress: Flowable<List<AddressWrapper>> = Flowable.combineLatest(
            addresses,
            experience
        ) { add, exp ->
            add.map { address ->
                AddressWrapper(address, exp.addressable.exists { it is Addressable.Postal && it.address.addressId == address.addressId })
            }
        }

        val adAddresses = subAddress
            .subscribe(::onAddressesAvailable, {})

        // Replaces the empty placeholder so that onDestroyView disposes both subscriptions.
        subs = CompositeDisposable(addressActions, adAddresses)
    }

    @Suppress("NON_EXHAUSTIVE_WHEN")
    fun onAddressAction(a: AddressActionFragment.AddressAction) {
        // Used as a statement, so any other AddressAction case is ignored.
        when (a) {
            is AddressActionFragment.AddressAction.Created -> {
                // Created carries the full list, so it is pushed straight into the view model and
                // the list refreshes without a reload.
                viewModels[UserInfoVM::class.java].addresses(a.addresses)
                if (isChooser)
                    // The new address is taken to be the last element; selecting it closes the
                    // chooser with that address as the result.
                    fulfillWithSelection(a.addresses.last())
            }
            is AddressActionFragment.AddressAction.Edited -> {
                eventBus().raise(Event.AddressEdited(a.addressId))
                notifyAddressesChanged()
            }
        }
    }

    private fun notifyAddressesChanged() {
        onAddressChangedListener()
    }

    /**
     * The chain runs only when subscribed: the secured request goes through effect().maybe,
     * failures are toasted and turned into an error Single, retryInteract wraps the whole chain,
     * and the addresses are stored in UserInfoVM on success.
     */
    private fun loadAddressesSingle(): Maybe<ArrayList<Address>> {
        return request().secured(Interaction(this)) { it.userInfo() }
            .let { effect().maybe(it) }
            .flatMapSingleElement {
                // context!! throws if the fragment has detached before the response arrives.
                it.toastedFailure(context!!).toSingle()
            }
            .let { retryInteract(it) }
            .map { it.value.data.addresses }
            .doOnSuccess(viewModels[UserInfoVM::class.java]::addresses)
    }

    /**
     * Uses the same chain as loadAddressesSingle but wrapped by NetGuard.Require, then emits the
     * deleted address on the main thread to raise AddressDeleted and reload; the subscription is
     * not added to subs.
     */
    fun deleteAddress(address: Address) {
        (request().secured(Interaction(this)) { it.deleteAddress(address.addressId) }
                .let { effect().maybe(it) }
                .flatMapSingleElement {
                    it.toastedFailure(context!!).toSingle()
                }
                .let { NetGuard.Require(Interaction(this)).invoke(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .map { address }
                .subscribe({
                    eventBus().raise(Event.AddressDeleted(it))
                    notifyAddressesChanged()
                }, {})).ignore()
    }

    override fun onDestroyView() {
        requestSub.dispose()
        subs.dispose()
        super.onDestroyView()
    }

    private fun onAddressesAvailable(addresses: List<AddressWrapper>) {
        // Each emission builds a new adapter over a mutable copy of the list, with three
        // callbacks: select, edit and delete.
        val adapter = AddressBindingAdapter(addresses.toMutableList(), isChooser, {
                i, addressWraper ->
                addressWraper.isSelected = true
                val rvAddresses = requireView().findViewById<RecyclerView>(R.id.rvAddresses)
                rvAddresses.adapter?.notifyItemChanged(i)
                // When the fragment has no context, the tap only marks the row.
                context?.let {
                    (effect()
                            .single(ZoneSelectionFragment.locationInfo(addressWraper.address))
                            .flatMapCompletable {
                                // A serviceable zone fulfils the selection on the main thread;
                                // otherwise the unserviceable notice opens, and a true result from
                                // it navigates to ContactUsFragment.
                                if (it.serviceable)
                                    Completable.fromAction {
                                        fulfillWithSelection(addressWraper.address)
                                    }.subscribeOn(AndroidSchedulers.mainThread())
                                else
                                    Interaction(this)
                                            .result(UnserviceableZoneNoticeFragment())
                                            .flatMapCompletable {
                                                if (it)
                                                    Navigation(this).rx.navigateTo(ContactUsFragment.newInstance())
                                                else
                                                    Completable.complete()
                                            }
                            }
                            .subscribe({}, {})).ignore()
                }
            }, { _, address ->
                (Interaction(this)
                        .result(AddressActionFragment.newInstance(AddressActionFragment.Mode.Edit(address)))
                        .subscribe(::onAddressAction, {})).ignore()
            }, { _, address ->
                MessageDialogHelper(
                    context!!, getString(R.string.add_new_address_delete_address_msg), true)
                    .apply {
                        // Only the positive action deletes; cancel closes the dialog with no
                        // effect.
                        positive(R.string.order_archive_add_to_basket_action_yes) {
                            deleteAddress(address)
                        }
                        negative(R.string.order_archive_add_to_basket_action_cancel) {}
                    }
                    .create()
                    .show()
            })
        val rvAddresses = requireView().findViewById<RecyclerView>(R.id.rvAddresses)
        rvAddresses.adapter = adapter
    }

    /**
     * The selection becomes the experience's delivery address and this page's result; delivering
     * the result closes this page.
     */
    fun fulfillWithSelection(address: Address) {
        // The selected address replaces the address in the latest experience as Some(Postal),
        // which also changes which row the combined stream marks.
        viewModels[UserExperienceVM::class.java].run { postExperience(latest().resetAddress(Some(Addressable.Postal(address)))) }
        onSuccess(address)
    }

    /**
     * Pops child back-stack entries up to and including the one named after the fulfilled
     * fragment's class, so it relies on that fragment having been added under its class name.
     */
    override fun onFragmentFulfilled(fragment: Fragment) {
        childFragmentManager.popBackStack(fragment::class.java.name,
            FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * Declares a single callback for receiving a chosen address.
     */
    interface Handler {
        fun onAddressSelected(address: Address)
    }

    companion object {
        const val ARG_IS_CHOOSER = "is_chooser"
        /**
         * The flag set here is the one onCreate reads back into isChooser.
         */
        fun newInstance(isChooser: Boolean): AddressesFragment {
            return AddressesFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_IS_CHOOSER, isChooser)
                }
            }
        }
    }
}
