/*
 * Checks that WiFiUtil builds Wi-Fi configurations for each security type and reconnects to a
 * network asynchronously, reporting success or a failure code to a ReconnectListener. The
 * reconnect tests run on a virtual clock from virtualTime and move it forward with advance, so
 * waits of tens of seconds pass at once. Each reconnect starts with the phone on Home through
 * Host.joinWifi.
 */
package com.tallevan.TalleVan.util;

import static com.tallevan.TalleVan.RouterTestBase.advance;
import static com.tallevan.TalleVan.RouterTestBase.virtualTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiConfiguration;

import com.tallevan.TalleVan.OutOfReachWifi;
import com.tallevan.stubs.Host;

import java.util.ArrayList;
import java.util.List;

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
        // Undoes the Rx scheduler hooks that a test's virtual clock installed, so they do not
        // carry into later tests.
        RxJavaHooks.reset();
    }

    @Test
    public void buildsOpenWepAndWpaConfigs() {
        WiFiUtil wifi = new WiFiUtil(context);
        // Type 3 with an empty password gives an open network, type 2 gives WEP with shared-key
        // auth, and type 3 with a password gives WPA-PSK; each value is wrapped in double quotes.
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
     * A listener that notes each outcome: "ok" or the failure code.
     */
    private static WiFiUtil.ReconnectListener noting(List<String> results) {
        return new WiFiUtil.ReconnectListener() {
            @Override
            public void success() {
                results.add("ok");
            }

            @Override
            public void failure(int code) {
                results.add(String.valueOf(code));
            }
        };
    }

    /**
     * The phone on its Wi-Fi Home, with NewNet added.
     */
    private WiFiUtil withNewNet() throws Exception {
        Host.joinWifi("Home", "192.168.5.23");
        WiFiUtil wifi = new WiFiUtil(context);
        wifi.addNetWork(wifi.createWifiInfo("NewNet", "password1", 3));
        return wifi;
    }

    /**
     * Reconnects to a newly added Wi-Fi on a virtual clock; answers "ok" or the failure code.
     */
    private String reconnect(long ms) throws Exception {
        TestScheduler clock = virtualTime();
        List<String> results = new ArrayList<>();
        withNewNet().reconnectWiFiAsync("NewNet", "password1", noting(results));
        advance(clock, ms);
        // Returns null if there was no outcome within ms; otherwise the first outcome.
        return results.isEmpty() ? null : results.get(0);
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

    @Test
    public void aStopEndsTheReconnectOnceAndTheNextOneStillRuns() throws Exception {
        TestScheduler clock = virtualTime();
        WiFiUtil wifi = withNewNet();
        List<String> results = new ArrayList<>();
        wifi.reconnectWiFiAsync("NewNet", "password1", noting(results));
        advance(clock, 1000);
        // A stop one second in ends the attempt with code 0, and 20 more seconds add no further
        // outcome.
        wifi.setStop(true);
        advance(clock, 20000);
        assertEquals(List.of("0"), results);

        // The phone goes back on Home so each attempt starts from the same network.
        Host.joinWifi("Home", "192.168.5.23");
        wifi.reconnectWiFiAsync("NewNet", "password1", noting(results));
        advance(clock, 8000);
        // A stop eight seconds in still ends the attempt before the join completes.
        wifi.setStop(true);
        advance(clock, 20000);
        assertEquals(List.of("0", "0"), results);

        Host.joinWifi("Home", "192.168.5.23");
        // After two stops the third attempt still succeeds, so a stop does not block later
        // reconnects.
        wifi.reconnectWiFiAsync("NewNet", "password1", noting(results));
        advance(clock, 12000);
        assertEquals(List.of("0", "0", "ok"), results);
    }

    @Test
    public void reconnectAddsAMissingNetworkAndRejoinsTheFirstSavedOne() throws Exception {
        Host.joinWifi("Home", "192.168.5.23");
        TestScheduler clock = virtualTime();
        WiFiUtil onHome = new WiFiUtil(context);
        int home = onHome.getNetworkId();
        // Home is the first saved network, with id 0.
        assertEquals(0, home);
        List<String> results = new ArrayList<>();
        // NewNet was never added here, so this reconnect must add it itself.
        new WiFiUtil(context).reconnectWiFiAsync("NewNet", "password1", noting(results));
        advance(clock, 12000);
        assertEquals(List.of("ok"), results);

        // The id overload rejoins Home by its saved network id.
        onHome.reconnectWiFiAsync("Home", home, noting(results));
        advance(clock, 12000);
        assertEquals(List.of("ok", "ok"), results);
    }
}
