/*
 * Pairs the guide presenter's requests with the view callbacks the activity treats as their
 * answers. requestWiFiInfo answers with showInfo or showInfoError, and getIsSuit with showIsSuite
 * or suiteError. setGuideDone and createWiFi answer with their success and error pairs, and
 * getBaseInfo with getMeshId or getErroId.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshGuide.GuideWiFi;

import com.tallevan.TalleVan.activity.Anew.base.BasePresenter;
import com.tallevan.TalleVan.activity.Anew.base.BaseView;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Wlan;

import java.util.List;

public class GuideWiFiContract {
    interface guideWiFiPresenter extends BasePresenter {

        void requestWiFiInfo();

        void getIsSuit();

        void setGuideDone();

        void createWiFi(Wlan.WlanCfgAll wlans);
        void getBaseInfo();

    }

    interface guideWiFiView extends BaseView<guideWiFiPresenter> {

        void showInfo(List<Wlan.WlanCfg> list);

        void showInfoError(int error_code);

        void showIsSuite(boolean isSuite);

        void suiteError(int error_code);

        void setGuideDoneSuccess();

        void setGuideDoneError(int error_code);

        void showCreateOk();

        void showCreateError(int error_code);


        void getMeshId(String meshId);

        void getErroId(int error_id);

        /**
         * The activity calls this itself, 6 s after showCreateOk, to move the phone onto the new
         * network.
         */
        void reconnectWiFi();
    }
}
