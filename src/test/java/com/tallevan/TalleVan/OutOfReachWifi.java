package com.tallevan.TalleVan;

import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * A Wi-Fi out of the phone's reach: reconnecting joins nothing (Robolectric's own joins the newest
 * saved network at once).
 */
@Implements(WifiManager.class)
public class OutOfReachWifi extends ShadowWifiManager {
    @Implementation
    @Override
    protected boolean reconnect() {
        return true;
    }
}
