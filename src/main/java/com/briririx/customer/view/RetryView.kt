/*
 * Wraps its children in a retry layout and joins the NetGuard retry flow by delegating to an
 * AbstractRetry instance. That instance's effects expand the retry bar on register and collapse it
 * on retry. The retry button calls its retry, and register() returns its Completable. Children
 * declared inside this view end up in the inflated content container, not beside the bar.
 */
package com.briririx.customer.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import com.briririx.customer.R
import com.briririx.customer.http.NetGuard
import com.briririx.customer.util.syntax.collapse
import com.briririx.customer.util.syntax.expand
import io.reactivex.Completable

class RetryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle),
    NetGuard.RetryInteract.IRetry {
    private val rx: NetGuard.RetryInteract.AbstractRetry

    init {
        // Inflating into this view adds the layout root through addView below, before R.id.content
        // can be found.
        val view = FrameLayout.inflate(context, R.layout.layout_retry, this)
        rx = object : NetGuard.RetryInteract.AbstractRetry() {
            override fun retryEffect() {
                view.findViewById<FrameLayout>(R.id.retryBar).collapse()
            }

            override fun registerEffect() {
                view.findViewById<FrameLayout>(R.id.retryBar).expand()
            }
        }
        // The button only triggers retry; hiding the bar is left to retryEffect.
        view.findViewById<AppCompatButton>(R.id.btnRetry).setOnClickListener { rx.retry() }
    }

    override fun register(): Completable = rx.register()

    // Once the layout is inflated, children are placed inside its content container.
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        // While the layout root is being added during inflation, content does not exist yet, so
        // the root goes to the frame itself; without this check that first add would fail.
        if (findViewById<FrameLayout>(R.id.content) == null) super.addView(
            child,
            index,
            params
        )
        else findViewById<FrameLayout>(R.id.content).addView(child, index, params)
    }
}
