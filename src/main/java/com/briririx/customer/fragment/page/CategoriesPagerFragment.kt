/*
 * Shows a store's main categories as pager tabs and keeps the current selection in a view-model
 * State. At creation the target category id from the arguments becomes State.Init. A subscription
 * that lasts as long as the fragment waits for the current store's categories, reads the state
 * once per new store, and resolves it into a PathResolution that is written back on the main
 * thread. Each created view subscribes to that state and renders loading progress and the resolved
 * path as tabs. updatePos writes a new selection, purge clears a page's child back stack, and
 * forwardSelections passes pending sub-selections to children; onCreate must run before
 * onViewCreated because the view model and adapter are set there.
 */
package com.briririx.customer.fragment.page

import android.app.Application
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import arrow.core.Option
import arrow.core.Try
import arrow.core.toOption
import arrow.core.getOrElse
import arrow.syntax.function.curried

import com.jakewharton.rxbinding2.support.design.widget.TabLayoutSelectionEvent
import com.briririx.customer.R
import com.briririx.customer.adapter.ProductsFilterPagerAdapter
import com.briririx.customer.fragment.CategoryProducts
import com.briririx.customer.model.Progress
import com.briririx.customer.model.StoreCategories
import com.briririx.customer.model.response.data.MainCategoryPresentable
import com.briririx.customer.util.Interaction
import com.briririx.customer.util.Navigation
import com.briririx.customer.util.syntax.materializedProgress
import com.briririx.customer.util.syntax.parent
import com.briririx.customer.util.syntax.ignore
import com.briririx.customer.util.syntax.request
import com.briririx.customer.util.syntax.toFlowable
import com.briririx.customer.util.syntax.toMaybe
import com.briririx.customer.viewmodel.MainCategoriesVM
import com.briririx.customer.viewmodel.UserExperienceVM

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers

