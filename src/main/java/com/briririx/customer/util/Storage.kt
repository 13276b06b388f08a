/*
 * Keeps the app's local state in two private SharedPreferences files and exposes it as typed
 * properties. Most values are stored as JSON strings through Gson and read back into Option, so a
 * missing entry becomes None. Setters write with commit, so each one blocks until the write
 * finishes, and assigning None puts a null string, which clears the entry. One shared instance
 * comes from the companion, and StorePartition reuses that instance's settings file to keep
 * category data apart for each store id.
 */
package com.briririx.customer.util

import android.content.Context
import android.content.SharedPreferences

import arrow.core.Option
import arrow.core.Try
import arrow.core.getOrElse
import arrow.core.toOption

import com.google.gson.Gson
import com.briririx.customer.model.AuthInfo
import com.briririx.customer.model.Basket
import com.briririx.customer.model.StoreCategories
import com.briririx.customer.model.UserExperience
import com.briririx.customer.model.legacy.server_responses.UserInfo
import com.briririx.customer.model.response.data.AppSetting
import com.briririx.customer.model.response.data.Banner

import io.reactivex.Completable
import io.reactivex.Single

/**
 * A class for interacting with shared preferences.
 *
 * All methods will be synchronous, so if you intend to use in the main thread, and you're using
 * with RxJava then use Storage.single or Storage.completable to access.
 */
class Storage {

  /**
   * Inner so it reads and writes the enclosing Storage's settingsInfo; partitions built with the
   * same storeId share one entry, e.g. Some(42) maps to store_categories_42.
   */
  inner class StorePartition(val storeId: Option<Long>) {
    // One preferences entry per store, "no_store" when there is none
    private val key = "${SETTINGS_STORE_CATS}_" + storeId.fold({ "no_store" }, { it.toString() })

    /**
     * A missing entry gives a null string, which Gson turns into null and toOption into None.
     */
    var categories: Option<StoreCategories>
      get() = Gson().fromJson(settingsInfo.getString(key, null), StoreCategories::class.java)
        .toOption()
      set(maybe) {
        val str = maybe.map { Gson().toJson(it) }.orNull()
        settingsInfo.edit().putString(key, str).commit()
      }
  }

  /**
   * Holds every value in this class except userInfo, which lives in the separate UserInfo file
   * below.
   */
  private val settingsInfo: SharedPreferences = Util.getContext().getSharedPreferences("Settings", Context.MODE_PRIVATE)

  private val prefUserInfo: SharedPreferences = Util.getContext().getSharedPreferences("UserInfo", Context.MODE_PRIVATE)

  @Deprecated("use `authInfo` instead.")
  val token: Option<String>
    get() = settingsInfo.getString(SETTINGS_TOKEN, null).toOption().filter { it.isNotEmpty() }

  /**
   * An empty string is filtered out before writing, so Some("") clears the token just as None
   * does, matching the getter's own empty check.
   */
  fun setToken(tokenMaybe: Option<String>) {
    settingsInfo
      .edit()
      .putString(SETTINGS_TOKEN, tokenMaybe.filter { it.isNotEmpty() }.orNull())
      .commit()
  }

  /**
   * The whole read sits in Try, so a missing entry (failing the !! on Gson's null result) and a
   * stored value whose refreshToken is null both come back as None instead of throwing.
   */
  var authInfo: Option<AuthInfo>
    get() =
      Try {
          Gson().fromJson(settingsInfo.getString(SETTINGS_AUTH_INFO, null), AuthInfo::class.java)!!
            .also { require(it.refreshToken != null) }
        }
        .toOption()
    set(maybe) {
      val str = maybe.map { Gson().toJson(it) }.orNull()
      settingsInfo.edit().putString(SETTINGS_AUTH_INFO, str).commit()
    }

  /**
   * Gson reads the stored JSON array into Array<Banner>, which is then copied into an ArrayList to
   * fit the List type.
   */
  var banners: Option<List<Banner>>
    get() =
      Gson()
        .fromJson(settingsInfo.getString(SETTINGS_BANNER_INFO, null), Array<Banner>::class.java)
        .toOption()
        .map { it.toCollection(arrayListOf()) }
    set(maybe) {
      val str = maybe.map { Gson().toJson(it) }.orNull()
      settingsInfo.edit().putString(SETTINGS_BANNER_INFO, str).commit()
    }

