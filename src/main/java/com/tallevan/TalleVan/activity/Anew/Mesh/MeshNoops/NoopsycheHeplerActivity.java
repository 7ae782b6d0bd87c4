/*
 * Shows the device assistant state for the phone's current Wi-Fi and lets the user save the
 * phone's IP to it. On create it binds the views and, if coarse location permission is held, reads
 * the connected Wi-Fi MAC and asks the presenter for the assistant config; on Android M and later
 * without that permission it requests it and runs the same fetch when the result returns. The
 * presenter's callbacks set mConnectType and mIp, and isBtnEnable maps mConnectType to the button
 * and tip. Saving sends mIp and opens a saving popup that showSetSuccess or setFailed closes.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshNoops;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tallevan.TalleVan.R;
import com.tallevan.TalleVan.activity.Anew.Mesh.MeshUtils.PopUtil;
import com.tallevan.TalleVan.activity.Anew.base.BaseActivity;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Advance;
import com.tallevan.TalleVan.util.LogUtil;
import com.tallevan.TalleVan.util.Utils;
import com.tallevan.TalleVan.util.permission.PermissionUtil;
import com.tallevan.TalleVan.view.CustomToast;

public class NoopsycheHeplerActivity extends BaseActivity<NoopsHelperContract.noopsHelperPresenter> implements NoopsHelperContract.noopsHelperView {
    @Bind(R.id.iv_gray_back)
    ImageView ivGrayBack;
    @Bind(R.id.tv_title_name)
    TextView tvTitleName;
    @Bind(R.id.tv_bar_menu)
    TextView tvBarMenu;
    @Bind(R.id.btn_helper)
    Button btnHelper;
    @Bind(R.id.tv_access_tip)
    TextView tvAccessTip;
    /**
     * The last assistant config received from the presenter.
     */
    private Advance.DeviceAssistant mDevAss;
    /**
     * Starts as the device's WLAN IP and is replaced by the IP matched in the host list once
     * showIP runs.
     */
    private String mIp = "";
    private String mMac = "";
    /**
     * -1 means no config has arrived yet; isBtnEnable treats any value other than 0 or 1 like this
     * and leaves the button enabled.
     */
    private int mConnectType = -1;
    private static final String TAG = "kami";

    private void initView() {
        tvBarMenu.setVisibility(View.INVISIBLE);
        tvTitleName.setText(R.string.ms_noop_helper_title);
        mIp = Utils.getWlanCurrentIp();
        if (PermissionUtil.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            mMac = Utils.getConnectedWifiMacAddress(this.mContext);
            LogUtil.i("skyHuang", "NoopsycheHeplerActivity " + "ip=" + mIp + " mac=" + mMac);
            // The loading dialog stays up until showConnectInfo or showGetFailed hides it.
            mPresenter.getConnectInfo(mMac);
            showLoadingDialog();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION
                }, 0);

            }
        }
    }

    @Override
    protected void initPresenter() {
        this.mPresenter = new NoopsHelperPresenter(this);
    }

    @OnClick({R.id.iv_gray_back, R.id.btn_helper})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_gray_back:
                onBackPressed();
                break;
            case R.id.btn_helper:
                // Sends whichever IP mIp holds now: the matched host IP if the fetch finished,
                // otherwise the WLAN IP read in initView.
                mPresenter.setConnectInfo(mIp);
                PopUtil.showSavePop(mContext, this.getWindow().getDecorView(), R.string.normal_pop_saving);
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ms_activity_noopsyche_hepler);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isAllGranted = true;

        // 判断是否所有的权限都已经授予了
        for (int grant : grantResults) {
            if (grant == PackageManager.PERMISSION_DENIED) {
                isAllGranted = false;
                break;
            }
        }
        // The MAC is read and the fetch started after the permission dialog returns, whatever the
        // grant results were.
        mMac = Utils.getConnectedWifiMacAddress(this.mContext);
        LogUtil.i("WiFiMacAddress", "ip=" + mIp + " mac=" + mMac);
        mPresenter.getConnectInfo(mMac);
        showLoadingDialog();
    }

    @Override
    public void showSetSuccess() {
        // A successful save sets the type to 1, so the button is disabled and tip2 is shown, as
        // when the router already reports type 1.
        mConnectType = 1;
        isBtnEnable();
        PopUtil.hideSavePop(true, R.string.normal_pop_save_success);
    }

    @Override
    public void showGetFailed() {
        hideLoadingDialog();
        CustomToast.ShowCustomToast(R.string.mesh_toast_info_error);
    }

    @Override
    public void setFailed() {
        PopUtil.hideSavePop(false, R.string.normal_pop_save_success);
    }

    @Override
    public void showIP(String mIp) {
        this.mIp = mIp;
    }

    private void isBtnEnable() {
        // Type 0 disables the button and shows tip3; type 1 disables it and shows tip2; anything
        // else, such as -1, enables it and hides the tip.
        if (mConnectType == 0) {
            btnHelper.setEnabled(false);
            tvAccessTip.setVisibility(View.VISIBLE);
            tvAccessTip.setText(R.string.ms_noop_helper_tip3);
        } else if (mConnectType == 1) {
            btnHelper.setEnabled(false);
            tvAccessTip.setVisibility(View.VISIBLE);
            tvAccessTip.setText(R.string.ms_noop_helper_tip2);
        } else {
            btnHelper.setEnabled(true);
            tvAccessTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void showConnectInfo(Advance.DeviceAssistant deviceAssistant) {
        // Skips the update when the activity is finishing, since the callback can arrive after the
        // user has left.
        if (!isFinishing()) {
            mDevAss = deviceAssistant;
            mConnectType = mDevAss.getConntype();
            LogUtil.i(TAG, "----------" + mConnectType);
            hideLoadingDialog();
            isBtnEnable();
        }
    }

    /**
     * The argument is ignored; mPresenter is assigned in initPresenter instead.
     */
    @Override
    public void setPresenter(NoopsHelperContract.noopsHelperPresenter presenter) {

    }

    @Override
    public void toNextActivity(Class activityClass) {

    }

    @Override
    public void ErrorHandle(int errorCode) {

    }
}
