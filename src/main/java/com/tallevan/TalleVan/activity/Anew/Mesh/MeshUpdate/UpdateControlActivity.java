/*
 * Lists the firmware versions of mesh nodes and runs their upgrade. On create it asks the
 * presenter for all nodes, and showAllNode turns the nodes it keeps into device records shown by
 * UpdateVersionAdapter. A tap on the upgrade button either checks for updates or, once an update
 * is known (isUpgrade), asks for confirmation and starts UpdateProgressActivity. It uses the
 * device-list path when Utils.IsModleCmdAlive(388) is true and the Protocal0324Parser path
 * otherwise. The presenter also calls preparDownload, showDownloadInfo and showUpgrade, which
 * share one lazily built progress dialog; showUpgrade's timed counter ends in showUpgradeSuccess.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshUpdate;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tallevan.TalleVan.R;
import com.tallevan.TalleVan.activity.Anew.Mesh.MeshUtils.PopUtil;
import com.tallevan.TalleVan.activity.Anew.base.BaseActivity;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal0324Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal1700Parser;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Node;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.UcMOlUpgrade;
import com.tallevan.TalleVan.util.LogUtil;
import com.tallevan.TalleVan.util.Utils;
import com.tallevan.TalleVan.util.WiFiUtil;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class UpdateControlActivity extends BaseActivity<UpdateContract.updatePresenter> implements UpdateContract.updataView {

    @Bind(R.id.iv_gray_back)
    ImageView ivGrayBack;
    @Bind(R.id.tv_title_name)
    TextView tvTitleName;
    @Bind(R.id.tv_bar_menu)
    TextView tvBarMenu;

    @Bind(R.id.rv_dev_version_list)
    RecyclerView rvDevVersionList;
    @Bind(R.id.btn_upgrade)
    Button btnUpgrade;

    /**
     * Progress dialog shared by preparDownload, showDownloadInfo and showUpgrade. It is built on
     * first use and set back to null whenever it is dismissed, so the next call rebuilds it with
     * fresh child views.
     */
    private DialogPlus mDialog;
    private TextView tvOK, mPercent, mTips;
    private ImageView DownImg, ivStatus;
    private Subscription subscription;
    /**
     * Tick count of the upgrade timer in showUpgrade. Values 1 to 100 are shown as a percent, 101
     * triggers a node reload, and the next tick finishes the run.
     */
    private int mProgress;
    private Protocal1700Parser parser;
    private Protocal0324Parser mUpdateInfo;
    private List<Node.MxpInfo> nodeList;
    private List<UcMOlUpgrade.fw_mesh_device_info_t> mDevInfos;
    private UpdateVersionAdapter mAdapter;
    /**
     * True once update info says an update exists. It decides whether the upgrade button opens the
     * confirm dialog or starts a check.
     */
    private boolean isUpgrade = false;
    /**
     * Devices from mDevInfos whose serial number appears in the latest version info. They are
     * passed to UpdateProgressActivity on the newer path.
     */
    private List<UcMOlUpgrade.fw_mesh_device_info_t> mUpgradeInfos;
    private WiFiUtil mWiFiUtil;
    private String mName = "";
    /**
     * Whether the phone was on the Wi-Fi named by the app's SSID when the screen opened. The
     * reconnect and check steps during an upgrade run only in that case.
     */
    private boolean isLocal;
    private int networkId;
    /**
     * Last result of checking that Wi-Fi during the upgrade ticks; a false value at success makes
     * showUpgradeSuccess offer the reconnect prompt.
     */
    private boolean isShowBreak;
    private TextView tvWiFiName;
    private LinearLayout reconnectLayout;
    private Button btnConnect;
    private List<UcMOlUpgrade.version_info_t> versionInfos;
    private List<UcMOlUpgrade.fw_mesh_device_info_t> mNewDevInfos;
    /**
     * Intent extra key used both for the single version_info_t sent to UpdateInfoActivity and for
     * the UpdateInfo wrapper sent to UpdateProgressActivity.
     */
    private final String DATA = "upgrade_info";

    @Override
    protected void initPresenter() {
        mPresenter = new UpdateControlPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ms_activity_updata_control);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Saves the current Wi-Fi network id and connection state for later reconnects, then sets up
     * the adapter. The adapter starts with the current mDevInfos and is refilled through upData
     * once the nodes arrive.
     */
    private void initValues() {
        mWiFiUtil = new WiFiUtil(mContext);
        networkId = mWiFiUtil.getNetworkId();
        mName = mApp.getmSsid();
        isLocal = WiFiUtil.isWifiConnected(mContext, mName);

        mAdapter = new UpdateVersionAdapter(mDevInfos);
        rvDevVersionList.setAdapter(mAdapter);
        rvDevVersionList.setLayoutManager(new LinearLayoutManager(mContext));


        mAdapter.setmRecyclerItem(new UpdateVersionAdapter.MyRecyclerItem() {
            @Override
            public void onClick(UcMOlUpgrade.version_info_t infos) {
                // When Utils.IsModleCmdAlive(388) is true, the tapped row's own version info is
                // shown. Otherwise the single old-style mUpdateInfo is shown for any row, and
                // nothing opens until that info has been received.
                if (Utils.IsModleCmdAlive(388)){
                    if (infos != null) {
                        Intent intent = new Intent(mContext, UpdateInfoActivity.class);
                        intent.putExtra("isOld", false);
                        intent.putExtra(DATA, infos);
                        startActivity(intent);
                    }
                }else {
                    if (mUpdateInfo!=null){
                        Intent intent = new Intent(mContext, UpdateInfoActivity.class);
                        intent.putExtra("isOld", true);
                        intent.putExtra("new_ver", mUpdateInfo.new_fw_ver);
                        intent.putStringArrayListExtra("desc",Utils.converStringArrToList(mUpdateInfo.description));
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the device list from a node-list reply. If the parser, its list or its nodes are
     * null or empty, the nodeList field keeps its previous content (null before the first reply),
     * and the records below are built from that.
     */
    private void initVersionListData(Protocal1700Parser parser) {

        if (parser != null) {
            Node.MeshNodeList meshNodeList = parser.getMeshNodeList();
            if (meshNodeList != null) {
                List<Node.MxpInfo> nodeList = meshNodeList.getNodeList();
                if (nodeList != null && !nodeList.isEmpty()) {
                    this.nodeList = new ArrayList<>();

                    /*
                     * role字段为2的节点不加入列表
                     */
                    for (int i = 0; i < nodeList.size(); i++) {
                        Node.MxpInfo info = nodeList.get(i);
                        if (info.getRole() != 2) {
                            this.nodeList.add(info);
                        }
                    }
                }
            }
        }
        mDevInfos = new ArrayList<>();

        // Reads the filtered field, not the unfiltered local above, so excluded nodes never get a
        // record. The field and mDevInfos stay index-aligned for the adapter.
        if (nodeList != null) {
            for (int i = 0; i < nodeList.size(); i++) {
                Node.MxpInfo info = nodeList.get(i);
                UcMOlUpgrade.fw_mesh_device_info_t build = UcMOlUpgrade.fw_mesh_device_info_t.newBuilder()
                        .setSn(info.getSerialNum())
                        .setProduct(info.getMode())
                        .setVersion(info.getFwversion())
                        .build();
                mDevInfos.add(build);
            }
        }
        mAdapter.setNodes(nodeList);
        mAdapter.upData(mDevInfos);
        // With no devices there is nothing to upgrade, so the button is disabled.
        if (mDevInfos.isEmpty()) {
            btnUpgrade.setEnabled(false);
        } else {
            btnUpgrade.setEnabled(true);
        }
    }


    /**
     * Shows the loading dialog before asking for nodes; showAllNode hides it when the reply
     * arrives.
     */
    private void initView() {
        tvTitleName.setText(R.string.version_upgrade);
        tvBarMenu.setVisibility(View.INVISIBLE);
        showLoadingDialog();
        mPresenter.getAllNode();
        initValues();
    }

    @Override
    public void showAllNode( Protocal1700Parser parser) {
        // A reply can arrive after the user has left. Skipping it then keeps the callback from
        // touching the views of a closing activity.
        if (!isFinishing()) {
            hideLoadingDialog();
            initVersionListData(parser);
        }
    }

    @Override
    public void showUpdateInfo(List<UcMOlUpgrade.version_info_t> parser) {

        if (!isFinishing()) {
            versionInfos = parser;

            mAdapter.setVersionInfos(versionInfos);

            if (parser != null && parser.size() > 0) {
                isUpgrade = true;
                btnUpgrade.setText(R.string.ms_upgrade_btn_text_update);
            } else {
                isUpgrade = false;
                btnUpgrade.setText(R.string.ms_upgrade_btn_text_check);
            }

            if (versionInfos != null && !versionInfos.isEmpty()) {
                showNewVersionInfo(versionInfos);
                mUpgradeInfos = new ArrayList<>();
                for (int i = 0; i < versionInfos.size(); i++) {
                    UcMOlUpgrade.version_info_t version_info_t = versionInfos.get(i);
                    // Devices are matched by serial number against the current mDevInfos, and the
                    // break keeps one device per version entry. For example, versions for serials
                    // A and C against devices A, B and C give [A, C].
                    for (int j = 0; j < mDevInfos.size(); j++) {
                        UcMOlUpgrade.fw_mesh_device_info_t device_info_t = mDevInfos.get(j);
                        if (version_info_t.getSn().equals(device_info_t.getSn())) {
                            mUpgradeInfos.add(device_info_t);
                            break;
                        }
                    }
                }
            }
        }
    }

    @OnClick({R.id.btn_upgrade, R.id.iv_gray_back})
    public void onClick(View view) {
        switch (view.getId()) {
            //当前版本的升级按钮
            case R.id.btn_upgrade:

                if (Utils.IsModleCmdAlive(388)) {
                    if (isUpgrade) {
                        showUpdateTips();
                    } else {
                        mPresenter.requestUpdateInfo(mDevInfos);
                    }
                } else {
                    if (isUpgrade) {
                        showUpdateTips();
                    } else {
                        mPresenter.requestOldUpdateInfo();
                    }
                }
                break;
            //左上角的返回操作
            case R.id.iv_gray_back:
                onBackPressed();
                break;

        }

    }

    @Override
    public void showCheckingPop() {
        if (!isFinishing()) {
            PopUtil.showSavePop(mContext, getWindow().getDecorView(), R.string.ms_upgrade_text_checking);
        }
    }

    @Override
    public void hideCheckingPop() {
        if (!isFinishing()) {
            PopUtil.hideSavePop();
        }
    }

    /**
     * Old path: any non-null reply counts as an available update and is kept for
     * UpdateInfoActivity. The adapter's new-version flag follows the reply.
     */
    @Override
    public void showOldUpdateInfo(Protocal0324Parser parser) {
        if (!isFinishing()) {
            if (parser != null) {
                isUpgrade = true;
                btnUpgrade.setText(R.string.ms_upgrade_btn_text_update);
                mUpdateInfo = parser;
                mAdapter.setIsNew(true);
            } else {
                isUpgrade = false;
                mAdapter.setIsNew(false);
                btnUpgrade.setText(R.string.ms_upgrade_btn_text_check);
            }
        }
    }

    /**
     * Serializable wrapper that lets the upgrade device list travel as one intent extra.
     */
    public static class UpdateInfo implements Serializable {
        public List<UcMOlUpgrade.fw_mesh_device_info_t> infos;
    }

    /**
     * Confirmation dialog. Only the OK button starts UpdateProgressActivity for a result, and
     * every click inside the dialog dismisses it.
     */
    private void showUpdateTips() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_firmware_update_tips, null);
        DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setCancelable(true)
                .setMargin(Utils.dip2px(mContext, 30), 0, Utils.dip2px(mContext, 30), 0)
                .setGravity(Gravity.CENTER)
                .setContentBackgroundResource(R.drawable.ms_down_load_bg)
                .setOnClickListener(new OnClickListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onClick(final DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.dialog_plus_ok:

                                Intent intent = new Intent(mContext, UpdateProgressActivity.class);
                                // The device list is attached only on the newer path; on the old
                                // path the progress screen gets no DATA extra.
                                if (Utils.IsModleCmdAlive(388)) {
                                    UpdateInfo info = new UpdateInfo();
                                    info.infos = mUpgradeInfos;
                                    intent.putExtra(DATA, info);
                                }
                                startActivityForResult(intent, UpdateProgressActivity.REQ_UPGRADE);
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void ErrorHandle(int errorCode) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code RES_UPGRADE is handled. The list is reset and the nodes are reloaded
        // after both success and failure. The button goes back to "check" only on success, so
        // after a failure it still offers the update.
        if (requestCode == UpdateProgressActivity.REQ_UPGRADE && resultCode == UpdateProgressActivity.RES_UPGRADE) {
            boolean isSuccess = data.getBooleanExtra(UpdateProgressActivity.KEY_UPGRADE_SUCCESS, false);
            LogUtil.d(TAG, "升级" + (isSuccess ? "成功" : "失败"));
            mAdapter.setIsNew(false);
            mAdapter.setVersionInfos(null);
            mAdapter.upData(mDevInfos);
            showLoadingDialog();
            mPresenter.getAllNode();
            if (isSuccess) {
                isUpgrade = false;
                btnUpgrade.setText(R.string.ms_upgrade_btn_text_check);
            }
        }
    }

    @Override
    public void preparDownload(String tips) {
        if (mDialog == null) {
            View view = LayoutInflater
                    .from(mContext).inflate(R.layout.ms_dialog_downloading, null);

            DownImg    = (ImageView) view.findViewById(R.id.down_load_status_icon);
            ivStatus   = (ImageView) view.findViewById(R.id.iv_load_status);
            tvOK       = (TextView) view.findViewById(R.id.tv_grade_ok);
            mPercent   = (TextView) view.findViewById(R.id.down_load_percent);
            mTips      = (TextView) view.findViewById(R.id.down_load_tips);
            reconnectLayout = (LinearLayout) view.findViewById(R.id.reconnect_layout);
            tvWiFiName = (TextView) view.findViewById(R.id.tv_dialog_name);
            btnConnect = (Button) view.findViewById(R.id.btn_dialog_connect);

            Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.ms_rotate_anime);
            operatingAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            // The status icon keeps spinning until showUpgrade's timer finishes or fails.
            DownImg.startAnimation(operatingAnim);

            // The dialog is not cancelable, so only code dismisses it.
            mDialog = DialogPlus.newDialog(mContext).setContentHolder(new ViewHolder(view))
                    .setContentBackgroundResource(R.drawable.ms_down_load_bg)
                    .setMargin(Utils.dip2px(mContext, 38), 0, Utils.dip2px(mContext, 38), 0).setGravity
                            (Gravity.CENTER)
                    .setCancelable(false).create();
        }

        if (mPercent != null && mTips != null) {
            mPercent.setVisibility(View.INVISIBLE);
            mTips.setText(tips);
        }
        LogUtil.i("----------preparDownload", "tip =" );
        mDialog.show();

    }

    @Override
    public void showDownloadInfo(int persent, int totalTime) {
        int minute = totalTime / 60;
        int second = totalTime % 60;
        LogUtil.i("--------showDownloadInfo", "progress=" + persent + " left=" + totalTime);
        if (mDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.ms_dialog_downloading, null);


            DownImg  = (ImageView) view.findViewById(R.id.down_load_status_icon);
            ivStatus = (ImageView) view.findViewById(R.id.iv_load_status);
            tvOK     = (TextView) view.findViewById(R.id.tv_grade_ok);
            mPercent = (TextView) view.findViewById(R.id.down_load_percent);
            mTips    = (TextView) view.findViewById(R.id.down_load_tips);
            reconnectLayout = (LinearLayout) view.findViewById(R.id.reconnect_layout);
            tvWiFiName = (TextView) view.findViewById(R.id.tv_dialog_name);
            btnConnect = (Button) view.findViewById(R.id.btn_dialog_connect);

            Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.ms_rotate_anime);
            operatingAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            DownImg.startAnimation(operatingAnim);


            mDialog = DialogPlus.newDialog(mContext).setContentHolder(new ViewHolder(view))
                    .setContentBackgroundResource(R.drawable.ms_down_load_bg)
                    .setMargin(Utils.dip2px(mContext, 38), 0, Utils.dip2px(mContext, 38), 0).setGravity
                            (Gravity.CENTER)
                    .setCancelable(false).create();
        }
        // Text is set only while the dialog is already showing. On the very first call the dialog
        // therefore opens with its layout defaults and is filled on the next update.
        if (mDialog.isShowing() && mPercent != null && mTips != null) {
            mPercent.setVisibility(View.VISIBLE);
            mPercent.setText(getString(R.string.mesh_down_load_progress, persent));
            if (persent == 0 && totalTime == 0) {
                mTips.setVisibility(View.GONE);
            } else {
                mTips.setVisibility(View.VISIBLE);
                if (minute == 0) {
                    mTips.setText(getString(R.string.mesh_down_load_remain_second, second));
                } else {
                    mTips.setText(getString(R.string.mesh_down_load_remain, minute, second));
                }
            }
        }
        mDialog.show();
    }

    @Override
    public void showUpgrade() {
        mProgress = 0;
        if (mDialog != null && mDialog.isShowing() && mPercent != null && DownImg != null && mTips != null) {

            ivStatus.setImageResource(R.mipmap.ic_up_grade);
            mTips.setVisibility(View.VISIBLE);
            mTips.setText(R.string.mesh_down_up_rade_waite);
            mPercent.setText(getString(R.string.mesh_down_up_rade_progress, mProgress));


            subscription = Observable.interval(2200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers
                    .mainThread()).subscribe(aLong -> {
                mProgress++;
                if (mProgress <= 100&&mPercent!=null){
                    mPercent.setText(getString(R.string.mesh_down_up_rade_progress, mProgress));
                    // Only when the phone started on the saved Wi-Fi, ticks 70 and 75 ask to
                    // rejoin that network, and ticks 80, 90 and 100 record whether the phone is
                    // back on it.
                    if (mProgress >= 70 && mProgress < 80 && mProgress % 5 == 0) {
                        if (isLocal) {
                            mWiFiUtil.reConnectWiFi(networkId);
                        }
                    }
                    if (mProgress >= 80 && mProgress % 10 == 0) {
                        if (isLocal) {
                            isShowBreak = WiFiUtil.isWifiConnected(mContext, mName);
                        }
                    }
                } else if (mProgress == 101) {
                    mPresenter.getAllNode();
                }else {
                    mProgress = 0;
                    DownImg.clearAnimation();
                    showUpgradeSuccess();
                    subscription.unsubscribe();
                }
            }, throwable -> {
                if (mDialog != null && mDialog.isShowing()) {
                    DownImg.clearAnimation();
                    mDialog.dismiss();
                    mDialog = null;
                }
            });
        }
    }

    /**
     * Clears the version marks and shows the finished state. The dialog changes, the button's
     * return to check mode and the presenter's resetOp run only while the dialog is still showing.
     */
    private void showUpgradeSuccess() {
        mAdapter.setIsNew(false);
        mAdapter.setVersionInfos(null);
        mAdapter.upData(mDevInfos);
        if (mDialog != null && mDialog.isShowing() && mPercent != null && DownImg != null && mTips != null) {

            DownImg.setImageResource(R.mipmap.ic_add_success);
            tvOK.setVisibility(View.VISIBLE);
            mPercent.setVisibility(View.GONE);
            mTips.setVisibility(View.GONE);

            // If the phone started on the app's Wi-Fi but the last check found it off, the dialog
            // stays open with a button to the Wi-Fi settings. Otherwise it closes itself after
            // 1500 ms.
            if (isLocal&&!isShowBreak&&!TextUtils.isEmpty(mName)){
                reconnectLayout.setVisibility(View.VISIBLE);
                tvWiFiName.setText(mName);
                btnConnect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mDialog!=null&&mDialog.isShowing()) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                });
            } else {
                Observable.timer(1500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                });
            }
            isUpgrade = false;
            btnUpgrade.setText(R.string.ms_upgrade_btn_text_check);
            mPresenter.resetOp();
        }
    }

    @Override
    public void setPresenter(UpdateContract.updatePresenter presenter) {

    }

    /**
     * Builds mNewDevInfos in the same order as mDevInfos. Each device's version is replaced by the
     * newest version for its serial number, or left unchanged when no entry matches.
     */
    public void showNewVersionInfo(List<UcMOlUpgrade.version_info_t> versionInfos) {
        if (!isFinishing()) {
            mNewDevInfos = new ArrayList<>();

            for (int i = 0; i < mDevInfos.size(); i++) {
                UcMOlUpgrade.fw_mesh_device_info_t fw_mesh_device_info = mDevInfos.get(i);
                int count = 0;
                for (int j = 0; j < versionInfos.size(); j++) {
                    UcMOlUpgrade.version_info_t versionInfo = versionInfos.get(j);
                    if (fw_mesh_device_info.getSn().equals(versionInfo.getSn())) {
                        UcMOlUpgrade.fw_mesh_device_info_t build = fw_mesh_device_info.toBuilder()
                                .setSn(versionInfo.getSn())
                                .setVersion(versionInfo.getNewestFwVer())
                                .build();
                        mNewDevInfos.add(build);
                        count = 1;
                        break;
                    }
                }
                if (count == 0) {
                    mNewDevInfos.add(fw_mesh_device_info);
                }
            }
        }
    }

    @Override
    public void dismissDialog() {
        // Dropping the reference makes the next download call build a fresh dialog.
        if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void toNextActivity(Class activity) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }


}
