/*
 * Bundles an Addressable with a NearestStore into one value.
 */
package com.briririx.customer.model

import com.briririx.customer.model.response.data.NearestStore

data class ShoppingPass(val addressable: Addressable, val store: NearestStore)
