/*
 * Shows a non-cancelable dialog that completes once the device has a connection. Each onResume
 * opens two subscriptions. The first checks the current state, then follows NetworkChangeReceiver
 * events until a true value arrives, and passes Unit to onSuccess. The second waits for the first
 * click on the data or Wi-Fi button and opens the matching system settings screen. onPause
 * disposes both, so nothing is observed while paused, and the next onResume starts over.
 */
package com.briririx.customer.dialog

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import com.jakewharton.rxbinding2.view.RxView
import com.briririx.customer.R
import com.briririx.customer.receiver.NetworkChangeReceiver
import com.briririx.customer.util.Util
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

class NoNetworkDialog : MaybeDialogFragment<Unit>() {

    /**
     * Both start as empty disposables, so onPause can dispose them even before any subscription
     * exists.
     */
    private var changeSub: Disposable = Disposables.empty()
    private var viewSub: Disposable = Disposables.empty()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_no_network, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            isCancelable = false
        }
    }

    override fun onResume() {
        super.onResume()
        // The current state comes first, so a device that is already online completes at once;
        // filter and firstElement stop at the first true value, and errors are dropped.
        changeSub = Flowable.just(Util.hasConnection())
            .concatWith(
                NetworkChangeReceiver.stream(context!!)
            )
            .filter { it }
            .firstElement()
            .ignoreElement()
            .subscribe(
                { onSuccess(Unit) },
                {}
            )

        // firstElement accepts one click per resume; opening settings pauses this fragment, and
        // resubscribing on return re-arms both buttons.
        viewSub = Observable.merge(
            listOf(
                RxView.clicks(view!!.findViewById<AppCompatButton>(R.id.btnData))
                    .map { Settings.ACTION_DATA_ROAMING_SETTINGS },
                RxView.clicks(view!!.findViewById<AppCompatButton>(R.id.btnWifi))
                    .map { Settings.ACTION_WIFI_SETTINGS }
            )
        )
            .firstElement()
            .flatMapCompletable { settingsAction ->
                Completable
                    .fromAction { startActivity(Intent(settingsAction)) }
                    .subscribeOn(AndroidSchedulers.mainThread())

            }
            .subscribe(
                {},
                {}
            )

    }

    override fun onPause() {
        changeSub.dispose()
        viewSub.dispose()
        super.onPause()
    }
}
