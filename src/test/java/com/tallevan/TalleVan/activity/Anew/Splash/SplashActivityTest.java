/*
 * Drives SplashActivity under Robolectric through its start-up paths. A first run clears stored
 * credentials and asks for consent. Later runs offer an app update and log in with the stored
 * account. Other runs start with a stored push payload or with no Wi-Fi. Each case seeds
 * SharedPreferences through store before launch, since setup() starts the activity at once. The
 * First and privacy_dir/agree entries mark a run as not the first, so those tests skip the consent
 * pages.
 */
package com.tallevan.TalleVan.activity.Anew.Splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.tallevan.TalleVan.R;
import com.tallevan.TalleVan.RouterTestBase;
import com.tallevan.TalleVan.activity.Anew.ConnectedOneDevice.ConnectedOneDeviceActivity;
import com.tallevan.TalleVan.activity.Anew.Mesh.ADActivity;
import com.tallevan.TalleVan.activity.Anew.Mesh.MeshMain.MeshMainActivity;
import com.tallevan.TalleVan.util.SharedPreferencesUtils;
import com.tallevan.stubs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends RouterTestBase {

    private static void store(String dir, String key, String value) {
        SharedPreferencesUtils.saveSharedPrefrences(dir, key, value);
    }

    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static void tap(SplashActivity splash, int id) {
        splash.findViewById(id).performClick();
    }

    @Test
    public void firstRunBlanksCredentialsAndAsksConsentBeforeTheMainScreen() {
        // Credentials are stored before the first run so the test can show that this run blanks
        // them.
        store("cloud_login", "username", "demo");
        store("cloud_login", "password", "demo1234");
        SplashActivity splash = launch();
        assertEquals("", SharedPreferencesUtils.getSharedPrefrences("cloud_login", "username"));
        assertEquals("", SharedPreferencesUtils.getSharedPrefrences("cloud_login", "password"));
        // The consent button appears only after start-up, so the test polls for it instead of
        // tapping at once.
        waitFor(() -> splash.findViewById(R.id.btn_privacy_next) != null && splash.findViewById(R.id.btn_privacy_next).isShown());

        tap(splash, R.id.btn_privacy_next);
        assertTrue(shown(splash.findViewById(R.id.private_layout2)));
        // Disagreeing goes back to the first consent page instead of ending the flow.
        tap(splash, R.id.btn_disagree);
        assertTrue(shown(splash.findViewById(R.id.private_layout1)));
        assertFalse(shown(splash.findViewById(R.id.private_layout2)));

        TextView text = splash.findViewById(R.id.text_content);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // The first link in the consent text opens ADActivity with the bundled English policy page
        // passed as AD_URL.
        links[0].onClick(text);
        Intent policy = nextScreen(splash, 1000);
        assertEquals(ADActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("file:///android_asset/privacy_en.htm", policy.getStringExtra("AD_URL"));

        // Disagree left the first page showing, so next must be tapped again to reach agree.
        tap(splash, R.id.btn_privacy_next);
        tap(splash, R.id.btn_agree);
        assertEquals("true", SharedPreferencesUtils.getSharedPrefrences("privacy_dir", "agree"));
        Intent main = nextScreen(splash, 1000);
        assertEquals(MeshMainActivity.class.getName(), main.getComponent().getClassName());
        // isNoconnect is 0 while on Wi-Fi, against 1 in the no-Wi-Fi case of the push test.
        assertEquals(0, main.getIntExtra("isNoconnect", -1));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterRunOffersTheNewerAppAndLogsInWithTheStoredAccount() {
        store("First", "First", "First");
        store("privacy_dir", "agree", "true");
        // With the cloud reporting 1.0.1 the splash shows the update dialog; with 1.0.0 it goes
        // straight on, so 1.0.0 does not count as newer.
        cloud.settings.setProperty("app.version", "1.0.1");
        SplashActivity updating = launch();
        waitFor(() -> updating.findViewById(R.id.btn_update) != null);
        tap(updating, R.id.btn_update);
        Intent download = nextScreen(updating, 1000);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://example.com/app.apk", download.getDataString());
        // Tapping update only opens the download link; no other screen follows within 300 ms.
        assertNull(nextScreen(updating, 300));

        SplashActivity splash = launch();
        waitFor(() -> splash.findViewById(R.id.btn_cancel) != null);
        assertEquals("Version 1.0.1", ((TextView) splash.findViewById(R.id.tv_update_version)).getText().toString());
        tap(splash, R.id.btn_cancel);
        assertEquals(MeshMainActivity.class.getName(), nextScreen(splash, 3000).getComponent().getClassName());

        cloud.settings.setProperty("app.version", "1.0.0");
        store("cloud_login", "username", "demo");
        store("cloud_login", "password", "wrong");
        SplashActivity refused = launch();
        // A refused login still leads to the main screen, and the cloud records no username.
        assertEquals(MeshMainActivity.class.getName(), nextScreen(refused, 5000).getComponent().getClassName());
        assertEquals("", cloud.lastLogin);

        store("cloud_login", "password", "demo1234");
        SplashActivity loggedIn = launch();
        assertEquals(MeshMainActivity.class.getName(), nextScreen(loggedIn, 5000).getComponent().getClassName());
        assertEquals("demo", cloud.lastLogin);
    }

    @Test
    public void pushPayloadOpensItsDeviceOnceAndNoWifiIsPassedOn() {
        store("First", "First", "First");
        store("privacy_dir", "agree", "true");
        store("push", "PushString", "{\"sn\":\"SN00A1B2\"}");
        SplashActivity pushed = launch();
        assertEquals(ConnectedOneDeviceActivity.class.getName(), nextScreen(pushed, 5000).getComponent().getClassName());
        // The payload is cleared once used, so a later launch does not open the device again.
        assertEquals("", SharedPreferencesUtils.getSharedPrefrences("push", "PushString"));

        Host.leaveWifi();
        SplashActivity offline = launch();
        Intent main = nextScreen(offline, 5000);
        assertEquals(MeshMainActivity.class.getName(), main.getComponent().getClassName());
        // Without Wi-Fi the main screen gets isNoconnect 1, and nothing else starts after it.
        assertEquals(1, main.getIntExtra("isNoconnect", -1));
        assertNull(nextScreen(offline, 300));
    }
}
