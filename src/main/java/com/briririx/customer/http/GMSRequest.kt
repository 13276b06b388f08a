/*
 * Sends HTTP GET requests to the Google Maps web services for geocoding, place details, place
 * autocomplete and directions, and turns their JSON replies into model objects delivered as RxJava
 * Singles. An instance comes from fromContext, which reads the API key from resources and hashes
 * the app's signing certificate. Each public method puts a path after URL, adds the key through
 * the String.httpGet extension, and then calls rxResponseObject. That call adds the JSON and
 * Android identity headers, parses the reply with gson(), and runs the request on the IO
 * scheduler. Calls share only the three constructor values.
 */
package com.briririx.customer.http

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature

import arrow.core.Option
import arrow.core.Try
import arrow.core.toOption

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.kittinunf.fuel.httpGet as fuelHttpGet
import com.github.kittinunf.fuel.rx.rx_responseObject
import com.github.kittinunf.result.Result
import com.google.android.gms.maps.model.LatLng
import com.google.common.io.BaseEncoding
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.google.maps.GeolocationApi
import com.google.maps.internal.DateTimeAdapter
import com.google.maps.internal.DayOfWeekAdapter
import com.google.maps.internal.DistanceAdapter
import com.google.maps.internal.DurationAdapter
import com.google.maps.internal.FareAdapter
import com.google.maps.internal.GeolocationResponseAdapter
import com.google.maps.internal.InstantAdapter
import com.google.maps.internal.LatLngAdapter
import com.google.maps.internal.LocalTimeAdapter
import com.google.maps.internal.PriceLevelAdapter
import com.google.maps.internal.SafeEnumAdapter
import com.google.maps.model.AddressComponentType
import com.google.maps.model.AddressType
import com.google.maps.model.DirectionsResult
import com.google.maps.model.Distance
import com.google.maps.model.Duration
import com.google.maps.model.Fare
import com.google.maps.model.LocationType
import com.google.maps.model.OpeningHours
import com.google.maps.model.PlaceDetails
import com.google.maps.model.PriceLevel
import com.google.maps.model.TravelMode
import com.briririx.customer.R
import com.briririx.customer.http.Request.Companion.path
import com.briririx.customer.model.response.GeocodingResponse
import com.briririx.customer.model.response.PlaceAutocompleteResponse
import com.briririx.customer.model.response.PlaceDetailsResponse

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.Reader
import java.security.MessageDigest

import org.joda.time.DateTime
import org.joda.time.Instant
import org.joda.time.LocalTime

class GMSRequest(private val apiKey: String, private val sha1: String, private val packageName: String) {
    companion object {
        /**
         * Read once, when the companion is first initialised: the system property "shop.google"
         * overrides the default host, and changing the property later has no effect.
         */
        val URL: String = System.getProperty("shop.google", "https://maps.googleapis.com")

        fun fromContext(context: Context): GMSRequest {
            val apiKey = context.getString(R.string.google_maps_api_key)

            // The !! throws a NullPointerException when any step of the signature lookup yields
            // None, so fromContext fails instead of building a client without a certificate hash.
            val sha1 = getSignature(context.packageManager, context.packageName).orNull()!!

            return GMSRequest(apiKey, sha1, context.packageName)
        }

        // Hex-encoded SHA-1 of the app's first signing certificate
        private fun getSignature(pm: PackageManager, packageName: String): Option<String> {
            // Each step turns a failure into None: an exception from getPackageInfo, a null
            // PackageInfo, a null or empty signatures array, or a missing first element. When
            // there are several signatures, only index 0 is hashed.
            return Try { pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES) }
                    .toOption()
                    .flatMap { it.toOption() }
                    .flatMap { it.signatures.toOption().filter { !it.isEmpty() } }
                    .flatMap { it.getOrNull(0).toOption() }
                    .flatMap { signatureDigest(it) }
        }

        private fun signatureDigest(sig: Signature): Option<String> {
            // Try turns an exception, such as an unavailable SHA1 algorithm, into None. A 20-byte
            // digest becomes 40 lowercase hex characters.
            return Try {
                val signature = sig.toByteArray()
                val md = MessageDigest.getInstance("SHA1")
                val digest = md.digest(signature)
                BaseEncoding.base16().lowerCase().encode(digest)
            }.toOption()
        }

