package com.tallevan.TalleVan.network.net.data.protocal;

import java.io.IOException;

/**
 * A decoded reply. Commands whose reply has no body answer with a plain BaseResult; each parser
 * decodes its command's body in {@link #decode(byte[])}.
 */
public class BaseResult {
    /**
     * The command the reply answers.
     */
    public int cmd;

    public void decode(byte[] body) throws IOException {
    }
}
