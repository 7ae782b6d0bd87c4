/*
 * Wraps WifiManager to configure, connect to and scan Wi-Fi networks, and mainly to reconnect to
 * one target network with retries. A reconnect call stores the target SSID, network id and
 * listener, disconnects the current network and starts a delay timer. When the timer fires, an
 * interval poll starts whose ticks go to the shared mSubscriber. Each tick enables and reconnects
 * the network, and from the second tick on it checks the connected SSID, ending with the
 * listener's success or failure. The subscribe field holds whichever timer or poll is live. The
 * cached WifiInfo and scan list are snapshots that later getters read.
 */
package com.tallevan.TalleVan.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.tallevan.TalleVan.cons.TenApplication;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Wifi连接工具类
 */
public class WiFiUtil {
    private static final String TAG = "WiFiUtil";
    /**
     * 重试次数最大
     */
    private int retryCntMax = 20;
    /**
     * 重连间隔
     **/
    private long interval = 3000;

    /**
     * 延时重连
     */
    private long delay = 5000;
    /**
     * 当前重试次数
     */
    private int retryCnt;
    /**
     * Holds the delay timer, then the interval poll that replaces it. onCompleted and onError
     * unsubscribe whatever it holds, which stops further ticks.
     */
    private Subscription subscribe;
    /**
     * 停止重试
     */
    private boolean stop = false;

    private ConnectStatus status = ConnectStatus.NONE;
    /**
     * Set from the caller's id or from addNetWork's result. It is not reset after a run, so it
     * carries over into the next reconnect call.
     */
    private int mNetworkId = -1;
    /**
     * Compared with the connected SSID after its quotes are stripped, so it must be the bare name.
     */
    private String mReSSID;
    private String mRePWd;

    /**
     * Shared by every polling run, which subscribes its methods afresh (an unsubscribed Subscriber
     * gets no more ticks); each interval tick makes one reconnect attempt and decides success,
     * failure or retry.
     */
    private Subscriber mSubscriber = new Subscriber<Long>() {
        // Reached only through direct calls from onNext once the target SSID is connected. The
        // cached WifiInfo is refreshed first so that the getters report the new connection.
        @Override
        public void onCompleted() {
            LogUtil.d(TAG, "重连成功");
            mWifiInfo = mWifiManager.getConnectionInfo();
            status = ConnectStatus.NONE;
            if (subscribe != null && !subscribe.isUnsubscribed()) {
                subscribe.unsubscribe();
            }
            if (mListener != null) {
                mListener.success();
            }
        }

        // Also called directly by onNext for a stop, for Android Q or later and for timeout. Only
        // VERSION_MSG maps to failure(-1); stop and timeout both give failure(0).
        @Override
        public void onError(Throwable e) {
            LogUtil.d(TAG, e.getMessage());
            status = ConnectStatus.NONE;
            if (subscribe != null && !subscribe.isUnsubscribed()) {
                subscribe.unsubscribe();
            }
            if (mListener != null) {
                if (VERSION_MSG.equals(e.getMessage())) {
                    mListener.failure(-1);
                } else {
                    mListener.failure(0);
                }
            }
        }

        // The tick value is ignored, and setStop passes null.
        @Override
        public void onNext(Long aLong) {
            LogUtil.d(TAG, "重试次数:" + retryCnt);

            if (stop) {
                onError(new Throwable("重连终止"));
                return;
            }

            // retryCnt starts at 0 and is counted up before each attempt. With retryCntMax 20 this
            // allows 21 attempts, and the 22nd tick ends in timeout.
            if (retryCnt <= retryCntMax) {
                retryCnt++;
                // An id of 0 or more means a saved configuration to enable; -1, from a failed
                // addNetwork or none yet, takes the other branch.
                if (mNetworkId >= 0) {
                    reConnectWiFi(mNetworkId);
                    // The first attempt skips the check so the network gets one interval to come
                    // up. With the defaults, the first check runs about 5000 + 2×3000 = 11000 ms
                    // after the reconnect call.
                    if (retryCnt != 1) {
                        if (isWifiConnected(mContext, mReSSID)) {
                            onCompleted();
                        }
                    }
                } else {
                    LogUtil.d(TAG, "修改wifi配置");
                    //Android Q 及以上直接回调失败
                    if (TenApplication.VERSION >= Build.VERSION_CODES.Q) {
                        onError(new Throwable(VERSION_MSG));
                    } else {
                        reConnectWiFi(mNetworkId);
                        if (retryCnt != 1) {
                            if (isWifiConnected(mContext, mReSSID)) {
                                onCompleted();
                            }
                        }
                    }
                }


            } else {
                status = ConnectStatus.NONE;
                onError(new Throwable("重连超时"));
            }

        }
    };
    private List<WifiConfiguration> mWificonfiguration;
    /**
     * Written only by search(true) on a background thread. getWiFiGHz and lookUpScan read it, so a
     * scan with results must have finished before either is called.
     */
    private List<ScanResult> mWifiList;
    /**
     * Created by createWifiLock, which must run before acquireWifiLoc or releaseWifiLock.
     */
    private WifiManager.WifiLock mWifiLock;
    public WifiManager mWifiManager;
    /**
     * A snapshot taken in the constructor and again in onCompleted. The getters below read this
     * snapshot, not the live connection.
     */
    private WifiInfo mWifiInfo;
    private final Context mContext;
    /**
     * Marks the Android Q case so that onError can tell it apart from other failures.
     */
    private static final String VERSION_MSG = "version >= Q";

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public WiFiUtil(Context context) {
        super();
        // The WifiManager is taken from the application context rather than from the given
        // context.
        mContext = context;
        // 取得WiFi管理器
        mWifiManager =
                (WifiManager) mContext
                        .getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
        // 取得WifiInfo

        if (mWifiManager != null) {
            mWifiInfo = mWifiManager.getConnectionInfo();
            LogUtil.d(TAG, "netId:" + mWifiInfo.getNetworkId());
        }

    }

