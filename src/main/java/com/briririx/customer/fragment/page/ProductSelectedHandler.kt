/*
 * Singleton function from Product to Unit whose invoke ignores the product.
 */
package com.briririx.customer.fragment.page

import com.briririx.customer.model.response.data.Product

internal object ProductSelectedHandler : (Product) -> Unit {
    override fun invoke(product: Product) {}
}
