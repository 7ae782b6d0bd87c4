/*
 * Keeps the parsed DHCP message, the same type SetDhcpCfg sends to the router, and returns it
 * through a getter.
 */
package com.tallevan.TalleVan.network.net.data.protocal.body;

import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Advance;

import java.io.IOException;

/**
 * Reply of command 2306: the DHCP server configuration.
 */
public class Protocal2306Parser extends BaseResult {
    private Advance.DhcpCfg dhcpCfg;

    @Override
    public void decode(byte[] body) throws IOException {
        dhcpCfg = Advance.DhcpCfg.parseFrom(body);
    }

    /**
     * Null until a reply has been decoded.
     */
    public Advance.DhcpCfg getDhcpCfg() {
        return dhcpCfg;
    }
}
