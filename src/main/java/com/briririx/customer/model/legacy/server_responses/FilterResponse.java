package com.briririx.customer.model.legacy.server_responses;

import com.briririx.customer.model.response.data.Product;

import java.util.ArrayList;

public class FilterResponse
{
    private ArrayList<Product> Products;
    /**
     * Boxed Boolean: an absent key leaves null. Using isShowFilters or isShowBrands directly in an
     * if then throws NullPointerException when it unboxes.
     */
    private Boolean ShowFilters;
    private Boolean ShowBrands;
    /**
     * Each list is null, not empty, when the server omits its key. Check before iterating.
     */
    private ArrayList<AppliedAttribute> AppliedAttributes;
    private ArrayList<AttributeGroup> AttributeGroups;
    private ArrayList<Brand> Brands;

    public FilterResponse()
    {
    }

    /**
     * Gets the value of showFilters
     *
     * @return the value of showFilters
     */
    public Boolean isShowFilters()
    {
        return ShowFilters;
    }

    /**
     * Gets the value of showBrands
     *
     * @return the value of showBrands
     */
    public Boolean isShowBrands()
    {
        return ShowBrands;
    }

    /**
     * Gets the value of products
     *
     * @return the value of products
     */
    public ArrayList<Product> getProducts()
    {
        return Products;
    }

    /**
     * Gets the value of appliedAttributes
     *
     * @return the value of appliedAttributes
     */
    public ArrayList<AppliedAttribute> getAppliedAttributes()
    {
        return AppliedAttributes;
    }

    /**
     * Gets the value of attributeGroups
     *
     * @return the value of attributeGroups
     */
    public ArrayList<AttributeGroup> getAttributeGroups()
    {
        return AttributeGroups;
    }

    /**
     * Gets the value of brands
     *
     * @return the value of brands
     */
    public ArrayList<Brand> getBrands()
    {
        return Brands;
    }

    /**
     * This is a non-static inner class. Creating one in code needs an enclosing instance, as in
     * outer.new AppliedAttribute().
     */
    public class AppliedAttribute
    {
        /**
         * Both ids are boxed Long and null when omitted. Compare them with equals, not ==, because
         * two Longs with the value 200 are distinct objects.
         */
        private Long AttributeId;
        private Long AttributeValueId;
        private String Name;
        private String Value;


        public AppliedAttribute()
        {
        }

        /**
         * Gets the value of attributeValueId
         *
         * @return the value of attributeValueId
         */
        public Long getAttributeValueId()
        {
            return AttributeValueId;
        }

        /**
         * Gets the value of attributeId
         *
         * @return the value of attributeId
         */
        public Long getAttributeId()
        {
            return AttributeId;
        }

        /**
         * Gets the value of name
         *
         * @return the value of name
         */
        public String getName()
        {
            return Name;
        }

        /**
         * Gets the value of value
         *
         * @return the value of value
         */
        public String getValue()
        {
            return Value;
        }
    }

    public class AttributeGroup
    {
        private Long AttributeId;
        private String AttributeName;
        /**
         * The field shares its name with the nested class. In a type position the name means the
         * class; in an expression it means this field.
         */
        private ArrayList<FilterAttributes> FilterAttributes;


        public AttributeGroup()
        {
        }

        /**
         * Gets the value of attributeName
         *
         * @return the value of attributeName
         */
        public String getAttributeName()
        {
            return AttributeName;
        }

        /**
         * Gets the value of attributeId
         *
         * @return the value of attributeId
         */
        public Long getAttributeId()
        {
            return AttributeId;
        }

        /**
         * Gets the value of filterAttributes
         *
         * @return the value of filterAttributes
         */
        public ArrayList<FilterAttributes> getFilterAttributes()
        {
            return FilterAttributes;
        }

        public class FilterAttributes
        {
            private String AttributeValue;
            private Long AttributeValueId;
            private Integer ProductCount;
            /**
             * IsApplied is read from that exact key. getApplied returns it boxed, so it is null
             * when the key is absent.
             */
            private Boolean IsApplied;

            public FilterAttributes()
            {
            }

            /**
             * Gets the value of attributeValueId
             *
             * @return the value of attributeValueId
             */
            public Long getAttributeValueId()
            {
                return AttributeValueId;
            }

            /**
             * Gets the value of productCount
             *
             * @return the value of productCount
             */
            public Integer getProductCount()
            {
                return ProductCount;
            }

            /**
             * Gets the value of attributeValue
             *
             * @return the value of attributeValue
             */
            public String getAttributeValue()
            {
                return AttributeValue;
            }

            /**
             * Gets the value of applied
             *
             * @return the value of applied
             */
            public Boolean getApplied()
            {
                return IsApplied;
            }
        }
    }

    public class Brand
    {
        /**
         * Count is an Integer, so a missing key gives null rather than 0.
         */
        private Long BrandId;
        private String Name;
        private Integer Count;
        private Boolean IsApplied;

        public Brand()
        {
        }

        /**
         * Gets the value of brandId
         *
         * @return the value of brandId
         */
        public Long getBrandId()
        {
            return BrandId;
        }

        /**
         * Gets the value of name
         *
         * @return the value of name
         */
        public String getName()
        {
            return Name;
        }

        /**
         * Gets the value of count
         *
         * @return the value of count
         */
        public Integer getCount()
        {
            return Count;
        }

        /**
         * Gets the value of isApplied
         *
         * @return the value of isApplied
         */
        public Boolean getApplied()
        {
            return IsApplied;
        }
    }
}
