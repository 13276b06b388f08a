/*
 * Shows a rating screen for one order, sends the star rating, a note and the chosen option numbers
 * to the server, and passes a successful response to onSuccess. newInstance stores the order id,
 * code and store name in the arguments; onCreate reads them back, and onViewCreated fills the
 * header and wires the option chips, the rating bar and the close and OK buttons. The chooseItems
 * list is shared: toggleOption and the rating listener change it, notifyOptionsChanged redraws the
 * chips from it, and the OK handler sends a copy of it. The click subscription is kept in sub and
 * disposed in onDestroyView.
 */
package com.briririx.customer.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import arrow.core.Tuple4

import com.jakewharton.rxbinding2.view.RxView
import com.briririx.customer.R
import com.briririx.customer.fragment.MaybePageFragment
import com.briririx.customer.http.NetGuard
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.OrderReceptionStatus
import com.briririx.customer.util.Interaction
import com.briririx.customer.util.syntax.request
import com.briririx.customer.util.syntax.toSingle
import com.briririx.customer.util.syntax.toastedFailure
import com.briririx.customer.view.CustomSupportEditText
import com.briririx.customer.view.CustomTextViewMedium

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

class RatePurchaseDialog : MaybePageFragment<GenericResponse.NoData>() {
    /**
     * Starts at 0 and is overwritten in onCreate; a bundle without the key also leaves it at 0.
     */
    var orderId: Long = 0
    lateinit var orderCode: String
    lateinit var storeName: String


    /**
     * Selected option numbers in tap order, each between 1 and 5; toggleOption adds a number only
     * when it is absent, so the list holds no duplicates.
     */
    private val chooseItems = ArrayList<Int>()

    /**
     * Starts as an empty Disposable, so onDestroyView can dispose it even if onViewCreated never
     * subscribed.
     */
    private var sub: Disposable = Disposables.empty()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments!!

        orderId = bundle.getLong(ARG_ORDER_ID)
        // The !! throws if the arguments lack this key, so instances should come from newInstance.
        orderCode = bundle.getString(ARG_ORDER_CODE)!!
        storeName = bundle.getString(ARG_STORE_NAME)!!

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_rate_store, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CustomTextViewMedium>(R.id.txtStoreName).setText(storeName)
        requireView().findViewById<CustomTextViewMedium>(R.id.txtOrderId).setText(
            String.format(
                context!!.getString(R.string.rate_dialog_order_id),
                orderCode
            )
        )

        // The option chips stay hidden until the rating listener sees a value below 5.
        requireView().findViewById<LinearLayout>(R.id.llChooses).visibility = View.GONE


        requireView().findViewById<RelativeLayout>(R.id.rlChoose1).setOnClickListener {
            toggleOption(1)
        }
        requireView().findViewById<RelativeLayout>(R.id.rlChoose2).setOnClickListener {
            toggleOption(2)
        }

        requireView().findViewById<RelativeLayout>(R.id.rlChoose3).setOnClickListener {
            toggleOption(3)
        }
        requireView().findViewById<RelativeLayout>(R.id.rlChoose4).setOnClickListener {
            toggleOption(4)
        }
        requireView().findViewById<RelativeLayout>(R.id.rlChoose5).setOnClickListener {
            toggleOption(5)
        }

        // A rating below 5 (for example 4.5) swaps the store header for the option chips. A rating
        // of 5 clears the chosen options and restores the header, so a 5-star submission sends an
        // empty list.
        requireView().findViewById<RatingBar>(R.id.ratingBar)
            .setOnRatingBarChangeListener { _, rating, _ ->
                if (rating < 5) {
                    requireView().findViewById<AppCompatImageView>(R.id.imgStore).visibility =
                        View.GONE
                    requireView().findViewById<CustomTextViewMedium>(R.id.txtStoreName).visibility =
                        View.GONE
                    requireView().findViewById<CustomTextViewMedium>(R.id.txtOrderId).visibility =
                        View.GONE
                    requireView().findViewById<AppCompatTextView>(R.id.txtDesc).visibility =
                        View.GONE

                    requireView().findViewById<AppCompatTextView>(R.id.txtChooseTitle).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llChooses).visibility =
                        View.VISIBLE

                } else {
                    chooseItems.clear()
                    // Redraws the chips after the clear, so none still looks selected when the
                    // panel is shown again.
                    notifyOptionsChanged()

                    requireView().findViewById<AppCompatImageView>(R.id.imgStore).visibility =
                        View.VISIBLE
                    requireView().findViewById<CustomTextViewMedium>(R.id.txtStoreName).visibility =
                        View.VISIBLE
                    requireView().findViewById<CustomTextViewMedium>(R.id.txtOrderId).visibility =
                        View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.txtDesc).visibility =
                        View.VISIBLE

