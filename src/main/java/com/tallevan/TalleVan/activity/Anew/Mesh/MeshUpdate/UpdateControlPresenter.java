/*
 * Checks for firmware updates over the router link and reports to the update screen. getAllNode
 * fetches the node list, requestUpdateInfo asks for newer versions of the given devices, and
 * requestOldUpdateInfo runs the router's own check. Both version checks open the checking pop-up
 * before sending and close it on either outcome, so it never stays up after a reply. A failed
 * version check goes to the view's generic ErrorHandle, while a failed node list arrives as null.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshUpdate;

import android.text.TextUtils;

import com.tallevan.TalleVan.activity.Anew.base.BaseModel;
import com.tallevan.TalleVan.network.net.data.ICompletionListener;
import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal0324Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal1700Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal1707Parser;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.UcMOlUpgrade;

import java.util.List;

public class UpdateControlPresenter extends BaseModel implements UpdateContract.updatePresenter {
    private final UpdateContract.updataView mView;

    public UpdateControlPresenter(UpdateContract.updataView view) {
        mView = view;
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    /**
     * A failure is reported as showAllNode(null), so the view must accept null.
     */
    @Override
    public void getAllNode() {
        mRequestService.GetNodeList(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mView.showAllNode((Protocal1700Parser) result);
            }

            @Override
            public void onFailure(int responseCode) {
                mView.showAllNode(null);
            }
        });
    }

    /**
     * The result is cast to Protocal1707Parser, and its version list is unwrapped to the plain
     * list of version_info_t.
     */
    @Override
    public void requestUpdateInfo(List<UcMOlUpgrade.fw_mesh_device_info_t> devInfos) {
        mView.showCheckingPop();
        mRequestService.GetNewVersion(devInfos, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mView.hideCheckingPop();
                mView.showUpdateInfo(((Protocal1707Parser) result).getVersionList().getVersionList());
            }

            @Override
            public void onFailure(int responseCode) {
                mView.hideCheckingPop();
                mView.ErrorHandle(responseCode);
            }
        });
    }

    @Override
    public void requestOldUpdateInfo() {
        mView.showCheckingPop();
        mRequestService.getRouterUpdateInfo(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mView.hideCheckingPop();
                Protocal0324Parser parser = (Protocal0324Parser) result;
                // An empty or null new_fw_ver becomes null for the view, meaning there is no newer
                // version. For example, "" gives null, while "2.0.1" passes the parser on.
                mView.showOldUpdateInfo(TextUtils.isEmpty(parser.new_fw_ver) ? null : parser);
            }

            @Override
            public void onFailure(int responseCode) {
                mView.hideCheckingPop();
                mView.ErrorHandle(responseCode);
            }
        });
    }

    /**
     * The presenter keeps no upgrade state of its own: nothing to reset.
     */
    @Override
    public void resetOp() {
    }
}
