/*
 * Maps each router request onto one frame sent through the shared SocketManagerLocal instance.
 * Each frame has a command number, an optional protobuf body and the parser class that decodes the
 * reply. Requests with nothing to send pass a null body, which goes out as zero bytes. The class
 * keeps no state of its own, and the target address is whatever local host SocketManagerLocal
 * holds when the request is sent.
 */
package com.tallevan.TalleVan.network.net.socket;

import com.google.protobuf.MessageLite;
import com.tallevan.TalleVan.network.net.data.ICompletionListener;
import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal0001Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal0100Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal0105Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal0324Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal1607Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal1700Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal1706Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal1707Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal1802Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal1803Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal1901Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal2000Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal2306Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal2310Parser;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Advance;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.BasicInfo;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.UcMOlUpgrade;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Wlan;

import java.util.List;

/**
 * The router requests over SocketManagerLocal. A get command takes its parser's number.
 */
public class LocalRequestService implements IRequestService {
    /**
     * Set commands use these named constants with BaseResult as the parser. Its decode ignores the
     * reply body, so the listener learns only success or the failure status.
     */
    public static final int CMD_SET_GUIDE_DONE = 103;
    public static final int CMD_SET_CLOUD_ENABLE = 807;
    public static final int CMD_SET_TIME_ZONE = 1608;
    public static final int CMD_SET_WLAN = 1902;
    public static final int CMD_SET_DHCP = 2307;
    public static final int CMD_SET_DEV_ASSISTANT = 2311;

    /**
     * Every request goes to the address last given to SocketManagerLocal.setLocalHost, on its
     * fixed port. If no address was set, the listener fails with ERR_CONNECT.
     */
    private void send(int cmd, MessageLite body, Class<? extends BaseResult> parser, ICompletionListener listener) {
        SocketManagerLocal.getInstance().send(cmd, body, parser, listener);
    }

    @Override
    public void getSysBaisicInfo(ICompletionListener listener) {
        // Written as 100, not 0100, because a leading zero makes a Java int literal octal: 0100
        // would be 64.
        send(100, null, Protocal0100Parser.class, listener);
    }

    @Override
    public void GetSuiteInfo(ICompletionListener listener) {
        send(105, null, Protocal0105Parser.class, listener);
    }

    @Override
    public void setGuideDone(ICompletionListener listener) {
        // Has no body and no payload to decode; the listener only learns whether the router
        // accepted the command.
        send(CMD_SET_GUIDE_DONE, null, BaseResult.class, listener);
    }

    @Override
    public void GetWanDetect(ICompletionListener listener) {
        // The parser for this command turns a reply without a connection type into null, so
        // listeners must check the getter's result for null.
        send(1803, null, Protocal1803Parser.class, listener);
    }

    @Override
    public void GetWanCfg(ICompletionListener listener) {
        send(1802, null, Protocal1802Parser.class, listener);
    }

    @Override
    public void GetWlanCfg(ICompletionListener listener) {
        send(1901, null, Protocal1901Parser.class, listener);
    }

    @Override
    public void SetWlanCfg(Wlan.WlanCfgAll wlanCfgAll, ICompletionListener listener) {
        send(CMD_SET_WLAN, wlanCfgAll, BaseResult.class, listener);
    }

    @Override
    public void GetDevAssistantCfg(Advance.DeviceAssistant deviceAssistant, ICompletionListener listener) {
        // Unlike the other gets, this one carries a body: the given DeviceAssistant. The reply is
        // parsed into the same message type.
        send(2310, deviceAssistant, Protocal2310Parser.class, listener);
    }

    @Override
    public void SetDevAssistantCfg(Advance.DeviceAssistant deviceAssistant, ICompletionListener listener) {
        send(CMD_SET_DEV_ASSISTANT, deviceAssistant, BaseResult.class, listener);
    }

    @Override
    public void GetHostList(ICompletionListener listener) {
        send(2000, null, Protocal2000Parser.class, listener);
    }

    @Override
    public void GetSysTimeZone(ICompletionListener listener) {
        send(1607, null, Protocal1607Parser.class, listener);
    }

    @Override
    public void SetSysTimeZone(BasicInfo.MeshTimeZone meshTimeZone, ICompletionListener listener) {
        send(CMD_SET_TIME_ZONE, meshTimeZone, BaseResult.class, listener);
    }

    @Override
    public void GetDhcpCfg(ICompletionListener listener) {
        send(2306, null, Protocal2306Parser.class, listener);
    }

    @Override
    public void SetDhcpCfg(Advance.DhcpCfg dhcpCfg, ICompletionListener listener) {
        send(CMD_SET_DHCP, dhcpCfg, BaseResult.class, listener);
    }

    @Override
    public void GetNodeList(ICompletionListener listener) {
        send(1700, null, Protocal1700Parser.class, listener);
    }

    @Override
    public void GetNewVersion(List<UcMOlUpgrade.fw_mesh_device_info_t> devices, ICompletionListener listener) {
        // Wraps the device list in one fw_mesh_device_list_t message; an empty list still sends a
        // message, with no entries.
        send(1707, UcMOlUpgrade.fw_mesh_device_list_t.newBuilder().addAllDev(devices).build(),
                Protocal1707Parser.class, listener);
    }

    @Override
    public void getRouterUpdateInfo(ICompletionListener listener) {
        // Written as 324, not 0324, which Java would read as an octal literal.
        send(324, null, Protocal0324Parser.class, listener);
    }

    @Override
    public void getUpdateStatus(ICompletionListener listener) {
        send(1, null, Protocal0001Parser.class, listener);
    }

    @Override
    public void setCloudEnable(int enable, ICompletionListener listener) {
        // The int is wrapped in a ucloud_enable_t message and sent as given, with no range check.
        send(CMD_SET_CLOUD_ENABLE, UcMOlUpgrade.ucloud_enable_t.newBuilder().setEnable(enable).build(),
                BaseResult.class, listener);
    }

    @Override
    public void MultiUpgrade(UcMOlUpgrade.fw_multi_upgrade_info_t upgradeInfo, ICompletionListener listener) {
        send(1706, upgradeInfo, Protocal1706Parser.class, listener);
    }
}
