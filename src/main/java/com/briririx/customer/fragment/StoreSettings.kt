/*
 * Consumer that caches a fetched settings list in Storage as Some, replacing whatever was stored
 * before.
 */
package com.briririx.customer.fragment

import arrow.core.Some

import com.briririx.customer.model.response.data.AppSetting
import com.briririx.customer.util.Storage

import io.reactivex.functions.Consumer

internal object StoreSettings : Consumer<ArrayList<AppSetting>> {
  override fun accept(it: ArrayList<AppSetting>) {
    Storage.instance.appSettings = Some(it)
  }
}
