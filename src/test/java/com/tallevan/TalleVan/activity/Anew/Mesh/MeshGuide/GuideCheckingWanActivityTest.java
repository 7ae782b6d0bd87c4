package com.tallevan.TalleVan.activity.Anew.Mesh.MeshGuide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tallevan.TalleVan.R;
import com.tallevan.TalleVan.RouterTestBase;
import com.tallevan.TalleVan.activity.Anew.Mesh.MeshGuide.GuideCheckingWan.GuideCheckingWanActivity;
import com.tallevan.TalleVan.activity.Anew.Mesh.MeshGuide.GuideDHCP.GuideDHCPActivity;
import com.tallevan.TalleVan.activity.Anew.Mesh.MeshGuide.GuideNoWan.GuideNoWanActivity;
import com.tallevan.TalleVan.activity.Anew.Mesh.MeshGuide.GuidePPPoE.GuidePPPoEActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class GuideCheckingWanActivityTest extends RouterTestBase {
    /**
     * Command number whose count in router.requests is read as the number of WAN detections the
     * screen has sent.
     */
    private static final int WAN_DETECT = 1803;

    private int detections() {
        // getOrDefault gives 0 before the first detection, so a baseline such as before + 1 can be
        // taken at any time.
        return router.requests.getOrDefault(WAN_DETECT, 0);
    }

    private static boolean retryShown(GuideCheckingWanActivity screen) {
        // All three checks are needed: a screen still showing its spinner is not yet in the retry
        // view, even if the retry controls are visible.
        return shown(screen.findViewById(R.id.btn_check_again)) && shown(screen.findViewById(R.id.tv_other_mode))
                && !shown(screen.findViewById(R.id.iv_rotate));
    }

    @Test
    public void detectedWanTypeOpensItsGuide() throws Exception {
        GuideCheckingWanActivity dhcp = open(GuideCheckingWanActivity.class);
        assertEquals(GuideDHCPActivity.class.getName(), nextScreen(dhcp, 5000).getComponent().getClassName());

        router.wan = "pppoe";
        GuideCheckingWanActivity pppoe = open(GuideCheckingWanActivity.class);
        assertEquals(GuidePPPoEActivity.class.getName(), nextScreen(pppoe, 5000).getComponent().getClassName());

        router.wan = "static";
        int before = detections();
        // A static WAN opens no guide: exactly one more detection is sent, the retry view appears,
        // and nothing starts within 3500 ms.
        GuideCheckingWanActivity fixed = open(GuideCheckingWanActivity.class);
        waitFor(() -> retryShown(fixed));
        assertNull(nextScreen(fixed, 3500));
        assertEquals(before + 1, detections());

        fixed.findViewById(R.id.tv_other_mode).performClick();
        assertEquals(GuideChooseNetActivity.class.getName(), nextScreen(fixed, 1000).getComponent().getClassName());
        // Back is not allowed to leave this screen; it stays open and shows the back-dialog text
        // as a toast instead.
        fixed.onBackPressed();
        assertFalse(fixed.isFinishing());
        assertEquals(fixed.getString(R.string.collection_back_dialog_content), lastToast());
    }

    @Test
    public void unpluggedThroughAllRetriesOpensTheNoWanGuide() throws Exception {
        router.wan = "unplug";
        TestScheduler clock = virtualTime();
        GuideCheckingWanActivity screen = open(GuideCheckingWanActivity.class);
        // Waits for the first detection before advancing the clock, so the 9000 ms below is
        // measured from that first request.
        waitFor(() -> detections() == 1);
        advance(clock, 9000);
        // After 9000 virtual ms the count is 4. The further 3000 ms then opens the no-WAN guide
        // without sending a fifth detection.
        assertEquals(4, detections());
        assertNull(nextScreen(screen, 100));
        advance(clock, 3000);
        assertEquals(GuideNoWanActivity.class.getName(), nextScreen(screen, 1000).getComponent().getClassName());
        assertEquals(4, detections());
    }

    @Test
    public void aScreenLeftBeforeTheLastRetryOpensNothing() throws Exception {
        router.wan = "unplug";
        TestScheduler clock = virtualTime();
        // Uses the activity controller instead of open so the test can drive the lifecycle itself.
        ActivityController<GuideCheckingWanActivity> screen = start(GuideCheckingWanActivity.class, new Intent());
        waitFor(() -> detections() == 1);
        advance(clock, 9000);
        // The screen is destroyed before the final 3000 ms, so when that time passes no guide may
        // be started.
        screen.pause().stop().destroy();
        advance(clock, 3000);
        assertNull(nextScreen(screen.get(), 1000));
    }

    @Test
    public void failuresEndInRetryViewAndCheckAgainStartsANewRound() throws Exception {
        router.wan = "unplug";
        TestScheduler clock = virtualTime();
        GuideCheckingWanActivity screen = open(GuideCheckingWanActivity.class);
        waitFor(() -> detections() == 1);
        advance(clock, 6000);
        // Switching the answer to "none" halfway through must not open the no-WAN guide. The round
        // still ends after 4 detections, in the retry view.
        router.wan = "none";
        advance(clock, 6000);
        assertEquals(4, detections());
        waitFor(() -> retryShown(screen));
        assertNull(nextScreen(screen, 100));

        screen.findViewById(R.id.btn_check_again).performClick();
        // Check again brings the spinner back at once and sends a fifth detection.
        assertTrue(shown(screen.findViewById(R.id.iv_rotate)));
        waitFor(() -> detections() == 5);
        // With the router closed, detection fails. After 12000 virtual ms the screen is expected
        // in the retry view, with the error title in the checking-type text.
        router.close();
        advance(clock, 12000);
        waitFor(() -> retryShown(screen));
        assertEquals(screen.getString(R.string.guide_checking_error_title),
                ((android.widget.TextView) screen.findViewById(R.id.text_checking_type)).getText().toString());
    }
}
