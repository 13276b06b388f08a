/*
 * Shows a title-less dialog-style screen asking the user to update the app, worded by whether the
 * update is forced. The caller passes the store link and the force flag as intent extras; init
 * reads them, sets the text and wires both buttons to onClick. Back presses and outside touches
 * are ignored, so the user leaves only through the buttons.
 */
package com.briririx.customer.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.briririx.customer.R;
import com.briririx.customer.activity.BaseActivity;
import com.briririx.customer.util.Logger;
import com.briririx.customer.util.Util;

public class UpdateDialogActivity extends BaseActivity implements View.OnClickListener {

    public static final String ARG_UPDATE_LINK = "update_link";
    public static final String ARG_IS_FORCE_UPDATE = "is_force_update";

    private boolean isForceUpdate = true;
    private String updateLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content is set, so this comes ahead of
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_update);
        init();
    }

    private void init() {

        // A missing extra defaults to a forced update.
        isForceUpdate = getIntent().getBooleanExtra(ARG_IS_FORCE_UPDATE, true);
        Logger.i("isForceUpdate: " + isForceUpdate);
        updateLink = getIntent().getStringExtra(ARG_UPDATE_LINK);


        TextView txtContent = findViewById(R.id.txtContent);
        TextView txtUpdateMarket = findViewById(R.id.txtUpdateMarket);
        TextView txtIgnore = findViewById(R.id.txtIgnore);

        this.setFinishOnTouchOutside(false);

        if (isForceUpdate) {
            txtContent.setText(Util.getContext().getString(R.string.dialog_check_update_force_content));
        } else {
            txtContent.setText(Util.getContext().getString(R.string.dialog_check_update_without_force_content));
        }

        txtUpdateMarket.setOnClickListener(this);
        txtIgnore.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtUpdateMarket) {

            try {
                // A null or empty link falls back to the store details page for this app's
                // package.
                Intent intent = (updateLink == null || updateLink.isEmpty()) ?
                        new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.briririx.customer"))
                        :
                        new Intent(Intent.ACTION_VIEW).setData(Uri.parse(updateLink));

                startActivity(Intent.createChooser(intent, getString(R.string.dialog_check_update_chooser_title)));
            } catch (Exception e) {
                // Any failure to start the chooser is only logged, and the dialog stays open.
                Logger.e(e.getMessage());
            }

        } else if (v.getId() == R.id.txtIgnore) {
            // When forced, ignoring only sends the task to the background, so the prompt is still
            // there on return; otherwise the dialog closes.
            if (isForceUpdate) {
                moveTaskToBack(true);
            } else {
                finish();
            }
        }
    }
}
