/*
 * A function value that hands each extra batch of products to the fragment's onMoreProducts.
 */
package com.briririx.customer.fragment.page

import com.briririx.customer.model.response.data.Product

class OnMoreProducts(private val fragment: SearchFragment): (List<Product>) -> Unit {
    override fun invoke(products: List<Product>) {
        fragment.onMoreProducts(products)
    }
}
