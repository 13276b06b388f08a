/*
 * Copies latitude and longitude across the two Google Maps LatLng classes, so coordinates pass
 * unchanged either way.
 */
package com.briririx.customer.util.syntax

import com.google.maps.model.LatLng

fun com.google.android.gms.maps.model.LatLng.asGoogle(): LatLng {
  return LatLng(this.latitude, this.longitude)
}

fun LatLng.asGms(): com.google.android.gms.maps.model.LatLng {
  return com.google.android.gms.maps.model.LatLng(this.lat, this.lng)
}
