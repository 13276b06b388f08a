/*
 * Handles a click by fetching invitation details and showing an invitation dialog built from them.
 * The click starts a secured request with InvitationInfoRequest. The result passes through
 * InviteLinkFailureHandler, the fragment's effect and retry wrappers and InvitationFromSuccess,
 * then switches to the main thread, where the dialog is built. Inside the dialog one shared
 * listener switches between email and SMS modes, shares or copies the invitation text, dismisses
 * the dialog, or sends an invitation. The input field's inputType is the only record of the
 * current mode, and sending reads it back to pick the endpoint and the field to validate.
 */
package com.briririx.customer.fragment.page

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.InputType
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ShareCompat

import arrow.core.Some
import arrow.core.toOption
import arrow.syntax.collections.prependTo

import com.android.volley.Request
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briririx.customer.R
import com.briririx.customer.model.legacy.VolleyResponseResult
import com.briririx.customer.model.legacy.server_requests.SendInvitationRequest
import com.briririx.customer.model.legacy.server_responses.EmptyResponse
import com.briririx.customer.util.Interaction
import com.briririx.customer.util.Logger
import com.briririx.customer.util.Statics
import com.briririx.customer.util.Util
import com.briririx.customer.util.Validation
import com.briririx.customer.util.syntax.ignore
import com.briririx.customer.util.syntax.intersperse
import com.briririx.customer.util.syntax.request

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import org.json.JSONObject

/**
 * Keeps the owning fragment for context, effects and activity access, and keeps view only to hand
 * to Util.requestVolley when an invitation is sent.
 */
