/*
 * Shows the license agreement screen by inflating a fixed layout, with no arguments or state.
 */
package com.briririx.customer.fragment.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.briririx.customer.R

class LicenseAgreementFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Passing false leaves attaching the view to the fragment manager.
        return inflater.inflate(R.layout.fragment_license_agreement, container, false)
    }

    companion object {
        fun newInstance() = LicenseAgreementFragment()
    }
}
