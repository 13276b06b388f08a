/*
 * Shows the user's credit balance and a paged history of their transactions. onViewCreated binds
 * an adapter to the shared mUserTransactions list, adds a scroll listener that asks for the next
 * page, and reloads when the charge screen returns a result; onResume also reloads. reload resets
 * paging and calls loadTransactionsList, whose response updates the balance text, appends the page
 * and advances mPageNumber. onDestroyView disposes the click subscription and cancels any pending
 * request.
 */
package com.briririx.customer.fragment.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import arrow.core.None
import arrow.core.Some
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding2.view.RxView
import com.briririx.customer.R
import com.briririx.customer.adapter.UserTransactionAdapter
import com.briririx.customer.model.legacy.VolleyResponseResult
import com.briririx.customer.model.legacy.server_responses.GetTransactionsResponse
import com.briririx.customer.model.legacy.server_requests.GetTransactionsRequest
import com.briririx.customer.util.Interaction
import com.briririx.customer.util.Logger
import com.briririx.customer.util.Statics
import com.briririx.customer.util.Util
import com.briririx.customer.view.PriceView
import com.android.volley.Request
import io.reactivex.BackpressureStrategy
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_credit_management.*
import org.json.JSONObject

class CreditManagementFragment : BaseFragment() {

    /**
     * True only after a page with data has been appended; reload and a response without data set
     * it false, which stops scroll-triggered loads.
     */
    private var mLoadMore = false
    /**
     * Zero-based index of the next page to request; it advances only when a page is appended.
     */
    private var mPageNumber = 0
    private var mUserCurrentCredit = 0L

    /**
     * The adapter holds this same list, so it is changed in place (clear, addAll) rather than
     * reassigned.
     */
    private var mUserTransactions = ArrayList<GetTransactionsResponse.UserTransaction>()

    companion object {
        private var PAGE_MAX_ITEMS = 24

        fun newInstance(): CreditManagementFragment {
            return CreditManagementFragment()
        }
    }

    private var sub : Disposable = Disposables.empty()

    /**
     * Latest in-flight request, kept so a newer load or onDestroyView can cancel it.
     */
    private var transactionsRequest: Request<*>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
        = inflater.inflate(R.layout.fragment_credit_management, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val userTransactionAdapter = UserTransactionAdapter(mUserTransactions)

        rvTransactionsHistory.adapter = userTransactionAdapter

        val layoutManager = LinearLayoutManager(context)

        rvTransactionsHistory.layoutManager = layoutManager
        // The check is equality: with 24 items loaded it fires when the last visible position is
        // exactly 22, and while it stays there each scroll event calls loadTransactionsList again,
        // which cancels and resends the same page because mPageNumber has not advanced yet.
        rvTransactionsHistory.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // request the next page once the second-to-last item becomes visible
                if(mLoadMore && layoutManager.findLastVisibleItemPosition() == userTransactionAdapter.itemCount - 2 )
                    loadTransactionsList()
            }
        })

        tvCurrentCreditAmount.text = ""
        // DROP plus a flatMapMaybe concurrency of 1 lets only one charge screen be open at a time,
        // discarding taps meanwhile; each result it returns triggers reload, and errors are
        // ignored.
        sub = RxView.clicks(rlIncreaseCredit)
            .toFlowable(BackpressureStrategy.DROP)
            .flatMapMaybe({
                Interaction(this).result(
                    ChargeCreditFragment.newInstance(None)
                )
            }, false, 1).subscribe({ reload() }, {})
    }

    override fun onResume() {
        super.onResume()
        reload()
    }

    // Restart from page 0 on every resume, and when the charge screen (added on top, so this page
    // stays resumed) reports a charge, so the balance and history are reloaded.
    private fun reload() {
        // The list is cleared and the adapter told before loading, so the page-0 response appends
        // to an empty list.
        mPageNumber = 0
        mLoadMore = false
        mUserTransactions.clear()
        rvTransactionsHistory.adapter?.notifyDataSetChanged()
        loadTransactionsList()


    }

    private fun loadTransactionsList(){
        val getTransactionsRequest = GetTransactionsRequest()
        getTransactionsRequest.pageIndex = mPageNumber
        getTransactionsRequest.pageSize = PAGE_MAX_ITEMS

        // Cancelling the previous request keeps an older response from appending a stale page
        // after a reset.
        transactionsRequest?.cancel()
        transactionsRequest = Util.requestVolley(
            Request.Method.POST,
            Statics.getUserTransactionsUrl,
            getTransactionsRequest,
            Some(effect()),
            true,
            Consumer<JSONObject> {
                val jsonResultType = object : TypeToken<VolleyResponseResult<GetTransactionsResponse>>() {}.getType()
                Logger.i("transactionsResponse: $it")
                val transactionsResponse = Gson().fromJson<VolleyResponseResult<GetTransactionsResponse>>(it.toString(), jsonResultType)

                if(transactionsResponse.hasData()){

                    mUserCurrentCredit = transactionsResponse.data.userBalance

                    tvCurrentCreditAmount?.let {
                        it.text = String.format(getString(R.string.increase_credit_current_credit_amount), PriceView.formattedPrice(context!!, transactionsResponse.data.userBalance!!.toDouble(), true))
                    }

                    // The insert start is computed after addAll: with 24 rows and 10 new ones,
                    // itemCount is 34, so rows 24 to 33 are announced. The page counter and
                    // mLoadMore advance only when the adapter exists.
                    rvTransactionsHistory?.adapter?.let {
                        mUserTransactions.addAll(transactionsResponse.data.userTransactions)
                        it.notifyItemRangeInserted(it.itemCount - transactionsResponse.data.userTransactions.size, transactionsResponse.data.userTransactions.size)
                        mPageNumber ++
                        mLoadMore = true
                    }
                } else
                    mLoadMore = false

            },

            view
        )
    }

    /**
     * Stops the click stream and any pending response once the view is gone.
     */
    override fun onDestroyView() {
        sub.dispose()
        transactionsRequest?.cancel()
        super.onDestroyView()
    }
}
