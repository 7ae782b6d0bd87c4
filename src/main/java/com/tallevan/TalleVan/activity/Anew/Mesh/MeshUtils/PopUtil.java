package com.tallevan.TalleVan.activity.Anew.Mesh.MeshUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tallevan.TalleVan.R;

/**
 * The saving pop-up: one at a time, over the middle of the screen, with a text, a spinner while
 * work goes on and a state icon once a result is known.
 */
public class PopUtil {
    private static final long RESULT_SHOW_TIME = 1000;
    private static PopupWindow sPop;
    private static TextView sText;
    private static ImageView sState;
    private static View sSpinner;

    public static void showSavePop(Context context, View parent, int resId) {
        hideSavePop();
        View view = LayoutInflater.from(context).inflate(R.layout.ms_pop_saving, null);
        sText = (TextView) view.findViewById(R.id.tv_pop_text);
        sState = (ImageView) view.findViewById(R.id.iv_pop_state);
        sSpinner = view.findViewById(R.id.pb_pop);
        sText.setText(resId);
        sPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sPop.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public static void hideSavePop() {
        if (sPop != null && sPop.isShowing()) {
            sPop.dismiss();
        }
        sPop = null;
    }

    /**
     * Shows the result text, with the success or failure icon, then closes after a second.
     */
    public static void hideSavePop(boolean success, int resId) {
        final PopupWindow pop = sPop;
        if (pop == null) {
            return;
        }
        sText.setText(resId);
        sSpinner.setVisibility(View.GONE);
        sState.setVisibility(View.VISIBLE);
        sState.setImageResource(success ? R.mipmap.ic_add_success : R.mipmap.ic_pop_failed);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (pop == sPop) {
                hideSavePop();
            }
        }, RESULT_SHOW_TIME);
    }

    /**
     * Changes the text; the spinner stays while loading is true.
     */
    public static void changPopContent(boolean loading, int resId) {
        if (sPop != null) {
            sText.setText(resId);
            sSpinner.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the reconnecting text, opening the pop-up again over the activity when it was closed.
     */
    public static void reconncetPop(Context context, int resId) {
        if (sPop != null && sPop.isShowing()) {
            changPopContent(true, resId);
        } else {
            showSavePop(context, ((Activity) context).getWindow().getDecorView(), resId);
        }
    }
}
