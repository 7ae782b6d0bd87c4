package com.tallevan.TalleVan.activity.Anew.Mesh.MeshGuide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.Button;
import android.widget.EditText;

import com.tallevan.TalleVan.OutOfReachWifi;
import com.tallevan.TalleVan.R;
import com.tallevan.TalleVan.RouterTestBase;
import com.tallevan.TalleVan.activity.Anew.Mesh.HowToAdd.AddOtherNovaActivity;
import com.tallevan.TalleVan.activity.Anew.Mesh.HowToAdd.PlugInNovaActivity;
import com.tallevan.TalleVan.activity.Anew.Mesh.MeshGuide.GuideWiFi.GuideWiFiActivity;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Wlan;
import com.tallevan.stubs.Host;
import com.tallevan.stubs.RouterStandIn;

import java.net.UnknownHostException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class GuideWiFiActivityTest extends RouterTestBase {

    /**
     * Kept in a field so a test can later drive this screen's lifecycle, as the restart check in
     * finishingSetsEveryBandReconnectsAndGoesOn does.
     */
    private ActivityController<GuideWiFiActivity> guide;

    private GuideWiFiActivity openGuide(String meshId) throws Exception {
        guide = start(GuideWiFiActivity.class, new Intent().putExtra("MESH_ID", meshId).putExtra("hand", true));
        // Waits until the router has seen both command 1901 and command 105, then pumps 500 ms so
        // their replies reach the screen before the test types.
        waitFor(() -> router.requests.containsKey(1901) && router.requests.containsKey(105));
        Host.pump(500);
        return guide.get();
    }

    private static boolean finishEnabled(GuideWiFiActivity screen, String ssid, String password) {
        ((EditText) screen.findViewById(R.id.mesh_guide_wifi_ssid)).setText(ssid);
        ((EditText) screen.findViewById(R.id.mesh_guide_wifi_pwd)).setText(password);
        // The typed text stays in the fields, so a later click on finish sends these values.
        return screen.findViewById(R.id.setting_guide_finish_btn).isEnabled();
    }

    /**
     * Runs the virtual clock for ms, the phone joining the Wi-Fi the app enables when it can.
     */
    private void run(TestScheduler clock, long ms) throws UnknownHostException {
        // Advances in 250 ms steps and lets the phone join after each one. For example, 20000 ms
        // is 80 steps; an ms that is not a multiple of 250 rounds up to the next step.
        for (long t = 0; t < ms; t += 250) {
            advance(clock, 250);
            Host.joinEnabledNetwork(router, PHONE_IP);
        }
    }

    private static void assertBand(Wlan.WlanCfg cfg, Wlan.MESH_WIFI_TYPE band) {
        // The expected name and password are the ones the tests type before clicking finish.
        assertEquals("NewNet", cfg.getSsid());
        assertEquals("newpass123", cfg.getPasswd());
        assertEquals(band, cfg.getBand());
    }

    @Test
    public void finishNeedsANameAndAPasswordOfEightBytes() throws Exception {
        GuideWiFiActivity screen = openGuide("mesh-001");
        // Finish starts disabled while both fields are empty.
        assertFalse(screen.findViewById(R.id.setting_guide_finish_btn).isEnabled());
        assertFalse(finishEnabled(screen, "", "12345678"));
        assertFalse(finishEnabled(screen, "NewNet", "1234567"));
        assertTrue(finishEnabled(screen, "NewNet", "12345678"));
        // é takes two bytes in UTF-8. Four of them make 8 bytes and pass, while three make 6 and
        // fail, just as the 7-byte ASCII password does.
        assertTrue(finishEnabled(screen, "NewNet", "\u00e9\u00e9\u00e9\u00e9"));
        assertFalse(finishEnabled(screen, "NewNet", "\u00e9\u00e9\u00e9"));
    }

    @Test
    public void finishingSetsEveryBandReconnectsAndGoesOn() throws Exception {
        TestScheduler clock = virtualTime();
        GuideWiFiActivity screen = openGuide("mesh-001");
        assertTrue(finishEnabled(screen, "NewNet", "newpass123"));
        ((Button) screen.findViewById(R.id.setting_guide_finish_btn)).performClick();
        waitFor(() -> router.requests.containsKey(1902));
        // After the finish click the router records guide done, exactly two Wi-Fi entries (2.4 GHz
        // then 5 GHz) and the from-app flag.
        assertEquals(1, router.basicInfo.getGuideDone());
        assertEquals(2, router.wlan.getWlanCount());
        assertBand(router.wlan.getWlan(0), Wlan.MESH_WIFI_TYPE.MESH_WIFI_2G);
        assertBand(router.wlan.getWlan(1), Wlan.MESH_WIFI_TYPE.MESH_WIFI_5G);
        assertTrue(router.wlan.getFromApp());

        run(clock, 20000);
        // WifiManager reports the SSID inside quotes, so the phone is expected to be on "NewNet"
        // after 20000 virtual ms.
        assertEquals("\"NewNet\"", ((WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE))
                .getConnectionInfo().getSSID());
        assertEquals(PlugInNovaActivity.class.getName(), nextScreen(screen, 1000).getComponent().getClassName());
        // The application's cached basic info must also record the guide as done, not only the
        // router.
        assertEquals(1, com.tallevan.TalleVan.cons.TenApplication.getApplication().getBasicInfo().guide_done);
        // Restarting the screen after it has moved on must not start another screen within the
        // next 4000 ms.
        guide.pause().stop().restart().resume();
        run(clock, 4000);
        assertNull(nextScreen(screen, 500));
    }

    @Test
    public void wifiSettingsThatFailedToLoadAreAskedForAgain() throws Exception {
        TestScheduler clock = virtualTime();
        Host.appAlreadyRunning();
        // The router is closed while the screen opens, so its first Wi-Fi read fails.
        router.close();
        GuideWiFiActivity screen = open(GuideWiFiActivity.class, new Intent().putExtra("MESH_ID", "mesh-001"));
        Host.pump(300);
        router = new RouterStandIn(router.settings);
        advance(clock, 1000);
        waitFor(() -> router.requests.containsKey(1901));
        Host.pump(300);
        finishEnabled(screen, "NewNet", "newpass123");
        screen.findViewById(R.id.setting_guide_finish_btn).performClick();
        waitFor(() -> router.requests.containsKey(1902));
        assertBand(router.wlan.getWlan(0), Wlan.MESH_WIFI_TYPE.MESH_WIFI_2G);
        assertBand(router.wlan.getWlan(1), Wlan.MESH_WIFI_TYPE.MESH_WIFI_5G);
    }

    @Test
    public void aSuiteWithoutWifiGetsBothBandsAndTheAddOthersGuide() throws Exception {
        router.suite = true;
        // A suite whose Wi-Fi configuration is empty still gets both bands written. It is then
        // sent to the add-others guide instead of the plug-in guide.
        router.wlan = Wlan.WlanCfgAll.getDefaultInstance();
        TestScheduler clock = virtualTime();
        GuideWiFiActivity screen = openGuide("mesh-001");
        finishEnabled(screen, "NewNet", "newpass123");
        screen.findViewById(R.id.setting_guide_finish_btn).performClick();
        waitFor(() -> router.requests.containsKey(1902));
        assertEquals(2, router.wlan.getWlanCount());
        assertBand(router.wlan.getWlan(0), Wlan.MESH_WIFI_TYPE.MESH_WIFI_2G);
        assertBand(router.wlan.getWlan(1), Wlan.MESH_WIFI_TYPE.MESH_WIFI_5G);
        run(clock, 20000);
        assertEquals(AddOtherNovaActivity.class.getName(), nextScreen(screen, 1000).getComponent().getClassName());
    }

    @Test
    @Config(shadows = OutOfReachWifi.class)
    public void failedReconnectShowsTheBreakDialogAndPollsTheMeshId() throws Exception {
        TestScheduler clock = virtualTime();
        GuideWiFiActivity screen = openGuide("mesh-002");
        finishEnabled(screen, "NewNet", "newpass123");
        screen.findViewById(R.id.setting_guide_finish_btn).performClick();
        waitFor(() -> router.requests.containsKey(1902));
        // With the OutOfReachWifi shadow in place, 80000 ms of joining ends on the break dialog
        // rather than on a next screen.
        run(clock, 80000);
        assertTrue(screen.findViewById(R.id.tv_dialog_wifi_name).isShown());
        assertNull(nextScreen(screen, 100));
        int polls = router.requests.getOrDefault(100, 0);
        run(clock, 4000);
        // While that dialog is up, command 100 is expected to be polled at least twice in 4000 ms.
        assertTrue(router.requests.get(100) >= polls + 2);
        assertNull(nextScreen(screen, 100));

        // Once the router reports the mesh id passed in as MESH_ID, the polling leads on to the
        // plug-in guide.
        router.basicInfo.setMeshId("mesh-002");
        run(clock, 3000);
        assertEquals(PlugInNovaActivity.class.getName(), nextScreen(screen, 1000).getComponent().getClassName());
    }
}
