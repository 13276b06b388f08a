package com.briririx.customer.fragment.page

import com.briririx.customer.model.FeedData

/**
 * The product page opened by id (deep link /Product/{id}): a ProductDetailsFragment that fetches
 * the product itself.
 */
object ProductFragment {
    fun newInstance(productId: Long): ProductDetailsFragment = ProductDetailsFragment.newInstance(FeedData.Id(productId))
}
