// Stand-in (stubs/, not the app) for the mesh router, a device that can't be had here.
package com.tallevan.stubs;

import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Advance;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.BasicInfo;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Node;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Onhosts;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.UcMOlUpgrade;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Wan;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Wlan;
import com.tallevan.TalleVan.network.net.socket.LocalRequestService;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SimpleTimeZone;

/**
 * Stand-in for the mesh router (a device that can't be had here): a loopback server on port
 * 9000 that answers the app's commands from state seeded by a settings file (stubs/router.properties
 * shows every key) and changed by the app's sets. Firmware download progress advances per query.
 */
public class RouterStandIn extends FrameServer {
    public static final int PORT = 9000;

    public final Properties settings;
    public BasicInfo.SysBasicInfo.Builder basicInfo = BasicInfo.SysBasicInfo.newBuilder();
    public boolean suite;
    /** dhcp, static, pppoe, unplug or none (a reply without a type) */
    public String wan;
    public Wlan.WlanCfgAll wlan;
    public Advance.DhcpCfg dhcp;
    public BasicInfo.MeshTimeZone.Builder timeZone = BasicInfo.MeshTimeZone.newBuilder();
    /** assistant state by access point MAC, and the IP it was last applied for (then on for that phone) */
    public final Map<String, Integer> assistant = new LinkedHashMap<>();
    public String assistantIp = "";
    /** the phone's address on the Wi-Fi: every request comes from loopback and stands for it */
    public final String phoneIp;
    public Onhosts.hostList hosts;
    public Node.MeshNodeList nodes;
    /** newest firmware by serial number, with its description lines */
    public final Map<String, String> newest = new LinkedHashMap<>();
    public List<String> newestDesc;
    public UcMOlUpgrade.fw_update_info_t routerUpdate;
    /** ok, oom or download_failed */
    public String upgrade;
    public boolean cloudEnable;
    public int fwSize;
    public int downloadStep;
    private int received = -1;
    private int statusQueries;
    /** the last request body of each command and how many came, for a look at what the app sent */
    public final Map<Integer, byte[]> lastRequest = new LinkedHashMap<>();
    public final Map<Integer, Integer> requests = new java.util.concurrent.ConcurrentHashMap<>();
    /** true: takes requests and never answers, like a router that hangs */
    public volatile boolean silent;

    public RouterStandIn(Properties settings) throws IOException {
        super("127.0.0.1", PORT);
        this.settings = settings;
        phoneIp = settings.getProperty("phone.ip", "192.168.5.23");
        basicInfo.setSn(settings.getProperty("sn", "")).setModel(settings.getProperty("model", ""))
                .setMeshId(settings.getProperty("mesh_id", "")).setGuideDone(Integer.parseInt(settings.getProperty("guide_done", "0")));
        for (String module : list(settings.getProperty("modules", ""), ",")) {
            basicInfo.addModules(Integer.parseInt(module));
        }
        suite = Boolean.parseBoolean(settings.getProperty("suite", "false"));
        wan = settings.getProperty("wan", "dhcp");
        Wlan.WlanCfgAll.Builder wifi = Wlan.WlanCfgAll.newBuilder();
        for (String band : list(settings.getProperty("wifi", ""), ",")) {
            String[] f = band.split(":");
            wifi.addWlan(Wlan.WlanCfg.newBuilder().setSsid(f[0]).setPasswd(f[1])
                    .setBand("5g".equals(f[2]) ? Wlan.MESH_WIFI_TYPE.MESH_WIFI_5G : Wlan.MESH_WIFI_TYPE.MESH_WIFI_2G));
        }
        wlan = wifi.build();
        Advance.DhcpCfg.Builder dhcpCfg = Advance.DhcpCfg.newBuilder()
                .setLanip(settings.getProperty("dhcp.lanip", "")).setDhcpmask(settings.getProperty("dhcp.mask", ""));
        if (Boolean.parseBoolean(settings.getProperty("dhcp.pool", "false"))) {
            for (String pool : new String[]{"host", "dev"}) {
                dhcpCfg.addOptions(Advance.DhcpOptions.newBuilder().setEnable(1).setIfname("br0").setPoolType(pool)
                        .setGateway(dhcpCfg.getLanip()).setMask(dhcpCfg.getDhcpmask())
                        .setStartIp(settings.getProperty("dhcp.start", "")).setEndIp(settings.getProperty("dhcp.end", ""))
                        .setDns1(settings.getProperty("dhcp.dns1", "")).setDns2(settings.getProperty("dhcp.dns2", ""))
                        .setLease(Integer.parseInt(settings.getProperty("dhcp.lease", "86400"))));
            }
        }
        dhcp = dhcpCfg.build();
        timeZone.setTzHour(Integer.parseInt(settings.getProperty("timezone.hour", "0")))
                .setTzMin(Integer.parseInt(settings.getProperty("timezone.min", "0")))
                .setLocation(settings.getProperty("timezone.location", ""));
        if (!settings.getProperty("timezone.daylight", "").isEmpty()) {
            timeZone.setEnable(Integer.parseInt(settings.getProperty("timezone.daylight")));
        }
        for (String entry : list(settings.getProperty("assistant", ""), ",")) {
            String[] f = entry.split("=");
            assistant.put(f[0].toLowerCase(), Integer.parseInt(f[1]));
        }
        Onhosts.hostList.Builder hostList = Onhosts.hostList.newBuilder();
        for (String entry : list(settings.getProperty("hosts", ""), ",")) {
            String[] f = entry.split("=");
            hostList.addHosts(Onhosts.hostInfo.newBuilder().setEthaddr(f[0]).setIpaddr(f[1]));
        }
        hosts = hostList.build();
        Node.MeshNodeList.Builder nodeList = Node.MeshNodeList.newBuilder();
        for (String entry : list(settings.getProperty("nodes", ""), ";")) {
            String[] f = entry.split(":", -1);
            nodeList.addNode(Node.MxpInfo.newBuilder().setSerialNum(f[0]).setMode(f[1]).setFwversion(f[2])
                    .setLocation(f[3]).setRole(Integer.parseInt(f[4])).setStatus(Integer.parseInt(f[5])));
        }
        nodes = nodeList.build();
        for (String entry : list(settings.getProperty("newest", ""), ",")) {
            String[] f = entry.split("=");
            newest.put(f[0], f[1]);
        }
        newestDesc = list(settings.getProperty("newest.desc", ""), "\\|");
        routerUpdate = UcMOlUpgrade.fw_update_info_t.newBuilder().setNewFwVer(settings.getProperty("router.new_fw", ""))
                .addAllDescription(list(settings.getProperty("router.desc", ""), "\\|")).build();
        upgrade = settings.getProperty("upgrade", "ok");
        cloudEnable = Boolean.parseBoolean(settings.getProperty("cloud_enable", "true"));
        fwSize = Integer.parseInt(settings.getProperty("fw.size", "1000"));
        downloadStep = Integer.parseInt(settings.getProperty("fw.step", "250"));
    }

