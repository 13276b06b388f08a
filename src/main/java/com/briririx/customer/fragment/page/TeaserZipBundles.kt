/*
 * Combines two teaser bundles, in the order received, into a two-element list, which is the list
 * shape TeaserBundleMapper takes as input, for use wherever a BiFunction combiner is needed.
 */
package com.briririx.customer.fragment.page

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import arrow.core.Tuple4
import com.briririx.customer.model.response.data.Product
import io.reactivex.functions.BiFunction

internal object TeaserZipBundles : BiFunction<Tuple4<View, RecyclerView, List<Product>, Pair<List<View>, Int>>,
        Tuple4<View, RecyclerView, List<Product>, Pair<List<View>, Int>>,
        List<Tuple4<View, RecyclerView, List<Product>, Pair<List<View>, Int>>>> {
    override fun apply(f: Tuple4<View, RecyclerView, List<Product>, Pair<List<View>, Int>>, s: Tuple4<View, RecyclerView, List<Product>, Pair<List<View>, Int>>) =
            listOf(f, s)
}