internal class InviteLinkClickListener(
    private val fragment: HomeFragment,
    private val view: View
) : View.OnClickListener {

    /**
     * The clicked view v is not used; every call builds and subscribes a fresh chain, so each
     * click issues a new request and can open another dialog.
     */
    override fun onClick(v: View) {
        @Suppress("DEPRECATION")
        request()
            .secured(
                Interaction(fragment),
                InvitationInfoRequest
            )
            .flatMapSingleElement(
                InviteLinkFailureHandler(
                    fragment
                )
            )
            .let {
                // The wrapped stream goes first through fragment.effect().maybe and then through
                // fragment.retryInteract, in that order, before the success value is mapped.
                fragment.effect().maybe(it)
            }
            .let {
                fragment.retryInteract(it)
            }
            .map(
                InvitationFromSuccess
            )
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .map {
                // Everything below touches views, so it must run after observeOn(mainThread). If
                // the fragment has no activity, !! throws inside map, and the error reaches the
                // empty error callback in subscribe.
                val dialog = Dialog(fragment.activity!!, R.style.DialogTheme)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.setContentView(R.layout.dialog_invitation)
                val etInvitationReferralLink = dialog.findViewById<EditText>(R.id.etInvitationReferralLink)
                etInvitationReferralLink.setText(it.invitationLink)
                val tvInvitationGiftMessages = dialog.findViewById<TextView>(R.id.tvInvitationGiftMessages)
                // Absent gift texts become None and are dropped; the remaining ones are joined
                // with newlines. For example, texts "A" and "B" give "A\nB", only "A" gives "A",
                // and neither gives "".
                val inviteMessage = listOf(it.inviteeGiftAmountText.toOption(), it.inviteeFirstOrderGiftAmountText.toOption()).flatMap { it.toList() }.intersperse("\n").fold("") { string, r -> string + r }
                // Puts the gift message in front of the link, if the link is present, on a new
                // line; "A\nB" with link L becomes "A\nB\nL". This longer text is what share and
                // copy use.
                val invitationMessage = inviteMessage.prependTo(it.invitationLink.toOption().toList()).intersperse("\n").fold("") { string, r -> string + r }
                // The message view shows only the gift lines; the link itself was placed in
                // etInvitationReferralLink above.
                tvInvitationGiftMessages.text = inviteMessage
                val etPhoneOrEmail = dialog.findViewById<EditText>(R.id.etPhoneOrEmail)
                val imgEmailInvitation = dialog.findViewById<AppCompatImageView>(R.id.imgEmailInvitation)
                val imgSmsInvitation = dialog.findViewById<AppCompatImageView>(R.id.imgSmsInvitation)
                val imgCopyInvitationLink = dialog.findViewById<AppCompatImageView>(R.id.imgCopyInvitationLink)
                val imgShareInvitationLink = dialog.findViewById<AppCompatImageView>(R.id.imgShareInvitationLink)
                // One listener serves all six clickable views and dispatches on view id, so any
                // view added later needs both a branch here and a setOnClickListener call below.
                val onClickListener = object : View.OnClickListener {
                    override fun onClick(v: View) {
                        when (v.id) {
                            R.id.imgEmailInvitation -> {
                                imgEmailInvitation.setImageResource(R.mipmap.ic_email_green)
                                imgSmsInvitation.setImageResource(R.mipmap.ic_sms_gray)
                                // Switching to email stores the combined text-and-email flags;
                                // because this is not exactly TYPE_CLASS_PHONE, the send branch
                                // later treats the field as email.
                                etPhoneOrEmail.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                                etPhoneOrEmail.setHint(R.string.home_email_hint)
                            }
                            R.id.imgSmsInvitation -> {
                                imgEmailInvitation.setImageResource(R.mipmap.ic_email_gray)
                                imgSmsInvitation.setImageResource(R.mipmap.ic_sms_green)
                                // SMS mode stores exactly TYPE_CLASS_PHONE, the only value the
                                // send branch compares against to choose the SMS endpoint.
                                etPhoneOrEmail.inputType = InputType.TYPE_CLASS_PHONE
                                etPhoneOrEmail.setHint(R.string.home_sms_hint)
                            }
                            // Opens the system share chooser with an empty title, sending the full
                            // invitation message as plain text.
                            R.id.imgShareInvitationLink -> ShareCompat.IntentBuilder.from(fragment.activity!!)
                                .setChooserTitle("")
                                .setType("text/plain")
                                .setText(invitationMessage)
                                .startChooser()
                            R.id.imgCopyInvitationLink -> {
                                // Copies the full invitation message, gift lines plus link, rather
                                // than the link field alone, then confirms with a long toast.
                                val clipboard = dialog.context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                clipboard.text = invitationMessage
                                Toast.makeText(dialog.context, R.string.home_link_copied_to_clipboard, Toast.LENGTH_LONG).show()
                            }
                            R.id.imgDialogDismiss -> dialog.dismiss()
                            // Sending validates the typed phone or email first; invalid input only
                            // shows a toast, and no request is made.
                            R.id.tvSendInvitation -> {
                                val sendInvitationUrl: String
                                val sendInvitationRequest = SendInvitationRequest()
                                val valid: Boolean
                                // Any inputType other than exactly TYPE_CLASS_PHONE, including
                                // whatever the layout sets at first, takes the email path.
                                if (etPhoneOrEmail.inputType == InputType.TYPE_CLASS_PHONE) {
                                    sendInvitationUrl = Statics.sendInvitationBySMS
                                    val phone = etPhoneOrEmail.text.toString()
                                    valid = Validation.isValidatePhone(phone)
                                    if (valid) {
                                        sendInvitationRequest.setPhoneNumber(phone)
                                    } else {
                                        Toast.makeText(dialog.context, R.string.general_phone_number_isnt_valid, Toast.LENGTH_LONG).show()
                                    }
                                } else {
                                    sendInvitationUrl = Statics.sendInvitation
                                    val email = etPhoneOrEmail.text.toString()
                                    valid = Validation.isValidateEmail(email)
                                    if (valid) {
                                        sendInvitationRequest.setEmailAddress(email)
                                    } else {
                                        Toast.makeText(dialog.context, R.string.general_email_address_isnt_valid, Toast.LENGTH_LONG).show()
                                    }
                                }
                                // The POST goes out only after validation passes, carrying
                                // whichever of phone number or email address was set on the
                                // request.
                                if (valid)
                                    Util.requestVolley(
                                        Request.Method.POST,
                                        sendInvitationUrl,
                                        sendInvitationRequest,
                                        Some(fragment.effect()),
                                        true,
                                        Consumer<JSONObject> {
                                            // A TypeToken keeps the generic argument, so Gson
                                            // builds VolleyResponseResult holding EmptyResponse
                                            // rather than raw maps.
                                            val resultType = EmptyVolleyResponseType().type
                                            Logger.i("closeRateDialogResponse: " + it.toString())
                                            // The JSON response is printed to a string and parsed
                                            // again by Gson using the type held by the token.
                                            val sendInvitationResult = Gson().fromJson<VolleyResponseResult<EmptyResponse>>(it.toString(), resultType)
                                            // Only result codes 1037 and 1039 close the dialog;
                                            // any other code leaves it open with the typed input
                                            // still in place.
                                            if (sendInvitationResult.resultCode == 1037 || sendInvitationResult.resultCode == 1039) {
                                                dialog.dismiss()
                                            }
                                            // The server message is shown whenever present,
                                            // whatever the result code, so a dismissing response
                                            // can still show a toast.
                                            if (sendInvitationResult.hasMessages())
                                                Toast.makeText(dialog.context, sendInvitationResult.message, Toast.LENGTH_LONG).show()
                                        }, view
                                    )
                            }
                        }
                    }
                }
                // Listeners are attached before show so that no click can arrive at a view without
                // a handler.
                imgEmailInvitation.setOnClickListener(onClickListener)
                imgSmsInvitation.setOnClickListener(onClickListener)
                imgShareInvitationLink.setOnClickListener(onClickListener)
                imgCopyInvitationLink.setOnClickListener(onClickListener)
                // The dismiss and send views are not kept in variables, so they are looked up here
                // only to attach the shared listener.
                dialog.findViewById<View>(R.id.imgDialogDismiss).setOnClickListener(onClickListener)
                dialog.findViewById<View>(R.id.tvSendInvitation).setOnClickListener(onClickListener)
                // The map block ends here and yields Unit. Errors thrown above, and anything
                // emitted downstream, go to the empty callbacks passed to subscribe.
                dialog.show()
            }
            .subscribe({}, {}).ignore()
    }
}
