/*
 * A fragment whose whole view is one inflated layout, with no arguments, state or calls of its
 * own.
 */
package com.briririx.customer.fragment.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.briririx.customer.R

class FaqFragment : BaseFragment() {
    /**
     * Passing false leaves attaching the view to container to the fragment manager.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A static page: the layout holds the whole text.
        return inflater.inflate(R.layout.fragment_faq, container, false)
    }

    companion object {
        fun newInstance() = FaqFragment()
    }
}
