/*
 * Holds the parsed node list message unchanged; callers walk it through the generated accessors.
 */
package com.tallevan.TalleVan.network.net.data.protocal.body;

import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Node;

import java.io.IOException;

/**
 * Reply of command 1700: the mesh nodes.
 */
public class Protocal1700Parser extends BaseResult {
    private Node.MeshNodeList meshNodeList;

    @Override
    public void decode(byte[] body) throws IOException {
        meshNodeList = Node.MeshNodeList.parseFrom(body);
    }

    /**
     * Null until a reply has been decoded into this instance.
     */
    public Node.MeshNodeList getMeshNodeList() {
        return meshNodeList;
    }
}
