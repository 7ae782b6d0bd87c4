package com.tallevan.TalleVan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiConfiguration;

import com.tallevan.TalleVan.OutOfReachWifi;
import com.tallevan.stubs.Host;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class WiFiUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void resetRx() {
        RxJavaHooks.reset();
    }

    @Test
    public void buildsOpenWepAndWpaConfigs() {
        WiFiUtil wifi = new WiFiUtil(context);
        WifiConfiguration open = wifi.createWifiInfo("Cafe", "", 3);
        assertEquals("\"Cafe\"", open.SSID);
        assertTrue(open.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        WifiConfiguration wep = wifi.createWifiInfo("Old", "abcde", 2);
        assertEquals("\"abcde\"", wep.wepKeys[0]);
        assertTrue(wep.allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.SHARED));
        WifiConfiguration wpa = wifi.createWifiInfo("Home", "password1", 3);
        assertEquals("\"password1\"", wpa.preSharedKey);
        assertTrue(wpa.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
    }

    /**
     * Reconnects to a newly added Wi-Fi on a virtual clock; answers "ok" or the failure code.
     */
    private String reconnect(long ms) throws Exception {
        Host.joinWifi("Home", "192.168.5.23");
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        WiFiUtil wifi = new WiFiUtil(context);
        wifi.addNetWork(wifi.createWifiInfo("NewNet", "password1", 3));
        String[] result = new String[1];
        wifi.reconnectWiFiAsync("NewNet", "password1", new WiFiUtil.ReconnectListener() {
            @Override
            public void success() {
                result[0] = "ok";
            }

            @Override
            public void failure(int code) {
                result[0] = String.valueOf(code);
            }
        });
        for (long t = 0; t < ms && result[0] == null; t += 500) {
            clock.advanceTimeBy(500, TimeUnit.MILLISECONDS);
            Host.pump(5);
        }
        return result[0];
    }

    @Test
    public void reconnectReportsSuccess() throws Exception {
        assertEquals("ok", reconnect(12000));
    }

    @Test
    @Config(shadows = OutOfReachWifi.class)
    public void reconnectReportsItsTimeout() throws Exception {
        assertEquals(null, reconnect(69000));
        assertEquals("0", reconnect(80000));
    }
}