        /**
         * A new Gson is built on every call, and rxResponseObject calls it once per response. The
         * underscore naming policy maps JSON keys such as place_id to fields such as placeId. Each
         * SafeEnumAdapter is given its enum's UNKNOWN constant.
         */
        fun gson(): Gson {
            return GsonBuilder()
                    .registerTypeAdapter(DateTime::class.java, DateTimeAdapter())
                    .registerTypeAdapter(Distance::class.java, DistanceAdapter())
                    .registerTypeAdapter(Duration::class.java, DurationAdapter())
                    .registerTypeAdapter(Fare::class.java, FareAdapter())
                    .registerTypeAdapter(com.google.maps.model.LatLng::class.java, LatLngAdapter())
                    .registerTypeAdapter(AddressComponentType::class.java, SafeEnumAdapter(AddressComponentType.UNKNOWN))
                    .registerTypeAdapter(AddressType::class.java, SafeEnumAdapter(AddressType.UNKNOWN))
                    .registerTypeAdapter(TravelMode::class.java, SafeEnumAdapter(TravelMode.UNKNOWN))
                    .registerTypeAdapter(LocationType::class.java, SafeEnumAdapter(LocationType.UNKNOWN))
                    .registerTypeAdapter(PlaceDetails.Review.AspectRating.RatingType::class.java, SafeEnumAdapter(PlaceDetails.Review.AspectRating.RatingType.UNKNOWN))
                    .registerTypeAdapter(OpeningHours.Period.OpenClose.DayOfWeek::class.java, DayOfWeekAdapter())
                    .registerTypeAdapter(PriceLevel::class.java, PriceLevelAdapter())
                    .registerTypeAdapter(Instant::class.java, InstantAdapter())
                    .registerTypeAdapter(LocalTime::class.java, LocalTimeAdapter())
                    .registerTypeAdapter(GeolocationApi.Response::class.java, GeolocationResponseAdapter())
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create()
        }
    }

    /**
     * Because T is reified in an inline function, the TypeToken captures the concrete response
     * type at each call site, so Gson sees for example GeocodingResponse and not an erased T. The
     * package name and certificate hash headers let the Maps services check a key restricted to
     * Android apps. Nothing is sent until the Single is subscribed. The Result then holds either
     * the parsed object or a FuelError, alongside the raw Response.
     */
    private inline fun <reified T : Any> com.github.kittinunf.fuel.core.Request.rxResponseObject(): Single<Pair<Response, Result<T, FuelError>>> {
        return header("Content-Type" to "application/json; charset=UTF-8",
                "Accept" to "application/json",
                "X-Android-Package" to packageName,
                "X-Android-Cert" to sha1)
                .rx_responseObject<T>(object : ResponseDeserializable<T> {
                    override fun deserialize(reader: Reader): T {
                        return gson().fromJson(reader, object : TypeToken<T>() {}.type)
                    }

                }).subscribeOn(Schedulers.io())
    }

    fun locationInfo(latLng: LatLng, lang: String)
            : Single<Pair<Response, Result<GeocodingResponse, FuelError>>> {
        // Coordinates are joined with a comma using Double's string form, so (52.5, 13.4) is sent
        // as latlng=52.5,13.4.
        return (URL path "maps/api/geocode/json").httpGet(listOf(
                "latlng" to "${latLng.latitude},${latLng.longitude}",
                "language" to lang)).rxResponseObject()
    }

    fun placeDetails(placeId: String, lang: String)
            : Single<Pair<Response, Result<PlaceDetailsResponse, FuelError>>> {
        return (URL path "maps/api/place/details/json").httpGet(listOf(
                "placeid" to placeId,
                "language" to lang)).rxResponseObject()
    }

    fun placeAutoComplete(term: String, location: Option<LatLng>, lang: String, country: String)
            : Single<Pair<Response, Result<PlaceAutocompleteResponse, FuelError>>> {
        // The components value restricts results to one country: for example, country "de" becomes
        // components=country:de. When location is None, toList is empty and no location pair is
        // added. When it is Some, exactly one pair is appended.
        val query = listOf("input" to term,
                "language" to lang,
                "components" to "country:$country") +
                location.toList().map { "location" to "${it.latitude},${it.longitude}" }
        return (URL path "maps/api/place/autocomplete/json").httpGet(query).rxResponseObject()
    }

    fun directions(origin: LatLng, destination: LatLng)
            : Single<Pair<Response, Result<DirectionsResult, FuelError>>> {
        // Only origin and destination are sent, with no language or travel mode, so the service
        // applies its own defaults.
        return (URL path "maps/api/directions/json").httpGet(listOf(
                "origin" to "${origin.latitude},${origin.longitude}",
                "destination" to "${destination.latitude},${destination.longitude}")).rxResponseObject()
    }

    // Appends the API key to the query parameters
    private fun String.httpGet(parameters: List<Pair<String, Any?>>): com.github.kittinunf.fuel.core.Request {
        // The key is appended after the caller's pairs. If the caller's list already holds a "key"
        // pair, both are sent.
        return fuelHttpGet(parameters + ("key" to apiKey))
    }
}
