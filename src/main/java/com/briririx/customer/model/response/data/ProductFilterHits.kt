/*
 * Holds the Gson-mapped result of a filtered product query. It carries the matching products, the
 * ShowFilters and ShowBrands flags, the attribute selections already applied, and the attribute
 * groups and brands offered for further narrowing. Each AttributeGroup nests its
 * AttributeGroupValue entries.
 */
package com.briririx.customer.model.response.data

import com.google.gson.annotations.SerializedName

data class ProductFilterHits(
        @SerializedName("ShowFilters") val showFilters: Boolean,
        @SerializedName("ShowBrands") val showBrands: Boolean,
        @SerializedName("Products") val products: List<Product>,
        @SerializedName("AppliedAttributes") val appliedAttributes: List<AppliedAttribute>,
        @SerializedName("AttributeGroups") val attributeGroups: List<AttributeGroup>,
        @SerializedName("Brands") val brands: List<Brand>
) {

    /**
     * One applied selection, identified by a group id plus a value id, with the group and value
     * names carried alongside.
     */
    data class AppliedAttribute(
            @SerializedName("AttributeGroup") val attributeGroup: String,
            @SerializedName("AttributeGroupId") val attributeGroupId: Long,
            @SerializedName("AttributeGroupValue") val attributeGroupValue: String,
            @SerializedName("AttributeGroupValueId") val attributeGroupValueId: Long
    )

    data class AttributeGroup(
            @SerializedName("AttributeGroupId") val attributeGroupId: Long,
            @SerializedName("AttributeGroup") val attributeGroup: String,
            @SerializedName("AttributeGroupValues") val attributeGroupValues: List<AttributeGroupValue>
    )

    /**
     * valueCount arrives from the server with each value; nothing here computes or checks it.
     */
    data class AttributeGroupValue(
            @SerializedName("AttributeGroupValue") val attributeGroupValue: String,
            @SerializedName("AttributeGroupValueId") val attributeGroupValueId: Long,
            @SerializedName("ValueCount") val valueCount: Long
    )

    /**
     * brandId is nullable, so a brand may arrive with a name and product count but no id.
     */
    data class Brand(
            @SerializedName("BrandName") val brandName: String,
            @SerializedName("BrandId") val brandId: Long?,
            @SerializedName("ProductCount") val productCount: Long
    )
}
