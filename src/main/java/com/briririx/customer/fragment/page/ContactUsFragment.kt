/*
 * Shows the contact-us screen, whose two buttons are handled by the fragment itself: one opens the
 * phone dialer filled in with the number from string resources, the other goes back. Listeners are
 * wired in onViewCreated, since onClick looks the buttons up through requireView.
 */
package com.briririx.customer.fragment.page

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton

import com.briririx.customer.R
import com.briririx.customer.util.Util

class ContactUsFragment  : BaseFragment() ,View.OnClickListener{



    companion object {
        fun newInstance(): ContactUsFragment {
            return ContactUsFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_contact_us, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        requireView().findViewById<AppCompatButton>(R.id.btnContctUsAction)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(R.id.btnBackAction).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Each branch compares against a button id found in the current view, so a click needs
            // the view to still exist.
            requireView().findViewById<AppCompatButton>(R.id.btnContctUsAction).id -> {
                val callIntent = Intent(Intent.ACTION_DIAL).apply {

                    data = Uri.parse("tel:${Util.getContext()
                        .getString(R.string.contact_us_content_phone_number)}")
                }
                // The chooser lets the user pick among dialer apps; its title is empty.
                startActivity(Intent.createChooser(callIntent,""))

            }
            requireView().findViewById<AppCompatButton>(R.id.btnBackAction).id -> {
                activity!!.onBackPressed()
            }
        }
    }

}
