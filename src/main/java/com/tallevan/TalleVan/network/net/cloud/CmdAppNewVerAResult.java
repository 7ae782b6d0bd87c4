package com.tallevan.TalleVan.network.net.cloud;

import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Cloud;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The cloud's answer to the app version request: the newest app version, where to download it
 * and what it brings.
 */
public class CmdAppNewVerAResult extends BaseResult {
    public String ver = "";
    public String url = "";
    public List<String> description = new ArrayList<>();

    @Override
    public void decode(byte[] body) throws IOException {
        Cloud.AppVersion version = Cloud.AppVersion.parseFrom(body);
        ver = version.getVersion();
        url = version.getUrl();
        description = new ArrayList<>(version.getDescriptionList());
    }
}
