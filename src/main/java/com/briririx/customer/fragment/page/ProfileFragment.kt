/*
 * Runs the profile screen: it shows the saved full name and lets the user edit it inline, shows
 * the app version, and links to addresses, credit, order history, help, support, social channels
 * and logout. The shown name comes from the UserInfoVM userInfo stream, and each value that stream
 * emits puts the name row back into read mode. Editing swaps in an input whose text watcher strips
 * non-Persian letters. Saving first checks the trimmed length, then sends a secured name request.
 * On success the new name goes back to the view model through userInfo, and the only pending
 * request is kept in subs.
 */
package com.briririx.customer.fragment.page

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer

import arrow.core.Some
import arrow.core.identity
import arrow.core.toOption

import com.briririx.customer.R
import com.briririx.customer.activity.MainActivity
import com.briririx.customer.dialog.MessageDialogHelper
import com.briririx.customer.http.NetGuard
import com.briririx.customer.model.response.data.Address
import com.briririx.customer.util.Interaction
import com.briririx.customer.util.Navigation
import com.briririx.customer.util.Util
import com.briririx.customer.util.syntax.request
import com.briririx.customer.util.syntax.toSingle
import com.briririx.customer.util.syntax.toastedFailure
import com.briririx.customer.util.syntax.textIsPersian
import com.briririx.customer.util.syntax.removeNonPersianLetter
import com.briririx.customer.view.CustomSupportEditText
import com.briririx.customer.viewmodel.UserInfoVM

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

import kotlinx.android.synthetic.main.fragment_profile.*

class ProfileFragment : BaseFragment(), View.OnClickListener, AddressesFragment.Handler {

    // Factory with no arguments; the fragment reads no bundle arguments.
    companion object {
        fun newInstance() = ProfileFragment()
    }

