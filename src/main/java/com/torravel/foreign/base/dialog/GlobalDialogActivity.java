package com.torravel.foreign.base.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.qnniu.masaru.R;

/**
 * A message shown over the current screen, closed with the dialog. Type 1: the location
 * permission was refused (a button opens the app's settings); type 2: the scan found no device.
 */
public class GlobalDialogActivity extends Activity {

    public static Intent createIntent(Context context, int type) {
        return new Intent(context, GlobalDialogActivity.class).putExtra("type", type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setOnDismissListener(d -> finish());
        if (getIntent().getIntExtra("type", 0) == 1) {
            builder.setMessage(R.string.please_open_permission_in_application_detail)
                    .setNegativeButton(R.string.position_permission_cancel, null)
                    .setPositiveButton(R.string.position_permission_authorize, (d, which) -> startActivity(
                            new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null))));
        } else {
            builder.setMessage(R.string.can_not_scan_any_device).setPositiveButton(R.string.sure, null);
        }
        builder.show();
    }
}
