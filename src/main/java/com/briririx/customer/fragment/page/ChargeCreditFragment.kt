/*
 * Lets the user pick or type a credit amount, requests a charge and opens the returned payment
 * page, then reports the result once a matching successful payment comes back. onViewCreated
 * fetches the current credit and, once it arrives, onCurrentCreditFetched wires the preset
 * buttons, the amount field and the submit button into a single Rx chain held in sub. The text
 * watcher rewrites the amount field as a formatted price, and the submit path strips separators to
 * get the integer amount back. The current credit fetched at start is reused to compute the total
 * passed to onSuccess.
 */
package com.briririx.customer.fragment.page

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.toOption

import com.jakewharton.rxbinding2.view.RxView
import com.briririx.customer.R
import com.briririx.customer.fragment.MaybePageFragment
import com.briririx.customer.http.NetGuard
import com.briririx.customer.receiver.CreditChargeGatewayReceiver
import com.briririx.customer.util.Interaction
import com.briririx.customer.util.io.FiniteEffectProvider
import com.briririx.customer.util.syntax.request
import com.briririx.customer.util.syntax.toSingle
import com.briririx.customer.util.syntax.toastedFailure
import com.briririx.customer.view.CustomTextViewMedium
import com.briririx.customer.view.PriceView

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

import kotlinx.android.synthetic.main.fragment_increase_credit.view.*

import kotlin.math.min

/**
 * The page's result type is CreditChargeResult, and the fragment also supplies effect() for
 * wrapping its network calls.
 */
class ChargeCreditFragment : MaybePageFragment<ChargeCreditFragment.CreditChargeResult>(), FiniteEffectProvider {

    /**
     * charged is the amount the user submitted; total is the credit fetched when the view was
     * created plus that amount.
     */
    data class CreditChargeResult(
            val charged: Int,
            val total: Int
    )

