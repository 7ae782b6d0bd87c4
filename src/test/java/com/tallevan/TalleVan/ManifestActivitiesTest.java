/*
 * Opens every activity the app's manifest declares while the test router and cloud of
 * RouterTestBase run, and fails if any activity is destroyed after setup. Each screen gets a fresh
 * intent with the same extras, plus one more for the update-info screen.
 */
package com.tallevan.TalleVan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.BasicInfo;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.UcMOlUpgrade;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManifestActivitiesTest extends RouterTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void everyActivityOfTheManifestOpens() throws Exception {
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Guards against an empty or cut-short activity list letting the loop pass without opening
        // anything.
        assertTrue(activities.length >= 20);
        List<String> opened = new ArrayList<>();
        for (ActivityInfo info : activities) {
            // A fresh intent per screen with a mesh id, a bundled asset page as AD_URL and a time
            // zone protobuf message.
            Intent intent = new Intent()
                    .putExtra("MESH_ID", "mesh-001")
                    .putExtra("AD_URL", "file:///android_asset/privacy_en.htm")
                    .putExtra("timezone", BasicInfo.MeshTimeZone.newBuilder().setLocation("Berlin").build());
            // Only the update-info screen also gets upgrade_info, a firmware version message.
            if (info.name.endsWith("UpdateInfoActivity")) {
                intent.putExtra("upgrade_info", UcMOlUpgrade.version_info_t.newBuilder().setNewestFwVer("V1.0.2").build());
            }
            // Class.forName yields Class<?>, hence the unchecked cast; open takes the screen
            // through the controller's setup.
            Activity activity = open((Class<? extends Activity>) Class.forName(info.name), intent);
            assertFalse(info.name, activity.isDestroyed());
            opened.add(info.name);
        }
        // Proves the special-cased screen was among those opened, so its extra branch actually
        // ran.
        assertTrue(opened.contains("com.tallevan.TalleVan.activity.Anew.Mesh.MeshUpdate.UpdateInfoActivity"));
    }
}
