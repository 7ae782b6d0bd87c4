/*
 * Parses the reply into the same DeviceAssistant message type that the request for it carries as
 * its body, and keeps it for the getter.
 */
package com.tallevan.TalleVan.network.net.data.protocal.body;

import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Advance;

import java.io.IOException;

/**
 * Reply of command 2310: the smart assistant state of one device.
 */
public class Protocal2310Parser extends BaseResult {
    private Advance.DeviceAssistant deviceAssistant;

    @Override
    public void decode(byte[] body) throws IOException {
        deviceAssistant = Advance.DeviceAssistant.parseFrom(body);
    }

    /**
     * Null before decode has run.
     */
    public Advance.DeviceAssistant getDeviceAssistant() {
        return deviceAssistant;
    }
}
