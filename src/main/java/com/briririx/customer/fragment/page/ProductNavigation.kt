package com.briririx.customer.fragment.page

import com.briririx.customer.model.FeedData
import com.briririx.customer.model.response.data.Product
import com.briririx.customer.util.Navigation
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

// Opens the product's category first, then shows the product details on top of it.
internal fun productNavigation(fragment: MainFragment): Function<Pair<Product, Int>, CompletableSource> =
    Function<Pair<Product, Int>, CompletableSource>
{ (product, categoryId) ->
    fragment.onCategoryClicked(categoryId)
        .andThen(
            Navigation(fragment).rx.navigateTo(
                ProductDetailsFragment.newInstance(FeedData.Actual(product))
            )
        )
}
