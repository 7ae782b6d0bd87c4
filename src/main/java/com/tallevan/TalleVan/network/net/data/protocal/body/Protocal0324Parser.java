/*
 * Parses the reply body and copies the version string and the description lines into public
 * fields, which start empty so they are never null.
 */
package com.tallevan.TalleVan.network.net.data.protocal.body;

import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.UcMOlUpgrade;

import java.io.IOException;

/**
 * Reply of command 0324: the router's own newest firmware version and its description lines.
 */
public class Protocal0324Parser extends BaseResult {
    public String new_fw_ver = "";
    public String[] description = new String[0];

    @Override
    public void decode(byte[] body) throws IOException {
        UcMOlUpgrade.fw_update_info_t info = UcMOlUpgrade.fw_update_info_t.parseFrom(body);
        new_fw_ver = info.getNewFwVer();
        // The repeated field becomes an array; an empty list gives a zero-length array.
        description = info.getDescriptionList().toArray(new String[0]);
    }
}
