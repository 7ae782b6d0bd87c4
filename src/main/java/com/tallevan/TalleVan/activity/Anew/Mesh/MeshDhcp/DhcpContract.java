/*
 * Pairs the DHCP screen's presenter, which reads and writes the router's DHCP config, with the
 * view callbacks that its replies arrive on.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshDhcp;

import com.tallevan.TalleVan.activity.Anew.base.BasePresenter;
import com.tallevan.TalleVan.activity.Anew.base.BaseView;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal1901Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal2306Parser;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Advance;

public class DhcpContract {
    interface dhcpPresenter extends BasePresenter {
        void getDhcp();

        void setDhcp(Advance.DhcpCfg dhcpCfg);
    }

    interface dhcpView extends BaseView<dhcpPresenter> {
        void getSuccess(Protocal1901Parser protocal1901Parser);

        /**
         * The DHCP config could not be read.
         */
        void getFaild(int errorCode);

        /**
         * Receives the reply to getDhcp; a failed read goes to getFaild instead.
         */
        void showGetSuccess(Protocal2306Parser protocal2306Parser);

        void showSetSuccess();

        /**
         * Receives the response code when setDhcp fails.
         */
        void showFailed(int code);
    }
}
