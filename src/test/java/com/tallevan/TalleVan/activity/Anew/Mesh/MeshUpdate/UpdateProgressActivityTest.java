package com.tallevan.TalleVan.activity.Anew.Mesh.MeshUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tallevan.TalleVan.R;
import com.tallevan.TalleVan.RouterTestBase;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.UcMOlUpgrade;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Wlan;
import com.tallevan.TalleVan.view.CircleProgress;
import com.tallevan.stubs.Host;
import com.tallevan.stubs.RouterStandIn;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class UpdateProgressActivityTest extends RouterTestBase {

    private static Intent devices() {
        // Builds the screen's input: one device, SN00A1B2 at V1.0.1, in the "upgrade_info" extra.
        UpdateControlActivity.UpdateInfo info = new UpdateControlActivity.UpdateInfo();
        info.infos = new ArrayList<>(List.of(UcMOlUpgrade.fw_mesh_device_info_t.newBuilder()
                .setSn("SN00A1B2").setProduct("mw12").setVersion("V1.0.1").build()));
        return new Intent().putExtra("upgrade_info", info);
    }

    private static String text(UpdateProgressActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Runs the virtual clock until the condition holds, the phone joining the Wi-Fi the app enables.
     */
    private void runUntil(TestScheduler clock, java.util.function.BooleanSupplier condition, TreeSet<Integer> seen,
                          UpdateProgressActivity screen) throws Exception {
        // At most 400 steps of 250 ms, that is 100000 virtual ms, before the assertion below fails
        // with "timed out".
        for (int step = 0; step < 400 && !condition.getAsBoolean(); step++) {
            advance(clock, 250);
            Host.joinEnabledNetwork(router, PHONE_IP);
            if (seen != null) {
                seen.add(((CircleProgress) screen.findViewById(R.id.progress)).getProgress());
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void downloadThenUpgradeThenResultBackToTheCaller() throws Exception {
        Wlan.WlanCfg upstairs = Wlan.WlanCfg.newBuilder().setSsid("Upstairs").setPasswd("password1").build();
        // The router's Wi-Fi and the phone's network both use "Upstairs", so the phone can rejoin
        // it after the upgrade.
        router.wlan = Wlan.WlanCfgAll.newBuilder().addWlan(upstairs).build();
        Host.joinWifi("Upstairs", PHONE_IP);
        TestScheduler clock = virtualTime();
        // the 240 s upgrade animation in 2.4 s, its frames following the phone's clock
        ShadowChoreographer.setPaused(true);
        ValueAnimator.setDurationScale(0.01f);
        UpdateProgressActivity screen = open(UpdateProgressActivity.class, devices());
        TreeSet<Integer> seen = new TreeSet<>();
        String downloaded = screen.getString(R.string.ms_upgrade_progress_status_downloaded);
        runUntil(clock, () -> text(screen, R.id.tv_loading).equals(downloaded), seen, screen);
        // The download is expected to show the values 0, 25, 50, 75 and 100, and no others.
        assertEquals(List.of(0, 25, 50, 75, 100), new ArrayList<>(seen));
        // The last command 1706 body is parsed to check that the upgrade was requested for the
        // device that was passed in.
        assertEquals("SN00A1B2", UcMOlUpgrade.fw_multi_upgrade_info_t.parseFrom(router.lastRequest.get(1706)).getOom(0).getSn());

        advance(clock, 1500);
        CircleProgress progress = screen.findViewById(R.id.progress);
        // Idles the main looper in 50 ms steps until the ring reaches 70, for at most 100 steps.
        for (int step = 0; step < 100 && progress.getProgress() < 70; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // the phone rejoins its Wi-Fi while the upgrade goes on, and back still waits for its end
        for (int step = 0; step < 24; step++) {
            // 24 steps of 500 ms give 12000 virtual ms of upgrade time before back is pressed.
            clock.advanceTimeBy(500, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            Host.joinEnabledNetwork(router, PHONE_IP);
        }
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        runUntil(clock, screen::isFinishing, null, screen);
        assertEquals(screen.getString(R.string.ms_upgrade_progress_status_updated), text(screen, R.id.tv_upgrade));
        assertTrue(shown(screen.findViewById(R.id.iv_success)));
        // On success the screen finishes with RES_UPGRADE and the success flag set to true.
        assertEquals(UpdateProgressActivity.RES_UPGRADE, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra(UpdateProgressActivity.KEY_UPGRADE_SUCCESS, false));
    }

    @Test
    public void fullMemoryAndAFailedDownloadShowTheirToasts() throws Exception {
        TestScheduler clock = virtualTime();
        // The "oom" upgrade answer must lead to the low-memory toast.
        router.upgrade = "oom";
        UpdateProgressActivity full = open(UpdateProgressActivity.class, devices());
        String noMemory = full.getString(R.string.firmware_update_no_enough_mem_tips);
        runUntil(clock, () -> noMemory.equals(lastToast()), null, full);

        router.upgrade = "download_failed";
        UpdateProgressActivity failed = open(UpdateProgressActivity.class, devices());
        String downloadFailed = failed.getString(R.string.system_down_load_failure);
        runUntil(clock, () -> downloadFailed.equals(lastToast()), null, failed);
        // After a failed download, back closes the screen and still returns RES_UPGRADE.
        failed.onBackPressed();
        assertEquals(UpdateProgressActivity.RES_UPGRADE, shadowOf(failed).getResultCode());

        router.close();
        router = new RouterStandIn(router.settings) {
            @Override
            protected Reply handle(int cmd, byte[] body) throws IOException {
                return cmd == 1706 ? Reply.error(2) : super.handle(cmd, body);
            }
        };
        UpdateProgressActivity refused = open(UpdateProgressActivity.class, devices());
        String updateFailed = refused.getString(R.string.system_update_failure);
        runUntil(clock, () -> updateFailed.equals(lastToast()), null, refused);
        refused.onBackPressed();
        assertEquals(UpdateProgressActivity.RES_UPGRADE, shadowOf(refused).getResultCode());
    }

    @Test
    public void withTheCloudOffItIsTurnedOnAndTheRoutersStatusFollowed() throws Exception {
        router.cloudEnable = false;
        TestScheduler clock = virtualTime();
        UpdateProgressActivity screen = open(UpdateProgressActivity.class, devices());
        // With the cloud off, the screen is expected to turn it on before progress reaches 25.
        runUntil(clock, () -> router.cloudEnable, null, screen);
        waitFor(() -> ((CircleProgress) screen.findViewById(R.id.progress)).getProgress() == 25);
    }

    @Test
    public void withoutDevicesTheRoutersOwnUpdateStatusIsFollowed() throws Exception {
        // Opened with no extras, the screen has no device list. It is expected to reach the
        // downloaded status within 12000 ms, with command 1 sent at least 6 times.
        UpdateProgressActivity screen = open(UpdateProgressActivity.class);
        String downloaded = screen.getString(R.string.ms_upgrade_progress_status_downloaded);
        waitFor(() -> ((CircleProgress) screen.findViewById(R.id.progress)).getProgress() == 25);
        assertTrue(Host.waitFor(() -> text(screen, R.id.tv_loading).equals(downloaded), 12000));
        assertTrue(router.requests.get(1) >= 6);
    }
}
