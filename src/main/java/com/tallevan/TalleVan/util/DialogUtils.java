/*
 * Builds and shows an alert dialog from string resources with two buttons: one opens the system
 * Wi-Fi settings screen, and the other runs the caller's cancel listener.
 */
package com.tallevan.TalleVan.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.tallevan.TalleVan.R;

public class DialogUtils {
    /**
     * Asks the user to join the named Wi-Fi by hand, with a button to the Wi-Fi settings. With
     * showPassword the password is shown too.
     */
    public static void showWiFiDialog(Activity activity, DialogInterface.OnClickListener cancelListener,
                                      boolean showPassword, String ssid, String password) {
        // Showing a dialog on a finishing activity can fail with a window error, so the call does
        // nothing in that case.
        if (activity.isFinishing()) {
            return;
        }
        String message = activity.getString(R.string.mesh_dialog_join_wifi, ssid);
        // A null or empty password adds no line, even when showPassword is true.
        if (showPassword && !TextUtils.isEmpty(password)) {
            message += "\n" + activity.getString(R.string.mesh_dialog_wifi_password, password);
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.mesh_dialog_wifi_settings, (dialog, which) ->
                        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)))
                .setNegativeButton(R.string.normal_cancel, cancelListener)
                .show();
    }
}
