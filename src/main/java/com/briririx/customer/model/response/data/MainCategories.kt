package com.briririx.customer.model.response.data

/**
 * The order of Categories is kept when MainCategoryPresentable maps them.
 */
data class MainCategories(
    val Categories: List<MainCategory>
) {
    data class MainCategory(
        val CategoryId: Int,
        val CategoryName: String,
        val ParentId: Int,
        val CategoryIconUrl: String
    )
}
