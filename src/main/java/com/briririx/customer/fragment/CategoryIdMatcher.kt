/*
 * Predicate that keeps only categories whose categoryId equals the id given at construction.
 */
package com.briririx.customer.fragment

import com.briririx.customer.model.response.data.Categories.Category

private class CategoryIdMatcher(private val first: Int) : (Category) -> Boolean {

    override fun invoke(it: Category) = it.categoryId == first

}
