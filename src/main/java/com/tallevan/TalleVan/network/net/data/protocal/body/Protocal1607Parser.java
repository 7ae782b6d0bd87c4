/*
 * Stores the parsed protobuf message as it is and exposes it through a getter; callers read its
 * fields from the message type.
 */
package com.tallevan.TalleVan.network.net.data.protocal.body;

import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.BasicInfo;

import java.io.IOException;

/**
 * Reply of command 1607: the router's time zone and clock.
 */
public class Protocal1607Parser extends BaseResult {
    private BasicInfo.MeshTimeZone meshTimeZone;

    @Override
    public void decode(byte[] body) throws IOException {
        meshTimeZone = BasicInfo.MeshTimeZone.parseFrom(body);
    }

    /**
     * Returns null before decode has run.
     */
    public BasicInfo.MeshTimeZone getMeshTimeZone() {
        return meshTimeZone;
    }
}