                    requireView().findViewById<AppCompatTextView>(R.id.txtChooseTitle).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llChooses).visibility =
                        View.GONE
                }
            }


        // Completable.amb races the two branches and disposes the loser once one terminates. The
        // close branch completes after its first click. The OK branch handles every click and only
        // terminates on error.
        sub = Completable.amb(
            listOf(
                RxView.clicks(requireView().findViewById<AppCompatImageView>(R.id.imgClose))
                    .firstElement()
                    .flatMapCompletable {
                        Completable.fromAction {
                            onComplete()
                        }.subscribeOn(AndroidSchedulers.mainThread())
                    },
                RxView.clicks(requireView().findViewById<AppCompatTextView>(R.id.rlOk))
                    .toFlowable(BackpressureStrategy.DROP)
                    .map {
                        // The rating is read at click time, not cached from the listener.
                        requireView().findViewById<RatingBar>(R.id.ratingBar).rating
                    }
                    .flatMapMaybe {
                        // Float.toInt truncates toward zero, so 3.5 stars is sent as 3. A rating
                        // of 0 only shows a toast and yields an empty Maybe, so onSuccess is not
                        // reached.
                        if (it > 0)
                            rateRequest(
                                OrderReceptionStatus.Received(
                                    orderId,
                                    it.toInt(),
                                    requireView().findViewById<CustomSupportEditText>(R.id.editNote).text.toString()
                                        .trim(),
                                    chooseItems.toList()
                                )
                            )
                                .onErrorComplete()
                        else
                            Completable.fromAction {
                                Toast.makeText(
                                    context,
                                    R.string.min_rating_one,
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .toMaybe()
                    }
                    .flatMapCompletable {
                        Completable.fromAction {
                            // Runs only when rateRequest emits a response value.
                            onSuccess(it)
                        }.subscribeOn(AndroidSchedulers.mainThread())
                    }
            )
        )
            .subscribe({
                //no op
            }, {
                //no op
            })


    }

    /**
     * Repaints all five chips from chooseItems. Each Tuple4 pairs an option number with its
     * container, label and check mark, and the tuples are destructured in forEach. Selected chips
     * get the primary background, white text and a visible check; all others are reset to gray
     * with dark text.
     */
    private fun notifyOptionsChanged() {
        listOf(
            Tuple4(
                1,
                requireView().findViewById<RelativeLayout>(R.id.rlChoose1),
                requireView().findViewById<AppCompatTextView>(R.id.txtChoose1),
                requireView().findViewById<AppCompatImageView>(R.id.imgCheck1)
            ),
            Tuple4(
                2,
                requireView().findViewById<RelativeLayout>(R.id.rlChoose2),
                requireView().findViewById<AppCompatTextView>(R.id.txtChoose2),
                requireView().findViewById<AppCompatImageView>(R.id.imgCheck2)
            ),
            Tuple4(
                3,
                requireView().findViewById<RelativeLayout>(R.id.rlChoose3),
                requireView().findViewById<AppCompatTextView>(R.id.txtChoose3),
                requireView().findViewById<AppCompatImageView>(R.id.imgCheck3)
            ),
            Tuple4(
                4,
                requireView().findViewById<RelativeLayout>(R.id.rlChoose4),
                requireView().findViewById<AppCompatTextView>(R.id.txtChoose4),
                requireView().findViewById<AppCompatImageView>(R.id.imgCheck4)
            ),
            Tuple4(
                5,
                requireView().findViewById<RelativeLayout>(R.id.rlChoose5),
                requireView().findViewById<AppCompatTextView>(R.id.txtChoose5),
                requireView().findViewById<AppCompatImageView>(R.id.imgCheck5)
            )
        )
            .forEach { (option, chip, label, checkMark) ->
                if (option in chooseItems) {
                    chip.background =
                        context!!.resources.getDrawable(R.drawable.rectangle_curve_primary)
                    label.setTextColor(context!!.resources.getColor(R.color.white))
                    checkMark.visibility = View.VISIBLE
                } else {
                    chip.background =
                        context!!.resources.getDrawable(R.drawable.rectangle_curve_gray_rate_store)
                    label.setTextColor(context!!.resources.getColor(R.color.textBlack))
                    checkMark.visibility = View.GONE
                }
            }

    }


    /**
     * Flips the chip's membership and then redraws. For example, with [2] selected, tapping 2
     * gives [] and tapping 4 gives [2, 4]. remove takes the value here, not an index.
     */
    private fun toggleOption(chooseNumber: Int) {
        if (chooseNumber in chooseItems) chooseItems.remove(chooseNumber)
        else chooseItems.add(chooseNumber)

        notifyOptionsChanged()
    }


    /**
     * Builds the orderReceptionStatus call through request().secured and wraps it with
     * effect().maybe. It then moves to the main thread before the steps that use context or
     * Interaction(this), passes the result through toastedFailure, toSingle and NetGuard.Require,
     * and unwraps .value into the emitted NoData.
     */
    private fun rateRequest(status: OrderReceptionStatus): Maybe<GenericResponse.NoData> =
        request()
            .secured(Interaction(this)) {
                it.orderReceptionStatus(status)
            }
            .let { effect().maybe(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapSingleElement {
                it.toastedFailure(
                    context!!
                )
                    .toSingle()
            }
            .let { NetGuard.Require(Interaction(this)).invoke(it) }
            .map {
                it.value
            }

    override fun onDestroyView() {

        // Disposing before super ends the click and request subscriptions together with the views
        // they were bound to.
        sub.dispose()

        super.onDestroyView()
    }

    companion object {
        private const val ARG_ORDER_ID = "ARG_ORDER_ID"
        private const val ARG_ORDER_CODE = "ARG_ORDER_CODE"
        private const val ARG_STORE_NAME = "ARG_STORE_NAME"
        /**
         * The values go into the arguments Bundle rather than fields, so onCreate can read them
         * back after the fragment is recreated.
         */
        fun newInstance(orderId: Long, orderCode: String, storeName: String) =
            RatePurchaseDialog().apply {
                arguments = Bundle().apply {
                    putLong(ARG_ORDER_ID, orderId)
                    putString(ARG_ORDER_CODE, orderCode)
                    putString(ARG_STORE_NAME, storeName)
                }
            }
    }
}
