/*
 * Shows a dialog listing alternative products under a product name and lets the user pick one.
 * Arguments are read lazily from the bundle that newInstance fills. Once the view exists, the list
 * goes into a single-choice adapter, and an Rx race waits for the first confirm click or the first
 * cancel click. A confirm click passes the adapter's selected product to onSuccess, while a cancel
 * click only dismisses. The race's subscription is held in sub and disposed in onDestroyView.
 */
package com.briririx.customer.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import arrow.core.Option
import com.jakewharton.rxbinding2.view.RxView
import com.briririx.customer.BR
import com.briririx.customer.R
import com.briririx.customer.adapter.DataBindingViewHolder
import com.briririx.customer.model.response.data.Product
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import kotlinx.android.synthetic.main.item_alternative_offer.view.*
import kotlinx.android.synthetic.main.layout_alternative_offers.*

class AlternativeOffersFragment : MaybeDialogFragment<Product>() {

    // Read on first use, so the arguments must already be set, as newInstance does.
    private val productName: String by lazy { arguments!!.getString(ARG_PRODUCT_NAME, "") }

    // Falls back to an empty list when the key is absent, and the dialog then shows no rows.
    private val alternatives: ArrayList<Product> by lazy {
        arguments!!.getParcelableArrayList<Product>(ARG_ALTERNATIVES) ?: arrayListOf()
    }

    // Starts as an empty disposable so onDestroyView can dispose it even if onViewCreated never
    // subscribed.
    var sub: Disposable = Disposables.empty()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.layout_alternative_offers, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rvAlternatives.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvAlternatives.adapter = AlternativeOfferBindingAdapter(mutableListOf())
        txtProductName.text = productName

        // Only the first cancel click counts, and dismissing ends the Maybe with no value through
        // the base class's onDismiss.
        val cancelled =
            RxView.clicks(altCancelled)
                .firstElement()
                .flatMapCompletable {
                    Completable.fromAction {
                        dismiss()
                    }
                }

        // Whichever comes first, confirming a choice or cancelling, ends the dialog. Kept so the
        // click listeners are released when the view is destroyed.
        sub = Completable.amb(
            listOf(
                Single.fromCallable {
                    (rvAlternatives.adapter as AlternativeOfferBindingAdapter).also { bindingAdapter ->
                        bindingAdapter.alts.clear()
                        // Replaces rather than appends, so the rows always match the arguments.
                        bindingAdapter.alts.addAll(alternatives)
                        bindingAdapter.notifyDataSetChanged()
                    }
                }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .flatMapCompletable { adapter ->
                        RxView.clicks(altConfirmed)
                            .firstElement()
                            .flatMapCompletable {
                                Completable.fromAction {
                                    // Uses the row last tapped, or row 0 if none was, and
                                    // onSuccess emits it and then dismisses.
                                    onSuccess(adapter.selected())
                                }
                            }

                    },
                cancelled
            )
        ).subscribe(
            {

            },
            {

            }
        )
    }


    // The selection is an index into alts that starts at 0, so alts must hold at least one product
    // before selected() is called.
    class AlternativeOfferBindingAdapter(
        val alts: MutableList<Product>
    ) : RecyclerView.Adapter<DataBindingViewHolder>() {
        data class Alternative(
            val product: Product,
            val isSelected: Boolean
        )

        private var _selected = 0

        fun selected(): Product {
            return alts[_selected]
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): DataBindingViewHolder {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context),
                R.layout.item_alternative_offer,
                parent,
                false
            )

            return DataBindingViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return alts.size
        }

        override fun onBindViewHolder(
            holder: DataBindingViewHolder,
            position: Int
        ) {
            val alternative = Alternative(
                product = alts[position],
                isSelected = position == _selected
            )

            holder.bindVariable(BR.alternative, alternative)
            // Prices are also set directly on the row's price view from the product's unit price
            // and final unit price.
            holder.itemView
                .dpUnit
                .also { view ->
                    view.nominalPrice = alternative.product.unitPrice
                    view.finalPrice = alternative.product.finalUnitPrice
                }

            // The listener keeps the position it was bound with. Rebinding both rows redraws their
            // state: with row 0 selected, tapping row 2 sets _selected to 2 and rebinds rows 0 and
            // 2.
            holder.itemView.setOnClickListener {
                val previousSelected = _selected
                _selected = position
                notifyItemChanged(previousSelected)
                notifyItemChanged(position)
            }
        }
    }

    override fun onDestroyView() {
        // Disposing releases both click subscriptions, so a later click cannot reach onSuccess or
        // dismiss.
        sub.dispose()
        super.onDestroyView()
    }

    companion object {
        private const val ARG_PRODUCT_NAME = "product_name"
        private const val ARG_ALTERNATIVES = "alternatives"

        fun newInstance(
            productName: Option<String>,
            alternatives: ArrayList<Product>
        ) = AlternativeOffersFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList(ARG_ALTERNATIVES, alternatives)
                // orNull stores null for an empty Option, and productName reads that back as an
                // empty string.
                putString(ARG_PRODUCT_NAME, productName.orNull())
            }
        }
    }
}
