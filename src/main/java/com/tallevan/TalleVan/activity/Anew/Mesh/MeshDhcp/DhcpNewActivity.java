/*
 * Edits a mesh router's DHCP settings in one of two forms, chosen from the device's reply.
 * onCreate binds the views, fills the wheel lists and asks the presenter for the current config.
 * showGetSuccess sets mIsNew when the reply carries DHCP options, then shows either four number
 * wheels for the LAN address only, or a full form with gateway, mask, pool range, DNS and lease.
 * Save builds an Advance.DhcpCfg from the wheels (setDhcp) or from the validated form (setDhcpNew)
 * and passes it to the presenter, asking for confirmation first when the phone is on the router's
 * own Wi-Fi. In that local case, showSetSuccess then points the local socket at the new LAN
 * address and reconnects Wi-Fi, while isCanBack holds off the back key.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshDhcp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.tallevan.TalleVan.R;
import com.tallevan.TalleVan.activity.Anew.Mesh.MeshUtils.PopUtil;
import com.tallevan.TalleVan.activity.Anew.base.BaseActivity;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal1901Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal2306Parser;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Advance;
import com.tallevan.TalleVan.network.net.socket.SocketManagerLocal;
import com.tallevan.TalleVan.util.DetectedDataValidation;
import com.tallevan.TalleVan.util.DialogUtils;
import com.tallevan.TalleVan.util.LogUtil;
import com.tallevan.TalleVan.util.Utils;
import com.tallevan.TalleVan.util.WiFiUtil;
import com.tallevan.TalleVan.view.CleanableEditText;
import com.tallevan.TalleVan.view.CustomToast;
import com.tallevan.TalleVan.view.LoopWheel.adapter.ArrayWheelAdapter;
import com.tallevan.TalleVan.view.LoopWheel.lib.WheelView;
import com.tallevan.TalleVan.view.LoopWheel.listener.OnItemSelectedListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DhcpNewActivity extends BaseActivity<DhcpContract.dhcpPresenter> implements DhcpContract.dhcpView {

    /**
     * Request code for the lease picker; onActivityResult only accepts its reply when the result
     * code is 2003.
     */
    public static final int DHCP_LEASE_REQ_CODE = 1005;
    /**
     * Lease value used when the picker's result lacks the KEY_DHCP_LEASE_VALUE extra.
     */
    private static final int DefaultLease = 86400;
    @Bind(R.id.btn_back)
    ImageButton btnBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.tv_save)
    TextView tvSave;
    @Bind(R.id.layout_dhcp_old)
    LinearLayout mLayoutOld;
    @Bind(R.id.dhcp_conflict_ip)
    TextView dhcpConflictIp;
    @Bind(R.id.loop_wheel1)
    WheelView loopWheel1;
    @Bind(R.id.loop_wheel2)
    WheelView loopWheel2;
    @Bind(R.id.loop_wheel3)
    WheelView loopWheel3;
    @Bind(R.id.loop_wheel4)
    WheelView loopWheel4;

    @Bind(R.id.layout_dhcp_new)
    LinearLayout mLayoutNew;
    @Bind(R.id.et_dhcp_lan_ip)
    CleanableEditText mEtGateway;
    @Bind(R.id.et_dhcp_lan_mask)
    CleanableEditText mEtGatewayMask;
    @Bind(R.id.tv_start_ip)
    TextView mTvStartIp;
    @Bind(R.id.et_dhcp_ip_start)
    CleanableEditText mEtDhcpStartIp;
    @Bind(R.id.tv_end_ip)
    TextView mTvEndIp;
    @Bind(R.id.et_dhcp_ip_end)
    CleanableEditText mEtDhcpEndIp;
    @Bind(R.id.et_dhcp_dns_1)
    CleanableEditText mEtDhcpDns1;
    @Bind(R.id.et_dhcp_dns_2)
    CleanableEditText mEtDhcpDns2;
    @Bind(R.id.et_dhcp_lease)
    CleanableEditText mEtDhcpLease;
    @Bind(R.id.layout_mesh_dhcp_lease)
    RelativeLayout mLayoutDhcpLease;
    @Bind(R.id.tv_dhcp_lease)
    TextView mTvDhcpLease;


    /**
     * Wheel contents: mData1 holds the first-octet choices 10, 172 and 192. mData2 holds 16 to 31
     * (second octet under 172), and mData3 holds only 168 (second octet under 192). mData4 holds 0
     * to 255 for a free octet, and mData5 holds 1 to 254 for the last octet.
     */
    private List<String> mData1;
    private List<String> mData2;
    private List<String> mData3;
    private List<String> mData4;
    private List<String> mData5;
    private HashMap<String, String> maskMap;

    /**
     * The four octet strings currently chosen on the wheels. They start from defauleIp, are
     * replaced by the device's address when setIPAddress accepts it, and each wheel listener
     * rewrites its own slot.
     */
    private String[] ipp = new String[4];
    /**
     * Assembled from the wheels when saving in the old form, then reused by showSetSuccess to
     * refresh the address label.
     */
    private String mIp = "";
    private String mMask = "";
    /**
     * While false, onBackPressed does nothing. It is cleared when a confirmed local save starts,
     * and set again on reconnect success or failure and on a failed save.
     */
    private boolean isCanBack;
    private DialogPlus mBreak;
    private DialogPlus mModity;
    private String mWiFiName = "";
    /**
     * The last config built for saving; showSetSuccess reads its LAN IP to retarget the local
     * socket.
     */
    private Advance.DhcpCfg mDhcp;
    private String defauleIp = "10.0.0.1";
    /**
     * Network id captured at start-up so delay can reconnect to the same network after the
     * router's address changes.
     */
    private int netId;
    private WiFiUtil mWiFi;
    private int circle = 0;
    /**
     * Whether the phone was on the router's SSID at the moment save was pressed. It decides both
     * the confirmation dialog and the reconnect after success.
     */
    private boolean isLocal = false;
    /**
     * Index shared by leaseArr labels and DhcpLeaseActivity.DHCP_LEASE values; findLease and the
     * picker result keep it in step with leaseValue.
     */
    private int leaseIndex;
    private String[] leaseArr;
    private int leaseValue;
    /**
     * True when the device's reply had at least one DHCP options entry; it picks the form shown
     * and the save path used.
     */
    private boolean mIsNew;
    private Subscription subscribe;

    /**
     * Both callbacks restore the back key. Success waits 1.5 s before showing the connected popup;
     * failure hides the saving popup and after 0.5 s offers the Wi-Fi dialog. Each delayed step
     * checks isFinishing because the timer can fire after the screen has closed.
     */
    private WiFiUtil.ReconnectListener mReconnectListener = new WiFiUtil.ReconnectListener() {
        @Override
        public void success() {
            LogUtil.d(TAG, "重连成功");
            isCanBack = true;
            Observable.timer(1500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                if (!isFinishing()) {
                    PopUtil.hideSavePop(true, R.string.normal_pop_added_connected);
                }
            });
        }

        @Override
        public void failure(int code) {
            LogUtil.d(TAG, "重连失败");
            isCanBack = true;
            PopUtil.hideSavePop();
            Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                if (!isFinishing()) {
                    DialogUtils.showWiFiDialog((Activity) mContext, null, false, mWiFiName, null);
                }
            });
        }
    };

    @Override
    protected void initPresenter() {
        mPresenter = new DhcpPresenter(this);

    }


    /**
     * Views are bound before initValues because it configures them. The config request goes out
     * before the loading dialog appears, and the reply (showGetSuccess or getFaild) hides that
     * dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ms_activity_dhcp_new);
        ButterKnife.bind(this);
        initValues();
        mPresenter.getDhcp();
        showLoadingDialog();
        isCanBack = true;
    }

    /**
     * 初始化视图和数据
     */
    private void initValues() {
        btnBack.setVisibility(View.VISIBLE);
        tvSave.setVisibility(View.VISIBLE);
        headerTitle.setText(R.string.mesh_dhcpserver_title);
        tvSave.setEnabled(true);
        tvSave.setTextColor(getResources().getColor(R.color.mesh_btn_save_color));
        // The SSID saved here is what save compares against to decide whether the phone is local,
        // and what delay reconnects to.
        mWiFiName = mApp.getmSsid();
        mWiFi = new WiFiUtil(mContext);
        netId = mWiFi.getNetworkId();
        // Non-cyclic wheels stop at the ends of their lists instead of wrapping around.
        loopWheel1.setCyclic(false);
        loopWheel2.setCyclic(false);
        loopWheel3.setCyclic(false);
        loopWheel4.setCyclic(false);
        initBaseData();
    }

    private void initBaseData() {
        // Lease labels, indexed in parallel with DhcpLeaseActivity.DHCP_LEASE; findLease looks up
        // both with the same index.
        leaseArr = getResources().getStringArray(R.array.mesh_dhcp_lease);
        mData1 = new ArrayList<>();
        mData2 = new ArrayList<>();
        mData3 = new ArrayList<>();
        mData4 = new ArrayList<>();
        mData5 = new ArrayList<>();
        maskMap = new HashMap<>();

        mData1.add("10");
        mData1.add("172");
        mData1.add("192");
        // Second octets 16 to 31, the only ones the 172 prefix allows on the wheel.
        for (int i = 16; i <= 31; i++) {
            mData2.add(i + "");
        }
        mData3.add("168");

        for (int i = 0; i < 256; i++) {
            mData4.add(i + "");
        }
        // Last octet runs from 1 to 254, so a wheel-picked address can never end in 0 or 255.
        for (int i = 1; i < 255; i++) {
            mData5.add(i + "");
        }
        maskMap.put("10", "255.0.0.0");
        maskMap.put("172", "255.240.0.0");
        maskMap.put("192", "255.255.255.0");

        ipp = defauleIp.split("\\.");
        initWheelData();
    }

    private void initWheelData() {
        loopWheel1.setAdapter(new ArrayWheelAdapter<>(mData1));
        // The second wheel starts on the 0-255 list to match the default first octet 10;
        // setIPAddress and the first wheel's listener swap this list for other prefixes.
        loopWheel2.setAdapter(new ArrayWheelAdapter<>(mData4));
        loopWheel3.setAdapter(new ArrayWheelAdapter<>(mData4));
        loopWheel4.setAdapter(new ArrayWheelAdapter<>(mData5));

        loopWheel1.setDividerColor(getResources().getColor(R.color.edit_hint_color));
        loopWheel2.setDividerColor(getResources().getColor(R.color.edit_hint_color));
        loopWheel3.setDividerColor(getResources().getColor(R.color.edit_hint_color));
        loopWheel4.setDividerColor(getResources().getColor(R.color.edit_hint_color));
        loopWheel1.setLineSpacingMultiplier(2.5f);
        loopWheel2.setLineSpacingMultiplier(2.5f);
        loopWheel3.setLineSpacingMultiplier(2.5f);
        loopWheel4.setLineSpacingMultiplier(2.5f);
        setWheelSelectListener();
    }

    /**
     * Each listener writes the text of the chosen row into its slot of ipp, which save later joins
     * into the address.
     */
    private void setWheelSelectListener() {
        loopWheel1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Only a real change of first octet resets the second wheel, so reselecting the
                // same prefix keeps the chosen second octet. For example, picking 172 loads 16 to
                // 31, moves to the top row, and sets ipp[1] to "16" directly.
                if (!mData1.get(index).equals(ipp[0])) {
                    ipp[0] = mData1.get(index);
                    switch (ipp[0]) {
                        case "10":
                            loopWheel2.setAdapter(new ArrayWheelAdapter<>(mData4));
                            loopWheel2.setCurrentItem(0);
                            ipp[1] = "0";
                            break;
                        case "172":
                            loopWheel2.setAdapter(new ArrayWheelAdapter<>(mData2));
                            loopWheel2.setCurrentItem(0);
                            ipp[1] = "16";
                            break;
                        case "192":
                            loopWheel2.setAdapter(new ArrayWheelAdapter<>(mData3));
                            loopWheel2.setCurrentItem(0);
                            ipp[1] = "168";
                            break;
                    }
                }
            }
        });

        loopWheel2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Works out which list the second wheel currently shows, so the index is read
                // against that list. Under 192 the only value is 168.
                int position = -1;
                switch (ipp[0]) {
                    case "10":
                        position = 0;
                        break;
                    case "172":
                        position = 1;
                        break;
                    case "192":
                        position = 2;
                        break;
                }
                switch (position) {
                    case 0:
                        ipp[1] = mData4.get(index);
                        break;
                    case 1:
                        ipp[1] = mData2.get(index);
                        break;
                    case 2:
                        ipp[1] = "168";
                        break;
                }
            }
        });

        loopWheel3.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                ipp[2] = mData4.get(index);
            }
        });

        loopWheel4.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                ipp[3] = mData5.get(index);
            }
        });
    }

    /**
     * Edits to the start, end and DNS fields only re-run the save-button check, which also
     * refreshes the mask field.
     */
    @OnTextChanged(value = {R.id.et_dhcp_ip_start, R.id.et_dhcp_ip_end, R.id.et_dhcp_dns_1, R.id.et_dhcp_dns_2}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable editable) {
        isBtnEnable();
    }

    @OnTextChanged(value = R.id.et_dhcp_lan_ip, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterLanIp(Editable editable) {
        isBtnEnable();
        String ip = mEtGateway.getText().toString();
        if (DetectedDataValidation.VerifyIP(ip)) {
            String[] gateways = mEtGateway.getText().toString().split("\\.");
            String ips = String.format("%s.%s.%s.", gateways[0], gateways[1], gateways[2]);
            mTvStartIp.setText(ips);
            mTvEndIp.setText(ips);
            mEtDhcpDns1.setText(ip);
        }
    }

    private void isBtnEnable() {
        boolean enable = !TextUtils.isEmpty(mEtGateway.getText()) && !TextUtils.isEmpty(mEtDhcpStartIp.getText()) &&
                !TextUtils.isEmpty(mEtDhcpEndIp.getText()) && !TextUtils.isEmpty(mEtDhcpDns1.getText());
        String pre = mEtGateway.getText().toString().split("\\.")[0];
        String mask = maskMap.get(pre);
        mEtGatewayMask.setText(mask == null ? "0.0.0.0" : mask);
        isSaveBtnEnable(enable);
    }

    @OnClick({R.id.btn_back, R.id.layout_mesh_dhcp_lease, R.id.tv_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.tv_save:
                // Re-evaluated on every save, because the phone may have changed networks since
                // the screen opened.
                isLocal = WiFiUtil.isWifiConnected(mContext, mWiFiName);
                if (!mIsNew) {
                    mIp = ipp[0] + "." + ipp[1] + "." + ipp[2] + "." + ipp[3];
                    mMask = maskMap.get(ipp[0]);
                    if (!mIp.equals("") && !mMask.equals("")) {
                        circle = 0;
                        // Away from the router's Wi-Fi the config is sent at once. On it,
                        // showModifyDialog asks first, and its confirm button calls the same
                        // setter.
                        if (!isLocal) {
                            PopUtil.showSavePop(mContext, getWindow().getDecorView(), R.string.normal_pop_saving);
                            setDhcp();
                        } else {
                            showModifyDialog();
                        }
                    }
                } else {
                    // Hides the keyboard before validation so any error toast from check is not
                    // covered by it.
                    Utils.hideSoft(this);
                    circle = 0;
                    if (!isLocal) {
                        LogUtil.d(TAG, "云端新版");
                        // check shows its own toast on failure, so this branch adds nothing when
                        // it returns false.
                        if (check()) {
                            PopUtil.showSavePop(mContext, getWindow().getDecorView(), R.string.normal_pop_saving);
                            setDhcpNew();
                        }
                    } else {
                        LogUtil.d(TAG, "本地新版");
                        if (check()) {
                            showModifyDialog();
                        }
                    }
                }
                break;
            case R.id.layout_mesh_dhcp_lease:
                Intent intent = new Intent(this, DhcpLeaseActivity.class);
                // Passes the current lease index so the picker can show it; the chosen value comes
                // back through onActivityResult. toNextActivity is an empty override in this
                // class.
                intent.putExtra("KEY_DHCP_LEASE_INDEX", leaseIndex);
                startActivityForResult(intent, DHCP_LEASE_REQ_CODE);
                toNextActivity(DhcpLeaseActivity.class);
                break;

        }
    }

    private boolean check() {
        boolean b = true;
        // The three checks short-circuit left to right, so at most the first failing one shows its
        // toast.
        if (checkGatewayAndMask() && checkDhcpStartAndEnd() && checkDhcpDns()) {
            b = true;
        } else {
            b = false;
        }
        if (!b) {
            LogUtil.d(TAG, "dhcp池配置不正确");
        }
        return b;
    }

    /**
     * Full addresses are the fixed three-octet prefix plus the typed host part, e.g. "192.168.5."
     * + "100". Both must be private addresses inside the gateway's subnet, with a start host part
     * of at least 2, an end host part of at most 254, and a start numerically below the end.
     */
    private boolean checkDhcpStartAndEnd() {
        String start = mTvStartIp.getText().toString() + mEtDhcpStartIp.getText().toString();
        String end = mTvEndIp.getText().toString() + mEtDhcpEndIp.getText().toString();
        LogUtil.d(TAG, String.format("start:%s, end:%s", start, end));
        if (!DetectedDataValidation.VerifyIP(start) || !isLanIp(start)) {
            CustomToast.ShowCustomToast(R.string.ip_invalid);
            return false;
        }
        if (!DetectedDataValidation.VerifyIP(end) || !isLanIp(end)) {
            CustomToast.ShowCustomToast(R.string.ip_invalid);
            return false;
        }

        boolean isStartInLan = checkLanIp(start, mEtGateway.getText().toString(), mEtGatewayMask.getText().toString());
        boolean isEndInLan = checkLanIp(end, mEtGateway.getText().toString(), mEtGatewayMask.getText().toString());

        // checkLanIp has already shown the matching toast.
        if (!isStartInLan || !isEndInLan) {
            return false;
        }

        String[] startSplit = start.split("\\.");
        String[] endSplit = end.split("\\.");
        int lastStartIp = Integer.parseInt(startSplit[3]);
        int lastEndIp = Integer.parseInt(endSplit[3]);
        // A start host part below 2, such as 0 or 1, is refused.
        if (lastStartIp < 2) {
            CustomToast.ShowCustomToast(R.string.dhcp_startIp_range_error);
            return false;
        }

        if (lastEndIp > 254) {
            CustomToast.ShowCustomToast(R.string.dhcp_endIp_range_error);
            return false;
        }

        if (ipToLong(startSplit) >= ipToLong(endSplit)) {
            LogUtil.d(TAG, "start ip must > end ip");
            CustomToast.ShowCustomToast(R.string.dhcp_startIp_greater_than_endIp_error);
            return false;
        }
        return true;
    }

    /**
     * DNS1 must be a valid IP. DNS2 may be left empty, but if given it must be valid and differ
     * from DNS1.
     */
    private boolean checkDhcpDns() {
        String dns1 = mEtDhcpDns1.getText().toString();
        String dns2 = mEtDhcpDns2.getText().toString();
        LogUtil.d(TAG, String.format("dns1:%s, dns2:%s", dns1, dns2));
        if (!DetectedDataValidation.VerifyIP(dns1)) {
            CustomToast.ShowCustomToast(R.string.dns1_invalid);
            return false;
        }
        if (!dns2.equals("") && !DetectedDataValidation.VerifyIP(dns2)) {
            CustomToast.ShowCustomToast(R.string.dns2_invalid);
            return false;
        }
        if (!dns2.equals("") && dns2.equals(dns1)) {
            CustomToast.ShowCustomToast(R.string.dns_not_same);
            return false;
        }
        return true;
    }

    /**
     * The gateway must be a valid private address and the mask must pass msVerifyMask and
     * VerifyIpVoildMask. The gateway is then checked against itself, so the switch rejects it when
     * it is the network or broadcast address of its own subnet.
     */
    private boolean checkGatewayAndMask() {
        String ip = mEtGateway.getText().toString();
        String mask = mEtGatewayMask.getText().toString();
        LogUtil.d(TAG, String.format("ip:%s, mask:%s", ip, mask));
        if (!DetectedDataValidation.VerifyIP(ip) || !isLanIp(ip)) {
            CustomToast.ShowCustomToast(R.string.mesh_dhcp_ip_invalid);
            return false;
        }
        if (!DetectedDataValidation.msVerifyMask(mask)) {
            CustomToast.ShowCustomToast(R.string.mask_invalid);
            return false;
        } else {
            if (DetectedDataValidation.VerifyIpVoildMask(ip, mask)) {
                switch (DetectedDataValidation.VerifyIPInLan(ip, ip, mask)) {
                    case IP_GATEWAY_NOT_MATCH:
                        //ip和gateway不在同一网段内
                        CustomToast.ShowCustomToast(R.string.ip_gate_in_same_segment);
                        return false;
                    case NETWORK_ADDRESS:
                        //网络地址
                        CustomToast.ShowCustomToast(R.string.ip_gate_cant_be_network_addr);
                        return false;
                    case BROADCAST_ADDRESS:
                        //广播地址
                        CustomToast.ShowCustomToast(R.string.ip_gate_cant_be_broadcast_addr);
                        return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Turns the subnet check's outcome into a log line and a toast; any outcome other than the
     * three listed cases counts as inside the LAN.
     */
    private boolean checkLanIp(String ip, String gateway, String mask) {
        switch (DetectedDataValidation.VerifyIPInLan(ip, gateway, mask)) {
            case IP_GATEWAY_NOT_MATCH:
                //ip和gateway不在同一网段内
                LogUtil.d(TAG, String.format("ip:%s, gateway:%s 不在同一网段", ip, gateway));
                CustomToast.ShowCustomToast(R.string.ip_gate_in_same_segment);
                return false;
            case NETWORK_ADDRESS:
                //网络地址
                LogUtil.d(TAG, String.format("ip:%s, gateway:%s 网络地址", ip, gateway));
                CustomToast.ShowCustomToast(R.string.ip_gate_cant_be_network_addr);
                return false;
            case BROADCAST_ADDRESS:
                //广播地址
                LogUtil.d(TAG, String.format("ip:%s, gateway:%s 广播地址", ip, gateway));
                CustomToast.ShowCustomToast(R.string.ip_gate_cant_be_broadcast_addr);
                return false;
            default:
                return true;
        }
    }

    private static long ipToLong(String[] split) {
        long[] ips = new long[4];
        for (int i = 0; i < 4; i++) {
            ips[i] = Integer.parseInt(split[i]);
        }
        return (ips[0] << 24) + (ips[1] << 16) + (ips[2] << 8) + ips[3];
    }

    /**
     * Builds two pools, "host" and "dev", on br0. They are identical apart from the pool type, and
     * both take the gateway, mask, range, DNS and lease from the form. The top-level LAN IP and
     * mask repeat the gateway and mask.
     */
    private void setDhcpNew() {
        LogUtil.d(TAG, "dhcp新版配置");
        // Comes from findLease when the config was loaded, or from the picker if the user changed
        // it since.
        int lease = leaseValue;
        Advance.DhcpOptions host = Advance.DhcpOptions.newBuilder()
                .setEnable(1)
                .setIfname("br0")
                .setGateway(mEtGateway.getText().toString())
                .setMask(mEtGatewayMask.getText().toString())
                .setStartIp(mTvStartIp.getText().toString() + mEtDhcpStartIp.getText().toString())
                .setEndIp(mTvEndIp.getText().toString() + mEtDhcpEndIp.getText().toString())
                .setLease(lease)
                .setDns1(mEtDhcpDns1.getText().toString())
                .setDns2(mEtDhcpDns2.getText().toString())
                .setPoolType("host")
                .build();
        Advance.DhcpOptions dev = Advance.DhcpOptions.newBuilder()
                .setEnable(1)
                .setIfname("br0")
                .setGateway(mEtGateway.getText().toString())
                .setMask(mEtGatewayMask.getText().toString())
                .setStartIp(mTvStartIp.getText().toString() + mEtDhcpStartIp.getText().toString())
                .setEndIp(mTvEndIp.getText().toString() + mEtDhcpEndIp.getText().toString())
                .setLease(lease)
                .setDns1(mEtDhcpDns1.getText().toString())
                .setDns2(mEtDhcpDns2.getText().toString())
                .setPoolType("dev")
                .build();

        mDhcp = Advance.DhcpCfg.newBuilder()
                .setLanip(mEtGateway.getText().toString())
                .setDhcpmask(mEtGatewayMask.getText().toString())
                .addOptions(host)
                .addOptions(dev)
                .build();
        submitData(mDhcp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the extras are missing, the index falls back to 2 and the value to DefaultLease; the
        // label is leaseArr at that index.
        if (requestCode == DHCP_LEASE_REQ_CODE && resultCode == 2003) {
            leaseIndex = data.getIntExtra("KEY_DHCP_LEASE_INDEX", 2);
            leaseValue = data.getIntExtra("KEY_DHCP_LEASE_VALUE", DefaultLease);
            mTvDhcpLease.setText(leaseArr[leaseIndex]);
        }
    }

    /**
     * Builds the dialog once and caches it in mBreak, then shows it after a 1.2 s delay. Its
     * connect button opens the system Wi-Fi settings; any other click just dismisses it.
     */
    private void showBreak() {
        if (mBreak == null) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.ms_dialog_break_connect, null);
            TextView tvName = (TextView) inflate.findViewById(R.id.tv_dialog_wifi_name);
            if (tvName != null) {
                tvName.setText(mWiFiName);
            }
            mBreak = DialogPlus.newDialog(mContext)
                    .setCancelable(true)
                    .setGravity(Gravity.CENTER)
                    .setContentHolder(new ViewHolder(inflate))
                    .setContentBackgroundResource(R.drawable.ms_down_load_bg)
                    .setMargin(Utils.dip2px(mContext, 38), 0, Utils.dip2px(mContext, 38), 0)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View v) {
                            switch (v.getId()) {
                                case R.id.btn_dialog_connect:
                                    startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                                    dialog.dismiss();
                                    break;
                                default:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    }).create();
        }
        Observable.timer(1200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        mBreak.show();
                    }
                });
    }

    /**
     * Built once and cached in mModity. The confirm handler reads mIsNew at click time, so the
     * cached dialog always calls the setter that matches the current form. Confirming shows the
     * saving popup and disables back before sending.
     */
    private void showModifyDialog() {
        if (mModity == null) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.ms_dialog_bottom_selecte, null);
            TextView tvTitle = (TextView) inflate.findViewById(R.id.dialog_title);
            TextView tvConfirm = (TextView) inflate.findViewById(R.id.tv_confirm);
            tvTitle.setText(R.string.mesh_dhcp_modify_dialog_content);
            tvConfirm.setText(R.string.mesh_internet_setting_dialog_confirm);
            mModity = DialogPlus.newDialog(mContext).setContentHolder(new ViewHolder(inflate)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View v) {
                    switch (v.getId()) {
                        case R.id.tv_confirm:
                            dialog.dismiss();
                            PopUtil.showSavePop(mContext, getWindow().getDecorView(), R.string.normal_pop_saving);
                            if (!isFinishing()) {
                                isCanBack = false;
                                if (!mIsNew) {
                                    setDhcp();
                                } else {
                                    setDhcpNew();
                                }
                            }
                            break;
                        case R.id.tv_cancel:
                            dialog.dismiss();
                            break;
                    }
                }
            }).create();
        }
        mModity.show();
    }

    private void submitData(Advance.DhcpCfg dhcpCfg) {
        // Nothing is sent once the activity is finishing, so a late confirm cannot start a save
        // for a closing screen.
        if (!isFinishing()) {
            LogUtil.d(TAG, "dhcp setting:" + dhcpCfg.toString());
            mPresenter.setDhcp(dhcpCfg);
        }

    }

    /**
     * Reconnects to the SSID and network id captured at start-up, reporting through
     * mReconnectListener.
     */
    private void delay() {
        mWiFi.reconnectWiFiAsync(mWiFiName, netId, mReconnectListener);
    }

    /**
     * The old form sends only LAN IP, mask and a timestamp, with no options entries.
     */
    private void setDhcp() {
        mDhcp = Advance.DhcpCfg.newBuilder()
                .setLanip(mIp)
                .setDhcpmask(mMask)
                .setTimestamp(System.currentTimeMillis())
                .build();
        mPresenter.setDhcp(mDhcp);
    }

    @Override
    public void getSuccess(Protocal1901Parser protocal1901Parser) {

    }

    @Override
    public void getFaild(int errorCode) {
        if (!isFinishing()) {
            updateView();
            if (!mIsNew) {
                dhcpConflictIp.setVisibility(View.VISIBLE);
                String format = getString(R.string.mesh_dhcpserver_confict_desc, defauleIp) + "/255.0.0.0";
                dhcpConflictIp.setText(format);
            }
            CustomToast.ShowCustomToast(R.string.mesh_toast_info_error);
            hideLoadingDialog();
        }
    }

    /**
     * Keeps the save button's colour and its enabled state in step.
     */
    private void isSaveBtnEnable(boolean isEnable) {
        if (!isFinishing()) {
            if (isEnable) {
                tvSave.setTextColor(getResources().getColor(R.color.mesh_btn_save_color));
            } else {
                tvSave.setTextColor(getResources().getColor(R.color.mesh_btn_save_disabled_color));
            }
            tvSave.setEnabled(isEnable);
        }
    }

    @Override
    public void showFailed(int code) {
        // Any failure restores the back key and removes the saving popup before the toast.
        if (!isFinishing()) {
            isCanBack = true;
            PopUtil.hideSavePop();
            // No reply in time and no connection get the timeout message; every other code gets the
            // generic failure toast.
            if (code == SocketManagerLocal.ERR_CONNECT || code == SocketManagerLocal.ERR_TIMEOUT) {
                CustomToast.ShowCustomToast(R.string.connectdevices_tip_timeout);
            } else {
                CustomToast.ShowCustomToast(R.string.mesh_toast_fialed);
            }
        }

    }

    @Override
    public void toNextActivity(Class clazz) {

    }

    @Override
    public void setPresenter(DhcpContract.dhcpPresenter presenter) {
    }

    @Override
    public void onBackPressed() {
        // btnBack also routes here, so both the header button and the system back key are blocked
        // while isCanBack is false.
        if (isCanBack) {
            super.onBackPressed();
        }
    }

    /**
     * Remote saves just show success. Local saves first point the local socket at the new LAN IP,
     * relabel the popup, then after 1 s show the reconnect popup and start the Wi-Fi reconnect.
     */
    @Override
    public void showSetSuccess() {
        if (!isFinishing()) {
            updateView();
            if (!mIsNew) {
                // Refreshes the old form's label with the address and mask that were just saved.
                String format = getString(R.string.mesh_dhcpserver_confict_desc, mIp) + "/" + mMask;
                dhcpConflictIp.setText(format);
            }
            if (!isLocal) {
                PopUtil.hideSavePop(true, R.string.normal_pop_save_success);
            } else {
                SocketManagerLocal.getInstance().setLocalHost(mDhcp.getLanip());
                PopUtil.changPopContent(false, R.string.normal_pop_save_success);
                Observable.timer(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        PopUtil.reconncetPop(mContext, R.string.mesh_setting_wifi_reconnect);
                        delay();
                    }
                });
            }
        }
    }

    /**
     * Shows exactly one of the two layouts; the address label goes with the old layout.
     */
    private void updateView() {
        mLayoutOld.setVisibility(mIsNew ? View.GONE : View.VISIBLE);
        dhcpConflictIp.setVisibility(mIsNew ? View.GONE : View.VISIBLE);
        mLayoutNew.setVisibility(mIsNew ? View.VISIBLE : View.GONE);
    }

    @Override
    public void ErrorHandle(int i) {

    }

    @Override
    public void showGetSuccess(Protocal2306Parser protocal2306Parser) {
        if (!isFinishing()) {
            Advance.DhcpCfg dhcpCfg = protocal2306Parser.getDhcpCfg();
            // The presence of any options entry is what selects the full form.
            mIsNew = dhcpCfg.getOptionsCount() > 0;

            LogUtil.d(TAG, "获取dhcp配置成功: " + mIsNew);
            updateView();
            if (!mIsNew) {
                String ip = dhcpCfg.getLanip();
                String mask = dhcpCfg.getDhcpmask();
                dhcpConflictIp.setVisibility(View.VISIBLE);
                String format = getString(R.string.mesh_dhcpserver_confict_desc, ip) + "/" + mask;
                dhcpConflictIp.setText(format);
                setIPAddress(ip);
            } else {
                mTvDhcpLease.setText(findLease(0));
                // Only the first options entry fills the form; setDhcpNew writes the same values
                // into both of its pools.
                Advance.DhcpOptions options = dhcpCfg.getOptionsList().get(0);
                // Setting the gateway runs afterLanIp, which writes a prefix and DNS1. The lines
                // below then overwrite those with the reply's own values.
                mEtGateway.setText(options.getGateway());
                mEtGatewayMask.setText(options.getMask());
                String[] startIps = options.getStartIp().split("\\.");
                mTvStartIp.setText(String.format("%s.%s.%s.", startIps[0], startIps[1], startIps[2]));
                mEtDhcpStartIp.setText(startIps[3]);
                String[] endIps = options.getEndIp().split("\\.");
                mTvEndIp.setText(String.format("%s.%s.%s.", endIps[0], endIps[1], endIps[2]));
                mEtDhcpEndIp.setText(endIps[3]);
                mEtDhcpDns1.setText(options.getDns1());
                mEtDhcpDns2.setText(options.getDns2());
                mTvDhcpLease.setText(findLease(options.getLease()));
            }
            // Enabled once data has loaded, whatever the fields now hold.
            isSaveBtnEnable(true);
            hideLoadingDialog();
        }
    }

    private void setIPAddress(String oldIp) {
        if (DetectedDataValidation.VerifyIP(oldIp)) {
            String[] ipSplit = oldIp.split("\\.");
            int ip1 = Integer.valueOf(ipSplit[0]);
            int ip2 = Integer.valueOf(ipSplit[1]);
            int ip3 = Integer.valueOf(ipSplit[2]);
            int ip4 = Integer.valueOf(ipSplit[3]);
            boolean mark = false;
            if (ip1 == 10) {
                if (ip2 >= 0 && ip2 <= 255 && ip3 >= 0 && ip3 <= 255 && ip4 >= 1 && ip4 <= 254) {
                    mark = true;
                }
            } else if (ip1 == 172) {
                if (16 <= ip2 && ip2 <= 31 && ip3 >= 0 && ip3 <= 255 && ip4 >= 1 && ip4 <= 254) {
                    mark = true;
                }
            } else if (ip1 == 192) {
                if (ip2 == 168 && ip3 >= 0 && ip3 <= 255 && ip4 >= 1 && ip4 <= 254) {
                    mark = true;
                }
            }
            if (mark) {
                ipp = ipSplit;
            }
        }
        // The second wheel's list must be swapped to match the first octet before it is
        // positioned, since each prefix uses a different list.
        switch (ipp[0]) {
            case "10":
                loopWheel2.setAdapter(new ArrayWheelAdapter<>(mData4));
                loopWheel1.setCurrentItem(mData1.indexOf("10"));
                loopWheel2.setCurrentItem(mData4.indexOf(ipp[1]));
                loopWheel3.setCurrentItem(mData4.indexOf(ipp[2]));
                loopWheel4.setCurrentItem(mData5.indexOf(ipp[3]));
                break;
            case "172":
                loopWheel2.setAdapter(new ArrayWheelAdapter<>(mData2));
                loopWheel1.setCurrentItem(mData1.indexOf("172"));
                loopWheel2.setCurrentItem(mData2.indexOf(ipp[1]));
                loopWheel3.setCurrentItem(mData4.indexOf(ipp[2]));
                loopWheel4.setCurrentItem(mData5.indexOf(ipp[3]));
                break;
            case "192":
                loopWheel2.setAdapter(new ArrayWheelAdapter<>(mData3));
                loopWheel1.setCurrentItem(mData1.indexOf("192"));
                // Under 192 the second wheel holds only 168, so its row is always 0.
                loopWheel2.setCurrentItem(0);
                loopWheel3.setCurrentItem(mData4.indexOf(ipp[2]));
                loopWheel4.setCurrentItem(mData5.indexOf(ipp[3]));
                break;
        }
    }

    /**
     * Accepts addresses starting 10., 172.16 through 172.31, or 192.168.; the octet format itself
     * is left to VerifyIP.
     */
    private static boolean isLanIp(String ip) {
        String regex = "^(10\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})|(172\\.((1[6-9])|(2\\d)|(3[01]))\\.\\d{1,3}\\.\\d{1,3})|(192\\.168\\.\\d{1,3}\\.\\d{1,3})$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(ip);
        return matcher.find();
    }

    /**
     * Looks for an exact match of the lease in DhcpLeaseActivity.DHCP_LEASE, records its index and
     * value, and returns the matching label. An unmatched lease falls back to index 2 and that
     * entry's value, so leaseValue always holds a value from the list.
     */
    private String findLease(int lease) {
        for (int i = 0; i < DhcpLeaseActivity.DHCP_LEASE.length; i++) {
            if (lease == DhcpLeaseActivity.DHCP_LEASE[i]) {
                leaseIndex = i;
                leaseValue = lease;
                return leaseArr[leaseIndex];
            }
        }
        leaseIndex = 2;
        leaseValue = DhcpLeaseActivity.DHCP_LEASE[leaseIndex];
        return leaseArr[leaseIndex];
    }
}