    public static Properties load(String path) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = new FileReader(path)) {
            properties.load(reader);
        }
        return properties;
    }

    private static List<String> list(String value, String separator) {
        return value.trim().isEmpty() ? new ArrayList<>() : Arrays.asList(value.trim().split(separator));
    }

    private static Wan.MESH_CONN_TYPE wanType(String wan) {
        switch (wan) {
            case "static":
                return Wan.MESH_CONN_TYPE.MESH_STATIC;
            case "pppoe":
                return Wan.MESH_CONN_TYPE.MESH_ADSL;
            case "unplug":
                return Wan.MESH_CONN_TYPE.MESH_UNPLUG;
            default:
                return Wan.MESH_CONN_TYPE.MESH_DHCP;
        }
    }

    /**
     * The router's clock in its time zone, moving with real time.
     */
    private String systime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(new SimpleTimeZone((timeZone.getTzHour() * 60 + timeZone.getTzMin()) * 60000, "router"));
        return format.format(new Date());
    }

    /**
     * One query's step of the download: the received bytes grow by downloadStep per query.
     */
    private UcMOlUpgrade.fw_download_info_t nextDownload() {
        received = Math.min(fwSize, received + downloadStep);
        return UcMOlUpgrade.fw_download_info_t.newBuilder().setFwSize(fwSize).setRecved(received)
                .setSecLeft((fwSize - received) / Math.max(1, downloadStep)).build();
    }

    @Override
    protected Reply handle(int cmd, byte[] body) throws IOException {
        lastRequest.put(cmd, body);
        Reply reply = silent ? null : answer(cmd, body);
        // counted once applied, so whoever waits for the count sees the new state
        requests.merge(cmd, 1, Integer::sum);
        return reply;
    }

    private Reply answer(int cmd, byte[] body) throws IOException {
        switch (cmd) {
            case 100:
                return Reply.ok(basicInfo.build());
            case 105:
                return Reply.ok(BasicInfo.SuiteInfo.newBuilder().setIsSuite(suite).build());
            case LocalRequestService.CMD_SET_GUIDE_DONE:
                basicInfo.setGuideDone(1);
                return Reply.ok(null);
            case 1803:
                return Reply.ok("none".equals(wan) ? Wan.WanConnType.getDefaultInstance()
                        : Wan.WanConnType.newBuilder().setConntype(wanType(wan)).build());
            case 1802:
                return Reply.ok(Wan.WanCfg.newBuilder().addWan(Wan.WanPortCfg.getDefaultInstance()).build());
            case 1901:
                return Reply.ok(wlan);
            case LocalRequestService.CMD_SET_WLAN:
                wlan = Wlan.WlanCfgAll.parseFrom(body);
                return Reply.ok(null);
            case 2310: {
                String mac = Advance.DeviceAssistant.parseFrom(body).getMac().toLowerCase();
                Integer state = assistant.get(mac);
                if (state != null && assistantIp.equals(phoneIp)) {
                    state = 1;
                }
                return state == null ? Reply.error(1) : Reply.ok(Advance.DeviceAssistant.newBuilder()
                        .setMac(mac).setIp(assistantIp).setConntype(state).build());
            }
            case LocalRequestService.CMD_SET_DEV_ASSISTANT:
                assistantIp = Advance.DeviceAssistant.parseFrom(body).getIp();
                return Reply.ok(null);
            case 2000:
                return Reply.ok(hosts);
            case 1607:
                return Reply.ok(timeZone.setSystime(systime()).build());
            case LocalRequestService.CMD_SET_TIME_ZONE:
                timeZone = BasicInfo.MeshTimeZone.parseFrom(body).toBuilder();
                return Reply.ok(null);
            case 2306:
                return Reply.ok(dhcp);
            case LocalRequestService.CMD_SET_DHCP:
                dhcp = Advance.DhcpCfg.parseFrom(body);
                return Reply.ok(null);
            case 1700:
                return Reply.ok(nodes);
            case 1707: {
                UcMOlUpgrade.version_list_t.Builder versions = UcMOlUpgrade.version_list_t.newBuilder();
                for (UcMOlUpgrade.fw_mesh_device_info_t dev : UcMOlUpgrade.fw_mesh_device_list_t.parseFrom(body).getDevList()) {
                    String version = newest.get(dev.getSn());
                    if (version != null && !version.equals(dev.getVersion())) {
                        versions.addVersion(UcMOlUpgrade.version_info_t.newBuilder().setSn(dev.getSn())
                                .setNewestFwVer(version).addAllDescription(newestDesc));
                    }
                }
                return Reply.ok(versions.build());
            }
            case 324:
                return Reply.ok(routerUpdate);
            case LocalRequestService.CMD_SET_CLOUD_ENABLE:
                cloudEnable = UcMOlUpgrade.ucloud_enable_t.parseFrom(body).getEnable() == 1;
                return Reply.ok(null);
            case 1706:
                return multiUpgrade(UcMOlUpgrade.fw_multi_upgrade_info_t.parseFrom(body));
            case 1:
                return updateStatus();
            default:
                return Reply.error(2);
        }
    }

    /**
     * 1706: connecting to the cloud at the first query, then the download, then the upgrade,
     * after which the devices the request names run their newest firmware.
     */
    private Reply multiUpgrade(UcMOlUpgrade.fw_multi_upgrade_info_t request) {
        if (!cloudEnable) {
            return Reply.error(15);
        }
        UcMOlUpgrade.fw_multi_upgrade_info_t.Builder info = UcMOlUpgrade.fw_multi_upgrade_info_t.newBuilder();
        if ("oom".equals(upgrade)) {
            return Reply.ok(info.setOp(2).build());
        }
        if (received < 0) {
            received = 0;
            return Reply.ok(info.setOp(1).build());
        }
        if ("download_failed".equals(upgrade)) {
            return Reply.ok(info.setOp(4).build());
        }
        if (received >= fwSize) {
            for (UcMOlUpgrade.fw_mesh_device_info_t dev : request.getOomList()) {
                runFirmware(dev.getSn(), newest.get(dev.getSn()));
            }
            return Reply.ok(info.setOp(3).build());
        }
        return Reply.ok(info.setOp(0).setDownload(nextDownload()).build());
    }

    /**
     * 0001: preparing, waiting, the download, then the upgrade (statuses 0 to 3), after which the
     * router runs router.new_fw and has no newer version.
     */
    private Reply updateStatus() {
        UcMOlUpgrade.fw_update_status_t.Builder status = UcMOlUpgrade.fw_update_status_t.newBuilder();
        int query = statusQueries++;
        if (query < 2) {
            return Reply.ok(status.setStatus(query).build());
        }
        if (received >= fwSize) {
            runFirmware(basicInfo.getSn(), routerUpdate.getNewFwVer());
            routerUpdate = UcMOlUpgrade.fw_update_info_t.getDefaultInstance();
            return Reply.ok(status.setStatus(3).build());
        }
        received = Math.max(received, 0);
        return Reply.ok(status.setStatus(2).setUpdateStatus(nextDownload()).build());
    }

    /**
     * The node with serial number sn runs firmware version from now on (none given: no change).
     */
    private void runFirmware(String sn, String version) {
        if (version == null || version.isEmpty()) {
            return;
        }
        Node.MeshNodeList.Builder list = nodes.toBuilder();
        for (Node.MxpInfo.Builder node : list.getNodeBuilderList()) {
            if (node.getSerialNum().equals(sn)) {
                node.setFwversion(version);
            }
        }
        nodes = list.build();
    }
}
