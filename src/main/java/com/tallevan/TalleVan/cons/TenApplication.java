package com.tallevan.TalleVan.cons;

import android.app.Application;
import android.os.Build;

import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal0100Parser;
import com.tallevan.TalleVan.network.net.socket.IRequestService;
import com.tallevan.TalleVan.network.net.socket.LocalRequestService;

import org.json.JSONObject;

/**
 * The app: holds the router link and what is known of the router and the phone's network.
 */
public class TenApplication extends Application {
    public static final int VERSION = Build.VERSION.SDK_INT;
    private static TenApplication sApplication;
    private IRequestService mRequestService;
    private Protocal0100Parser mBasicInfo;
    private JSONObject mJsonObject;
    private String mSsid = "";
    private int mConnectType;

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        mRequestService = new LocalRequestService();
    }

    public static TenApplication getApplication() {
        return sApplication;
    }

    public IRequestService getRequestService() {
        return mRequestService;
    }

    public Protocal0100Parser getBasicInfo() {
        return mBasicInfo;
    }

    public void setBasicInfo(Protocal0100Parser basicInfo) {
        mBasicInfo = basicInfo;
    }

    /**
     * The push payload that opened the app.
     */
    public void setJsonObject(JSONObject jsonObject) {
        mJsonObject = jsonObject;
    }

    /**
     * The SSID the phone is on, without quotes; "" off Wi-Fi.
     */
    public String getmSsid() {
        return mSsid;
    }

    public void setmSsid(String ssid) {
        mSsid = ssid;
    }

    /**
     * The WAN type the guide detected: 0 DHCP, 1 static, 2 PPPoE.
     */
    public void setmConnectType(int connectType) {
        mConnectType = connectType;
    }
}
