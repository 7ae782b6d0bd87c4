package com.tallevan.TalleVan.network.net.socket;

import com.tallevan.TalleVan.network.net.data.ICompletionListener;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Advance;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.BasicInfo;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.UcMOlUpgrade;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Wlan;

import java.util.List;

/**
 * The requests the app sends to the router. Each answers its listener on the main thread with the
 * parser named beside it.
 */
public interface IRequestService {
    /** Protocal0100Parser */
    void getSysBaisicInfo(ICompletionListener listener);

    /** Protocal0105Parser */
    void GetSuiteInfo(ICompletionListener listener);

    void setGuideDone(ICompletionListener listener);

    /** Protocal1803Parser */
    void GetWanDetect(ICompletionListener listener);

    /** Protocal1802Parser */
    void GetWanCfg(ICompletionListener listener);

    /** Protocal1901Parser */
    void GetWlanCfg(ICompletionListener listener);

    void SetWlanCfg(Wlan.WlanCfgAll wlanCfgAll, ICompletionListener listener);

    /** Protocal2310Parser */
    void GetDevAssistantCfg(Advance.DeviceAssistant deviceAssistant, ICompletionListener listener);

    void SetDevAssistantCfg(Advance.DeviceAssistant deviceAssistant, ICompletionListener listener);

    /** Protocal2000Parser */
    void GetHostList(ICompletionListener listener);

    /** Protocal1607Parser */
    void GetSysTimeZone(ICompletionListener listener);

    void SetSysTimeZone(BasicInfo.MeshTimeZone meshTimeZone, ICompletionListener listener);

    /** Protocal2306Parser */
    void GetDhcpCfg(ICompletionListener listener);

    void SetDhcpCfg(Advance.DhcpCfg dhcpCfg, ICompletionListener listener);

    /** Protocal1700Parser */
    void GetNodeList(ICompletionListener listener);

    /** Protocal1707Parser: the newest version of each device */
    void GetNewVersion(List<UcMOlUpgrade.fw_mesh_device_info_t> devices, ICompletionListener listener);

    /** Protocal0324Parser: the router's own update check */
    void getRouterUpdateInfo(ICompletionListener listener);

    /** Protocal0001Parser */
    void getUpdateStatus(ICompletionListener listener);

    void setCloudEnable(int enable, ICompletionListener listener);

    /** Protocal1706Parser */
    void MultiUpgrade(UcMOlUpgrade.fw_multi_upgrade_info_t upgradeInfo, ICompletionListener listener);
}
