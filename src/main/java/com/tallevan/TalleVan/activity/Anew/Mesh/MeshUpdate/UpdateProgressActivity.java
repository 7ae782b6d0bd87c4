/*
 * Runs and displays a firmware upgrade on a device over one of two polling paths. With an
 * "upgrade_info" extra, it sends MultiUpgrade requests again and again and branches on the op in
 * each reply. Without one, it polls getUpdateStatus and passes each reply's status to a Status
 * handler from mOperatingByStatus. Both paths lead to toUpgrade, which animates the progress ring
 * over 240 seconds, reconnects the saved Wi-Fi when on the local network, and then calls toEnd.
 * Most errors show a toast and call toEnd. The op, retry counters, isConnect and isSuccess are
 * shared by the callbacks, and canBack decides whether the user may leave the screen.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshUpdate;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tallevan.TalleVan.R;
import com.tallevan.TalleVan.activity.Anew.base.BaseActivity;
import com.tallevan.TalleVan.network.net.Constants;
import com.tallevan.TalleVan.network.net.data.ICompletionListener;
import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal0001Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal1706Parser;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.UcMOlUpgrade;
import com.tallevan.TalleVan.network.net.socket.SocketManagerLocal;
import com.tallevan.TalleVan.util.LogUtil;
import com.tallevan.TalleVan.util.Utils;
import com.tallevan.TalleVan.util.WiFiUtil;
import com.tallevan.TalleVan.view.CircleProgress;
import com.tallevan.TalleVan.view.CustomToast;
import com.tallevan.TalleVan.view.ScaleSeekBar;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class UpdateProgressActivity extends BaseActivity {

    @Bind(R.id.iv_gray_back)
    ImageView ivGrayBack;
    @Bind(R.id.tv_title_name)
    TextView tvTitleName;
    @Bind(R.id.tv_bar_menu)
    TextView tvBarMenu;
    @Bind(R.id.iv_success)
    ImageView mIvSuccess;
    @Bind(R.id.progress)
    CircleProgress mProgress;
    @Bind(R.id.status_progress)
    ScaleSeekBar mSeekBar;
    @Bind(R.id.tv_loading)
    TextView mTvLoading;
    @Bind(R.id.tv_upgrade)
    TextView mTvUpgrade;
    @Bind(R.id.reconnect_layout)
    LinearLayout mReconnectLayout;
    @Bind(R.id.tv_wifi_name)
    TextView mTvSsid;
    @Bind(R.id.btn_dialog_connect)
    Button mBtnConnect;

    /**
     * 固件下载中
     */
    private final int DOWNLOAD = 0;
    /**
     * 固件正在连接云服务器
     */
    private final int CONNECTING = 1;
    /**
     * 空间不足
     */
    private final int OOM = 2;
    /**
     * 固件升级中
     */
    private final int UPGRADE = 3;
    /**
     * 下载失败
     */
    private final int DOWNLOAD_FAILED = 4;


    /**
     * Single Timer that continueRequest reuses for every delayed getUpdateStatus poll. It is
     * cancelled in onDestroy.
     */
    private Timer mContinueSendTimer;
    /**
     * Pending 500 ms poll from delayRequestDownload. closeObservable cancels it before any new
     * poll or retry is scheduled.
     */
    private Subscription mDownloadSub;
    /**
     * Pending 1 second retry from errorRetry. It is cancelled together with mDownloadSub, so at
     * most one of these two timers is pending.
     */
    private Subscription mErrorSub;

    /**
     * Handlers for the status codes of the getUpdateStatus path. download() puts four entries here
     * before the first query.
     */
    private HashMap<Constants.FirmwareUpdateStatus, Status> mOperatingByStatus = new HashMap<>();
    /**
     * Last status from getUpdateStatus. refreshStatusView uses it as an ordinal into
     * FirmwareUpdateStatus.
     */
    private int mStatus;
    /**
     * Op from the latest MultiUpgrade reply. It is -1 before any reply and after resetOp. Once it
     * equals UPGRADE, no more download polls are sent.
     */
    private int op = -1;
    /**
     * Number of retries errorRetry has made. A download reply with a positive size clears it, and
     * after five retries errorRetry reports the error.
     */
    private int mRetry = 0;
    /**
     * Budget for the retries in parseUpdateError's default case. A successful enableUcloud takes
     * 5, leaving 20, and each retry takes another 5, so four 5-second retries (at 20, 15, 10 and
     * 5) happen before the failure toast.
     */
    private int ucloud_count = 25;
    /**
     * Set only after setCloudEnable succeeds. Without it, the default error case fails at once.
     */
    private boolean ucloud_enable = false;

    /**
     * Request sent with every MultiUpgrade poll. It is built once, in getUpgradeInfo.
     */
    UcMOlUpgrade.fw_multi_upgrade_info_t upgradeInfo;
    UpdateControlActivity.UpdateInfo updateInfo;
    /**
     * While false, onBackPressed does nothing. toPrepareDownload clears it, and toEnd or the end
     * of the upgrade animation sets it.
     */
    private boolean canBack;
    private String mSsid = "";
    /**
     * Last value reported by the progress ring, so each percentage is handled only once.
     */
    private int lastProgress = -1;
    //是否已经重连，0重连中，1重连成功，2重连失败，-1默认值
    private int isConnect = -1;
    /**
     * Whether the phone was on the saved Wi-Fi at start. Wi-Fi is reconnected during the upgrade
     * only when this is true.
     */
    private boolean isLocal;
    private WiFiUtil mWiFiUtil;
    /**
     * Network id read at start and passed, with mSsid, to the Wi-Fi reconnect.
     */
    private int networkId;
    private Timer updateTimer;
    private TimerTask updateTask;

    /**
     * Cancels both pending poll timers, so a new poll or retry never runs alongside an old one.
     */
    private void closeObservable() {
        if (this.mDownloadSub != null && !mDownloadSub.isUnsubscribed()) {
            this.mDownloadSub.unsubscribe();
        }
        if (this.mErrorSub != null && !mErrorSub.isUnsubscribed()) {
            this.mErrorSub.unsubscribe();
        }
    }

    /**
     * 预留一秒 用来下次接收回传
     *
     * @param listener
     */
    private void continueRequest(ICompletionListener listener) {
        continueRequest(listener, 1000);
    }

    /**
     * 固件更新进度
     *
     * @param listener
     * @param delay
     */
    private void continueRequest(final ICompletionListener listener, int delay) {
        // A null listener schedules nothing. So the retry in parseUpdateError's default case runs
        // only with a listener from the getUpdateStatus path.
        if (listener != null) {
            if (this.mContinueSendTimer == null) {
                this.mContinueSendTimer = new Timer();
            }
            // The task runs on the Timer's own thread. The reply goes to the same listener, which
            // keeps the getUpdateStatus loop going.
            this.mContinueSendTimer.schedule(new TimerTask() {
                public void run() {
                    UpdateProgressActivity.this.mRequestService.getUpdateStatus(listener);
                }
            }, delay);
        }
    }

    /**
     * 延时500毫秒发送下载进度查询请求
     */
    private void delayRequestDownload() {
        this.closeObservable();
        this.mDownloadSub = Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                // Checked again when the timer fires, because a reply during the 500 ms wait may
                // have set op to UPGRADE.
                if (isContinue)
                    if (op != UPGRADE)//升级中不再查询下载进度
                        requestDownloadInfo();
            }

            @Override
            public void onStart() {
                super.onStart();

            }
        });
    }

    private void download() {

        // The handlers are registered before the first query, because refreshStatusView looks one
        // up for every reply.
        this.mOperatingByStatus.put(Constants.FirmwareUpdateStatus.PREPARING, new PreparingStatus());
        this.mOperatingByStatus.put(Constants.FirmwareUpdateStatus.WAITING, new WaitingStatus());
        this.mOperatingByStatus.put(Constants.FirmwareUpdateStatus.DOWNLOADING, new DownloadingStatus());
        this.mOperatingByStatus.put(Constants.FirmwareUpdateStatus.UPGRADE_STARTED, new UpgradeStartedStatus());
        queryUpdateStatus();
    }

    /**
     * 开启ucloud加速
     */
    private void enableUcloud() {
        this.mRequestService.setCloudEnable(1, new ICompletionListener() {
            @Override
            public void onFailure(int error) {
                // Failures of the enable request go through the same error handling.
                parseUpdateError(error, this);
            }

            @Override
            public void onSuccess(BaseResult result) {
                ucloud_enable = true;
                //ucloud开启成功后，继续查询
                ucloud_count -= 5;
                // Restarts the getUpdateStatus path from its first query.
                download();
            }
        });
    }

    /**
     * 其他错误自动请求 一直请求直至到达失败次数后提示出错
     */
    private void errorRetry(final int error) {
        // Drops any pending poll first, so this retry is the only one scheduled.
        this.closeObservable();
        this.mErrorSub = Observable.timer(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                // When mRetry is below 5 but polling is stopped or op is UPGRADE, nothing is
                // scheduled. After five retries, the next failure's timer reports the error to
                // parseUpdateError with a null listener.
                if (mRetry < 5) {
                    if (UpdateProgressActivity.this.isContinue && op != UPGRADE) {//升级中不再查询下载进度
                        requestDownloadInfo();
                        mRetry++;
                    }
                } else {
                    mRetry = 0;
                    // Sets op back to -1 before the error is reported.
                    resetOp();
                    parseUpdateError(error, null);
                }
            }
        });
    }

    private void getUpgradeInfo(List<UcMOlUpgrade.fw_mesh_device_info_t> infos) {
        // The device list goes into the oom field with op 0. This message is sent unchanged on
        // every poll.
        this.upgradeInfo = UcMOlUpgrade.fw_multi_upgrade_info_t.newBuilder().addAllOom(infos).setOp(0).build();
        toPrepareDownload();
        requestDownloadInfo();
    }

    /**
     * Maps an error code to a toast and the end of the update. Only the default case uses
     * listener, to poll getUpdateStatus again.
     */
    private void parseUpdateError(int error, ICompletionListener listener) {
        switch (error) {
            // Each case except 15 and default ends the update via toEnd. Case 15 turns ucloud on
            // and queries again instead.
            case 6:
            case 7:
            case 22:
                //提示异常
                CustomToast.ShowCustomToast(R.string.system_update_failure);
                toEnd();
                break;
            case 9:
                CustomToast.ShowCustomToast(R.string.firmware_update_no_enough_mem_tips);
                toEnd();
                break;
            case 15:
                //ucloud控制关闭，手动开启
                enableUcloud();
                break;
            case SocketManagerLocal.ERR_TIMEOUT:
            case SocketManagerLocal.ERR_CONNECT:
                //下载失败
                CustomToast.ShowCustomToast(R.string.system_down_load_failure);
                toEnd();
                break;
            case 2001:
                CustomToast.ShowCustomToast(R.string.firmware_update_ucloud_disable);
                toEnd();
                break;
            default:
                // Retries every 5 seconds while the budget lasts, but only after ucloud was
                // enabled here. Otherwise the update fails.
                if (ucloud_count > 0 && ucloud_enable) {
                    ucloud_count -= 5;
                    //如果升级指令被占用，不继续发送
                    if (!Utils.IsModleCmdAlive(388)) {
                        continueRequest(listener, 5000);
                    }
                } else {
                    CustomToast.ShowCustomToast(R.string.system_update_failure);
                    toEnd();
                }
                break;
        }
    }

    /**
     * Starts the getUpdateStatus path. The same anonymous listener is reused by every later poll,
     * so all replies come back here.
     */
    private void queryUpdateStatus() {
        this.mRequestService.getUpdateStatus(new ICompletionListener() {
            @Override
            public void onFailure(int error) {
                // mStopRequest is set in onDestroy, so replies that arrive after the screen is
                // gone are dropped.
                if (!mStopRequest) {
                    // Only error 19 is retried: up to 10 times, 1 second apart, each on a new
                    // Timer that ends after its one run. Other failures are ignored.
                    if (error == 19) {
                        queryCnt++;
                        if (queryCnt >= 10) {
                            queryCnt = 0;
                            CustomToast.ShowCustomToast(R.string.system_update_failure);
                            toEnd();
                        } else {
                            final ICompletionListener self = this;
                            Timer timer = new Timer();
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    mRequestService.getUpdateStatus(self);
                                    timer.cancel();
                                }
                            };
                            timer.schedule(task, 1000);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(BaseResult result) {
                if (!mStopRequest) {
                    // The cast assumes that getUpdateStatus replies are Protocal0001Parser.
                    Protocal0001Parser paser = (Protocal0001Parser) result;
                    mStatus = paser.status;//查询的结果存放在status里面，由refreshStatusView按状态刷新界面
                    refreshStatusView(paser, this);
                }
            }
        });
    }

    /**
     * Counts error 19 replies. It is reset only when it reaches 10, never by a successful reply.
     */
    private int queryCnt = 0;

    /**
     * Gates the MultiUpgrade polls that delayRequestDownload and errorRetry schedule.
     */
    private boolean isContinue = true;
    private boolean mStopRequest = false;

    /**
     * Sends one MultiUpgrade poll. Each reply decides the next step, and schedules at most one
     * more poll through delayRequestDownload or errorRetry.
     */
    private void requestDownloadInfo() {

        LogUtil.i("kamisama", "当前的状态 op = " + op);

        this.closeObservable();
        // Once op is UPGRADE, nothing is sent, which ends this path.
        if (op != UPGRADE) {
            this.mRequestService.MultiUpgrade(this.upgradeInfo, new ICompletionListener() {

                @Override
                public void onFailure(int error) {
                    LogUtil.i("-------requestDownloadInfo", "onFailure =" + error);
                    errorRetry(error);
                }

                @Override
                public void onSuccess(BaseResult result) {
                    UcMOlUpgrade.fw_multi_upgrade_info_t multiInfo = ((Protocal1706Parser) result).getFw_multi_upgrade_info_t();

                    if (multiInfo != null) {
                        // Stored before the switch, so the checks in the pending timers of
                        // delayRequestDownload and errorRetry see the newest op.
                        op = multiInfo.getOp();

                        switch (op) {
                            case DOWNLOAD://下载中
                                if (multiInfo.hasDownload()) {
                                    UcMOlUpgrade.fw_download_info_t downloadInfo = multiInfo.getDownload();
                                    int total = downloadInfo.getFwSize();
                                    if (total > 0) {
                                        mRetry = 0;
                                        int received = downloadInfo.getRecved();
                                        int left = downloadInfo.getSecLeft();
                                        // Widened to long so received * 100 cannot overflow. For
                                        // example, 30,000,000 of 40,000,000 bytes gives 75.
                                        int progress = (int) (received * 100L / total);
                                        toDownloadInfo(progress, left);
                                        LogUtil.i("---------requestDownloadInfo", "total=" + total + " recover=" + received + " left=" + left);

                                        delayRequestDownload();
                                    } else {
                                        // Malformed or unknown replies are retried as ERR_TIMEOUT,
                                        // so exhausting the retries shows the download-failure
                                        // toast.
                                        errorRetry(SocketManagerLocal.ERR_TIMEOUT);
                                        LogUtil.e("kami", "固件大小异常 size=" + total);
                                    }
                                } else {
                                    errorRetry(SocketManagerLocal.ERR_TIMEOUT);
                                }
                                break;
                            case CONNECTING://连接云
                                LogUtil.i("--------", "CONNECTING=" + op);
                                // While the device connects to the cloud, it polls again after 500
                                // ms without counting a retry.
                                delayRequestDownload();
                                break;
                            case OOM://空间不足
                                // Passed as 9 so that, once the retries run out, parseUpdateError
                                // shows the not-enough-memory toast.
                                errorRetry(9);
                                break;
                            case UPGRADE:
                                LogUtil.i("--------", "UPGRADE=" + op);
                                // Stops any pending polls, so none follow the switch to the
                                // upgrade.
                                if (mDownloadSub != null && !mDownloadSub.isUnsubscribed()) {
                                    mDownloadSub.unsubscribe();
                                }
                                if (mErrorSub != null && !mErrorSub.isUnsubscribed()) {
                                    mErrorSub.unsubscribe();
                                }
                                toUpgrade();
                                break;
                            case DOWNLOAD_FAILED:
                                errorRetry(SocketManagerLocal.ERR_TIMEOUT);

                                LogUtil.i("--------", "download_failed=" + op);
                                break;
                            default://未定义的状态错误
                                errorRetry(SocketManagerLocal.ERR_TIMEOUT);
                                LogUtil.i("--------", "未知的状态=" + op);

                                break;
                        }
                    } else {
                        errorRetry(SocketManagerLocal.ERR_TIMEOUT);
                        LogUtil.i("--------", "数据返回异常");
                    }
                }
            });
        }
    }

    /**
     * Only the percentage is shown. The seconds left are not used here.
     */
    private void toDownloadInfo(int progress, int sec) {
        LogUtil.d(TAG, "下载中进度:" + progress);
        mProgress.setProgress(progress);

    }

    /**
     * 更新结束，允许返回并根据重连结果处理界面
     */
    private void toEnd() {
        // Back is allowed from here on, whether the update failed or succeeded.
        canBack = true;
        LogUtil.d(TAG, "is connect:" + isConnect);
        // While a reconnect is running (0), nothing is scheduled. If the upgrade has succeeded,
        // the reconnect listener calls toEnd again once it reports.
        if (isConnect != 0) {
            Observable.timer(1500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                // After a failure, isSuccess is false, so the screen stays and the user leaves
                // with back. After success, a failed reconnect (2) shows the reconnect panel;
                // otherwise the screen closes with its result.
                if (isSuccess) {
                    if (isConnect == 2) {
                        mReconnectLayout.setVisibility(View.VISIBLE);
                    } else {
                        onBackPressed();
                    }
                }
            });
        }

    }

    /**
     * Receives the result of the Wi-Fi reconnect started at 70% progress and stores it in
     * isConnect.
     */
    private WiFiUtil.ReconnectListener mReconnectListener = new WiFiUtil.ReconnectListener() {

        @Override
        public void failure(int errCode) {
            LogUtil.d(TAG, "重连失败");
            isConnect = 2;
            // Before the upgrade animation ends, its end reports the result instead.
            if (isSuccess) toEnd();
        }

        @Override
        public void success() {
            LogUtil.d(TAG, "重连成功");
            isConnect = 1;
            if (isSuccess) toEnd();
        }
    };

    /**
     * Resets the status bar to 0 and blocks back while the download runs.
     */
    private void toPrepareDownload() {
        LogUtil.d(TAG, "准备下载");
        canBack = false;
        mSeekBar.setProgress(0);

    }

    /**
     * Becomes true once the upgrade animation ends. toEnd checks it, and it is returned as
     * KEY_UPGRADE_SUCCESS.
     */
    private boolean isSuccess;

    /**
     * Shows the upgrade phase. From here the ring is driven by time, not by device replies.
     */
    private void toUpgrade() {
        LogUtil.d(TAG, "升级中");
        mTvLoading.setText(R.string.ms_upgrade_progress_status_downloaded);

        Observable.timer(1500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            // Moves the status bar from 0, set in toPrepareDownload, to 1.
            mSeekBar.setProgress(1);
            //240秒内进度走到100
            mProgress.setProgress(100, 240 * 1000L);
            mProgress.setEndListener(new CircleProgress.IProgressEndListener() {
                @Override
                public void onEnd() {
                    mTvUpgrade.setText(R.string.ms_upgrade_progress_status_updated);
                    canBack = true;
                    // Setting isConnect to 1 lets toEnd leave the screen without waiting for a
                    // reconnect.
                    if (!isLocal)//非局域网连接，不需要重连WiFi
                        isConnect = 1;
                    else {//局域网连接，重连尚未结束时停止重连
                        // A reconnect still running is told to stop, which reports its failure
                        // (isConnect 2) at once.
                        if (isConnect == 0) {//仍在重连中
                            mWiFiUtil.setStop(true);
                        }
                    }
                    isSuccess = true;
                    mIvSuccess.setVisibility(View.VISIBLE);
                    mProgress.setVisibility(View.GONE);
                    toEnd();

                }
            });

            mProgress.setProgressListener(new CircleProgress.IProgressListener() {
                @Override
                public void onUpdate(int progress) {
                    // The ring may report the same value more than once, so only changes are
                    // handled.
                    if (lastProgress != progress) {
                        lastProgress = progress;
                        //重新连接当前配置好的路由器
                        if (lastProgress >= 70 && isConnect == -1) {
                            // isConnect leaves -1 here, so the reconnect starts only once, at the
                            // first value of 70 or more. It becomes 0 even when not local, so a
                            // toEnd call in this window schedules nothing until the ring ends and
                            // sets it to 1.
                            isConnect = 0;
                            if (isLocal) {
                                //重连wifi
                                LogUtil.d(TAG, "重连wifi");
                                mWiFiUtil.reconnectWiFiAsync(mSsid, networkId, mReconnectListener);
                            }
                        } else if (lastProgress % 5 == 0) {
                            LogUtil.d(TAG, "升级进度:" + lastProgress);
                        }
                    }
                }
            });
        });


    }

    @Override
    protected void initPresenter() {

    }

    protected void refreshStatusView(Protocal0001Parser protocal0001Parser, ICompletionListener listener) {
        // mStatus is used as an ordinal. A reply with status n selects values()[n] and then that
        // status's handler from mOperatingByStatus.
        this.mOperatingByStatus.get(Constants.FirmwareUpdateStatus.values()[this.mStatus]).refreshView(protocal0001Parser, listener);
    }

    /**
     * 仅在允许返回时返回并回传升级结果
     **/
    @Override
    public void onBackPressed() {
        // Ignored while canBack is false, so the back key cannot leave the screen during the
        // download.
        if (canBack) {
            Intent mIntent = new Intent();
            mIntent.putExtra(KEY_UPGRADE_SUCCESS, isSuccess);
            // The caller gets RES_UPGRADE with the success flag, whether the upgrade succeeded or
            // not.
            setResult(RES_UPGRADE, mIntent);
            finish();
        }
    }


    /**
     * Public request code. This class does not read it.
     */
    public static final int REQ_UPGRADE = 1706;
    public static final int RES_UPGRADE = 1708;
    public static final String KEY_UPGRADE_SUCCESS = "key_upgrade_success";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_progress);
        ButterKnife.bind(this);
        ivGrayBack.setVisibility(View.GONE);
        tvBarMenu.setVisibility(View.GONE);
        tvTitleName.setText(R.string.version_upgrade);

        updateInfo = (UpdateControlActivity.UpdateInfo) getIntent().getSerializableExtra("upgrade_info");
        // The network id and SSID are read now, so a later reconnect targets the network in use at
        // start. isLocal is true only if the phone is on that SSID now.
        mWiFiUtil = new WiFiUtil(mContext);
        networkId = mWiFiUtil.getNetworkId();
        mSsid = mApp.getmSsid();
        isLocal = WiFiUtil.isWifiConnected(mContext, mSsid);
        mTvSsid.setText(mSsid);
        mBtnConnect.setOnClickListener(view -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));

        // Back is allowed until toPrepareDownload blocks it.
        canBack = true;
        // An upgrade_info extra selects the MultiUpgrade path. Without it, the getUpdateStatus
        // path runs.
        if (updateInfo != null) {
            getUpgradeInfo(updateInfo.infos);
        } else
            download();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Late getUpdateStatus replies are ignored from here on.
        mStopRequest = true;
        if (mContinueSendTimer != null) {
            // Discards any pending continueRequest poll.
            mContinueSendTimer.cancel();
        }
    }

    /**
     * Sets op back to -1, its value before any reply.
     */
    public void resetOp() {
        this.op = -1;
    }

    /**
     * One handler per update status. It gets the reply and the listener to reuse for the next
     * poll.
     */
    private static abstract class Status {
        public abstract void refreshView(Protocal0001Parser parser, ICompletionListener listener);
    }

    /**
     * Starts the upgrade display and schedules no further status poll.
     */
    private class UpgradeStartedStatus extends Status {
        private UpgradeStartedStatus() {
        }

        public void refreshView(Protocal0001Parser protocal0001Parser, ICompletionListener listener) {
            LogUtil.e("--------upgrade", "upgrade");

            toUpgrade();
        }
    }


    /**
     * Shows the download percentage and polls again after 1 second. For example, 12,000,000 of
     * 48,000,000 bytes shows 25.
     */
    private class DownloadingStatus extends Status {
        private DownloadingStatus() {
        }

        public void refreshView(Protocal0001Parser protocal0001Parser, ICompletionListener listener) {
            LogUtil.e("-------download", "download");
            int fw_size = protocal0001Parser.update_status.fw_size;
            // A zero size skips the percentage and reports ERR_TIMEOUT, which shows the
            // download-failure toast and ends the update.
            if (fw_size != 0) {
                int recv = protocal0001Parser.update_status.recved;
                int percent = (int) ((recv * 100L) / fw_size);
                int sec = protocal0001Parser.update_status.sec_left;
                //设置进度显示
                toDownloadInfo(percent, sec);

                //1s后刷新一次进度条的值
                continueRequest(listener);
            } else {
                parseUpdateError(SocketManagerLocal.ERR_TIMEOUT, listener);
            }
        }
    }

    /**
     * Keeps the download display reset and polls again after 2 seconds.
     */
    private class WaitingStatus extends Status {
        private WaitingStatus() {
        }

        public void refreshView(Protocal0001Parser protocal0001Parser, ICompletionListener listener) {
            LogUtil.e("--------waiting", "waiting");

            //继续查询操作
            toPrepareDownload();
            continueRequest(listener, 2000);

        }
    }

    /**
     * Like WaitingStatus, but polls again after 1 second.
     */
    private class PreparingStatus extends Status {
        private PreparingStatus() {
        }

        public void refreshView(Protocal0001Parser protocal0001Parser, ICompletionListener listener) {
            LogUtil.e("--------preparing", "preparing");

            //准备下载
            toPrepareDownload();
            //1s后继续查询操作
            continueRequest(listener);
        }
    }
}
