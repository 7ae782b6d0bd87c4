/*
 * Builds and shows a centred dialog offering a newer app version and routes its two buttons and
 * its cancellation to the caller's OnClickListener, which is called without a null check.
 */
package com.tallevan.TalleVan.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.tallevan.TalleVan.R;
import com.tallevan.TalleVan.network.net.cloud.CmdAppNewVerAResult;

public class CustomDialogPlus {

    public interface OnClickListener {
        void onPositiveClick();

        void onNegativeClick();

        void onCancel();
    }

    /**
     * Offers the newer app version; updating opens its download address.
     */
    public static void showAppUpdateDialog(final Context context, final CmdAppNewVerAResult result, final OnClickListener listener) {
        // Inflated with no parent view; the version goes into the app_update_version string and
        // the description entries are joined one per line.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_app_update, null);
        ((TextView) view.findViewById(R.id.tv_update_version)).setText(context.getString(R.string.app_update_version, result.ver));
        ((TextView) view.findViewById(R.id.tv_update_desc)).setText(TextUtils.join("\n", result.description));
        DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .setGravity(Gravity.CENTER)
                .setContentBackgroundResource(R.drawable.ms_down_load_bg)
                .setOnCancelListener(dialog -> listener.onCancel())
                .setOnClickListener((dialog, v) -> {
                    // Only the two buttons react; clicks on any other view of the content do
                    // nothing.
                    switch (v.getId()) {
                        case R.id.btn_update:
                            dialog.dismiss();
                            // When no app can open the download address, a toast says so;
                            // onPositiveClick still runs afterwards in both cases.
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.url)));
                            } catch (ActivityNotFoundException e) {
                                CustomToast.ShowCustomToast(R.string.about_focus_browser_failed);
                            }
                            listener.onPositiveClick();
                            break;
                        case R.id.btn_cancel:
                            dialog.dismiss();
                            listener.onNegativeClick();
                            break;
                        default:
                            break;
                    }
                })
                .create()
                .show();
    }
}
