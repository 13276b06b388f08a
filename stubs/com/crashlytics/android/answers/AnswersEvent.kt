// Stand-in for Fabric Answers' event base (not served here): the attribute setters the app calls
// on every event; each setter returns the event itself so calls chain.
package com.crashlytics.android.answers

abstract class AnswersEvent<T : AnswersEvent<T>> internal constructor(private val name: String) {
    private val attributes = linkedMapOf<String, Any?>()

    fun putCustomAttribute(key: String, value: String?): T = put(key, value)

    fun putCustomAttribute(key: String, value: Number?): T = put(key, value)

    @Suppress("UNCHECKED_CAST")
    internal fun put(key: String, value: Any?): T {
        attributes[key] = value
        return this as T
    }

    override fun toString(): String = "$name$attributes"
}
