/*
 * Presents a help menu whose four rows each open a separate page: about us, contact us, license
 * agreement and FAQ. The fragment is itself the click listener; onViewCreated registers it on
 * every row and onClick picks the destination by view id.
 */
package com.briririx.customer.fragment.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.briririx.customer.R
import com.briririx.customer.util.Navigation
import kotlinx.android.synthetic.main.fragment_help.*

class HelpFragment : BaseFragment() , View.OnClickListener {


    companion object {

        fun newInstance(): HelpFragment {
            return HelpFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
        = inflater.inflate(R.layout.fragment_help, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rlAboutUs.setOnClickListener(this)
        rlContactUs.setOnClickListener(this)
        rlLicenseAgreement.setOnClickListener(this)
        rlFaq.setOnClickListener(this)
    }

    // Each branch builds a fresh Navigation for this fragment; clicks from any other view id do
    // nothing.
    override fun onClick(v: View) {
        when(v.id){
            R.id.rlAboutUs -> Navigation(this).navigateTo(AboutUsFragment.newInstance())
            R.id.rlContactUs -> Navigation(this).navigateTo(ContactUsFragment.newInstance())
            R.id.rlLicenseAgreement -> Navigation(this).navigateTo(LicenseAgreementFragment.newInstance())
            R.id.rlFaq -> Navigation(this).navigateTo(FaqFragment.newInstance())
        }
    }
}
