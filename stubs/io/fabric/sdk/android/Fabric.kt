// Stand-in for Fabric (not served here): keeps the kits the app starts so Answers.getInstance()
// can find its instance; nothing is sent anywhere.
package io.fabric.sdk.android

import android.content.Context
import android.util.Log

class Fabric private constructor() {
    companion object {
        private val kits = mutableListOf<Any>()

        @JvmStatic
        fun with(context: Context, vararg kits: Any) {
            synchronized(this.kits) { this.kits.addAll(kits) }
            Log.i("Fabric", "Initialised for ${context.packageName} with ${kits.map { it.javaClass.simpleName }}")
        }

        /** The started kit of the given type, or null before Fabric.with. */
        internal fun <T> kit(type: Class<T>): T? =
            synchronized(kits) { kits.firstOrNull { type.isInstance(it) }?.let(type::cast) }
    }
}
