package com.briririx.customer.util

import android.graphics.Bitmap
import android.util.LruCache

import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.Volley

/**
 * Holds the app's one Volley request queue and the image loader built on it. Both are made on
 * first use, from the application context.
 */
object StaticsObject {
    @JvmStatic
    fun getInstance(): StaticsObject = this

    val requestQueue: RequestQueue by lazy { Volley.newRequestQueue(Util.getContext()) }

    /**
     * Decoded images are kept in memory up to an eighth of the heap, counted in bytes.
     */
    val imageLoader: ImageLoader by lazy {
        CustomImageLoader(requestQueue, object : ImageLoader.ImageCache {
            private val cache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 8).toInt()) {
                override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
            }

            override fun getBitmap(url: String): Bitmap? = cache.get(url)

            override fun putBitmap(url: String, bitmap: Bitmap) {
                cache.put(url, bitmap)
            }
        })
    }
}
