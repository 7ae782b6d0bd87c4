package com.tallevan.TalleVan.activity.Anew.Mesh.MeshNoops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.tallevan.TalleVan.R;
import com.tallevan.TalleVan.RouterTestBase;
import com.tallevan.stubs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoopsycheHeplerActivityTest extends RouterTestBase {
    /**
     * Command number whose count in router.requests is read as the number of assistant-state
     * reads.
     */
    private static final int ASSISTANT = 2310;

    private String tip(NoopsycheHeplerActivity screen) {
        TextView tip = screen.findViewById(R.id.tv_access_tip);
        // Returns null while the tip is hidden, so an expected null means that no tip is shown.
        return shown(tip) ? tip.getText().toString() : null;
    }

    private NoopsycheHeplerActivity openWithState(int state) throws Exception {
        router.assistant.put(Host.AP_MAC, state);
        // The count is taken before opening, so the wait below needs a new read from this screen,
        // not one left by an earlier open.
        int before = router.requests.getOrDefault(ASSISTANT, 0);
        NoopsycheHeplerActivity screen = open(NoopsycheHeplerActivity.class);
        waitFor(() -> router.requests.getOrDefault(ASSISTANT, 0) > before && router.requests.containsKey(2000));
        Host.pump(500);
        return screen;
    }

    @Test
    public void applyingSendsThisPhonesIpAndShowsTheAssistantOn() throws Exception {
        // State 2 leaves the button enabled and the tip hidden.
        NoopsycheHeplerActivity screen = openWithState(2);
        assertTrue(screen.findViewById(R.id.btn_helper).isEnabled());
        assertEquals(null, tip(screen));
        screen.findViewById(R.id.btn_helper).performClick();
        waitFor(() -> !screen.findViewById(R.id.btn_helper).isEnabled());
        // After the click the button turns disabled, the router holds this phone's IP, and the tip
        // switches to tip2.
        assertEquals(PHONE_IP, router.assistantIp);
        assertEquals(screen.getString(R.string.ms_noop_helper_tip2), tip(screen));
    }

    @Test
    public void theStateDecidesTheButtonAndTheTip() throws Exception {
        // State 0 disables the button and shows tip3; state 1 disables it and shows tip2.
        NoopsycheHeplerActivity off = openWithState(0);
        assertFalse(off.findViewById(R.id.btn_helper).isEnabled());
        assertEquals(off.getString(R.string.ms_noop_helper_tip3), tip(off));
        NoopsycheHeplerActivity on = openWithState(1);
        assertFalse(on.findViewById(R.id.btn_helper).isEnabled());
        assertEquals(on.getString(R.string.ms_noop_helper_tip2), tip(on));
    }

    @Test
    public void aRefusedPermissionStillReadsAndAFailedReadShowsTheError() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The assistant map is emptied, so the read fails.
        router.assistant.clear();
        NoopsycheHeplerActivity screen = open(NoopsycheHeplerActivity.class);
        // While the permission result is pending, no read has been sent yet.
        assertFalse(router.requests.containsKey(ASSISTANT));
        screen.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denied permission still triggers exactly one read. Because that read fails, the screen
        // shows the error toast.
        waitFor(() -> screen.getString(R.string.mesh_toast_info_error).equals(lastToast()));
        assertEquals(1, (int) router.requests.get(ASSISTANT));
    }
}