  /**
   * The shopping experience that the user has set.
   *
   * See UserExperience for more information.
   */
  var shoppingExperience: Option<UserExperience>
    get() =
      settingsInfo
        .getString(SETTINGS_EXPERIENCE, null)
        .toOption()
        .flatMap { Try { UserExperience.fromJson(it) }.toOption() }
    set(maybe) {
      // Serialised with UserExperience's own toJson rather than Gson, so the getter parses it with
      // the matching fromJson inside Try and turns unparseable text into None.
      val str = maybe.map { it.toJson() }.orNull()
      settingsInfo.edit().putString(SETTINGS_EXPERIENCE, str).commit()
    }

  /**
   * The app settings provided by the backend.
   */
  var appSettings: Option<ArrayList<AppSetting>>
    get() =
      Gson()
        .fromJson(settingsInfo.getString(SETTINGS_ANDROID_INFO, null), Array<AppSetting>::class.java)
        .toOption()
        .map { it.toCollection(arrayListOf()) }
    set(infoMaybe) {
      val str = infoMaybe.map { Gson().toJson(it) }.orNull()
      settingsInfo.edit().putString(SETTINGS_ANDROID_INFO, str).commit()
    }

  /**
   * Defaults to false until first set, so a fresh install reports onboarding as not shown.
   */
  var isOnBoardingShown: Boolean
    get() = settingsInfo.getBoolean(SETTINGS_ON_BOARDING_SHOWN, false)
    set(b) {
      settingsInfo.edit().putBoolean(SETTINGS_ON_BOARDING_SHOWN, b).commit()
    }

  var videoMarkedAsWatched: Boolean
    get() = settingsInfo.getBoolean(SETTINGS_VIDEO_MARKED_WATCHED, false)
    set(b) {
      settingsInfo.edit().putBoolean(SETTINGS_VIDEO_MARKED_WATCHED, b).commit()
    }

  var language: Option<String>
    get() = settingsInfo.getString(SETTINGS_LANGUAGE, null).toOption()
    set(language) {
      settingsInfo.edit().putString(SETTINGS_LANGUAGE, language.orNull()).commit()
    }

  /**
   * Uses the UserInfo file under the key "json", not the settings file.
   */
  var userInfo: Option<UserInfo>
    get() = Gson().fromJson(prefUserInfo.getString(USER_INFO, null), UserInfo::class.java).toOption()
    set(userMaybe) {
      val str = userMaybe.map(Gson()::toJson).orNull()
      prefUserInfo.edit().putString(USER_INFO, str).commit()
    }

  /**
   * The current basket. Will return an empty basket in case it's missing
   */
  var basket: Basket
    get() =
      Gson()
        .fromJson(settingsInfo.getString(BASKET, null), Basket::class.java)
        .toOption()
        .getOrElse { Basket(emptyList()) }
    set(basket) {
      // Always writes a value, so unlike the Option properties this entry is never cleared here;
      // an empty basket is saved as its JSON.
      settingsInfo.edit().putString(BASKET, Gson().toJson(basket)).commit()
    }

  /**
   * Executes the given function inside a Completable.
   */
  fun completable(f: Storage.() -> Unit) = Completable.fromAction { this.f() }

  /**
   * Executes the given function inside a single.
   */
  fun <T> single(f: Storage.() -> T) = Single.fromCallable { this.f() }

  companion object {

    private val SETTINGS_ANDROID_INFO = "androidInfo"

    private val SETTINGS_ON_BOARDING_SHOWN = "onBoardingShown"

    private val SETTINGS_VIDEO_MARKED_WATCHED = "videoWatched"

    private val SETTINGS_NOTIFICATION_CODES = "notification_codes"

    private val SETTINGS_TOKEN = "token"

    private val SETTINGS_AUTH_INFO = "auth_info"

    private val SETTINGS_BANNER_INFO = "bannerInfo"

    private val SETTINGS_LANGUAGE = "language"

    private val SETTINGS_EXPERIENCE = "postExperience"

    private val SETTINGS_STORE_CATS = "store_categories"

    private val USER_INFO = "json"

    private val BASKET = "basketSyncState"

    private val SEARCH_HISTORY = "searchHistory"

    /**
     * Created on the first read of instance and reused afterwards, so every caller of instance or
     * getInstance gets the same preferences handles.
     */
    private var _instance: Storage? = null

    val instance: Storage
      get() {
        if (_instance == null) {
          _instance = Storage()
        }
        return _instance!!
      }

    /**
     * The same instance, in the getter form the callers use; the JVM name keeps it apart from the
     * getter of `instance`.
     */
    @JvmName("obtainInstance")
    fun getInstance(): Storage = instance
  }
}
