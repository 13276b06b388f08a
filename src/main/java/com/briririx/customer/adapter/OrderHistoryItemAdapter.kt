/*
 * Shows past orders as expandable rows, each of which can open a nested list of its products, open
 * the order-tracking screen, or refill the basket from that order. Expansion state lives in a map
 * keyed by adapter position. A toggle flips that entry and asks RecyclerView to rebind the row, so
 * onBindViewHolder alone turns the state into visibility, arrow rotation and the nested adapter.
 * Refilling the basket asks the server which product ids are still available, builds basket items
 * on a background scheduler, then clears and refills the basket on the main thread.
 */
package com.briririx.customer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import arrow.core.None
import arrow.syntax.collections.firstOption
import com.briririx.customer.R
import com.briririx.customer.activity.MainActivity
import com.briririx.customer.dialog.MessageDialogHelper
import com.briririx.customer.fragment.page.OrderHistoryFragment
import com.briririx.customer.fragment.page.TraceOrderFragment
import com.briririx.customer.http.NetGuard
import com.briririx.customer.model.Basket
import com.briririx.customer.model.legacy.server_responses.GetOrderArchiveResponse.OrderArchive
import com.briririx.customer.model.legacy.server_responses.GetOrderArchiveResponse.OrderArchive.OrderProduct
import com.briririx.customer.util.Navigation
import com.briririx.customer.util.syntax.ignore
import com.briririx.customer.util.syntax.request
import com.briririx.customer.util.syntax.toSingle
import com.briririx.customer.util.syntax.toastedFailure
import com.briririx.customer.view.PriceView
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class OrderHistoryItemAdapter(
	private val orderHistoryFragment: OrderHistoryFragment,
	private val archives: List<OrderArchive>
) : RecyclerView.Adapter<OrderHistoryItemAdapter.OrderArchiveListViewHolder>() {

	/**
	 * The !! throws if the fragment has no context when the adapter is built.
	 */
	private val context: Context = orderHistoryFragment.context!!
	/**
	 * Positions with no entry count as collapsed.
	 */
	private val expandedItems: MutableMap<Int, Boolean> = HashMap()

	class OrderArchiveListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		internal var txtOrderNumber: TextView = itemView.findViewById(R.id.txtOrderNumber)
		internal var txtOrderDate: TextView = itemView.findViewById(R.id.txtOrderDate)
		internal var txtPrice: TextView = itemView.findViewById(R.id.txtPrice)
		internal var txtShowDetails: TextView = itemView.findViewById(R.id.txtShowDetails)
		internal var txtStatus: TextView = itemView.findViewById(R.id.txtStatus)
		internal var rvPurchase: RecyclerView = itemView.findViewById(R.id.rvPurchase)
		internal var imgDetailsArrow: ImageView = itemView.findViewById(R.id.imgDetailsArrow)
		internal var imgAddToBasket: ImageView = itemView.findViewById(R.id.imgAddToBasket)
		internal var txtOrderRated: TextView = itemView.findViewById(R.id.txtOrderRated)

		init {
			this.rvPurchase.layoutManager = LinearLayoutManager(itemView.context)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderArchiveListViewHolder {
		return OrderArchiveListViewHolder(
			LayoutInflater.from(parent.context)
				.inflate(R.layout.row_order_archive_group, parent, false)
		)
	}

	override fun onBindViewHolder(holder: OrderArchiveListViewHolder, position: Int) {
		val order = archives[position]
		holder.txtOrderNumber.text = String.format(context.getString(R.string.order_archive_order_number), order.orderCode)
		holder.txtOrderDate.text = order.date
		holder.txtPrice.text = String.format(context.getString(R.string.order_archive_price),
			PriceView.formattedPrice(context, order.totalPrice.toDouble(), true)
		)
		holder.txtStatus.text = order.status
		// Rows are recycled, so each bind first resets the nested list and the rating listener
		// before the branch below decides what to show.
		holder.rvPurchase.visibility = View.GONE
		holder.txtOrderRated.setOnClickListener { }

		if (!isItemExpanded(position)) {
			holder.rvPurchase.visibility = View.GONE
			holder.rvPurchase.adapter = null
			holder.imgDetailsArrow.rotation = 0f
		} else {
			showProducts(holder.rvPurchase, order.products)
			holder.imgDetailsArrow.rotation = -180f
		}

		holder.imgDetailsArrow.setOnClickListener {
			// The position is read at click time rather than captured at bind time, since the row
			// may have moved since it was bound.
			toggleExpandCollapseItem(holder.adapterPosition)
		}

		holder.txtShowDetails.setOnClickListener {
			toggleExpandCollapseItem(holder.adapterPosition)
		}

		holder.txtOrderRated.setOnClickListener {
			Navigation(orderHistoryFragment)
				.navigateTo(TraceOrderFragment.newInstance(order.orderCode))
		}

		holder.imgAddToBasket.setOnClickListener { button ->
			val message = button.context.getString(R.string.order_archive_add_to_basket)

			// Only the positive button acts; cancel just closes the dialog.
			MessageDialogHelper(orderHistoryFragment.context!!, message, true).apply {
				positive(R.string.order_archive_add_to_basket_action_yes) {
					convertToBasket(order.products)
				}
				negative(R.string.order_archive_add_to_basket_action_cancel) { }
				create().show()
			}
		}
	}

	// Replaces the basket with those products of the order that are still available
	@Suppress("CheckResult")
	internal fun convertToBasket(products: ArrayList<OrderProduct>) {
		// A failed request or failed response ends the chain through onErrorComplete, so the
		// basket is left untouched.
		val completable = request()
			.unsecured()
			.productsAvailability(products.map { it.productId }, None)
			.flatMap { it.toastedFailure(context).toSingle() }
			.toMaybe()
			.onErrorComplete()
			.flatMap { r ->
				Maybe
					.fromCallable {
						val productsData = r.value.data.products

						// Keeps the order's product sequence, takes quantities from the order and
						// drops products missing from the reply, e.g. an order of A×2 and B×1 with
						// only A returned yields one item, A with quantity 2.
						products.flatMap { product ->
							productsData
								.firstOption { it.productId == product.productId }
								.map { Basket.BasketItem(it, product.quantity) }
								.toList()
						}
					}
					.subscribeOn(Schedulers.computation())
			}
			.flatMapCompletable { basketItems ->
				Completable.fromAction {
					// The cast throws if the host activity is not MainActivity. The reset comes
					// first so the basket ends up holding only these items.
					val mainActivity = orderHistoryFragment.activity as MainActivity
					mainActivity.resetBasket()
					mainActivity.increaseBasket(basketItems)
				}
					.subscribeOn(AndroidSchedulers.mainThread())
			}

		// Both subscribe handlers are empty, so results and errors are dropped here.
		NetGuard.Warn(context)
			.invoke(completable)
			.subscribe({ }, { })
			.ignore()
	}

	private fun showProducts(recyclerView: RecyclerView, products: ArrayList<OrderProduct>) {
		recyclerView.visibility = View.VISIBLE

		// This is an identity check, so an expanded row that is rebound with the same list keeps
		// its existing nested adapter instead of getting a new one.
		if ((recyclerView.adapter as PurchaseItemAdapter?)?.items !== products) {
			val adapter = PurchaseItemAdapter(products)
			recyclerView.adapter = adapter
		}
	}

	private fun isItemExpanded(position: Int): Boolean =
		expandedItems[position] ?: false

	/**
	 * For example, position 3 with no entry reads false, is stored as true, and the rebind shows
	 * its products with the arrow at -180.
	 */
	internal fun toggleExpandCollapseItem(position: Int) {
		val value = isItemExpanded(position)
		expandedItems[position] = !value
		notifyItemChanged(position)
	}

	override fun getItemCount(): Int =
		archives.size
}
