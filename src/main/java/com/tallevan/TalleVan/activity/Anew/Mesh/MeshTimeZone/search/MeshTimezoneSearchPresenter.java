package com.tallevan.TalleVan.activity.Anew.Mesh.MeshTimeZone.search;

import com.tallevan.TalleVan.activity.Anew.base.BaseModel;
import com.tallevan.TalleVan.network.net.data.ICompletionListener;
import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.BasicInfo;

/**
 * Applies the chosen time zone through mRequestService, which it inherits from BaseModel. start
 * and pause do nothing. Each setSysTimeZone call reports its outcome to the view exactly once, on
 * success or on failure, and passes the error code along unchanged.
 */
public class MeshTimezoneSearchPresenter extends BaseModel implements MeshTimezoneSearchContract.Presenter {

    /**
     * Set once by the constructor, which the activity calls from initPresenter, and used only by
     * the request callbacks.
     */
    private MeshTimezoneSearchContract.View view;

    MeshTimezoneSearchPresenter(MeshTimezoneSearchContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void setSysTimeZone(BasicInfo.MeshTimeZone meshTimeZone) {
        mRequestService.SetSysTimeZone(meshTimeZone, new ICompletionListener() {
            @Override
            public void onFailure(int error) {
                view.setSysTimeZoneFailed(error);
            }

            @Override
            public void onSuccess(BaseResult result) {
                view.setSysTimeZoneSuccess();
            }
        });
    }
}
