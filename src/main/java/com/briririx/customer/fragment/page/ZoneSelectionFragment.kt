/*
 * Lets the user pick a delivery location, either from their saved addresses or by tapping or
 * moving a Google map, and hands back its address line and nearest stores as a LocationInfo. Two
 * scene layouts share one container and are both kept in views, so every UI update is written to
 * both. Once the widgetful scene has faded in and the map is ready, progressStream and the
 * scene-switch loop run together. The Mode decoded in onCreate picks the title and starting
 * camera, and decides whether saved addresses are listed. The first confirmed value goes to
 * onSuccess, and sub is disposed in onDestroyView.
 */
package com.briririx.customer.fragment.page

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.Scene
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import androidx.transition.TransitionManager
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import arrow.core.toOption
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.maps.model.GeocodingResult
import com.jakewharton.rxbinding2.view.RxView
import com.briririx.customer.R
import com.briririx.customer.fragment.MaybePageFragment
import com.briririx.customer.fragment.component.SearchResultFragment
import com.briririx.customer.http.Request
import com.briririx.customer.model.Addressable
import com.briririx.customer.model.Progress
import com.briririx.customer.model.response.data.Address
import com.briririx.customer.model.response.data.NearestStore
import com.briririx.customer.util.GpsUtil
import com.briririx.customer.util.Interaction
import com.briririx.customer.util.io.FiniteEffect
import com.briririx.customer.util.syntax.flatten
import com.briririx.customer.util.syntax.intersperse
import com.briririx.customer.util.syntax.materializedProgress
import com.briririx.customer.util.syntax.rxTransaction
import com.briririx.customer.util.syntax.toFlowable
import com.briririx.customer.view.LoadingView
import com.briririx.customer.viewmodel.UserInfoVM
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables

class ZoneSelectionFragment : MaybePageFragment<ZoneSelectionFragment.LocationInfo>() {

    /**
     * Holds both scene roots; updateUi, effect and the click streams loop over it, so the hidden
     * scene never shows stale state when the user switches.
     */
    internal lateinit var views: List<View>
    private lateinit var sceneWidgetFul: Scene
    private lateinit var sceneWidgetLess: Scene
    private lateinit var widgetFulLayout: View
    private lateinit var widgetLessLayout: View
    /**
     * Assigned in onCreate and read from onViewCreated on, so it is always set before the view
     * code needs it.
     */
    private lateinit var mode: Mode
    /**
     * Starts as an empty disposable, so disposing it is harmless until onViewCreated installs the
     * real chain.
     */
    private var sub = Disposables.empty()
    /**
     * A single ChangeBounds instance (500 ms, linear, no delay) is shared by every scene switch,
     * which is why rxTransition removes its own listener after each run.
     */
    private val transition = ChangeBounds().apply {
        duration = 500
        startDelay = 0
        interpolator = LinearInterpolator()
    }

    /**
     * How the page was opened; newInstance encodes it into the arguments and onCreate decodes it
     * back.
     */
    sealed class Mode {

        object FreshUser : Mode()
        data class EditAddress(val latLng: LatLng) : Mode()
        data class CreateAddress(val latLng: Option<LatLng>) : Mode()
    }

    /**
     * The two ways a location is picked: a row in the saved-address list, or a map position from a
     * tap or a settled camera.
     */
    sealed class SelectionMode {

        data class Option(val address: Address) : SelectionMode()
        data class Map(val latLng: LatLng) : SelectionMode()
    }