class CategoriesPagerFragment: BaseFragment(),
        View.OnClickListener,
        CategoryProducts.ManagerFragment.Handler {

    companion object {

        /**
         * Maps a category id to an index in mps: -2 selects the Discounted entry, -1 the
         * BestSelling entry, and any other value the Actual entry with that categoryId.
         * indexOfFirst returns -1 when nothing matches, for example id 7 in a list that has no
         * category 7.
         */
        private fun categoryPosition(
                mps: List<MainCategoryPresentable>,
                targetId: Int
        ): Int =
                when(targetId) {
                    -2 -> mps.indexOfFirst { it is MainCategoryPresentable.Discounted }
                    -1 -> mps.indexOfFirst { it is MainCategoryPresentable.BestSelling }
                    else -> mps.indexOfFirst { it is MainCategoryPresentable.Actual &&
                            it.category.categoryId == targetId }
                }

        /**
         * Inverse of categoryPosition: returns the id of the entry at pos. A pos outside 0 until
         * mps.size throws IndexOutOfBoundsException.
         */
        private fun positionCategory(
                mps: List<MainCategoryPresentable>,
                pos: Int
        ): Int = mps[pos].id()

        fun newInstance(
                categoryId: Option<Int>
        ): CategoriesPagerFragment = CategoriesPagerFragment().apply {
            arguments = Bundle().apply {
                // An absent category id is stored as -1, which categoryPosition later resolves to
                // the BestSelling entry.
                putInt("category_id", categoryId.getOrElse { -1 })
            }
        }

    }

    /**
     * Resolved selection: the store's categories, the chosen main category id, and the pending
     * forward selections for that category. The body properties are computed in the constructor,
     * so copy() recomputes them from the new selectedMainCategoryId.
     */
    data class CategoryRootPath(
            val storeRootCats: StoreCategories,
            val selectedMainCategoryId: Int,
            val forwardSelections: List<Int>
    ) {
        /**
         * The presentables are kept in the reverse of the order StoreCategories returns them, and
         * every position lookup uses this reversed list.
         */
        val mainCategoryPresentables: List<MainCategoryPresentable> =
                storeRootCats.mainCategoryPresentables().reversed()
        /**
         * Tab index of the selection, or -1 when the id matches no entry.
         */
        val position: Int = categoryPosition(mainCategoryPresentables, selectedMainCategoryId)
    }

    // presentation
    sealed class State {
        /**
         * Initial state before the categories are known; it carries the raw id from the arguments.
         */
        data class Init(val targetCategoryId: Int): State()
        /**
         * Wraps the progress of resolving the path, and finally the resolved CategoryRootPath.
         */
        data class PathResolution(val path: Progress<CategoryRootPath>): State()
    }

    /**
     * Implemented by the parent. onClick casts parent() to this type, so any other kind of parent
     * throws ClassCastException.
     */
    interface Handler {
        fun onRequestSearch(mic: Boolean): Completable
    }

    interface TabEventHandler {
        fun onTabSelectionEvent(e: TabLayoutSelectionEvent)
    }

    /**
     * Keeps the State across configuration changes. state(data) calls setValue, so it must run on
     * the main thread, which is why every writer below switches to the main thread first.
     */
    class VM(private val app: Application): AndroidViewModel(app) {
        private val data = MutableLiveData<State>()

        fun state(): LiveData<State> = data
        fun state(data: State) { this.data.value = data }
    }

    private lateinit var viewModel: VM

    /**
     * Lives from onCreate to onDestroy; it resolves the path whenever the store changes.
     */
    private var createSub: Disposable = Disposables.empty()
    /**
     * Recreated for each view in onViewCreated and disposed in onDestroyView.
     */
    private var viewSub: Disposable = Disposables.empty()

    /**
     * Returns the forward selections only when the state is a PathResolution whose progress yields
     * a path selected for this mainCategoryId. Every other case returns an empty list. That
     * includes a call made before onCreate, where the UninitializedPropertyAccessException is
     * caught by Try.
     */
    override fun forwardSelections(mainCategoryId: Int): List<Int> =
            Try {
                (viewModel.state().value as? State.PathResolution)
                        ?.path
                        ?.toOption()
                        ?.orNull()
                        ?.let { it.selectedMainCategoryId to it.forwardSelections }
                        ?.takeIf { it.first == mainCategoryId }
                        ?.second
                        ?: emptyList<Int>()
            }.getOrElse { emptyList() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(VM::class.java)
        // arguments!! throws when no Bundle was set. A missing key falls back to -1.
        val targetCategoryId =
                arguments!!.getInt("category_id", -1)
        // Every onCreate resets the state to Init, so a recreated fragment resolves its path again
        // even if the retained view model held a PathResolution.
        viewModel.state(State.Init(targetCategoryId))
        // The adapter starts without pages; tabs appear once a resolved path is rendered.
        adapter = ProductsFilterPagerAdapter(childFragmentManager, emptyList())

        // Store id, then that store's main categories (only emissions that have some), then a
        // resolved state. switchMap drops work for a previous store as soon as a new store id
        // arrives.
        createSub = viewModels
                .get(UserExperienceVM::class.java)
                .experience()
                .toFlowable(this)
                .map { experience -> experience.storeId }
                .observeOn(Schedulers.computation())
                .switchMap { storeId ->
                    viewModels
                            .get(MainCategoriesVM::class.java)
                            .mainCategories(storeId)
                            .filter { categories -> categories.hasMainCategories }
                            .map { categories -> storeId to categories }
                }
                .distinctUntilChanged { (storeId, _) -> storeId.orNull() }
                .switchMap { (storeId, storeRootCats) ->
                    viewModel
                            .state()
                            .toFlowable(this)
                            .firstElement()
                            .flatMapPublisher(::onState.curried()(storeId)(storeRootCats))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewModel::state) { err ->
                    Log.e("CategoriesPagerFragment", Log.getStackTraceString(err))
                }
    }

    /**
     * An Init state is resolved from the store's categories into progress values wrapped in
     * PathResolution. A state that is already resolved means the store changed, so it is replaced
     * by a fresh path with id -1, which selects BestSelling, and no forward selections.
     */
    fun onState(
            storeId: Option<Long>,
            storeRootCats: StoreCategories,
            state: State
    ): Flowable<State> =
            when(state) {
                is State.Init -> Single
                        .fromCallable { initialPathOf(storeRootCats) }
                        .flatMap { emptyPath ->
                            resolveInitialPath(
                                    this,
                                    state,
                                    storeId,
                                    storeRootCats,
                                    emptyPath
                            )
                        }
                        .materializedProgress()
                        .map<State> { path -> State.PathResolution(path) }
                is State.PathResolution -> Flowable
                        .just<State>(
                                State.PathResolution(
                                        Progress.Success(
                                                CategoryRootPath(
                                                        storeRootCats,
                                                        -1,
                                                        emptyList()
                                                )
                                        )
                                )
                        )
            }

    private fun initialPathOf(storeRootCats: StoreCategories) = ReversedPresentables(storeRootCats).call()

    private fun resolveInitialPath(
            fragment: CategoriesPagerFragment,
            state: State.Init,
            storeId: Option<Long>,
            storeRootCats: StoreCategories,
            mps: List<MainCategoryPresentable>
    ) = LoadRootPath(fragment, state, storeId, storeRootCats).apply(mps)

    /**
     * Pairs each path that ResolvedPathMaybe yields for the state with the StoreCategories derived
     * from it.
     */
    private fun dataStreamOf(state: State) =
            ResolvedPathMaybe.apply(state).map { path -> CategoryRootPathToStoreCategories.apply(path) to path }

    private fun loadingOf(state: State) = LoadingProgressMapper.apply(state)

    private fun renderLoading(loading: Progress<CategoryRootPath>) = LoadingEffectMapper(this).apply(loading)

    private fun renderStream(data: Pair<StoreCategories, CategoryRootPath>) = ResolvePathTabs(this).apply(data.second)

    private fun purgeChildFragments(fm: FragmentManager) = PurgeBackStack.apply(fm)

    internal fun getAdapter() = adapter

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_tabbed_pager, container, false)

    private lateinit var adapter: ProductsFilterPagerAdapter

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        listOf<View>(
                requireView().findViewById(R.id.imgProfile),
                requireView().findViewById(R.id.imgBack),
                requireView().findViewById(R.id.imgMicrophoneLower),
                requireView().findViewById(R.id.editSearchToolbar),
                requireView().findViewById(R.id.imgSearchToolBar)
        ).forEach { it.setOnClickListener(this) }

        // Keeps up to ten pages on each side of the current one alive instead of destroying them.
        requireView().findViewById<ViewPager>(R.id.pager).offscreenPageLimit = 10
        requireView().findViewById<ViewPager>(R.id.pager).adapter = adapter

        // With maxConcurrency 1 and delayErrors false, states are mapped one at a time and in
        // order. share() lets one upstream subscription serve the data pipeline.
        val dataStream = viewModel
                .state()
                .toFlowable(this)
                .flatMapMaybe({ state -> dataStreamOf(state) }, false, 1)
                .share()

        // switchMapCompletable cancels the previous loading render when a newer state arrives.
        val loadingStream = viewModel
                .state()
                .toFlowable(this)
                .map { state -> loadingOf(state) }
                .observeOn(AndroidSchedulers.mainThread())
                .switchMapCompletable { loading -> renderLoading(loading) }

        // Pair equality skips re-rendering an unchanged path, and a newer path cancels the render
        // still running. An error is logged and ends the view subscription.
        viewSub = dataStream
                .distinctUntilChanged { (categories, paths) -> categories to paths }
                .switchMapCompletable { (categories, paths) -> renderStream(categories to paths) }
                .mergeWith(loadingStream)
                .subscribe({}, { err -> Log.e("CategoriesPagerFragment", Log.getStackTraceString(err)) })
    }

    /**
     * Finds the pager page at pos and clears its child fragment back stack. A missing pager,
     * adapter or page produces an empty Option, and errors are logged and then swallowed, so the
     * Completable always completes.
     */
    internal fun purge(
            pos: Int
    ): Completable =
            {
                (requireView()
                        .findViewById<ViewPager>(R.id.pager)
                        ?.adapter as? FragmentPagerAdapter)
                        ?.getItem(pos)
                        ?.childFragmentManager
                        .toOption()
            }
                    .toMaybe()
                    .flatMapCompletable { fm -> purgeChildFragments(fm) }
                    .doOnError { err -> Log.e("CategoriesPagerFragment", Log.getStackTraceString(err)) }
                    .onErrorComplete()

    /**
     * Stores the tab at newPos as the selection and clears the forward selections. For example,
     * newPos 0 selects the id of the first entry in the reversed presentables.
     */
    internal fun updatePos(
            path: CategoryRootPath,
            newPos: Int
    ): Completable =
            Completable.fromAction {
                // subscribeOn(mainThread) below makes sure this setValue runs on the main thread.
                viewModel.state(
                        State.PathResolution(
                                Progress.Success(path.copy(
                                        selectedMainCategoryId =
                                        positionCategory(path.mainCategoryPresentables, newPos),
                                        forwardSelections = emptyList()
                                ))
                        )
                )
            }.subscribeOn(AndroidSchedulers.mainThread())

    /**
     * The search field and search icon request a text search, the microphone requests a voice
     * search, and the profile navigation runs only after the secured request succeeds.
     */
    override fun onClick(v: View) {
        when(v.id) {
            R.id.imgBack -> activity!!.onBackPressed()
            R.id.imgProfile -> request()
                    .secured(Interaction(this))
                    .flatMapCompletable {
                        Navigation(this).rx.navigateTo(ProfileFragment.newInstance())
                    }
                    .subscribe({}, { err -> Log.e("CategoriesPagerFragment", Log.getStackTraceString(err)) })
                    .ignore()
            R.id.editSearchToolbar, R.id.imgSearchToolBar -> (parent() as Handler)
                    .onRequestSearch(false)
                    .subscribe({}, { err -> Log.e("CategoriesPagerFragment", Log.getStackTraceString(err)) })
                    .ignore()
            R.id.imgMicrophoneLower -> (parent() as Handler)
                    .onRequestSearch(true)
                    .subscribe({}, { err -> Log.e("CategoriesPagerFragment", Log.getStackTraceString(err)) })
                    .ignore()
        }
    }

    override fun onDestroyView() {
        // Disposed before the view is torn down, so rendering does not touch a destroyed view.
        viewSub.dispose()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Stops path resolution for the rest of the fragment's life.
        createSub.dispose()
        super.onDestroy()
    }

}
