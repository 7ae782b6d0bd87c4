/*
 * Stores the parsed host list message as received and exposes it through a getter, leaving any
 * work on single hosts to the caller.
 */
package com.tallevan.TalleVan.network.net.data.protocal.body;

import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Onhosts;

import java.io.IOException;

/**
 * Reply of command 2000: the hosts on the network.
 */
public class Protocal2000Parser extends BaseResult {
    private Onhosts.hostList hostLists;

    @Override
    public void decode(byte[] body) throws IOException {
        hostLists = Onhosts.hostList.parseFrom(body);
    }

    /**
     * Returns null until decode has run.
     */
    public Onhosts.hostList getHostLists() {
        return hostLists;
    }
}