    /**
     * Result of one lookup for a picked location.
     */
    data class LocationInfo(
        val addressable: Addressable,
        val stores: List<NearestStore>
    ) {

        /**
         * Computed once at construction; for example, an empty store list gives false.
         */
        val serviceable = stores.isNotEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Null for FreshUser and for CreateAddress opened without a position; arguments!! throws
        // if the fragment was built without newInstance's bundle.
        val location = arguments!!.getParcelable<LatLng>(ARG_LOCATION)

        // ARG_CREATE is tested before ARG_EDIT, though newInstance only ever writes one of them;
        // EditAddress needs a stored position, and location!! throws without one.
        mode = when {
            arguments!!.containsKey(ARG_CREATE) -> Mode.CreateAddress(location.toOption())
            arguments!!.containsKey(ARG_EDIT) -> Mode.EditAddress(location!!)
            else -> Mode.FreshUser
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_zone_selection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // Inflated against the container so layout params resolve, but not attached; entering a
        // Scene attaches its layout.
        widgetFulLayout = layoutInflater.inflate(
            R.layout.scene_zone_selection_widgetful,
            requireView().findViewById(R.id.frameSceneContainer),
            false
        )

        widgetLessLayout = layoutInflater.inflate(
            R.layout.scene_zone_selection_widgetless,
            requireView().findViewById(R.id.frameSceneContainer),
            false
        )

        views = listOf(widgetFulLayout, widgetLessLayout)

        sceneWidgetFul =
            Scene(requireView().findViewById(R.id.frameSceneContainer), widgetFulLayout)

        sceneWidgetLess =
            Scene(requireView().findViewById(R.id.frameSceneContainer), widgetLessLayout)

        // The title, back button and an empty address list are set up on both layouts, whichever
        // is on screen.
        views.forEach {
            val titleResId = when (mode) {

                is Mode.FreshUser -> R.string.zone_selection
                is Mode.EditAddress -> R.string.add_new_address_edit_page_title
                is Mode.CreateAddress -> R.string.add_new_address_page_title
            }

            it.findViewById<TextView>(R.id.txtPageTitle).text = getString(titleResId)
            it.findViewById<View>(R.id.btnBack).setOnClickListener {
                activity!!.onBackPressed()
            }


            val rvAddreses = it.findViewById<RecyclerView>(R.id.rvAddresses)
            rvAddreses.isNestedScrollingEnabled = false
            // Gives the list an adapter with no rows and a no-op callback until selections()
            // installs one built from real addresses.
            rvAddreses.adapter = AddressAdapter(
                emptyList(), None
            ) { _, _ -> }

            rvAddreses.layoutManager = LinearLayoutManager(rvAddreses.context, RecyclerView.VERTICAL, false)
        }

        // Order matters: the widgetful scene fades in, then the map fragment is committed into
        // mapContainer, and only then is the GoogleMap awaited before progress and scene switching
        // start.
        val mapSub = rxTransition(sceneWidgetFul, Fade())
            .andThen(Single.just(SupportMapFragment.newInstance()))
            .flatMap { mapFrag ->

                childFragmentManager.rxTransaction {
                    replace(
                        R.id.mapContainer,
                        mapFrag
                    )
                }.doOnError {

                }
                    .andThen(
                        Single.create<GoogleMap> {
                            // getMapAsync's callback completes the Single with the ready map;
                            // nothing else ends it.
                            mapFrag.getMapAsync(it::onSuccess)
                        }
                    )
            }
            .flatMapPublisher { map ->

                progressStream(map)
                    .mergeWith(
                        sceneSwitch(sceneWidgetFul).toFlowable()
                    )
            }
            .observeOn(AndroidSchedulers.mainThread())
            // a resolved location is handed back once the user confirms it; a newer progress
            // replaces the listeners, and an unserviceable zone shows the notice instead
            .switchMap(ProgressStreamMapper(this))

            .take(1)
            .subscribe(
                ::onSuccess, { }
            )

        // Disposing this in onDestroyView stops the transitions, click listeners and pending
        // lookups together.
        sub = CompositeDisposable(mapSub)
    }

    /**
     * Waits for the first full-screen click in the current scene, moves to the other scene, then
     * calls itself on the new scene, so the next click is taken from the layout now shown. For
     * example, widgetful, then a click, then widgetless, then another click, then widgetful again.
     * It never completes on its own.
     */
    private fun sceneSwitch(current: Scene): Completable {

        return RxView.clicks(
            current.sceneRoot.findViewById(R.id.cardviewFullScreen)
        )
            .firstElement()
            .flatMapSingleElement {

                // Any scene other than sceneWidgetFul maps to sceneWidgetFul, so the two scenes
                // alternate.
                val scene = when (current) {

                    sceneWidgetFul -> sceneWidgetLess
                    else -> sceneWidgetFul
                }

                // The target scene is emitted only after the transition ends, so the recursive
                // call finds the new layout attached.
                rxTransition(scene, transition).toSingle { scene }
            }
            .flatMapCompletable {
                sceneSwitch(it)
            }
    }

    /**
     * Builds a FiniteEffect over both layouts' loading views; updateUi runs its first action when
     * a lookup starts and its second when it fails or succeeds.
     */
    override fun effect() = FiniteEffect(
        {
            views.forEach {
                it.findViewById<LoadingView>(R.id.lvMainLoading).effect().controls().first.action()
            }
        }, {
            views.forEach {
                it.findViewById<LoadingView>(R.id.lvMainLoading).effect().controls().second.action()
            }
        }
    )

    /**
     * Wraps TransitionManager.go in a Completable that finishes on onTransitionEnd. It is
     * subscribed on the main thread because the scene change touches views. The listener is added
     * to the transition passed in, so a shared transition gains one listener per run.
     */
    private fun rxTransition(scene: Scene, transition: Transition): Completable {
        return Completable.create { emitter ->

            TransitionManager.go(scene, transition.apply {
                addListener(object : TransitionListenerAdapter() {

                    override fun onTransitionEnd(transition: Transition) {
                        // The transition is reused, so this run's listener is taken off it.
                        this@apply.removeListener(this)
                        emitter.onComplete()
                    }
                })
            })

        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Only a Success whose address line is not blank enables btnSelect at full alpha and shows the
     * line; InProgress, Fail and a blank line all disable it at half alpha and clear the text.
     */
    fun updateUi(progress: Progress<LocationInfo>) {

        when (progress) {

            is Progress.InProgress -> {

                effect().controls().first.action()

                views.forEach {
                    // btnSelect is looked up as nullable, so a layout without that id is simply
                    // skipped by the safe calls.
                    it.findViewById<View?>(R.id.btnSelect)?.isEnabled = false
                    it.findViewById<View?>(R.id.btnSelect)?.alpha = .5f
                    it.findViewById<TextView>(R.id.tvGoogleAddressLine).text = null
                }
            }

            is Progress.Fail -> {

                effect().controls().second.action()

                views.forEach {
                    it.findViewById<View?>(R.id.btnSelect)?.isEnabled = false
                    it.findViewById<View?>(R.id.btnSelect)?.alpha = .5f
                    it.findViewById<TextView>(R.id.tvGoogleAddressLine).text = null
                }
            }
            is Progress.Success -> {

                effect().controls().second.action()
                // A line of only spaces becomes None here, so a lookup that found stores but no
                // readable street still leaves selection disabled.
                val address =
                    progress.value.addressable.addressLine().filter {
                        it.isNotBlank()
                    }

                if (address is Some) {

                    views.forEach {
                        it.findViewById<View?>(R.id.btnSelect)?.isEnabled = true
                        it.findViewById<View?>(R.id.btnSelect)?.alpha = 1f
                        it.findViewById<TextView>(R.id.tvGoogleAddressLine).text =
                            progress.value.addressable.addressLine().getOrElse {
                                getString(R.string.add_new_invalid_street_name)
                            }
                    }

                } else {
                    views.forEach {
                        it.findViewById<View?>(R.id.btnSelect)?.isEnabled = false
                        it.findViewById<View?>(R.id.btnSelect)?.alpha = .5f
                        it.findViewById<TextView>(R.id.tvGoogleAddressLine).text = null
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Disposed before super so no stream writes into views that are being torn down.
        sub.dispose()
        super.onDestroyView()
    }

    /**
     * Merges three streams: only gmLocation emits Progress values, while search and
     * initialPosition just move the camera and are merged so they stay subscribed as long as the
     * result.
     */
    fun progressStream(map: GoogleMap): Flowable<Progress<LocationInfo>> {

        // switchMap drops the previous lookup when a new selection arrives, so only the latest
        // pick's progress reaches the UI. Each lookup runs through retryInteract and
        // materializedProgress; the buffer holds its values under backpressure.
        val gmLocation =
            selections(map)
                .switchMap {

                    retryInteract(
                        when (it) {

                            is SelectionMode.Option -> locationInfo(it.address)
                            is SelectionMode.Map -> locationInfo(context!!, it.latLng)
                        }
                    )
                        .materializedProgress()
                        .onBackpressureBuffer()
                }

        // Taps on the search icon or the search card, in either layout, each open
        // SearchResultFragment and wait for a chosen place.
        val search =

            Observable.merge(views.map { RxView.clicks(it.findViewById(R.id.imgSearchToolbar)) })
                .toFlowable(BackpressureStrategy.LATEST)
                .mergeWith(
                    Observable.merge(views.map { RxView.clicks(it.findViewById(R.id.cardviewSearch)) }).toFlowable(
                        BackpressureStrategy.LATEST
                    )

                ).flatMapMaybe {

                    Interaction(this@ZoneSelectionFragment)
                        .result(SearchResultFragment.newInstance(None))

                }


                .observeOn(AndroidSchedulers.mainThread())
                .switchMapCompletable { place ->

                    Completable.create { emitter ->
                        map.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                LatLng(place.latitude, place.longitude), 16f
                            ),
                            object : GoogleMap.CancelableCallback {

                                override fun onFinish() {
                                    // Finishing and cancelling both complete, so a newer place can
                                    // always replace an interrupted animation.
                                    emitter.onComplete()
                                }

                                override fun onCancel() {
                                    emitter.onComplete()
                                }
                            }
                        )
                    }
                }

        // Moves the camera once to the starting position, if any, then keeps following my-location
        // taps.
        val initialPosition = startingPosition()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {

                // moveCamera does not fire the map click listener; the lookup runs once the
                // camera settles.
                map.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        it, 16f
                    )
                )
            }
            .toFlowable()
            .concatWith(

                Observable.merge(
                    views.map { RxView.clicks(it.findViewById(R.id.cardviewMyLocation)) }
                ).toFlowable(BackpressureStrategy.LATEST)
                    .flatMap {
                        Flowable.just(Unit)
                    }
                    .switchMapMaybe { gpsLocationResolution() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        map.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                it,
                                16f
                            )
                        )
                    }
            )
            .ignoreElements()

        // The map type is set on the main thread before any of the three streams subscribe.
        return Completable.fromAction {
            map.mapType = GoogleMap.MAP_TYPE_NORMAL
        }
            .subscribeOn(AndroidSchedulers.mainThread())
            .andThen(

                Flowable.merge(
                    listOf(
                        gmLocation,
                        search.toFlowable<Progress<LocationInfo>>(),
                        initialPosition.toFlowable<Progress<LocationInfo>>()
                    )
                )
            )
    }

    /**
     * EditAddress, or CreateAddress with a position, starts at that position. Otherwise a user
     * with saved addresses gets no start, which leaves the camera where it is, and anyone else
     * gets a GPS fix. For example, a FreshUser without addresses triggers GPS. toSingle(false)
     * covers a userInfo stream that ends without emitting.
     */
    private fun startingPosition(): Maybe<LatLng> {

        // Copied to a local so the when branches can smart-cast the mutable property.
        val m = mode

        return when {

            m is Mode.EditAddress -> {
                Maybe.just(m.latLng)
            }
            m is Mode.CreateAddress && m.latLng is Some -> {
                Maybe.just(m.latLng.t)
            }
            else -> viewModels[UserInfoVM::class.java].let { userInfoVM ->

                userInfoVM.userInfo()
                    .toFlowable(this)
                    .firstElement()
                    .map { user ->

                        user is Some && user.t.addresses.isNotEmpty()
                    }
                    .toSingle(false)
                    .flatMapMaybe { hasAddresses ->

                        if (hasAddresses) Maybe.empty<LatLng>()
                        else gpsLocationResolution()
                    }
            }
        }
    }

    private fun selections(map: GoogleMap): Flowable<SelectionMode> {

        // Only FreshUser lists saved addresses, refreshed on every userInfo emission; a missing
        // user gives an empty list, and the other modes always get one.
        val addressesStream =
            if (mode is Mode.FreshUser) viewModels[UserInfoVM::class.java].userInfo()
                .toFlowable(this)
                .map {

                    when (it) {

                        is Some -> it.t.addresses
                        else -> emptyList()
                    }
                }
            else Flowable.just(emptyList<Address>())

        // Each new address list puts a fresh adapter into both layouts, and its row callback emits
        // an Option selection into the current emitter.
        val options = addressesStream
            .switchMap { addresses ->

                Flowable.create<SelectionMode>(
                    { emitter ->

                        views.forEach {
                            val rvAddresses = it.findViewById<RecyclerView>(R.id.rvAddresses)
                            rvAddresses.adapter = AddressAdapter(
                                addresses, None
                            ) { address, _ ->

                                emitter.onNext(
                                    SelectionMode.Option(
                                        address
                                    )
                                )
                            }
                        }
                    }, BackpressureStrategy.LATEST
                )
            }
            .observeOn(AndroidSchedulers.mainThread())

        val clicks = Flowable.create<LatLng>(
            {

                // Setting this listener replaces any earlier map click listener on the map.
                map.setOnMapClickListener { latLng ->
                    it.onNext(latLng)
                }
            }, BackpressureStrategy.LATEST
        )
            // Camera moves (search, my location, the starting position) look up where they settle.
            .mergeWith(Flowable.create(CameraIdleClicks(map), BackpressureStrategy.LATEST))
            .observeOn(AndroidSchedulers.mainThread())
            .map<SelectionMode> { SelectionMode.Map(it) }

        return Flowable.merge(
            listOf(
                options,
                clicks
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {

                // Picking a saved address clears markers and shapes from the map, while a map pick
                // clears the row selection in both lists so no radio button stays checked.
                when (it) {

                    is SelectionMode.Option -> {

                        map.clear()
                    }

                    is SelectionMode.Map -> views.forEach {
                        val rvAddresses = it.findViewById<RecyclerView>(R.id.rvAddresses)
                        val addressAdapter = rvAddresses.adapter as? AddressAdapter
                        addressAdapter?.selectedPos = None
                        addressAdapter?.notifyDataSetChanged()
                    }
                }
            }
    }

    /**
     * Takes the first location from the interactive GPS flow, or completes empty if none arrives;
     * activity!! throws once the fragment is detached.
     */
    private fun gpsLocationResolution(): Maybe<LatLng> {
        return GpsUtil.interactiveGpsLocation(activity!!).firstElement()
    }

    /**
     * Lists addresses with at most one checked row, given by selectedPos as a row index, where
     * None means nothing is checked.
     */
    class AddressAdapter(
        var addresses: List<Address>,
        var selectedPos: Option<Int> = None,
        val onSelected: (Address, Int) -> Unit
    ) : RecyclerView.Adapter<AddressAdapter.ViewHolder>() {

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

            return ViewHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_zone_selection_address, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return addresses.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            val address = addresses[position]
            holder.itemView
                .findViewById<TextView>(R.id.tvAddressLine).text = address.formattedAddress(holder.itemView.context)

            val radioButton = holder.itemView.findViewById<RadioButton>(R.id.radioButton)

            // For example, selectedPos Some(2) checks only row 2, and None checks no row.
            val checked = selectedPos.exists {
                it == position
            }

            // The radio button ignores touches, so the row click below is the only way to change
            // the selection.
            radioButton.isClickable = false
            radioButton.isChecked = checked
            radioButton.isSelected = checked

            // The position captured at bind time stays current because every selection change
            // rebinds all rows through notifyDataSetChanged.
            holder.itemView.setOnClickListener {
                selectedPos = Some(position)
                notifyDataSetChanged()
                onSelected(address, position)
                notifyDataSetChanged()
            }
        }
    }

    companion object {

        val DEFAULT_LOCATION = LatLng(35.7444803, 51.3748957)
        /**
         * ARG_EDIT and ARG_CREATE act only as presence flags: onCreate checks containsKey and
         * never reads the stored 1.
         */
        const val ARG_LOCATION = "location"
        const val ARG_EDIT = "edit"
        const val ARG_CREATE = "create"
        const val SEARCH_MIN_LENGTH = 2
        const val SEARCH_DEBOUNCE_MILLIS = 400.toLong() //ms

        /**
         * Reverse-geocodes the point and reduces the results to one readable line. Any geocoding
         * error becomes None, so the nearest-store lookup still runs without an address line.
         * LocationMapper pairs the result with latLng, and errors from the store lookup are not
         * caught here.
         */
        fun locationInfo(ctx: Context, latLng: LatLng): Single<LocationInfo> {

            // The request client is built on subscription, once per lookup.
            return Single.fromCallable(GmsRequestCallable(ctx))
                .flatMap(GeocodeRequest(latLng))
                .flatten()
                .map(GeocodingResultsMapper)
                .map {

                    resultToReadableLine(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn {
                    None
                }
                .map(LocationMapper(latLng))
                .flatMap {

                    locationInfo(it)
                }
        }

        /**
         * A saved address is looked up as a postal Addressable rather than by coordinates.
         */
        fun locationInfo(address: Address): Single<LocationInfo> {

            return locationInfo(Addressable.Postal(address))
        }

        /**
         * Every lookup ends here: nearest stores for the Addressable are fetched and flattened,
         * then combined with it into a LocationInfo.
         */
        private fun locationInfo(addressable: Addressable): Single<LocationInfo> {

            return Request().nearestStoresCompat(addressable, false)
                .flatten()
                .map(NearestStoresFlattener)
                .map(LocationInfoFactory(addressable))
        }

        /**
         * Collects the trimmed long names of all components of all results, in result order, and
         * drops the filtered parts. distinct keeps the first occurrence, and intersperse adds
         * separators. For example, parts A, B, C become A, ", ", B, ", ", C, and the right fold
         * yields "C, B, A". If nothing survives, the empty string becomes None.
         */
        private fun resultToReadableLine(r: List<GeocodingResult>): Option<String> {

            return r.map { result ->
                result.addressComponents.map {
                    it.longName.trim()
                }
            }.fold(mutableListOf<String>()) { acc, next ->

                acc.addAll(next)
                acc
            }.filter {
                // drops country, city and province parts and parts with latin letters or digits
                !it.contains("\u0627\u06cc\u0631\u0627\u0646") && !it.contains("\u062a\u0647\u0631\u0627\u0646") && !it.contains(
                    "\u0627\u0633\u062a\u0627\u0646"
                ) && !it.contains("[a-zA-Z1-9]".toRegex())
            }
                .distinct()
                .intersperse(", ")
                // joined from the last part to the first
                .foldRight("") { next, acc ->

                    acc + next
                }
                .let {
                    Some(it)
                }
                .filter {
                    it.isNotEmpty()
                }
        }

        /**
         * Encodes the mode so that onCreate rebuilds the same one: FreshUser leaves the bundle
         * empty, and the other modes store the position and their flag.
         */
        fun newInstance(mode: Mode): ZoneSelectionFragment {

            val zoneSelectionFragment = ZoneSelectionFragment()

            val args = Bundle()

            when (mode) {

                is Mode.FreshUser -> {}

                is Mode.EditAddress -> {

                    args.putParcelable(
                        ARG_LOCATION,
                        mode.latLng
                    )

                    args.putInt(ARG_EDIT, 1)
                }

                is Mode.CreateAddress -> {

                    // A CreateAddress without a position stores a null parcelable, which onCreate
                    // reads back as None.
                    args.putParcelable(ARG_LOCATION, mode.latLng.orNull())
                    args.putInt(ARG_CREATE, 1)
                }
            }

            zoneSelectionFragment.arguments = args
            return zoneSelectionFragment
        }
    }
}
