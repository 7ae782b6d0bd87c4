/*
 * Tracks the phone's connection for the rest of the app. initNetWorkObserver registers one
 * connectivity receiver on the application context, and mObserving stops repeated calls from
 * adding more. It then runs update at once, so the state is current before any broadcast arrives.
 * Each later broadcast runs update again.
 */
package com.tallevan.TalleVan.network.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.tallevan.TalleVan.cons.TenApplication;
import com.tallevan.TalleVan.network.net.socket.SocketManagerLocal;
import com.tallevan.TalleVan.util.LogUtil;
import com.tallevan.TalleVan.util.Utils;

/**
 * Follows the phone's connection: on Wi-Fi the router link points at the Wi-Fi gateway and the
 * app records the SSID; off Wi-Fi the SSID is "".
 */
public class NetWorkUtils {
    private static final String TAG = "NetWorkUtils";
    private static NetWorkUtils instance;
    private boolean mObserving;

    /**
     * Lazy singleton; synchronized so that two threads can't each create an instance.
     */
    public static synchronized NetWorkUtils getInstence() {
        if (instance == null) {
            instance = new NetWorkUtils();
        }
        return instance;
    }

    public void initNetWorkObserver() {
        TenApplication app = TenApplication.getApplication();
        if (!mObserving) {
            mObserving = true;
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    update();
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        update();
    }

    private void update() {
        TenApplication app = TenApplication.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null && wifi.isConnected()) {
            WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            // DhcpInfo gives the gateway as an int, which is turned into dotted form for the
            // socket manager.
            SocketManagerLocal.getInstance().setLocalHost(Utils.intToIp(wifiManager.getDhcpInfo().gateway));
            String ssid = wifiManager.getConnectionInfo().getSSID();
            // Android reports the SSID of a UTF-8 network name in double quotes, so "\"Home\"" is
            // stored as Home.
            app.setmSsid(ssid.replace("\"", ""));
        } else {
            app.setmSsid("");
        }
        LogUtil.d(TAG, "ssid: " + app.getmSsid());
    }
}
