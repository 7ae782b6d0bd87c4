/*
 * Wraps the parsed WAN configuration message and returns it unchanged to the caller.
 */
package com.tallevan.TalleVan.network.net.data.protocal.body;

import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Wan;

import java.io.IOException;

/**
 * Reply of command 1802: the WAN ports' configuration.
 */
public class Protocal1802Parser extends BaseResult {
    private Wan.WanCfg wanCfg;

    @Override
    public void decode(byte[] body) throws IOException {
        wanCfg = Wan.WanCfg.parseFrom(body);
    }

    /**
     * Null until a reply body has been decoded; an empty body still gives a default message.
     */
    public Wan.WanCfg getWanCfg() {
        return wanCfg;
    }
}
