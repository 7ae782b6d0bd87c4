/*
 * Decodes the reply body with the generated protobuf parser and copies each field into public
 * fields. Those fields start as empty strings, zero and an empty list, so they are not null if
 * decode never runs.
 */
package com.tallevan.TalleVan.network.net.data.protocal.body;

import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.BasicInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of command 0100: the router's basic info and the command modules it supports.
 */
public class Protocal0100Parser extends BaseResult {
    public String sn = "";
    public String model = "";
    public String mesh_id = "";
    public int guide_done;
    public List<Integer> modules = new ArrayList<>();

    @Override
    public void decode(byte[] body) throws IOException {
        BasicInfo.SysBasicInfo info = BasicInfo.SysBasicInfo.parseFrom(body);
        sn = info.getSn();
        model = info.getModel();
        mesh_id = info.getMeshId();
        guide_done = info.getGuideDone();
        // Copied into a mutable ArrayList, because the list the protobuf getter returns cannot be
        // changed.
        modules = new ArrayList<>(info.getModulesList());
    }
}
