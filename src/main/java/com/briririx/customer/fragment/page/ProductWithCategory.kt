/*
 * Pairs a product with its own categoryId, so its category can be opened first.
 */
package com.briririx.customer.fragment.page

import com.briririx.customer.model.response.data.Product
import io.reactivex.functions.Function

internal val ProductWithCategory = Function<Product, Pair<Product, Int>>
{ product -> product to product.categoryId }
