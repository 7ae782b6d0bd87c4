// Stand-in (stubs/, not the app) for the vendor cloud, a server that can't be had here.
package com.tallevan.stubs;

import com.tallevan.TalleVan.network.net.cloud.CloudManager;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Cloud;

import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;

/**
 * Stand-in for the vendor cloud (a server that can't be had here): on the address of the app's
 * cloud_host and cloud_port settings it answers the newest app version (app.version, app.url,
 * app.desc lines split by |) and checks logins against the accounts (account.NAME=PASSWORD) of
 * its settings file (stubs/cloud.properties).
 */
public class CloudStandIn extends FrameServer {
    /** the status of a refused login */
    public static final int LOGIN_REFUSED = 1001;
    public final Properties settings;
    public volatile String lastLogin = "";

    public CloudStandIn(String host, int port, Properties settings) throws IOException {
        super(host, port);
        this.settings = settings;
    }

    @Override
    protected Reply handle(int cmd, byte[] body) throws IOException {
        switch (cmd) {
            case CloudManager.CMD_APP_NEW_VER:
                return Reply.ok(Cloud.AppVersion.newBuilder()
                        .setVersion(settings.getProperty("app.version", ""))
                        .setUrl(settings.getProperty("app.url", ""))
                        .addAllDescription(Arrays.asList(settings.getProperty("app.desc", "").split("\\|")))
                        .build());
            case CloudManager.CMD_LOGIN: {
                Cloud.CloudAccount account = Cloud.CloudAccount.parseFrom(body);
                if (!account.getPassword().equals(settings.getProperty("account." + account.getUsername()))) {
                    return Reply.error(LOGIN_REFUSED);
                }
                lastLogin = account.getUsername();
                return Reply.ok(null);
            }
            default:
                return Reply.error(2);
        }
    }
}
