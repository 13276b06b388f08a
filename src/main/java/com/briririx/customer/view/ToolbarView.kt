/*
 * App bar that inflates the page navigation layout and reads the pageTitle and hasBackButton
 * attributes. It exposes back-button clicks as an Observable. Both property setters write straight
 * into the inflated views, so inflation must come first in init.
 */
package com.briririx.customer.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxbinding2.view.RxView
import com.briririx.customer.R
import io.reactivex.Observable

class ToolbarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppBarLayout(context, attrs) {
    inner class ClickEvents internal constructor() {
        /**
         * RxBinding sets the click listener on subscription, so a new subscriber replaces the
         * previous one's listener.
         */
        val back: Observable<Any> = RxView.clicks(findViewById<AppCompatImageView>(R.id.imgBack))
    }

    val clickEvents: ClickEvents
    var title: String? = null
        set(value) {
            field = value
            findViewById<AppCompatTextView>(R.id.txtPageTitle).text = title
        }
    var hasBackButton: Boolean = true
        set(value) {
            field = value
            // GONE also frees the space the back icon would occupy.
            findViewById<AppCompatImageView>(R.id.imgBack).visibility =
                if (hasBackButton) View.VISIBLE else View.GONE
        }

    init {
        View.inflate(context, R.layout.layout_nav_page, this)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ToolbarView)
        // Assigning here runs the setter, which needs the views inflated above.
        title = ta.getString(R.styleable.ToolbarView_pageTitle)
        hasBackButton = ta.getBoolean(R.styleable.ToolbarView_hasBackButton, true)
        // The typed array is recycled only after both attributes are read.
        ta.recycle()
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        // Built last because its field looks up imgBack, which exists only after inflation.
        clickEvents = ClickEvents()
    }
}
