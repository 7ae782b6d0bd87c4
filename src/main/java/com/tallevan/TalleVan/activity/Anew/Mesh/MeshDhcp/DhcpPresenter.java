/*
 * Sends the DHCP screen's read and write requests over the router link inherited from BaseModel
 * and hands each outcome to the view. Because start and pause do nothing, requests run only when
 * the screen calls getDhcp or setDhcp.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshDhcp;

import com.tallevan.TalleVan.activity.Anew.base.BaseModel;
import com.tallevan.TalleVan.network.net.data.ICompletionListener;
import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal2306Parser;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Advance;

public class DhcpPresenter extends BaseModel implements DhcpContract.dhcpPresenter {
    private final DhcpContract.dhcpView mView;

    public DhcpPresenter(DhcpContract.dhcpView view) {
        mView = view;
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    /**
     * The success result is cast to Protocal2306Parser and passed on whole; a failure goes to
     * getFaild, not showFailed.
     */
    @Override
    public void getDhcp() {
        mRequestService.GetDhcpCfg(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mView.showGetSuccess((Protocal2306Parser) result);
            }

            @Override
            public void onFailure(int responseCode) {
                mView.getFaild(responseCode);
            }
        });
    }

    /**
     * Sends the whole DhcpCfg in one request; on success the view gets no data.
     */
    @Override
    public void setDhcp(Advance.DhcpCfg dhcpCfg) {
        mRequestService.SetDhcpCfg(dhcpCfg, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mView.showSetSuccess();
            }

            @Override
            public void onFailure(int responseCode) {
                mView.showFailed(responseCode);
            }
        });
    }
}
