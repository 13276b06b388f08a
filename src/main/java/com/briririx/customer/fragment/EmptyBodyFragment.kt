package com.briririx.customer.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/**
 * An empty placeholder, put into a container that shows nothing, e.g. the address form's place in
 * checkout step 2 when a saved address is used.
 */
class EmptyBodyFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context)

    companion object {
        fun newInstance() = EmptyBodyFragment()
    }
}
