/*
 * Shows a list of stores and completes the page with the id of the first store the user taps.
 * onViewCreated installs an empty StoresAdapter, then subscribes to the UserExperienceVM
 * experience stream, and each distinct pair of selected id and store list refills the adapter and
 * routes its click callback into a stream. switchMapSingle drops the previous list's click wiring
 * when new data arrives, and take(1) ends everything after one tap, passing its storeId to
 * onSuccess. The subscription lives in sub until onDestroyView disposes it.
 */
package com.briririx.customer.fragment.page

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import arrow.core.None
import arrow.core.Option
import arrow.core.identity
import com.google.maps.model.LatLng
import com.jakewharton.rxbinding2.view.RxView
import com.squareup.picasso.Picasso
import com.briririx.customer.R
import com.briririx.customer.fragment.MaybePageFragment
import com.briririx.customer.http.GMSRequest
import com.briririx.customer.model.response.data.NearestStore
import com.briririx.customer.util.RxUtils
import com.briririx.customer.util.syntax.dpToPx
import com.briririx.customer.util.syntax.ignore
import com.briririx.customer.util.syntax.toFlowable
import com.briririx.customer.util.view.GridSpaceItemDecoration
import com.briririx.customer.viewmodel.UserExperienceVM
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.EmptyDisposable

class StoreSelectionFragment : MaybePageFragment<Long>() {

    companion object {
        const val ZOOM = 17
        fun newInstance(): StoreSelectionFragment = StoreSelectionFragment()
        /**
         * Builds a Static Maps request with one marker at loc, fixed zoom ZOOM and pixel size from
         * the arguments; for example width 300 and height 150 give size=300x150.
         */
        fun staticMapUrl(context: Context, loc: LatLng, width: Int, height: Int): Uri {
            val key = context.getString(R.string.google_maps_api_key)
            val url =
                "${GMSRequest.URL}/maps/api/staticmap?markers=${loc.lat},${loc.lng}&zoom=$ZOOM&size=${width}x${height}&key=$key&language=fa"
            return Uri.parse(url)
        }
    }

    /**
     * Starts as an empty disposable so onDestroyView can dispose it unconditionally.
     */
    var sub: Disposable = EmptyDisposable.INSTANCE

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_store_selection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rvStores = requireView().findViewById<RecyclerView>(R.id.rvStores)
        rvStores.layoutManager =
                LinearLayoutManager(rvStores.context, LinearLayoutManager.VERTICAL, false)
        // The adapter starts empty with a no-op click handler; the stream later casts it back to
        // StoresAdapter and replaces its contents, so it must stay this type.
        rvStores.adapter = StoresAdapter(mutableListOf(), None) {}
        rvStores.addItemDecoration(
                GridSpaceItemDecoration(
                        8.dpToPx(rvStores.context),
                        8.dpToPx(rvStores.context)
                )
        )

        sub = viewModels[UserExperienceVM::class.java].experience()
                .toFlowable(this)
                .map {
                    val selectedStoreId = it.selectedStoreId
                    // The stores value is wrapped in an Option, turned into a list and flattened,
                    // so a missing store list becomes an empty list instead of failing.
                    val stores =
                            it.stores.toOption().toList().flatMap {
                                identity(it)
                            }
                    // Pairing selection and stores lets the following distinctUntilChanged skip
                    // emissions where neither changed, avoiding a needless refill of the list.
                    selectedStoreId to stores
                }
                .distinctUntilChanged()
                .switchMapSingle { (selectedStoreId, stores) ->
                    // Emits the store the user taps; the click handler is reset when disposed
                    Observable.create<NearestStore> {
                        val rvStores = requireView().findViewById<RecyclerView>(R.id.rvStores)
                        val adapter = rvStores.adapter as StoresAdapter
                        adapter.stores.clear()
                        adapter.stores.addAll(stores)

                        adapter.selectedId = selectedStoreId
                        // Each tap emits the tapped store; firstOrError keeps the first and
                        // disposes, which runs the disposable below and resets the handler so
                        // later taps emit nothing.
                        adapter.onSeleted = { store -> it.onNext(store) }
                        it.setDisposable(RxUtils.disposable { adapter.onSeleted = {} })

                        // The list is mutated in place, so a full refresh is needed for the
                        // RecyclerView to show it.
                        adapter.notifyDataSetChanged()
                    }.subscribeOn(AndroidSchedulers.mainThread()).firstOrError()
                }.take(1)
                .map { it.storeId }
                .subscribe(
                        { onSuccess(it) },
                        { Log.e(StoreSelectionFragment::class.java.simpleName, Log.getStackTraceString(it)) }
                )
    }

    /**
     * Disposing before super ends the view model subscription and clears the click handler while
     * the view still exists.
     */
    override fun onDestroyView() {
        sub.dispose()
        super.onDestroyView()
    }

    class StoresAdapter(
        val stores: MutableList<NearestStore>,
        var selectedId: Option<Long>,
        var onSeleted: (NearestStore) -> Unit
    ) : RecyclerView.Adapter<StoresAdapter.ViewHolder>() {
        class ViewHolder(val v: View) : RecyclerView.ViewHolder(v)

        override fun getItemCount(): Int {
            return stores.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_store, parent, false)

            return ViewHolder(v)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val store = stores[position]
            val v = holder.v
            v.findViewById<AppCompatTextView>(R.id.tvStoreName).text = store.name
            // The listener reads onSeleted when clicked, not when bound, so reassigning the
            // handler takes effect without rebinding rows.
            v.setOnClickListener { onSeleted(store) }

            // Shows the average with one decimal, so 4.27 appears as "4.3"; the rating bar below
            // takes the same value as a float.
            v.findViewById<AppCompatTextView>(R.id.tvStoreRate).text =
                    "%.1f".format(store.avgRatingCustomer)

            v.findViewById<AppCompatRatingBar>(R.id.rbStoreRate).rating =
                    store.avgRatingCustomer.toFloat()

            // Waits for the row's first layout so the map image has its real width and height,
            // which size the requested map; errors are ignored and the result is discarded.
            RxView.globalLayouts(v).firstElement().ignoreElement()
                    .andThen(Completable.fromAction {
                        val uri = staticMapUrl(
                                v.context,
                                store.location(),
                                v.findViewById<AppCompatImageView>(R.id.imgStoreLocation).width,
                                v.findViewById<AppCompatImageView>(R.id.imgStoreLocation).height
                        )
                        // If loading fails, the unavailable drawable is shown instead.
                        Picasso.get()
                                .load(uri)
                                .error(R.drawable.unavailable)
                                .into(v.findViewById<AppCompatImageView>(R.id.imgStoreLocation))
                    }.subscribeOn(AndroidSchedulers.mainThread()))
                    .subscribe({}, {}).ignore()

        }
    }
}
