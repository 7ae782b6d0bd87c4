/*
 * Parses the reply into the same message type that MultiUpgrade sends as its request, and keeps it
 * for the caller to read through the getter.
 */
package com.tallevan.TalleVan.network.net.data.protocal.body;

import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.UcMOlUpgrade;

import java.io.IOException;

/**
 * Reply of command 1706: the multi-device upgrade state and download progress.
 */
public class Protocal1706Parser extends BaseResult {
    private UcMOlUpgrade.fw_multi_upgrade_info_t fw_multi_upgrade_info_t;

    @Override
    public void decode(byte[] body) throws IOException {
        fw_multi_upgrade_info_t = UcMOlUpgrade.fw_multi_upgrade_info_t.parseFrom(body);
    }

    /**
     * Returns null if decode was never called.
     */
    public UcMOlUpgrade.fw_multi_upgrade_info_t getFw_multi_upgrade_info_t() {
        return fw_multi_upgrade_info_t;
    }
}