    companion object {

        fun newInstance(
                amount: Option<Int>
        ) = ChargeCreditFragment().apply {
            // With None, arguments is an empty Bundle, so onViewCreated falls back to 0. With
            // Some, the amount is stored under ARG_AMOUNT.
            arguments = amount.foldLeft(Bundle()) { bundle, amount ->
                bundle.apply {
                    putInt(ARG_AMOUNT, amount)
                }
            }
        }

        @JvmField
        var ARG_AMOUNT = "discountAmount"

    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_increase_credit, container, false)
    }

    /**
     * Holds the last text the watcher wrote, so the watcher can tell its own output from user
     * input.
     */
    private var customCredit = "0"

    /**
     * Replaced in onViewCreated and disposed in onDestroyView, which stops every click stream and
     * any pending wait for the payment gateway.
     */
    private var sub: Disposable = Disposables.empty()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shows a zero balance until the real credit arrives.
        updateCurrentCreditUI(0)

        // The watcher is attached before the initial setText, so the preset amount is already
        // shown formatted.
        requireView().etCustomCreditAmount.addTextChangedListener(textWatcher)
        // A null Bundle gives "0", and a Bundle without the key gives 0 as well.
        requireView().etCustomCreditAmount.setText(arguments?.getInt(ARG_AMOUNT, 0)?.toString() ?: "0")

        val userInfo = request().secured(Interaction(this)) { it.userInfo() }.flatMapSingleElement {
            it.toastedFailure(requireContext()).toSingle()
        }

        // The fetched credit is the only trigger for wiring the buttons, so nothing on the page
        // responds until it arrives.
        val currentCreditStream = effect().maybe(
                userInfo).let { retryInteract(it) }.map { it.value.data.credit }

        // The empty handlers mean a completed or failed chain shows nothing further.
        sub =
                CompositeDisposable(currentCreditStream.flatMapCompletable { currentCredit ->
                    onCurrentCreditFetched(currentCredit)
                }.subscribe({}, {}))
    }

    /**
     * Inserts the currency-formatted credit into the string resource template.
     */
    private fun updateCurrentCreditUI(credit: Int) =
            requireView().findViewById<CustomTextViewMedium>(R.id.tvCurrentCreditAmount).setText(
                    String.format(
                            getString(R.string.increase_credit_current_credit_amount),
                            PriceView.formattedPrice(requireContext(), credit.toDouble(), displayCurrency = true)
                    )
            )

    /**
     * Merges three streams: the credit label update, the preset buttons and the submit flow. Both
     * click streams run until disposed.
     */
    private fun onCurrentCreditFetched(currentUserCredit: Int) = Completable.merge(
            listOf(

                    Completable.fromAction {
                        updateCurrentCreditUI(currentUserCredit)
                    }.subscribeOn(
                            AndroidSchedulers.mainThread()
                    )
                    ,

                    listOf(
                            requireView().findViewById<AppCompatTextView>(R.id.tvIncreaseCredit10k) to 10_000,
                            requireView().findViewById<AppCompatTextView>(R.id.tvIncreaseCredit20k) to 20_000,
                            requireView().findViewById<AppCompatTextView>(R.id.tvIncreaseCredit50k) to 50_000,
                            requireView().findViewById<AppCompatTextView>(R.id.tvIncreaseCredit100k) to 100_000
                    ).map { preset ->
                        RxView.clicks(preset.first).toFlowable(BackpressureStrategy.DROP).flatMapCompletable {
                            // The preset value passes through the text watcher, so it appears
                            // formatted like typed input.
                            Completable.fromAction {
                                requireView().etCustomCreditAmount.setText(preset.second.toString())
                            }.subscribeOn(
                                    AndroidSchedulers.mainThread()
                            )
                        }
                    }.let { completables -> Completable.merge(completables) },

                    RxView.clicks(requireView().tvSubmit).toFlowable(BackpressureStrategy.DROP)
                            .flatMapMaybe({
                                // Completable.toMaybe completes without a value, so no charge
                                // reaches switchMapCompletable.
                                if (requireView().etCustomCreditAmount.text.toString().isEmpty()) {
                                    Completable.fromAction {
                                        requireView().etCustomCreditAmount.error =
                                                getString(R.string.increase_credit_please_enter_amount)
                                    }.subscribeOn(
                                            AndroidSchedulers.mainThread()
                                    ).toMaybe()
                                } else {
                                    // Removes the separators that the watcher inserted, for
                                    // example "1,000" becomes 1000. The watcher's 7-digit cap
                                    // keeps the value at or below 9999999, which fits in an Int.
                                    val creditAmount = requireView().etCustomCreditAmount.text
                                            .toString().replace(Regex("[,.]"), "").toInt()
                                    // An amount of zero gets the same error as an empty field.
                                    if (creditAmount != 0) {
                                        // With BackpressureStrategy.DROP and a maxConcurrency of
                                        // 1, clicks made while a charge request is running are
                                        // dropped rather than queued.
                                        NetGuard.Require(Interaction(this))(
                                            effect().maybe(
                                                    request().secured(Interaction(this)) {
                                                        it.chargeCredit(
                                                                creditAmount
                                                        )
                                                    }
                                            ).flatMapSingleElement {
                                                it.toastedFailure(requireContext()).toSingle()
                                            }
                                        ).map { it to creditAmount }
                                    } else Completable.fromAction {
                                        requireView().etCustomCreditAmount.error =
                                                getString(R.string.increase_credit_please_enter_amount)
                                    }.subscribeOn(
                                            AndroidSchedulers.mainThread()
                                    ).toMaybe()
                                }
                            }, false, 1).switchMapCompletable { (response, amount) ->
                                when (val data = response.value.data.toOption()) {
                                    is Some -> Completable.fromAction {
                                        // Opens the gateway URL in an external viewer. The chain
                                        // then listens for gateway broadcasts.
                                        startActivity(
                                                Intent(Intent.ACTION_VIEW, Uri.parse(data.t.increaseCreditUrl))
                                        )
                                    }.andThen(
                                            CreditChargeGatewayReceiver.stream(
                                                    requireContext()
                                            )
                                    ).filter { it.journalId == data.t.journalId.toString() && it.paymentSuccessful }
                                            .firstElement().flatMapCompletable {
                                        // Only the first broadcast whose journal id matches this
                                        // charge and reports success finishes the flow.
                                        // switchMapCompletable cancels this wait if a newer charge
                                        // response arrives.
                                        Completable.fromAction {
                                            // For example, if the fetched credit was 5000 and the
                                            // user charged 20000, the result is (20000, 25000).
                                            onSuccess(CreditChargeResult(amount, currentUserCredit + amount))
                                        }
                                    }
                                    is None -> Completable.fromAction {
                                        // With no data in the response, the only feedback is the
                                        // server message, and a blank message shows nothing.
                                        val message = response.value.message
                                        if (!message.isNullOrBlank()) {
                                            Toast.makeText(context, message!!, Toast.LENGTH_LONG).show()
                                        }
                                    }
                                }
                            }

            )
    )

    override fun onDestroyView() {
        // Disposing before super ensures no stream touches the view after it is destroyed.
        sub.dispose()
        super.onDestroyView()
    }

    private val textWatcher = object : TextWatcher {

        override fun afterTextChanged(s: Editable) {

        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        // Reformats the typed amount as a price, keeping at most 7 digits
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Skips empty text and text that equals the watcher's own last output, which avoids
            // reformatting in a loop.
            if (s.toString() != customCredit && s.isNotEmpty()) {
                // Detached while setText runs so the rewrite does not re-enter this method.
                requireView().etCustomCreditAmount.removeTextChangedListener(this)

                // For example, typing "12345678" strips separators and keeps "1234567" before
                // formatting.
                val cleanString =
                        s.toString().replace(Regex("[,.]"), "").let { it.substring(0, min(7, it.length)) }

                val parsed = cleanString.toDouble()
                val formatted = PriceView.formattedPrice(requireContext(), parsed)
                customCredit = formatted
                requireView().etCustomCreditAmount.setText(formatted)
                // Moves the caret to the end, because replacing the text would otherwise reset it.
                requireView().etCustomCreditAmount.setSelection(formatted.length)
                requireView().etCustomCreditAmount.addTextChangedListener(this)
            }
        }
    }

}
