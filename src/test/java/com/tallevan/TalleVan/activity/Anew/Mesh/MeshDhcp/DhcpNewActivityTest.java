/*
 * Drives the DHCP settings screen against the test router. A test opens the screen, edits values
 * through wheels or text fields, saves and confirms, then checks what the router stored in
 * router.dhcp or recorded in router.requests under SET_DHCP. Without pool options the router's
 * data brings up the older layout with LAN IP wheels; with them it brings up the pool form.
 * refused() checks the opposite outcome: the save stops with a toast and no request is sent.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshDhcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tallevan.TalleVan.R;
import com.tallevan.TalleVan.RouterTestBase;
import com.tallevan.TalleVan.network.net.NetWorkUtils;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Advance;
import com.tallevan.TalleVan.network.net.socket.SocketManagerLocal;
import com.tallevan.TalleVan.view.LoopWheel.lib.WheelView;
import com.tallevan.stubs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DhcpNewActivityTest extends RouterTestBase {
    /**
     * The command number under which router.requests records a DHCP set request it received.
     */
    private static final int SET_DHCP = 2307;

    private DhcpNewActivity openDhcp(boolean pool) throws Exception {
        if (pool) {
            Advance.DhcpOptions.Builder options = Advance.DhcpOptions.newBuilder().setEnable(1).setIfname("br0")
                    .setGateway("192.168.5.1").setMask("255.255.255.0").setStartIp("192.168.5.100")
                    .setEndIp("192.168.5.200").setDns1("192.168.5.1").setLease(86400);
            // One builder is added twice: addOptions(Builder) builds at the call, so the first
            // entry keeps "host" and the second gets "dev".
            router.dhcp = router.dhcp.toBuilder().addOptions(options.setPoolType("host")).addOptions(options.setPoolType("dev")).build();
        }
        DhcpNewActivity screen = open(DhcpNewActivity.class);
        // The screen fills in only after the router answers, so the test waits for the layout that
        // matches the router's data.
        waitFor(() -> shown(screen.findViewById(pool ? R.id.layout_dhcp_new : R.id.layout_dhcp_old)));
        return screen;
    }

    /**
     * Touch down at the centre, a move halfway, then release at the full distance; a negative dy
     * drags upward.
     */
    private static void drag(WheelView wheel, float dy) {
        long now = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private void saveAndConfirm(DhcpNewActivity screen) {
        screen.findViewById(R.id.tv_save).performClick();
        // Pumps the host briefly between save and confirm, then waits until the router holds the
        // set request.
        Host.pump(50);
        screen.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> router.requests.containsKey(SET_DHCP));
    }

    private static void type(DhcpNewActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(DhcpNewActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String refused(DhcpNewActivity screen) {
        screen.findViewById(R.id.tv_save).performClick();
        // Pumps longer than saveAndConfirm does, so a request that had been sent would show up
        // before the check.
        Host.pump(300);
        assertFalse(router.requests.containsKey(SET_DHCP));
        return lastToast();
    }

    @Test
    public void wheelsChangeTheLanIpAndTheLinkFollowsIt() throws Exception {
        DhcpNewActivity screen = openDhcp(false);
        assertEquals("LAN IP: 192.168.5.1/255.255.255.0", text(screen, R.id.dhcp_conflict_ip));
        WheelView third = screen.findViewById(R.id.loop_wheel3);
        // The third wheel mirrors the third octet of 192.168.5.1.
        assertEquals(5, third.getCurrentItem());
        // Drags up one item height, since the measured wheel is five items tall: the move's half
        // offset gives 0 whole steps, and the release rounds -1 item to one step, so item 5
        // becomes 6.
        drag(third, -third.getHeight() / 5f);
        assertEquals(6, third.getCurrentItem());

        saveAndConfirm(screen);
        assertEquals("192.168.6.1", router.dhcp.getLanip());
        assertEquals("255.255.255.0", router.dhcp.getDhcpmask());
        // After the save the app moves its local socket host to the new LAN IP; the test waits for
        // this by reading the private field with reflection.
        waitFor(() -> "192.168.6.1".equals(ReflectionHelpers.getField(SocketManagerLocal.getInstance(), "mLocalHost")));
        assertEquals("LAN IP: 192.168.6.1/255.255.255.0", text(screen, R.id.dhcp_conflict_ip));
        // Re-initialising the network observer must then leave the local host at 127.0.0.1.
        NetWorkUtils.getInstence().initNetWorkObserver();
        assertEquals("127.0.0.1", ReflectionHelpers.getField(SocketManagerLocal.getInstance(), "mLocalHost"));
    }

    @Test
    public void poolFormSendsBothPoolsWithTheChosenLease() throws Exception {
        DhcpNewActivity screen = openDhcp(true);
        assertEquals("192.168.5.", text(screen, R.id.tv_start_ip));
        assertEquals("100", text(screen, R.id.et_dhcp_ip_start));
        assertEquals("1 day", text(screen, R.id.tv_dhcp_lease));

        screen.findViewById(R.id.layout_mesh_dhcp_lease).performClick();
        // The lease row starts DhcpLeaseActivity for a result, passing the index of the current
        // choice, which is 2 for one day.
        Intent leaseRequest = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(2, leaseRequest.getIntExtra("KEY_DHCP_LEASE_INDEX", -1));
        // The lease picker is built from the same request intent; its ListView is the first child
        // of the content view.
        DhcpLeaseActivity leases = Robolectric.buildActivity(DhcpLeaseActivity.class, leaseRequest).setup().get();
        ListView choices = (ListView) ((android.view.ViewGroup) leases.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, choices.getCheckedItemPosition());
        shadowOf(choices).performItemClick(0);
        // Picking the first row ends the picker with result 2003, which is handed back to the DHCP
        // screen by hand and shows as one hour.
        assertEquals(2003, shadowOf(leases).getResultCode());
        shadowOf(screen).receiveResult(leaseRequest, 2003, shadowOf(leases).getResultIntent());
        assertEquals("1 hour", text(screen, R.id.tv_dhcp_lease));

        type(screen, R.id.et_dhcp_dns_2, "8.8.8.8");
        saveAndConfirm(screen);
        // Both pools are rewritten from the one form, keeping their order and types, with the new
        // DNS 2 and a 3600-second lease, while the LAN IP stays unchanged.
        assertEquals(2, router.dhcp.getOptionsCount());
        for (int i = 0; i < 2; i++) {
            Advance.DhcpOptions pool = router.dhcp.getOptions(i);
            assertEquals(i == 0 ? "host" : "dev", pool.getPoolType());
            assertEquals("192.168.5.100", pool.getStartIp());
            assertEquals("192.168.5.200", pool.getEndIp());
            assertEquals("8.8.8.8", pool.getDns2());
            assertEquals(3600, pool.getLease());
        }
        assertEquals("192.168.5.1", router.dhcp.getLanip());
    }

    @Test
    public void invalidPoolsAreRefusedWithTheirReason() throws Exception {
        DhcpNewActivity screen = openDhcp(true);
        // Each bad value must stop the save with its own toast; the LAN IP, start, end and DNS
        // fields are set back to valid values before the next field is tried.
        type(screen, R.id.et_dhcp_lan_ip, "8.8.8.8");
        assertEquals(screen.getString(R.string.mesh_dhcp_ip_invalid), refused(screen));
        type(screen, R.id.et_dhcp_lan_ip, "192.168.5.255");
        assertEquals(screen.getString(R.string.ip_gate_cant_be_broadcast_addr), refused(screen));
        type(screen, R.id.et_dhcp_lan_ip, "192.168.5.1");
        type(screen, R.id.et_dhcp_lan_mask, "255.0.255.0");
        assertEquals(screen.getString(R.string.mask_invalid), refused(screen));

        type(screen, R.id.et_dhcp_ip_start, "1");
        assertEquals(screen.getString(R.string.dhcp_startIp_range_error), refused(screen));
        // Start 201 lies past end 200; end 255 is the subnet's broadcast address and gets the same
        // toast as a broadcast LAN IP.
        type(screen, R.id.et_dhcp_ip_start, "201");
        assertEquals(screen.getString(R.string.dhcp_startIp_greater_than_endIp_error), refused(screen));
        type(screen, R.id.et_dhcp_ip_end, "255");
        assertEquals(screen.getString(R.string.ip_gate_cant_be_broadcast_addr), refused(screen));
        type(screen, R.id.et_dhcp_ip_start, "100");
        type(screen, R.id.et_dhcp_ip_end, "200");

        // Three octets, an octet of 256, and a DNS 2 equal to DNS 1 are each refused with their
        // own message.
        type(screen, R.id.et_dhcp_dns_1, "192.168.5");
        assertEquals(screen.getString(R.string.dns1_invalid), refused(screen));
        type(screen, R.id.et_dhcp_dns_1, "192.168.5.1");
        type(screen, R.id.et_dhcp_dns_2, "8.8.8.256");
        assertEquals(screen.getString(R.string.dns2_invalid), refused(screen));
        type(screen, R.id.et_dhcp_dns_2, "192.168.5.1");
        assertEquals(screen.getString(R.string.dns_not_same), refused(screen));
    }
}
