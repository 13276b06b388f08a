/*
 * True when the paired position is zero, whatever the view is.
 */
package com.briririx.customer.fragment.page

import android.view.View

internal fun Pair<View, Int>.isFirstPosition(): Boolean = second == 0
