/*
 * Decodes the reply body with the generated protobuf parser and copies the status and the three
 * progress counters into plain public fields, so callers never handle protobuf types.
 */
package com.tallevan.TalleVan.network.net.data.protocal.body;

import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.UcMOlUpgrade;

import java.io.IOException;

/**
 * Reply of command 0001: the router's firmware update state. status is the ordinal of
 * Constants.FirmwareUpdateStatus.
 */
public class Protocal0001Parser extends BaseResult {
    public int status;
    /**
     * Created up front and filled in place by decode, so it is never null; a reply without the
     * nested message leaves its counters at zero, because the protobuf getter returns a default
     * message.
     */
    public UpdateStatus update_status = new UpdateStatus();

    public static class UpdateStatus {
        public int fw_size;
        public int recved;
        public int sec_left;
    }

    @Override
    public void decode(byte[] body) throws IOException {
        UcMOlUpgrade.fw_update_status_t reply = UcMOlUpgrade.fw_update_status_t.parseFrom(body);
        status = reply.getStatus();
        update_status.fw_size = reply.getUpdateStatus().getFwSize();
        update_status.recved = reply.getUpdateStatus().getRecved();
        update_status.sec_left = reply.getUpdateStatus().getSecLeft();
    }
}
