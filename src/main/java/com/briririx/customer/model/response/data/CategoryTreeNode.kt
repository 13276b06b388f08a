package com.briririx.customer.model.response.data

/**
 * Category entry carrying a Level but no child list, unlike Categories.Category.
 */
data class CategoryTreeNode(
    val CategoryId: Int,
    val CategoryName: String,
    val Level:Int
)
