/*
 * Drives the router requests of the guide's Wi-Fi step: reading the current WLAN list, whether the
 * router is part of a suite, and its mesh id, then writing a new WLAN config and marking the guide
 * finished. All five calls share the request service from BaseModel. Each success casts the
 * generic result to the parser its request returns and then picks out one field. The presenter
 * holds no state and enforces no order, since start and pause are empty, so sequencing is left to
 * the view.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshGuide.GuideWiFi;

import com.tallevan.TalleVan.activity.Anew.base.BaseModel;
import com.tallevan.TalleVan.network.net.data.ICompletionListener;
import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal0100Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal0105Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal1901Parser;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Wlan;

/**
 * Requests of the guide's Wi-Fi step; each answer goes to its view method.
 */
public class GuideWiFiPresenter extends BaseModel implements GuideWiFiContract.guideWiFiPresenter {
    private final GuideWiFiContract.guideWiFiView mView;

    public GuideWiFiPresenter(GuideWiFiContract.guideWiFiView view) {
        mView = view;
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    /**
     * Unwraps the Protocal1901Parser down to the plain list of WLAN entries.
     */
    @Override
    public void requestWiFiInfo() {
        mRequestService.GetWlanCfg(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mView.showInfo(((Protocal1901Parser) result).getWlanCfgAll().getWlanList());
            }

            @Override
            public void onFailure(int responseCode) {
                mView.showInfoError(responseCode);
            }
        });
    }

    /**
     * Only the isSuite flag of the Protocal0105Parser reaches the view.
     */
    @Override
    public void getIsSuit() {
        mRequestService.GetSuiteInfo(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mView.showIsSuite(((Protocal0105Parser) result).getSuiteInfo().getIsSuite());
            }

            @Override
            public void onFailure(int responseCode) {
                mView.suiteError(responseCode);
            }
        });
    }

    /**
     * On success the view gets no data; a failure passes the response code to setGuideDoneError.
     */
    @Override
    public void setGuideDone() {
        mRequestService.setGuideDone(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mView.setGuideDoneSuccess();
            }

            @Override
            public void onFailure(int responseCode) {
                mView.setGuideDoneError(responseCode);
            }
        });
    }

    /**
     * The whole WlanCfgAll is sent in one request, and on success the view gets no data.
     */
    @Override
    public void createWiFi(Wlan.WlanCfgAll wlans) {
        mRequestService.SetWlanCfg(wlans, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mView.showCreateOk();
            }

            @Override
            public void onFailure(int responseCode) {
                mView.showCreateError(responseCode);
            }
        });
    }

    /**
     * Only the public mesh_id field of the basic info reply is passed on.
     */
    @Override
    public void getBaseInfo() {
        mRequestService.getSysBaisicInfo(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mView.getMeshId(((Protocal0100Parser) result).mesh_id);
            }

            @Override
            public void onFailure(int responseCode) {
                mView.getErroId(responseCode);
            }
        });
    }
}
