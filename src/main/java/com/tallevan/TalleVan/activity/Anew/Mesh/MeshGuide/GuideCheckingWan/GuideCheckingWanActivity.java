/*
 * Shows the WAN detection screen of the mesh setup guide and serves as the view for
 * CheckingWanPresenter. It creates the presenter in initPresenter, switches between the checking
 * state and the failed state through showCheckedView as the presenter reports, and opens the next
 * guide page when told to. The check again button restores the checking state and asks the
 * presenter to detect again, the other mode link opens GuideChooseNetActivity, and onDestroy calls
 * detachView so pending presenter work stops sending requests.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshGuide.GuideCheckingWan;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tallevan.TalleVan.R;
import com.tallevan.TalleVan.activity.Anew.Mesh.MeshGuide.GuideChooseNetActivity;
import com.tallevan.TalleVan.activity.Anew.base.BaseActivity;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Wan;
import com.tallevan.TalleVan.view.CustomToast;
import com.tallevan.TalleVan.view.RotateImageView;

/**
 * MESH机型网络检测界面(View)(动画)
 */

public class GuideCheckingWanActivity extends BaseActivity<CheckingWanContract.checkingWanPresenter> implements CheckingWanContract.checkingWanView {
    @Bind(R.id.btn_back)
    ImageButton btnBack;
    @Bind(R.id.tv_save)
    TextView tvSave;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.img_guide_checking_wan)
    ImageView mCheckWan;
    @Bind(R.id.iv_rotate)
    RotateImageView ivRotate;
    @Bind(R.id.iv_net_break)
    ImageView ivNetBreak;
    @Bind(R.id.text_checking_type)
    TextView textCheckingType;
    @Bind(R.id.tv_help_tip)
    TextView tvHelpTip;
    @Bind(R.id.btn_check_again)
    Button btnCheckAgain;
    @Bind(R.id.tv_other_mode)
    TextView tvOtherMode;

    /*标示值*/
    private final String NET_MODE = "mode";
    private final String WAN_DATA = "data";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mesh_activity_guide_checking_wan);
        // Binding must follow setContentView, because the binder looks views up in the inflated
        // layout, and must precede initValues, which uses the bound fields.
        ButterKnife.bind(this);
        initValues();
    }

    /**
     * 初始化控件
     */
    private void initValues() {
        headerTitle.setText(R.string.mesh_guide_nav_title);
        tvSave.setVisibility(View.GONE);
        // The back button is hidden and onBackPressed only shows a toast, so this step cannot be
        // left backwards.
        btnBack.setVisibility(View.GONE);
    }


    @Override
    protected void initPresenter() {
        // Passes this Activity as the view; the presenter keeps it and calls it from network
        // callbacks and timers.
        mPresenter = new CheckingWanPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Raising the presenter's flag makes new requests and fired connection-type retries do
        // nothing once the page is gone.
        mPresenter.detachView();
    }

    /**
     * 切换检测状态，文字、动画以及图片都会响应变化
     */
    private void showCheckedView(boolean isChecked) {
        // Presenter timers can fire while the Activity is finishing, so view updates are skipped
        // then.
        if (isFinishing()) return;
        // true shows the spinning icon with the checking texts; false hides it and shows the
        // broken-link icon, the error texts, the check again button and the other mode link.
        tvHelpTip.setText(isChecked ? R.string.guide_checking_detail_content : R.string.guide_checking_detail_tip);
        textCheckingType.setText(isChecked ? R.string.guide_checking_title : R.string.guide_checking_error_title);
        mCheckWan.setImageResource(isChecked ? R.mipmap.mesh_guide_checking_wan : R.mipmap.ic_net_globe);
        btnCheckAgain.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        tvOtherMode.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        ivNetBreak.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        ivRotate.setVisibility(isChecked ? View.VISIBLE : View.GONE);

    }



    @OnClick({R.id.btn_back, R.id.btn_check_again,R.id.tv_other_mode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_check_again:
                // Switch the screen back to the checking state first, then call getConnecType
                // directly, which skips the isChecking guard in start().
                showCheckedView(true);
                mPresenter.getConnecType();
                break;
            case R.id.tv_other_mode:
                // This page stays open underneath, since toNextActivity does not finish it.
                toNextActivity(GuideChooseNetActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 展示检测失败界面
     */
    @Override
    public void errorContent() {
        showCheckedView(false);
    }

    @Override
    public void jumpToOtherActivity(int mode, Wan.WanPortCfg wanPortCfg) {

    }

    /**
     * 检测重试
     */
    @Override
    public void showRetryView() {
        showCheckedView(false);
    }


    @Override
    public void toNextActivity(Class activityClass) {
        startActivity(new Intent(mContext, activityClass));
        // Slide-in from the right; this Activity is not finished, so it remains in the back stack.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onBackPressed() {
        // Back is blocked here: the press only shows a toast and super is not called.
        CustomToast.ShowCustomToast(R.string.collection_back_dialog_content);
    }
    @Override
    public void setPresenter(CheckingWanContract.checkingWanPresenter presenter) {

    }
    @Override
    public void ErrorHandle(int error) {
    }
}
