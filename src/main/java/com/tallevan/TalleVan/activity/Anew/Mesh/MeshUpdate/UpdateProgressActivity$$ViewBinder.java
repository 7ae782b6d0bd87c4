/*
 * Binds the eleven views of UpdateProgressActivity to its fields by resource id, and clears them
 * again. bind looks up each view in source, casts it to the field's type and assigns it. unbind
 * sets the same fields back to null. The strings passed along name the field in the error raised
 * when a view is missing or has the wrong type.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshUpdate;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tallevan.TalleVan.R;
import com.tallevan.TalleVan.view.CircleProgress;
import com.tallevan.TalleVan.view.ScaleSeekBar;

/**
 * Generic over UpdateProgressActivity and its subclasses, so it fills the package-visible fields
 * they share.
 */
public class UpdateProgressActivity$$ViewBinder<T extends UpdateProgressActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Reused for every lookup. Each field is assigned only after its view is found, so a
        // missing id stops binding partway and leaves the later fields unset.
        View view;
        view = finder.findRequiredView(source, R.id.iv_gray_back, "field 'ivGrayBack'");
        target.ivGrayBack = finder.castView(view, R.id.iv_gray_back, "field 'ivGrayBack'");
        view = finder.findRequiredView(source, R.id.tv_title_name, "field 'tvTitleName'");
        target.tvTitleName = finder.castView(view, R.id.tv_title_name, "field 'tvTitleName'");
        view = finder.findRequiredView(source, R.id.tv_bar_menu, "field 'tvBarMenu'");
        target.tvBarMenu = finder.castView(view, R.id.tv_bar_menu, "field 'tvBarMenu'");
        view = finder.findRequiredView(source, R.id.iv_success, "field 'mIvSuccess'");
        target.mIvSuccess = finder.castView(view, R.id.iv_success, "field 'mIvSuccess'");
        view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
        target.mProgress = finder.castView(view, R.id.progress, "field 'mProgress'");
        view = finder.findRequiredView(source, R.id.status_progress, "field 'mSeekBar'");
        target.mSeekBar = finder.castView(view, R.id.status_progress, "field 'mSeekBar'");
        view = finder.findRequiredView(source, R.id.tv_loading, "field 'mTvLoading'");
        target.mTvLoading = finder.castView(view, R.id.tv_loading, "field 'mTvLoading'");
        view = finder.findRequiredView(source, R.id.tv_upgrade, "field 'mTvUpgrade'");
        target.mTvUpgrade = finder.castView(view, R.id.tv_upgrade, "field 'mTvUpgrade'");
        view = finder.findRequiredView(source, R.id.reconnect_layout, "field 'mReconnectLayout'");
        target.mReconnectLayout = finder.castView(view, R.id.reconnect_layout, "field 'mReconnectLayout'");
        view = finder.findRequiredView(source, R.id.tv_wifi_name, "field 'mTvSsid'");
        target.mTvSsid = finder.castView(view, R.id.tv_wifi_name, "field 'mTvSsid'");
        view = finder.findRequiredView(source, R.id.btn_dialog_connect, "field 'mBtnConnect'");
        target.mBtnConnect = finder.castView(view, R.id.btn_dialog_connect, "field 'mBtnConnect'");
    }

    /**
     * Nulls every field that bind set, so the activity no longer holds its views. Any later use of
     * them in the activity finds null.
     */
    @Override
    public void unbind(T target) {
        target.ivGrayBack = null;
        target.tvTitleName = null;
        target.tvBarMenu = null;
        target.mIvSuccess = null;
        target.mProgress = null;
        target.mSeekBar = null;
        target.mTvLoading = null;
        target.mTvUpgrade = null;
        target.mReconnectLayout = null;
        target.mTvSsid = null;
        target.mBtnConnect = null;
    }
}
