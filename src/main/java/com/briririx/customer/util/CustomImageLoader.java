/*
 * Changes how the Volley image loader builds each network request, while the base loader still
 * handles the queue and the cache. The overridden factory ignores the requested width, height and
 * scale type and decodes every response as an ARGB_8888 bitmap. It passes each result or error
 * back to the base class under the cache key it was given.
 */
package com.briririx.customer.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;

public class CustomImageLoader extends ImageLoader {
    public CustomImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }

    // Images are decoded at up to 2048x2048, regardless of the requested size.
    @Override
    protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, final String cacheKey) {
        return new ImageRequest(requestUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                // Reporting under cacheKey lets the base loader cache the bitmap and notify the
                // requests batched under that key.
                onGetImageSuccess(cacheKey, response);
            }
        }, 2048, 2048, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are reported under the same key, so those waiting requests fail together.
                onGetImageError(cacheKey, error);
            }
        });
    }
}
