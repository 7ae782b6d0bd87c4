/*
 * Lets the user set the mesh WiFi name and password during the guide, then moves the phone onto
 * that network. On create it asks the presenter for the suite flag and the router's WLAN entries,
 * retrying each on error. Pressing finish calls setGuideDone. On success, submitData rewrites
 * every entry with the typed name and password and sends it through createWiFi. After
 * showCreateOk, the phone rejoins the new network after 6 s. A successful rejoin opens the next
 * screen. A failed one polls the mesh id every 2 s and shows a dialog that leads to the system
 * WiFi settings. The flags isConnect and isContinueSend tie this polling to onPause and onResume.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshGuide.GuideWiFi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.tallevan.TalleVan.R;
import com.tallevan.TalleVan.activity.Anew.Mesh.HowToAdd.AddOtherNovaActivity;
import com.tallevan.TalleVan.activity.Anew.Mesh.HowToAdd.PlugInNovaActivity;
import com.tallevan.TalleVan.activity.Anew.Mesh.MeshUtils.PopUtil;
import com.tallevan.TalleVan.activity.Anew.base.BaseActivity;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Wlan;
import com.tallevan.TalleVan.util.DialogUtils;
import com.tallevan.TalleVan.util.LogUtil;
import com.tallevan.TalleVan.util.Utils;
import com.tallevan.TalleVan.util.WiFiUtil;
import com.tallevan.TalleVan.view.CleanableEditText;
import com.tallevan.TalleVan.view.CustomToast;
import com.tallevan.TalleVan.view.DisplayPasswordEditText;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class GuideWiFiActivity extends BaseActivity<GuideWiFiContract.guideWiFiPresenter> implements View.OnClickListener, GuideWiFiContract.guideWiFiView {


    /**
     * Seeded from the first router entry in showInfo and overwritten with the typed values in
     * submitData. Connection checks and the WiFi dialog use whichever value it holds at that
     * moment.
     */
    String ssid = "";

    String password = "";
    private WiFiUtil mWiFi;
    /**
     * Built lazily by showBreakDialog. It is only rebuilt when it is not on screen.
     */
    private DialogPlus mBreak;
    /**
     * Set to true once a rejoin attempt ends in either outcome, and cleared in delay. onResume
     * only restarts mesh-id polling while it is true.
     */
    private boolean isConnect = false;
    /**
     * Stays false until showIsSuite answers. delay uses it to pick between AddOtherNovaActivity
     * and PlugInNovaActivity.
     */
    private boolean isSuite = false;
    /**
     * Each new timer overwrites this, so onDestroy can only cancel the most recent one.
     */
    private Subscription subscribe;
    private boolean isShow = false;
    private Wlan.WlanCfgAll wlanCfgAll;
    /**
     * Null until showInfo arrives. submitData sends nothing while it is null.
     */
    private List<Wlan.WlanCfg> mWlans;
    private List<Wlan.WlanCfg> wlanCfgList;
    private Wlan.WlanCfg wlanCfg2;
    private Wlan.WlanCfg wlanCfg5;
    /**
     * The one pending delayCheck timer. Starting a new check cancels the old one, so mesh-id
     * requests never overlap.
     */
    private Subscriber mSubscriber;

    /**
     * 是否继续轮询
     */
    private boolean isContinueSend = true;
    /**
     * Replaced in initValues by the MESH_ID extra. getMeshId compares the reported id against it.
     */
    private String currMeshid = "";       //当前meshid

    /**
     * Read from the hand extra, which defaults to false. While false, the back key shows a toast
     * instead of leaving.
     */
    private boolean hand;

    @Bind(R.id.btn_back)
    ImageButton btnBack;

    @Bind(R.id.tv_save)
    TextView tvSave;

    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.mesh_guide_wifi_ssid)
    CleanableEditText mWifiSsid;
    @Bind(R.id.mesh_guide_wifi_pwd)
    DisplayPasswordEditText mWifiPaw;

    @Bind(R.id.setting_guide_finish_btn)
    Button mCompleteButton;

    /**
     * Counts the ticks of delayRequest's poll and is reset to 0 each time the poll starts.
     */
    private int circle;
    private String realMeshid = "";

    /**
     * Captured when finish is pressed. reconnectWiFi uses these, so edits made after the click do
     * not change the network the phone rejoins.
     */
    private String mSsid = "";
    private String mPassword = "";
    /**
     * Returning "" drops the whole inserted chunk, such as a full paste, when Utils.isChinese
     * flags it. Any other input goes to Utils.editTextFilter with 63 as its limit argument.
     */
    InputFilter passwordFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (Utils.isChinese(source.toString())) {
                return "";
            }
            return Utils.editTextFilter(63, source, start, end, dest);
        }
    };


    @Override
    protected void initPresenter() {
        mPresenter = new GuideWiFiPresenter(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mesh_activity_guide_wifi);
        // Binding has to happen before initValues, because initValues uses the bound views
        // straight away.
        ButterKnife.bind(this);

        initValues();
    }

    private void initValues() {
        headerTitle.setText(R.string.mesh_setting_wifi_title);
        btnBack.setVisibility(View.GONE);
        tvSave.setVisibility(View.GONE);
        mCompleteButton.setOnClickListener(this);
        currMeshid = this.getIntent().getStringExtra("MESH_ID");
        hand = this.getIntent().getBooleanExtra("hand",false);
        mWiFi = new WiFiUtil(this);
        // The SSID field gets Utils.EditChangedListener with 32. The password field is limited by
        // passwordFilter instead.
        mWifiSsid.addTextChangedListener(new Utils.EditChangedListener(32));
        mWifiPaw.setTypeface(Typeface.DEFAULT);
        // setFilters replaces the field's whole filter array, so passwordFilter becomes the only
        // input filter on it.
        mWifiPaw.setFilters(new InputFilter[]{passwordFilter});
        // Both requests are sent at once. Their answers arrive separately through showIsSuite and
        // showInfo, or through suiteError and showInfoError.
        mPresenter.getIsSuit();
        mPresenter.requestWiFiInfo();
    }

    @OnTextChanged(value = {R.id.mesh_guide_wifi_ssid, R.id.mesh_guide_wifi_pwd},
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        isBtnEnable();
    }

    private void isBtnEnable() {
        // The button is enabled only when the SSID is non-empty and the password is at least 8
        // bytes in the default charset. For example, "abcdefg" is 7 bytes, so the button stays
        // disabled, while "abcdefgh" is 8 bytes and enables it.
        boolean enable = !TextUtils.isEmpty(mWifiSsid.getText().toString()) && mWifiPaw.getText().toString().getBytes().length >= 8;
        if (enable) {
            mCompleteButton.setEnabled(true);
        } else {
            mCompleteButton.setEnabled(false);
        }
    }


    // 跳转提示
    private void showBreakDialog() {
        // If the dialog exists but is hidden, it is rebuilt so the text shows the current SSID. If
        // it is already showing, show is just called again.
        if (mBreak == null || !mBreak.isShowing()) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.ms_dialog_break_connect, null);
            TextView mTextView = (TextView) inflate.findViewById(R.id.tv_dialog_wifi_name);
            String mString = mWifiSsid.getText().toString();
            if (mTextView != null)
                mTextView.setText(mString);
            // Because the dialog cannot be cancelled, its connect button is the only way the click
            // handler lets the user act on it.
            mBreak = DialogPlus.newDialog(mContext)
                    .setCancelable(false)
                    .setGravity(Gravity.CENTER)
                    .setContentHolder(new ViewHolder(inflate))
                    .setContentBackgroundResource(R.drawable.ms_down_load_bg)
                    .setMargin(Utils.dip2px(mContext, 38f), 0, Utils.dip2px(mContext, 38f), 0)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            switch (view.getId()) {
                                case R.id.btn_dialog_connect:
                                    // Stops mesh-id polling while the user is in the system
                                    // settings. onResume turns polling back on when the user
                                    // returns, because isConnect is still true.
                                    isContinueSend = false;
                                    startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                                    break;
                            }
                        }

                    })
                    .create();
        }
        mBreak.show();
    }

    /**
     * Checks connection to ssid every 3 s, starting at once. Ticks with circle 0 to 7, at 0 s to
     * 21 s, each test the connection. The tick at 24 s, with circle 8, gives up: it hides the
     * popup, stops the interval, and 200 ms later starts a mesh-id check if polling is allowed and
     * shows the dialog.
     */
    private void delayRequest() {
        LogUtil.i("--------", "开始查询wifi是否连接");
        circle = 0;
        subscribe = Observable.interval(0, 3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (circle < 8) {
                            if (WiFiUtil.isWifiConnected(mContext, ssid)) {
                                isConnect = true;
                                PopUtil.hideSavePop(true, R.string.mesh_trouble_network_success);
                                delay();
                                subscribe.unsubscribe();
                            }
                        } else {
                            isConnect = true;
                            PopUtil.hideSavePop();
                            subscribe.unsubscribe();
                            Observable.timer(200, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Long>() {
                                        @Override
                                        public void call(Long aLong) {
                                            //查询mesh_id
                                            if (isContinueSend) {
                                                delayCheck();
                                            }
                                            showBreakDialog();
                                        }
                                    });
                        }
                        circle += 1;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Waits 2 s, then asks the presenter for base info. getMeshId or getErroId calls this again
     * while isContinueSend is true, which makes a polling loop of roughly 2 s plus the request
     * time.
     */
    private void delayCheck() {
        Observable.timer(2000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs when subscribe is called, before the timer fires. Any
                        // earlier check still waiting is cancelled here, so a burst of calls
                        // leaves only the latest one.
                        if (mSubscriber != null && !mSubscriber.isUnsubscribed()) {
                            mSubscriber.unsubscribe();
                        }
                        mSubscriber = this;

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        LogUtil.i("------------获取meshid", "start");
                       mPresenter.getBaseInfo();
                    }
                });
    }

    @Override
    public void reconnectWiFi() {
        WiFiUtil mWiFiUtil = new WiFiUtil(mContext);
        mWiFiUtil.addNetWork(mWiFiUtil.createWifiInfo(mSsid, mPassword, 3));
        mWiFiUtil.reconnectWiFiAsync(mSsid, mPassword, mReconnectListener);

    }

    private WiFiUtil.ReconnectListener mReconnectListener = new WiFiUtil.ReconnectListener() {
        @Override
        public void failure(int code) {
            LogUtil.i(TAG, "自动重连wifi失败(┬＿┬)");
            // Marks the attempt as finished, so a later onResume restarts mesh-id polling.
            isConnect = true;
            PopUtil.hideSavePop();
            subscribe=  Observable.timer(200, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            // A code of -1 opens the WiFi dialog with the typed ssid and password.
                            // Any other code starts mesh-id polling, if allowed, and shows the
                            // dialog that leads to the system settings.
                            if (-1 == code) {
                                DialogUtils.showWiFiDialog((Activity) mContext, null, true, ssid, password);
                            } else {
                                //mesh_id接口
                                if (isContinueSend) {
                                    delayCheck();
                                }
                                showBreakDialog();
                            }
                        }
                    });

        }

        @Override
        public void success() {
            // After a 500 ms wait, the popup is closed with the success text and delay opens the
            // next screen.
            subscribe = Observable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        isConnect = true;
                        PopUtil.hideSavePop(true, R.string.mesh_trouble_network_success);
                        delay();
                    });
        }
    };

    @Override
    public void setPresenter(GuideWiFiContract.guideWiFiPresenter presenter) {

    }

    @Override
    public void showInfo(List<Wlan.WlanCfg> list) {
        // addAll puts the entries into a fresh list, so later changes to the caller's list do not
        // reach mWlans.
        mWlans = new ArrayList<>();
        mWlans.addAll(list);
        // Only the first entry seeds ssid and password. An empty list leaves both as they are and
        // makes submitData build fresh 2G and 5G entries.
        if (!mWlans.isEmpty()) {
            Wlan.WlanCfg info = mWlans.get(0);
            ssid = info.getSsid();
            password = info.getPasswd();
        }
    }

    @Override
    public void showInfoError(int error_code) {
        // Retries every 1 s until showInfo arrives or the screen is destroyed, so that finishing
        // has the router's entries to send.
        Observable.timer(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (!isDestroyed()) {
                            mPresenter.requestWiFiInfo();
                        }
                    }
                });
    }

    @Override
    public void showIsSuite(boolean isSuite) {
        LogUtil.i("-------isSuite-------", isSuite + "");
        this.isSuite = isSuite;

    }

    @Override
    public void suiteError(int error_code) {
        LogUtil.i("----------获取套装失败：", error_code + "");
        // Retries every 1 s, with no limit, until showIsSuite arrives or the screen is destroyed.
        Observable.timer(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (!isDestroyed()) {
                            mPresenter.getIsSuit();
                        }
                    }
                });
    }

    @Override
    public void ErrorHandle(int error_code) {

    }

    @Override
    public void setGuideDoneSuccess() {
        // The guide-done flag is accepted first, and only then is the WiFi config built and sent.
        LogUtil.i("------","success");
        submitData();
    }

    private void submitData() {
        // If showInfo never arrived, the popup is closed and nothing is sent. The user has to
        // press finish again.
        if (mWlans != null) {

            ssid = mWifiSsid.getText().toString();
            password = mWifiPaw.getText().toString();
            List<Wlan.WlanCfg> mList = new ArrayList<>();
            if (mWlans.size() > 0) {
                for (int i = 0; i < mWlans.size(); i++) {
                    Wlan.WlanCfg wlanCfg = mWlans.get(i);
                    // mergeFrom keeps every other field of the router entry, and only ssid and
                    // passwd are replaced. For example, two entries for 2G and 5G become two
                    // entries that both carry the new name.
                    Wlan.WlanCfg build = Wlan.WlanCfg.newBuilder()
                            .mergeFrom(wlanCfg)
                            .setSsid(ssid)
                            .setPasswd(password)
                            .build();
                    mList.add(build);
                }
            } else {
                // With no entries from the router, one entry is created for each band, 2G and 5G,
                // both with the same name and password.
                Wlan.WlanCfg info = Wlan.WlanCfg.newBuilder()
                        .setSsid(ssid)
                        .setPasswd(password)
                        .setBand(Wlan.MESH_WIFI_TYPE.MESH_WIFI_2G)
                        .build();

                Wlan.WlanCfg info2 = Wlan.WlanCfg.newBuilder()
                        .setSsid(ssid)
                        .setPasswd(password)
                        .setBand(Wlan.MESH_WIFI_TYPE.MESH_WIFI_5G)
                        .build();

                mList.add(info);
                mList.add(info2);
            }

            // All entries are sent in a single message, marked as coming from the app and stamped
            // with the current time in milliseconds.
            wlanCfgAll = Wlan.WlanCfgAll.newBuilder()
                    .addAllWlan(mList)
                    .setFromApp(true)
                    .setTimestamp(System.currentTimeMillis())
                    .build();
            mPresenter.createWiFi(wlanCfgAll);
        } else
            PopUtil.hideSavePop();
    }

    @Override
    public void setGuideDoneError(int error_code) {
        // Only the popup is closed. The button stays enabled, so the user can try again.
        PopUtil.hideSavePop();
    }


    @Override
    public void showCreateOk() {
        // The popup switches to the reconnect text, and reconnectWiFi runs 6 s later.
        PopUtil.changPopContent(true, R.string.mesh_setting_wifi_reconnect);
        subscribe = Observable.timer(6000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        reconnectWiFi();
                    }
                });


    }

    @Override
    public void getErroId(int error_code) {
        //获取失败，进行轮询
        if (isContinueSend) {
            delayCheck();
        }
    }

    @Override
    public void getMeshId(String meshid) {
        realMeshid = meshid;
        // A null or different id counts as a mismatch and keeps polling. Only a match closes the
        // dialog and moves on through delay.
        if (currMeshid.equals(realMeshid)) {
            //获取成功
            LogUtil.i("------获取成功", "即将跳转");
            if (mBreak != null && mBreak.isShowing())
                mBreak.dismiss();
            delay();
        } else {
            //不一致，进行轮询
            if (isContinueSend) {
                delayCheck();
            }
        }
    }

    @Override
    public void showCreateError(int error_code) {
        // The popup is closed and the error code is only logged. The user stays on this screen.
        PopUtil.hideSavePop();
        LogUtil.i("------------快速设置创建wifi", "Error_code:" + error_code);

    }


    @Override
    public void onClick(View v) {
        // Hides the soft keyboard from whichever view has focus before the click is handled.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
        }
        switch (v.getId()) {
            case R.id.setting_guide_finish_btn:
                mSsid = mWifiSsid.getText().toString();
                mPassword = mWifiPaw.getText().toString();
                PopUtil.showSavePop(mContext,getWindow().getDecorView(), R.string.normal_pop_create_wifi);
                // The WiFi config is not sent here. It follows in submitData once
                // setGuideDoneSuccess arrives.
                mPresenter.setGuideDone();
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen, for example to open the system WiFi settings, cancels the pending
        // check and stops the polling loop.
        if (mSubscriber != null && !mSubscriber.isUnsubscribed()) {
            mSubscriber.unsubscribe();
        }
        isContinueSend = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the most recent timer held in subscribe is cancelled here. mSubscriber is handled
        // in onPause.
        if (subscribe != null) {
            subscribe.unsubscribe();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isConnect is set by every connection outcome and cleared once the next screen opens. The
        // check fires 2 s later, by which time isContinueSend is true, so the loop continues.
        if (isConnect) {
            delayCheck();
            isContinueSend = true;
            boolean wifiConnected = WiFiUtil.isWifiConnected(mContext, ssid);
            if (wifiConnected) {
                LogUtil.i("---------wifi连接成功", "请求meshid");
                isShow = true;
            }
        }
    }

    private void delay() {
        // Sets guide_done to 1 on mApp.getBasicInfo() when it is non-null, then opens a screen chosen
        // by isSuite. This activity is not finished, and coming back to it polls no more.
        if (!this.isFinishing()) {
            if (mApp.getBasicInfo() != null) {
                mApp.getBasicInfo().guide_done = 1;
            }
            isConnect = false;
            if (isSuite) {
                toNextActivity(AddOtherNovaActivity.class);
                return;
            } else {
                toNextActivity(PlugInNovaActivity.class);
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When hand is true the back key works as usual. Otherwise it is swallowed and a toast is
        // shown.
        if(hand){
            super.onBackPressed();
        }else{
            CustomToast.ShowCustomToast(R.string.collection_back_dialog_content);
        }
    }

    @Override
    public void toNextActivity(Class mCls) {
        // The next screen is started on top of this one, with no flags and without finishing this
        // activity.
        Intent mIntent = new Intent(this, mCls);
        startActivity(mIntent);
    }

    @Override
    public void reFreshActivity(boolean isFresh) {

    }
}
