package com.tallevan.TalleVan.activity.Anew.Mesh.MeshUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tallevan.TalleVan.R;
import com.tallevan.TalleVan.RouterTestBase;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.UcMOlUpgrade;
import com.tallevan.stubs.Host;

import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateControlActivityTest extends RouterTestBase {
    private static final int NODES = 1700;

    @Override
    protected void configure(Properties settings) {
        // Gives SN00A1B2 a newest version of V1.0.2 and SN00C3D4 V1.0.1. Row 1 already runs
        // V1.0.1, so only row 0 should get a badge.
        settings.setProperty("newest", "SN00A1B2=V1.0.2,SN00C3D4=V1.0.1");
    }

    private UpdateControlActivity openList() throws Exception {
        UpdateControlActivity screen = open(UpdateControlActivity.class);
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.rv_dev_version_list)).getChildCount() > 0);
        return screen;
    }

    private static View row(UpdateControlActivity screen, int index) {
        // Pumps 50 ms first so that adapter updates are drawn before the child is read.
        Host.pump(50);
        return ((RecyclerView) screen.findViewById(R.id.rv_dev_version_list)).getChildAt(index);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean badge(UpdateControlActivity screen, int index) {
        return shown(row(screen, index).findViewById(R.id.iv_new_version));
    }

    private static void check(UpdateControlActivity screen) {
        Button upgrade = screen.findViewById(R.id.btn_upgrade);
        upgrade.performClick();
        // The check is taken as complete once the button text changes to the update label.
        waitFor(() -> upgrade.getText().toString().equals(screen.getString(R.string.ms_upgrade_btn_text_update)));
    }

    private static void confirmUpgrade(UpdateControlActivity screen) {
        screen.findViewById(R.id.btn_upgrade).performClick();
        // Pumps briefly so the confirmation dialog is showing before its OK button is clicked.
        Host.pump(50);
        screen.findViewById(R.id.dialog_plus_ok).performClick();
    }

    @Test
    public void perDeviceCheckMarksNewerNodesAndStartsTheirUpgrade() throws Exception {
        UpdateControlActivity screen = openList();
        RecyclerView list = screen.findViewById(R.id.rv_dev_version_list);
        assertEquals(2, list.getChildCount());
        assertEquals("Living room", text(row(screen, 0), R.id.tv_nova_location));
        assertEquals("MeshForce M3_C3D4", text(row(screen, 1), R.id.tv_nova_location));
        assertEquals("Version: V1.0.1", text(row(screen, 1), R.id.tv_nova_version));
        assertFalse(badge(screen, 0));

        check(screen);
        assertTrue(badge(screen, 0));
        assertFalse(badge(screen, 1));

        row(screen, 0).performClick();
        Intent details = nextScreen(screen, 1000);
        assertEquals(UpdateInfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("V1.0.2", ((UcMOlUpgrade.version_info_t) details.getSerializableExtra("upgrade_info")).getNewestFwVer());
        View first = row(screen, 0);
        ((UpdateVersionAdapter) list.getAdapter()).setIsUpgrade(false);
        first.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        confirmUpgrade(screen);
        Intent progress = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(UpdateProgressActivity.class.getName(), progress.getComponent().getClassName());
        UpdateControlActivity.UpdateInfo info = (UpdateControlActivity.UpdateInfo) progress.getSerializableExtra("upgrade_info");
        // Only the badged node, SN00A1B2, is handed to the progress screen.
        assertEquals(1, info.infos.size());
        assertEquals("SN00A1B2", info.infos.get(0).getSn());

        int loads = router.requests.get(NODES);
        // A success result from the progress screen must trigger a new node-list load. It also
        // resets the button to check and clears the badge.
        shadowOf(screen).receiveResult(progress, UpdateProgressActivity.RES_UPGRADE,
                new Intent().putExtra(UpdateProgressActivity.KEY_UPGRADE_SUCCESS, true));
        waitFor(() -> router.requests.get(NODES) > loads);
        assertEquals(screen.getString(R.string.ms_upgrade_btn_text_check), ((Button) screen.findViewById(R.id.btn_upgrade)).getText().toString());
        assertFalse(badge(screen, 0));
    }

    @Test
    public void withoutCommand388TheRoutersOwnCheckMarksEveryNode() throws Exception {
        // With the modules cleared, the router's own check is used, and it marks both nodes.
        router.basicInfo.clearModules();
        UpdateControlActivity screen = openList();
        check(screen);
        assertTrue(badge(screen, 0));
        assertTrue(badge(screen, 1));
        row(screen, 1).performClick();
        Intent details = nextScreen(screen, 1000);
        // The details then come from the router's check: the isOld flag, new_ver and a desc list.
        assertTrue(details.getBooleanExtra("isOld", false));
        assertEquals("V1.1.0", details.getStringExtra("new_ver"));
        assertEquals("Router stability fixes", details.getStringArrayListExtra("desc").get(0));

        confirmUpgrade(screen);
        Intent progress = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Upgrading in this mode passes no device list to the progress screen.
        assertNull(progress.getSerializableExtra("upgrade_info"));
    }

    @Test
    public void aFailedNodeListStillHidesTheLoadingDialog() throws Exception {
        router.close();
        UpdateControlActivity screen = open(UpdateControlActivity.class);
        // With the router closed the node list fails, but the loading dialog must still close, and
        // the upgrade button stays disabled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.findViewById(R.id.btn_upgrade).isEnabled());
    }
}
