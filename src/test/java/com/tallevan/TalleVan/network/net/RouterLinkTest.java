/*
 * Checks the app's request service against the test router. Once the network observer has pointed
 * the link at the gateway, replies come back decoded into their protocol parsers. Missing replies,
 * a closed connection and router error statuses reach onFailure as codes. Each test takes the
 * service through link(), which prepares the application first.
 */
package com.tallevan.TalleVan.network.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tallevan.TalleVan.RouterTestBase;
import com.tallevan.TalleVan.cons.TenApplication;
import com.tallevan.TalleVan.network.net.data.ICompletionListener;
import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal0001Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal0100Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal0324Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal1803Parser;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Advance;
import com.tallevan.TalleVan.network.net.socket.IRequestService;
import com.tallevan.TalleVan.util.Utils;
import com.tallevan.stubs.Host;

import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouterLinkTest extends RouterTestBase {

    /**
     * Sends one request through the app's link and waits for its answer: a BaseResult, or the
     * failure code as an Integer.
     */
    private Object answer(Consumer<ICompletionListener> request, long ms) {
        // The anonymous listener writes its value into this one-element array, because captured
        // locals must be effectively final.
        Object[] answer = new Object[1];
        request.accept(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                answer[0] = result;
            }

            @Override
            public void onFailure(int responseCode) {
                answer[0] = responseCode;
            }
        });
        // Polls for up to ms milliseconds for either callback; the assertion fails with "no
        // answer" if neither came.
        assertTrue("no answer", Host.waitFor(() -> answer[0] != null, ms));
        return answer[0];
    }

    private IRequestService link() throws Exception {
        Host.appAlreadyRunning();
        return TenApplication.getApplication().getRequestService();
    }

    @Test
    public void theObserverPointsTheLinkAtTheGatewayAndTheBasicInfoIsKept() throws Exception {
        IRequestService link = link();
        assertEquals(SSID, TenApplication.getApplication().getmSsid());
        Protocal0100Parser info = (Protocal0100Parser) answer(link::getSysBaisicInfo, 5000);
        assertEquals("SN00A1B2", info.sn);
        assertEquals("mw12", info.model);
        assertEquals("mesh-001", info.mesh_id);
        assertEquals(0, info.guide_done);
        // IsModleCmdAlive reads the reported module list: 388 is listed and 389 is not.
        assertEquals(List.of(388), info.modules);
        assertTrue(Utils.IsModleCmdAlive(388));
        assertFalse(Utils.IsModleCmdAlive(389));

        Host.leaveWifi();
        // Rerunning the observer after leaving Wi-Fi clears the stored SSID to "".
        NetWorkUtils.getInstence().initNetWorkObserver();
        assertEquals("", TenApplication.getApplication().getmSsid());
    }

    @Test
    public void repliesAreDecodedIntoTheirParsers() throws Exception {
        IRequestService link = link();
        Protocal0001Parser status = null;
        // The status is queried four times and only the fourth answer is checked: downloading, 500
        // of 1000 bytes received, 2 seconds left.
        for (int query = 0; query < 4; query++) {
            status = (Protocal0001Parser) answer(link::getUpdateStatus, 5000);
        }
        assertEquals(Constants.FirmwareUpdateStatus.DOWNLOADING.ordinal(), status.status);
        assertEquals(1000, status.update_status.fw_size);
        assertEquals(500, status.update_status.recved);
        assertEquals(2, status.update_status.sec_left);

        Protocal0324Parser update = (Protocal0324Parser) answer(link::getRouterUpdateInfo, 5000);
        assertEquals("V1.1.0", update.new_fw_ver);
        assertEquals(List.of("Router stability fixes"), List.of(update.description));

        router.wan = "none";
        // A WAN of "none" on the router decodes to a null connection type.
        assertNull(((Protocal1803Parser) answer(link::GetWanDetect, 5000)).getWanConnType());
    }

    @Test
    public void noReplyNoConnectionAndRouterErrorsReachOnFailure() throws Exception {
        IRequestService link = link();
        Advance.DeviceAssistant unknown = Advance.DeviceAssistant.newBuilder().setMac("02:00:00:00:00:99").build();
        // The router's error status for an unknown MAC, 1, reaches onFailure as the code.
        assertEquals(1, answer(l -> link.GetDevAssistantCfg(unknown, l), 5000));
        router.silent = true;
        // A silent router yields 0x1001, and the longer 9000 ms wait leaves room for that code to
        // arrive.
        assertEquals(0x1001, answer(link::GetHostList, 9000));
        router.close();
        // Once the router is closed, requests fail with 0x1002.
        assertEquals(0x1002, answer(link::GetHostList, 5000));
    }
}
