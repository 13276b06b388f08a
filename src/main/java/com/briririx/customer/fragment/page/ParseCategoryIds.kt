/*
 * Pulls the category ids out of a nullable response payload in reversed order.
 */
package com.briririx.customer.fragment.page

import arrow.core.toOption
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.CategoryTreeNode
import io.reactivex.functions.Function

internal object ParseCategoryIds : Function<GenericResponse.DataNullable<List<CategoryTreeNode>>, List<Int>> {
    override fun apply(it: GenericResponse.DataNullable<List<CategoryTreeNode>>): List<Int> {
        // Null data becomes None and then an empty list; nodes with ids 1, 2, 3 come out as 3, 2,
        // 1.
        val nodes = it.data.toOption().toList().flatMap { it }.reversed()
        return nodes.map { it.categoryId }
    }
}
