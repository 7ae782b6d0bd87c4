package com.tallevan.TalleVan.activity.Anew.Mesh.MeshTimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tallevan.TalleVan.R;
import com.tallevan.TalleVan.RouterTestBase;
import com.tallevan.TalleVan.activity.Anew.Mesh.MeshTimeZone.search.MeshTimeZoneSearchActivity;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.BasicInfo;
import com.tallevan.stubs.Host;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeshTimezoneActivityTest extends RouterTestBase {
    /**
     * Command number whose count in router.requests is read as the number of time-zone reads.
     */
    private static final int GET_ZONE = 1607;

    @After
    public void restoreLocale() {
        // Locale.setDefault is process-wide, and the test that switches to JAPAN would otherwise
        // leave it in place for later tests.
        Locale.setDefault(Locale.US);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private MeshTimezoneActivity openZone() throws Exception {
        MeshTimezoneActivity screen = open(MeshTimezoneActivity.class);
        // Returns only once the time text is non-empty, which the tests take as a sign that the
        // zone reply has been shown.
        waitFor(() -> text(screen, R.id.tv_time).length() > 0);
        return screen;
    }

    private static List<String> rows(MeshTimeZoneSearchActivity search) {
        // Only children the RecyclerView has laid out are read, after pumping 50 ms so that
        // changes to the list are drawn.
        RecyclerView list = search.findViewById(R.id.rv_timezone);
        Host.pump(50);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_timezone_location)).getText().toString());
        }
        return rows;
    }

    private static List<String> search(MeshTimeZoneSearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.et_search)).setText(text);
        return rows(search);
    }

    @Test
    public void showsAndPollsTheRoutersZoneAndSetsDaylight() throws Exception {
        router.timeZone.setLocation("Tokyo").setTzHour(9);
        MeshTimezoneActivity screen = openZone();
        assertEquals("Tokyo", text(screen, R.id.tv_timezone_location));
        int polls = router.requests.get(GET_ZONE);
        // Staying on the screen for 2300 ms must bring at least one more read of the zone.
        Host.pump(2300);
        assertTrue(router.requests.get(GET_ZONE) > polls);

        ToggleButton daylight = screen.findViewById(R.id.switch_btn);
        assertTrue(daylight.isShown());
        assertFalse(daylight.isChecked());
        // Turning daylight on writes enable = 1 while keeping the location "Tokyo".
        daylight.performClick();
        waitFor(() -> router.timeZone.getEnable() == 1);
        assertEquals("Tokyo", router.timeZone.getLocation());

        // With the router closed, the second click cannot be written, and the test expects the
        // toggle to end up checked again.
        router.close();
        daylight.performClick();
        waitFor(() -> daylight.isChecked());
    }

    @Test
    public void withoutALocationTheFirstZoneOfItsHourIsShownAndHandedToTheSearch() throws Exception {
        // With no location set, offset 5:30 shows "Karachi", the first zone with that offset, and
        // that zone is passed to the search screen as its "timezone" extra.
        router.timeZone.setTzHour(5).setTzMin(30);
        MeshTimezoneActivity screen = openZone();
        assertEquals("Karachi", text(screen, R.id.tv_timezone_location));
        screen.findViewById(R.id.timezone_choice_layout).performClick();
        Intent search = nextScreen(screen, 1000);
        assertEquals(MeshTimeZoneSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Karachi", ((BasicInfo.MeshTimeZone) search.getSerializableExtra("timezone")).getLocation());

        // Hour 14 with enable cleared shows the set-zone placeholder and hides the daylight row.
        router.timeZone.setTzHour(14).clearEnable();
        MeshTimezoneActivity unknown = openZone();
        assertEquals(unknown.getString(R.string.mesh_timezone_set), text(unknown, R.id.tv_timezone_location));
        assertFalse(unknown.findViewById(R.id.daylight_layout).isShown());

        // With the Japanese locale and enable 0, the daylight row is hidden as well.
        Locale.setDefault(Locale.JAPAN);
        router.timeZone.setEnable(0);
        MeshTimezoneActivity japan = openZone();
        assertFalse(japan.findViewById(R.id.daylight_layout).isShown());
    }

    @Test
    public void pickingASearchedZoneSendsItAndCloses() throws Exception {
        BasicInfo.MeshTimeZone current = BasicInfo.MeshTimeZone.newBuilder().setTzHour(8).setLocation("Beijing").setEnable(1).build();
        MeshTimeZoneSearchActivity search = open(MeshTimeZoneSearchActivity.class, new Intent().putExtra("timezone", current));
        // Before any search text is typed, the list holds only the current location.
        assertEquals(List.of("Beijing"), rows(search));
        // Matching ignores case: "bEr" finds "Berlin".
        List<String> found = search(search, "bEr");
        assertEquals(List.of("Berlin"), found);

        RecyclerView list = search.findViewById(R.id.rv_timezone);
        list.getChildAt(0).findViewById(R.id.tv_timezone_location).performClick();
        waitFor(search::isFinishing);
        // Picking Berlin writes offset 1:00 and keeps the enable value of 1 from the current zone.
        assertEquals("Berlin", router.timeZone.getLocation());
        assertEquals(1, router.timeZone.getTzHour());
        assertEquals(0, router.timeZone.getTzMin());
        assertEquals(1, router.timeZone.getEnable());
    }

    @Test
    public void searchMatchesPartsAndOffersNoneWhenNothingMatches() throws Exception {
        BasicInfo.MeshTimeZone current = BasicInfo.MeshTimeZone.newBuilder().setTzHour(8).setLocation("Beijing").build();
        MeshTimeZoneSearchActivity search = open(MeshTimeZoneSearchActivity.class, new Intent().putExtra("timezone", current));
        // A partial match returns both New York and New Delhi, in that order.
        assertEquals(List.of("New York", "New Delhi"), search(search, "new"));
        String none = search.getString(R.string.mesh_timezone_none);
        assertEquals(List.of(none), search(search, "zzz"));
        RecyclerView list = search.findViewById(R.id.rv_timezone);
        // Clicking the "none" row does nothing: the screen stays open and no command 1608 is sent.
        list.getChildAt(0).findViewById(R.id.tv_timezone_location).performClick();
        Host.pump(300);
        assertFalse(search.isFinishing());
        assertFalse(router.requests.containsKey(1608));
        // Clearing the search text brings back the current location, and the "none" row is gone.
        assertEquals(List.of("Beijing"), search(search, ""));
        assertNotEquals(none, rows(search).get(0));
    }
}
