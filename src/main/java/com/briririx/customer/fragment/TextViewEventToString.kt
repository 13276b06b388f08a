/*
 * Converts an RxBinding after-text-change event into a String copy of the view's editable text.
 */
package com.briririx.customer.fragment

import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent

import io.reactivex.functions.Function

object TextViewEventToString: Function<TextViewAfterTextChangeEvent, String> {
    override fun apply(it: TextViewAfterTextChangeEvent) =
        it.editable().toString()
}
