package com.briririx.customer.model.response.data

/**
 * Filter response: ShowFilters and ShowBrands are flags sent alongside the lists, which are
 * non-null but may be empty.
 */
data class ProductFilterHits(
        val ShowFilters: Boolean,
        val ShowBrands: Boolean,
        val Products: List<Product>,
        val AppliedAttributes: List<AppliedAttribute>,
        val AttributeGroups: List<AttributeGroup>,
        val Brands: List<Brand>
) {

    data class AppliedAttribute(
            val AttributeGroup: String,
            val AttributeGroupId: Long,
            val AttributeGroupValue: String,
            val AttributeGroupValueId: Long
    )

    data class AttributeGroup(
            val AttributeGroupId: Long,
            val AttributeGroup: String,
            val AttributeGroupValues: List<AttributeGroupValue>
    )

    data class AttributeGroupValue(
            val AttributeGroupValue: String,
            val AttributeGroupValueId: Long,
            val ValueCount: Long
    )

    /**
     * BrandId is nullable, so matching brands by id must handle an entry without one.
     */
    data class Brand(
            val BrandName: String,
            val BrandId: Long?,
            val ProductCount: Long
    )
}
