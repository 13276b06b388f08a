/*
 * Callable that reads the app settings cached in Storage and converts them with toMaybe, so the
 * read happens again each time call runs.
 */
package com.briririx.customer.fragment

import com.briririx.customer.model.response.data.AppSetting
import com.briririx.customer.util.Storage
import com.briririx.customer.util.syntax.toMaybe

import io.reactivex.Maybe

import java.util.concurrent.Callable

internal object LoadCachedSettings : Callable<Maybe<ArrayList<AppSetting>>> {
  override fun call(): Maybe<ArrayList<AppSetting>> = Storage.instance.appSettings.toMaybe()
}
