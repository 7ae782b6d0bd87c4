/*
 * Declares the view and presenter pair for the device assistant screen. The presenter reads the
 * assistant settings by MAC and writes them by IP. The view receives the fetched settings, the
 * matched IP and the outcome of each request.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshNoops;

import com.tallevan.TalleVan.activity.Anew.base.BasePresenter;
import com.tallevan.TalleVan.activity.Anew.base.BaseView;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Advance;

public class NoopsHelperContract {
    interface noopsHelperPresenter extends BasePresenter {
        void getConnectInfo(String mac);
        void setConnectInfo(String ip);
    }

    interface noopsHelperView extends BaseView<noopsHelperPresenter> {
        void showSetSuccess();
        void showGetFailed();
        void showIP(String ip);
        void showConnectInfo(Advance.DeviceAssistant deviceAssistant);
        void setFailed();
    }
}
