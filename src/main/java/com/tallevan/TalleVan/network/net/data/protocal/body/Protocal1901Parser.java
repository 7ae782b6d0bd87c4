/*
 * Keeps the parsed configuration message, which is the same message type SetWlanCfg sends to the
 * router.
 */
package com.tallevan.TalleVan.network.net.data.protocal.body;

import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Wlan;

import java.io.IOException;

/**
 * Reply of command 1901: the Wi-Fi configuration of every band.
 */
public class Protocal1901Parser extends BaseResult {
    private Wlan.WlanCfgAll wlanCfgAll;

    @Override
    public void decode(byte[] body) throws IOException {
        wlanCfgAll = Wlan.WlanCfgAll.parseFrom(body);
    }

    /**
     * Null before decode has run.
     */
    public Wlan.WlanCfgAll getWlanCfgAll() {
        return wlanCfgAll;
    }
}
