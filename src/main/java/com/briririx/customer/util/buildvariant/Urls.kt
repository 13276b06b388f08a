package com.briririx.customer.util.buildvariant

class Urls {

    /**
     * Base API url
     */
    val api: String = System.getProperty("shop.api", "https://api.shop.example")

    /**
     * Base CDN url
     */
    val cdn: String = "https://cdn.shop.example"

    /**
     * Compile-time constant, so it is readable without creating Urls.
     */
    companion object {

        /**
         * Base WWW url
         */
        const val www = "https://www.shop.example"
    }
}
