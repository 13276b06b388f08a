/*
 * Android view helpers: animation and recursive enabling handed to ViewOps, depth-first view-tree
 * searches returning Arrow Option, Picasso loading, unit conversion, keyboard hiding and
 * MessageDialogHelper dialogs. The searches share children(), which lists direct children in index
 * order.
 */
package com.briririx.customer.util.syntax

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.identity
import arrow.syntax.collections.tail

import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.briririx.customer.dialog.MessageDialogHelper
import com.briririx.customer.util.view.ViewOps

@JvmOverloads
fun View.expand(duration: Long = 300) = ViewOps.expand(this, duration)

@JvmOverloads
fun View.collapse(duration: Long = 300) = ViewOps.collapse(this, duration)

fun View.deepEnability(isEnabled: Boolean) = ViewOps.enabilityRecursive(this, isEnabled)

/**
 * Pre-order search: this view is tested before its descendants, so the first match in child order
 * wins.
 */
fun View.firstShallow(predicate: (View) -> Boolean): Option<View> =
        when {
            predicate(this) -> Some(this)
            this is ViewGroup -> children().firstShallow(predicate)
            else -> None
        }

/**
 * Searches the head's whole subtree before the tail, recursing once per sibling; an empty list
 * gives None.
 */
fun List<View>.firstShallow(predicate: (View) -> Boolean): Option<View> =
        when {
            isEmpty() -> None
            else ->
                first().firstShallow(predicate).let {
                    if (!it.isEmpty()) it
                    else tail().firstShallow(predicate)
                }
        }

fun ViewGroup.children(): List<View> = (0 until childCount).map(this::getChildAt)

/**
 * Matches the exact runtime class only, so subclasses of c are not found.
 */
fun <T : View> View.findViewWithClass(c: Class<T>): Option<T> =
        when {
            javaClass == c -> Some(c.cast(this))
            this is ViewGroup -> children().let {
                when {
                    it.isEmpty() -> None
                    else -> it.fold<View, Option<T>>(None, { acc, v ->
                        when {
                            // Once acc holds a match, later siblings are skipped but still visited
                            // by fold.
                            acc.isEmpty() -> v.findViewWithClass(c)
                            else -> acc
                        }
                    })
                }
            }
            else -> None
        }

/**
 * options can adjust the request before it loads into view; the identity default leaves it
 * unchanged.
 */
fun String?.asImageFor(view: ImageView, options: RequestCreator.() -> RequestCreator = ::identity) {
    options(Picasso.get().load(this)).into(view)
}

fun Context.dpToPx(dipValue: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, resources.displayMetrics)

/**
 * Truncates toward zero: 3 dp at density 1.5 gives 4.5, returned as 4.
 */
fun Int.dpToPx(context: Context): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), context.resources.displayMetrics).toInt()

fun Float.spToPx(context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this, context.resources.displayMetrics)

/**
 * Divides by scaledDensity, reversing spToPx for the same context.
 */
fun Int.pxToSp(context: Context): Float = this / context.resources.displayMetrics.scaledDensity

fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * context!! throws if the fragment has no context; func configures the helper before create().
 */
inline fun Fragment.alertDialog(title: String, cancelable: Boolean = true, func: MessageDialogHelper.() -> Unit) =
        MessageDialogHelper(context!!, title, cancelable).apply(func).create()

inline fun Context.alertDialog(title: String, cancelable: Boolean = true, func: MessageDialogHelper.() -> Unit) =
        MessageDialogHelper(this, title, cancelable).apply(func).create()
