/*
 * Function object that hands a product list to the fragment's onProducts and returns its Unit
 * result.
 */
package com.briririx.customer.fragment

import com.briririx.customer.model.response.data.Product

class OnProductsReference(private val fragment: CategoryProducts.ListFragment) :
    Function1<List<Product>, Unit> {
    override fun invoke(products: List<Product>) = fragment.onProducts(products)
}
