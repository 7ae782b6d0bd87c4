/*
 * Keeps the parsed version list from the reply to the device list that GetNewVersion sends, and
 * returns it unchanged through the getter.
 */
package com.tallevan.TalleVan.network.net.data.protocal.body;

import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.UcMOlUpgrade;

import java.io.IOException;

/**
 * Reply of command 1707: the newest firmware version of each device asked about.
 */
public class Protocal1707Parser extends BaseResult {
    private UcMOlUpgrade.version_list_t versionList;

    @Override
    public void decode(byte[] body) throws IOException {
        versionList = UcMOlUpgrade.version_list_t.parseFrom(body);
    }

    /**
     * Null until decode runs; after that, a message that may hold no entries.
     */
    public UcMOlUpgrade.version_list_t getVersionList() {
        return versionList;
    }
}
