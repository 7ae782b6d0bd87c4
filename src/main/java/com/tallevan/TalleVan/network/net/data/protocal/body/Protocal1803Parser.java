package com.tallevan.TalleVan.network.net.data.protocal.body;

import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Wan;

import java.io.IOException;

/**
 * Reply of command 1803: the detected WAN type. A reply without one gives null.
 */
public class Protocal1803Parser extends BaseResult {
    private Wan.WanConnType wanConnType;

    @Override
    public void decode(byte[] body) throws IOException {
        Wan.WanConnType type = Wan.WanConnType.parseFrom(body);
        wanConnType = type.hasConntype() ? type : null;
    }

    public Wan.WanConnType getWanConnType() {
        return wanConnType;
    }
}
