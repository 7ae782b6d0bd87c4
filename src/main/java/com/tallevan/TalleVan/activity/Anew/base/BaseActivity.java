/*
 * Gives each screen the app, its context and the shared router link before calling initPresenter,
 * so a subclass's presenter constructor can already use them. Screens whose initPresenter leaves
 * mPresenter null skip start and pause. Two progress dialogs, one for loading and one for saving,
 * are made on first use, cannot be cancelled, and are shown and hidden through paired public
 * methods.
 */
package com.tallevan.TalleVan.activity.Anew.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.tallevan.TalleVan.R;
import com.tallevan.TalleVan.cons.TenApplication;
import com.tallevan.TalleVan.network.net.socket.IRequestService;

/**
 * Base of every screen: makes the presenter before the screen's own onCreate body, starts it
 * with the screen and pauses it when the screen leaves the front.
 */
public abstract class BaseActivity<T extends BasePresenter> extends Activity {
    protected T mPresenter;
    protected Context mContext;
    protected TenApplication mApp;
    protected IRequestService mRequestService;
    /**
     * Taken from the runtime class, so each subclass gets its own name.
     */
    protected String TAG = getClass().getSimpleName();
    private ProgressDialog mLoadingDialog;
    private ProgressDialog mSaveDialog;

    protected abstract void initPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mApp = TenApplication.getApplication();
        mRequestService = mApp.getRequestService();
        initPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.pause();
        }
    }

    /**
     * Builds the dialog only on first use, which fixes its message then. Later calls reuse it and
     * show it only when it is not already up and the screen is not finishing, so repeated calls
     * never stack dialogs.
     */
    private ProgressDialog showDialog(ProgressDialog dialog, int message) {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMessage(getString(message));
            dialog.setCancelable(false);
        }
        if (!isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Does nothing before the first show or when the dialog is already hidden.
     */
    private static void hideDialog(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showLoadingDialog() {
        mLoadingDialog = showDialog(mLoadingDialog, R.string.normal_loading);
    }

    public void hideLoadingDialog() {
        hideDialog(mLoadingDialog);
    }

    public void showSaveDialog() {
        mSaveDialog = showDialog(mSaveDialog, R.string.normal_pop_saving);
    }

    public void hideSaveDialog() {
        hideDialog(mSaveDialog);
    }

    /**
     * Redraws the screen's data; screens that show router data override it.
     */
    public void reFreshActivity(boolean isFresh) {
    }
}