    // Starts out already disposed, so onDestroy can call dispose even when no name was ever saved.
    // Each save disposes the one still pending and replaces it with its own subscription.
    private var subs: Disposable = Disposables.disposed()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after the view is inflated, because init reads the synthetic view properties, which
        // need the fragment_profile layout to exist.
        init()
    }

    // Wires the views once per view creation: the input status, the version label, the name
    // observer, the Persian-only watcher and one shared click listener.
    private fun init() {
        // Initialize Full Name View //////////////////////////////////////////////////////////////////////////////////
        editFullName.init(CustomSupportEditText.STATUS_NORMAL, tilFullName, null, null)

        // Show app version name
        val string = String.format(Util.context.getString(R.string.profile_app_version), "5.8.1")
        // The version text is a fixed literal formatted into the profile_app_version string.
        txtAppVersion.text = string

        // Get saved Full Name
        viewModels[UserInfoVM::class.java]
                .userInfo().observe(this, Observer {
                    // A null value, an empty outer Option, or an inner value that holds nothing
                    // all give an empty name. Only a present user gives its fullName.
                    it.toOption().flatMap(::identity).fold({ "" }, { it.fullName }).let {
                        txtFullname.text = it

                        // Each emission forces read mode, hiding the input and save icon, so a
                        // name written back after a save also closes the editor.
                        imgSaveFullName.visibility = View.GONE
                        editFullName.visibility = View.GONE
                        txtFullname.visibility = View.VISIBLE
                        imgEditName.visibility = View.VISIBLE
                    }
                })

        // Set Listener on editFullName
        editFullName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Check for persian word
                s?.run {
                    // Runs on every keystroke or paste. Text that already passes textIsPersian is
                    // left as it is.
                    if (!textIsPersian()) {
                        val pleaseTypePersianComment = Toast.makeText(context, getString(R.string.general_type_persian), Toast.LENGTH_LONG)
                        // Shows the toast at the top of the screen, moved 200 pixels down.
                        pleaseTypePersianComment.setGravity(Gravity.TOP, 0, 200)
                        pleaseTypePersianComment.show()

                        removeNonPersianLetter().let {
                            // setText fires this watcher again. That nested call repeats the toast
                            // and stripping only if the stripped text still fails textIsPersian.
                            editFullName.setText(it, TextView.BufferType.SPANNABLE)

                            // move cursor to end
                            editFullName.setSelection(it.length)
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Set View OnClickListener
        imgSaveFullName.setOnClickListener(this)
        imgEditName.setOnClickListener(this)
        rlMyAddresses.setOnClickListener(this)
        rlCreditManagement.setOnClickListener(this)
        rlOrdersArchive.setOnClickListener(this)
        rlHelp.setOnClickListener(this)
        rlExit.setOnClickListener(this)
        rlOnlineSupport.setOnClickListener(this)
        rlCallToSupport.setOnClickListener(this)
        imgSocialInstagram.setOnClickListener(this)
        imgSocialMail.setOnClickListener(this)
        imgSocialTelegram.setOnClickListener(this)
    }

    // One listener serves every clickable view, and the view id picks the action. An id not listed
    // here does nothing.
    override fun onClick(v: View) {
        when (v.id) {

            R.id.imgSaveFullName -> {
                if (validation()) {
                    changeNameRequest(editFullName.text.toString().trim())
                }
            }

            // Switches to edit mode and fills the input with the name currently shown, so an empty
            // saved name starts an empty edit.
            R.id.imgEditName -> {
                imgSaveFullName.visibility = View.VISIBLE
                editFullName.visibility = View.VISIBLE
                txtFullname.visibility = View.GONE
                imgEditName.visibility = View.GONE

                editFullName.setText(txtFullname.text.toString())
                // Puts the cursor after the last character so that typing appends.
                editFullName.setSelection(editFullName.text.toString().length)
            }

            R.id.rlMyAddresses -> {
                Navigation(this)
                        .navigateTo(AddressesFragment.newInstance(false))
            }

            R.id.rlCreditManagement -> {
                Navigation(this)
                        .navigateTo(CreditManagementFragment.newInstance())
            }

            R.id.rlOrdersArchive -> {
                Navigation(this)
                        .navigateTo(OrderHistoryFragment.newInstance())
            }

            R.id.rlOnlineSupport -> {
                // These outward links wrap a VIEW intent in a chooser. context!! throws if the
                // fragment is detached when clicked.
                context!!.startActivity(Intent.createChooser(Intent().apply {
                    action = Intent.ACTION_VIEW
                    data = Uri.parse("https://t.me/sample_shop_support")
                }, ""))
            }

            R.id.rlCallToSupport -> {
                val intent = Intent(Intent.ACTION_DIAL)
                // The dial intent only fills in the number from resources; the user still places
                // the call.
                intent.data = Uri.parse("tel:" + Util.context.getString(R.string.contact_us_content_phone_number))
                startActivity(Intent.createChooser(intent, ""))
            }

            R.id.rlHelp -> {
                Navigation(this)
                        .navigateTo(HelpFragment.newInstance())
            }

            R.id.rlExit -> {
                val exitApp = getString(R.string.logout_app_question)
                // Logout runs only after the positive button is pressed, and the negative button
                // just dismisses. The cast assumes the host is MainActivity.
                MessageDialogHelper(context!!, exitApp, true).apply {
                    positive(R.string.order_archive_add_to_basket_action_yes) {
                        with(activity as MainActivity) {
                            logout()
                        }
                    }
                    negative(R.string.order_archive_add_to_basket_action_cancel) {}
                }.create().show()
            }

            R.id.imgSocialInstagram -> {
                context!!.startActivity(Intent.createChooser(Intent().apply {
                    action = Intent.ACTION_VIEW
                    data = Uri.parse("http://www.instagram.com/sample_shop/")
                }, ""))
            }

            R.id.imgSocialMail -> {
                context!!.startActivity(Intent.createChooser(Intent().apply {
                    action = Intent.ACTION_VIEW
                    data = Uri.parse("mailto:support@sample-shop.example")
                }, ""))
            }

            R.id.imgSocialTelegram -> {
                context!!.startActivity(Intent.createChooser(Intent().apply {
                    action = Intent.ACTION_VIEW
                    data = Uri.parse("https://t.me/sample_shop")
                }, ""))
            }
        }

    }

    private fun validation(): Boolean {
        // For example, " Al " trims to "Al", which has length 2. It gets STATUS_ERROR and the error
        // text.
        return if (editFullName.text.toString().trim().length >= 3) {
            // With at least 3 characters after trimming, any earlier error status is cleared.
            editFullName.setStatus(CustomSupportEditText.STATUS_NORMAL)
            true
        } else {
            editFullName.setStatus(CustomSupportEditText.STATUS_ERROR)
            tilFullName.error = getString(R.string.profile_full_name_error)
            false
        }
    }

    private fun changeNameRequest(name: String) {
        // Builds a Maybe from the secured name call, then turns the response into a Single through
        // toastedFailure, so failures are toasted with this context.
        val response = effect().maybe(request()
                .secured(Interaction(this)) {
                    it.name(editFullName.text.toString().trim())
                })
                .flatMapSingleElement {
                    it.toastedFailure(context!!).toSingle()
                }
        // Disposes the previous save before subscribing, so a quick second tap drops the first
        // pending result instead of letting two callbacks run.
        subs.dispose()
        // NetGuard.Require wraps the request with the same Interaction. Results are observed on
        // the main thread because the success path touches the view model that drives the views.
        subs = NetGuard.Require(Interaction(this)).invoke(response)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    with(viewModels[UserInfoVM::class.java]) {
                        // update viewModel
                        latest().map {
                            userInfo(Some(it.copy(fullName = name)))
                        }
                    }
                }, {})
    }

    // Needed to satisfy AddressesFragment.Handler. Any call throws, so this screen must never
    // invoke a selection callback.
    override fun onAddressSelected(address: Address) =
            throw UnsupportedOperationException("Address cannot be selected from profile")

    override fun onDestroy() {
        // Cancels an in-flight save so its callback cannot run after the fragment is destroyed.
        subs.dispose()
        super.onDestroy()
    }

}