    private enum ConnectStatus {
        NONE,
        CONNECTING,
        OK,
        ERROR
    }

    // 监听器类(成功/失败)
    public interface ReconnectListener {
        void success();

        /**
         * -1 means Android Q or later with no saved network id. 0 means the run was stopped or ran
         * out of retries.
         */
        void failure(int code);
    }

    /**
     * Replaced by each reconnect call, so only the latest caller hears the result.
     */
    private ReconnectListener mListener;

    // 查找已存在的wifi配置
    private WifiConfiguration isExists(String SSID) {
        // Configured SSIDs are stored with quotes, so the name is wrapped before the exact match.
        // The first match is returned, or null when there is none or the list is unavailable.
        List<WifiConfiguration> existingConfigs = mWifiManager.getConfiguredNetworks();
        if (existingConfigs != null) {
            for (WifiConfiguration existingConfig : existingConfigs) {
                if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
                    return existingConfig;
                }
            }
            return null;
        }
        return null;
    }

    // 查找已存在的wifi配置
    private WifiConfiguration isExsits(String SSID) {
        // Same lookup as isExists; createWifiInfo uses this copy.
        List<WifiConfiguration> existingConfigs = mWifiManager.getConfiguredNetworks();
        if (existingConfigs != null) {
            for (WifiConfiguration existingConfig : existingConfigs) {
                if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
                    return existingConfig;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * 判断wifi是否已经连上了ap
     */
    public static boolean isWifiConnected(Context context) {
        // True for any connected Wi-Fi network, whatever its SSID.
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * 判断wifi是否已经连上了某ap
     */
    public static boolean isWifiConnected(Context context, String iSSID) {
        boolean isOK = false;
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info.isConnected()) {
            // The connected SSID comes from the application's WifiManager, not from the given
            // context.
            WifiManager wifiManager = (WifiManager) TenApplication.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String s = wifiManager.getConnectionInfo().getSSID();
            // Strips the surrounding quotes, so "\"Home\"" becomes Home, which is then matched
            // case-sensitively.
            String ssid = s.substring(1, s.length() - 1);
            LogUtil.i(TAG, "reconnect ssid:" + iSSID + ", current ssid:" + ssid);
            if (iSSID.equals(ssid)) {
                isOK = true;
            }
        }
        return isOK;
    }


    /**
     * 重连wifi
     */
    private void reconnectWiFiAsync() {
        // Runs when the delay timer fires. It resets the count and clears stop before subscribing,
        // so a stop left over from an earlier run cannot end this one on its first tick.
        status = ConnectStatus.NONE;
        retryCnt = 0;
        disconnectWifi(getNetworkId());
        stop = false;
        //轮询重连
        subscribe =
                Observable.interval(interval, TimeUnit.MILLISECONDS)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(mSubscriber::onNext, mSubscriber::onError, mSubscriber::onCompleted);
    }

    /**
     * 锁定wifi
     */
    public void acquireWifiLoc() {
        mWifiLock.acquire();
    }

    /**
     * 添加连接配置
     */
    public void addNetWork(WifiConfiguration configuration) {

        // Any saved configuration found for the SSID is removed first. The new id is then enabled
        // with all other networks disabled and stored as the reconnect target, even when
        // addNetwork returned -1.
        WifiConfiguration existing = isExists(configuration.SSID);
        LogUtil.d(TAG, "add wifi:" + configuration.SSID);
        //防止添加两个相同ssid配置
        if (existing != null) {
            boolean isRemove = mWifiManager.removeNetwork(existing.networkId);
            LogUtil.d(TAG, "remove:" + isRemove);
        }
        int netId = mWifiManager.addNetwork(configuration);
        LogUtil.i(TAG, "Kami=> new netId = " + netId);
        mWifiManager.enableNetwork(netId, true);
        mNetworkId = netId;
    }

    /**
     * 检查wifi状态
     */
    public int checkState() {
        return mWifiManager.getWifiState();
    }

    /**
     * 连接指定ID的网络
     */
    public Boolean connectConfiguration(int netId) {
        // true disables all other configured networks, so only this one may be joined.
        return mWifiManager.enableNetwork(netId, true);
    }

    /**
     * Type 1 builds an open network, 2 WEP and 3 WPA-PSK. Any other Type leaves only the quoted
     * SSID set. As a side effect, any saved configuration for the SSID is removed, even though the
     * returned config is not added here.
     */
    public WifiConfiguration createWifiInfo(String SSID, String Password, int Type) {
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        config.SSID = "\"" + SSID + "\"";

        WifiConfiguration tempConfig = isExsits(SSID);
        if (tempConfig != null) {
            mWifiManager.removeNetwork(tempConfig.networkId);
            LogUtil.i("-----------被移除了", "233333");
        }

        // An empty or null password forces the open type, so ("Cafe", "", 3) builds an open
        // network.
        if (TextUtils.isEmpty(Password)) {
            Type = 1;
        }


        switch (Type) {

            case 1:
                //WIFICIPHER_NOPASS
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;

            case 2:
                // WIFICIPHER_WEP
                config.hiddenSSID = false;
                // The key goes in slot 0 in quotes, which marks it as an ASCII key.
                config.wepKeys[0] = "\"" + Password + "\"";
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;

            case 3:
                // WIFICIPHER_WPA
                config.preSharedKey = "\"" + Password + "\"";
                config.hiddenSSID = false;
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                config.status = WifiConfiguration.Status.ENABLED;
                break;

            default:
                break;
        }

        return config;
    }

    /**
     * 创建锁
     */
    public void createWifiLock() {
        // Must be called before acquireWifiLoc or releaseWifiLock, which use the lock created
        // here.
        mWifiLock = mWifiManager.createWifiLock("test");
    }

    /**
     * 断开指定ID的网络
     */
    public void disconnectWifi(int netId) {
        // The reconnect paths pass getNetworkId(), which comes from the cached snapshot rather
        // than the live connection.
        LogUtil.d("WiFiUtil", "disconnect wifi netId = " + netId);
        mWifiManager.disableNetwork(netId);
        mWifiManager.disconnect();
    }

    /**
     * 获得配置好的网络
     */
    public List<WifiConfiguration> getConfigurations() {
        return mWificonfiguration;
    }

    /**
     * 获取IP地址
     */
    public int getIpAddress() {
        return (mWifiInfo == null) ? 0 : mWifiInfo.getIpAddress();
    }

    /**
     * 获取mac地址
     */
    public String getMacAddress() {
        return (mWifiInfo == null) ? "NULL" : mWifiInfo.getMacAddress();
    }

    /**
     * 获取NetworkId
     */
    public int getNetworkId() {
        // Returns 0 when there is no snapshot.
        return (mWifiInfo == null) ? 0 : mWifiInfo.getNetworkId();
    }

    /**
     * 获取SSID
     */
    public String getSSID() {
        // Returns the SSID as WifiInfo gives it, with its quotes.
        return (mWifiInfo == null) ? "NULL" : mWifiInfo.getSSID();
    }

    /**
     * 是否连上 5G WIFI
     *
     * @return 1-5GHz 0-2.4GHz <0 不支持
     */
    public int getWiFiGHz() {
        // Strips the quotes and searches the cached scan list in order. For the first matching
        // result with a frequency in range, 2412 MHz gives 0 and 5180 MHz gives 1. A match outside
        // both ranges does not stop the search, and no usable match gives -1.
        String ssid = mWifiInfo.getSSID().substring(1, mWifiInfo.getSSID().length() - 1);
        for (int i = 0; i < mWifiList.size(); ++i) {
            ScanResult result = mWifiList.get(i);
            if (result.SSID.equals(ssid)) {
                int frequency = result.frequency;
                if (frequency >= 2400 && frequency <= 2500) {
                    return 0;
                }
                if (frequency >= 4900 && frequency <= 5900) {
                    return 1;
                }
            }

        }

        return -1;
    }

    /**
     * 获取wifi消息
     */
    public String getWifiInfo() {
        return (mWifiInfo == null) ? "NULL" : mWifiInfo.toString();
    }

    /**
     * 得到WIFI列表
     */
    public List<ScanResult> getmWifiList() {
        return mWifiList;
    }

    public boolean isStop() {
        return stop;
    }

    /**
     * 查看已经查询过的搜索到的wifi列表
     */
    public StringBuilder lookUpScan() {
        // Writes one line per result, numbered from 1 ("Index_1:..."), in scan-list order.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mWifiList.size(); i++) {
            stringBuilder
                    .append("Index_")
                    .append(String.valueOf(i + 1))
                    .append(":")
                    .append(mWifiList.get(i).toString())
                    .append("\n");
        }
        return stringBuilder;
    }

    /**
     * 打开Wifi
     */
    public void openWifi() {
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    /**
     * 重连WiFi
     */
    public void reConnectWiFi(int netId) {
        // Turns Wi-Fi on if needed, enables the id with all other networks disabled and asks for a
        // reconnect.
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        LogUtil.i(TAG, "reconnecting wifi netId = " + netId);
        mWifiManager.enableNetwork(netId, true);
        mWifiManager.reconnect();
    }

    /**
     * Stores the target and disconnects the current network. Polling starts only after delay ms
     * (default 5000); a stop in the meantime cancels it.
     */
    public void reconnectWiFiAsync(String ssid, int networkId, ReconnectListener listener) {
        mReSSID = ssid;
        mNetworkId = networkId;
        mListener = listener;
        disconnectWifi(getNetworkId());
        LogUtil.d(TAG, "开始重连");
        //延迟重连
        subscribe = Observable.timer(delay, TimeUnit.MILLISECONDS)
                .subscribe(aLong -> reconnectWiFiAsync());

    }

    /**
     * mNetworkId keeps its earlier value, which decides the branch taken in onNext; without one
     * (-1), a WPA configuration is first added from ssid and rePWd.
     */
    public void reconnectWiFiAsync(String ssid, String rePWd, ReconnectListener listener) {
        mReSSID = ssid;
        mRePWd = rePWd;
        mListener = listener;
        // A network id kept from an earlier run skips adding a configuration, so the given
        // password is not applied.
        if (mNetworkId < 0) {
            addNetWork(createWifiInfo(ssid, rePWd, 3));
        }
        disconnectWifi(getNetworkId());
        LogUtil.d(TAG, "开始重连");
        //延迟重连
        subscribe = Observable.timer(delay, TimeUnit.MILLISECONDS)
                .subscribe(aLong -> reconnectWiFiAsync());

    }

    public void releaseWifiLock() {
        // 判断时候锁住
        if (mWifiLock.isHeld()) {
            mWifiLock.release();
        }
    }

    /**
     * 搜索wifi
     */
    public void search(boolean iswifiList) {
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        // startScan only requests a scan, so the list read right after it holds the latest results
        // available at that moment, which may predate this scan. Exceptions are printed and
        // swallowed.
        new Thread(() -> {
            try {
                mWifiManager.startScan();
                if (iswifiList) {
                    mWifiList = mWifiManager.getScanResults();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();


    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    /**
     * 设置重连间隔和次数
     */
    public void setRetryConfig(long interval, int times) {
        // The new interval applies to the next poll, because it is read when the poll starts.
        // retryCntMax is read on every tick, so it applies at once: times = 5 allows 6 attempts.
        this.interval = interval;
        this.retryCntMax = times;
    }

    /**
     * Feeds a tick straight to the subscriber. true ends the run at once with failure(0) and
     * cancels the pending timer or poll. false makes one extra reconnect attempt that counts as a
     * retry.
     */
    public void setStop(boolean stop) {
        this.stop = stop;
        if (mSubscriber != null) {
            mSubscriber.onNext(null);
        }
    }

    // 开始扫描
    public void startScan() {
        // Scans without storing the results.
        search(false);
    }

    public void startScanAndScanResults() {
        // Scans and stores the results that getWiFiGHz and lookUpScan read.
        search(true);
    }

}
