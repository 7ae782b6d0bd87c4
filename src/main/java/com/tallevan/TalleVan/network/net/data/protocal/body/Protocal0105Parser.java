/*
 * Keeps the whole parsed protobuf message instead of copying fields out, and hands it back through
 * a getter.
 */
package com.tallevan.TalleVan.network.net.data.protocal.body;

import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.BasicInfo;

import java.io.IOException;

/**
 * Reply of command 0105: whether the router came as a suite.
 */
public class Protocal0105Parser extends BaseResult {
    private BasicInfo.SuiteInfo suiteInfo;

    @Override
    public void decode(byte[] body) throws IOException {
        suiteInfo = BasicInfo.SuiteInfo.parseFrom(body);
    }

    /**
     * Null until decode has run on a reply body.
     */
    public BasicInfo.SuiteInfo getSuiteInfo() {
        return suiteInfo;
    }
}
