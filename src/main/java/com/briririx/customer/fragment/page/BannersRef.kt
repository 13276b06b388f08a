/*
 * Holds a reference to Storage's banners property, not the property's current value.
 */
package com.briririx.customer.fragment.page

import com.briririx.customer.util.Storage

val bannersRef = Storage::banners
