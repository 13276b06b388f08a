package com.briririx.customer.fragment.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.briririx.customer.view.NavHostView

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The Search tab of MainFragment. It hosts a SearchFragment and hands it the search requests made
 * from the Home tab's search bar and mic.
 */
class SearchPagerFragment : BaseFragment() {

    companion object {
        fun newInstance() = SearchPagerFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored (or retained) page already holds its SearchFragment.
        if (childFragmentManager.findFragmentById(NavHostView.ID) == null)
            childFragmentManager.beginTransaction().replace(NavHostView.ID, searchFragment()()).commit()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            NavHostView(inflater.context)

    /**
     * Focuses the search box, or starts voice input when mic is true. Completes without doing
     * anything when the SearchFragment is not there.
     */
    fun requestSearch(mic: Boolean): Completable =
            Maybe.fromCallable<Fragment> { childFragmentManager.fragments.firstOrNull { it.isSearchFragment() } }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .flatMapCompletable(focusSearchAction(mic))
}
