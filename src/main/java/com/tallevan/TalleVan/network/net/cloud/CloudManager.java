package com.tallevan.TalleVan.network.net.cloud;

import com.tallevan.TalleVan.R;
import com.tallevan.TalleVan.cons.TenApplication;
import com.tallevan.TalleVan.network.net.data.ICompletionListener;
import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Cloud;
import com.tallevan.TalleVan.network.net.socket.SocketManagerLocal;

/**
 * Requests to the vendor cloud, in the router's frame, at the address of the cloud_host and
 * cloud_port settings.
 */
public class CloudManager {
    public static final int CMD_APP_NEW_VER = 601;
    public static final int CMD_LOGIN = 602;

    private static void send(int cmd, Cloud.CloudAccount body, Class<? extends BaseResult> parser, ICompletionListener listener) {
        TenApplication app = TenApplication.getApplication();
        SocketManagerLocal.getInstance().send(app.getString(R.string.cloud_host),
                app.getResources().getInteger(R.integer.cloud_port), cmd, body, parser, listener);
    }

    /**
     * Answers with a CmdAppNewVerAResult.
     */
    public static void requestAppNewVer(ICompletionListener listener) {
        send(CMD_APP_NEW_VER, null, CmdAppNewVerAResult.class, listener);
    }

    /**
     * Fails with the cloud's status when the user name and password don't match an account.
     */
    public static void login(String username, String password, ICompletionListener listener) {
        send(CMD_LOGIN, Cloud.CloudAccount.newBuilder().setUsername(username).setPassword(password).build(),
                BaseResult.class, listener);
    }
}
