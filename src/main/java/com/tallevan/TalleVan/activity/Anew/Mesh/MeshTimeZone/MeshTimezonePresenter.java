/*
 * Forwards timezone reads and writes to mRequestService, which it inherits from BaseModel, and
 * passes each result to the view. A read hands the parsed timezone message to getTimezoneSuccess.
 * A write reports only success or an error code, so the view keeps its own copy of what it sent.
 * The only state it holds is the view reference set in the constructor.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshTimeZone;

import com.tallevan.TalleVan.activity.Anew.base.BaseModel;
import com.tallevan.TalleVan.util.LogUtil;
import com.tallevan.TalleVan.network.net.data.ICompletionListener;
import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal1607Parser;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.BasicInfo;

public class MeshTimezonePresenter extends BaseModel implements MeshTimezoneContract.Presenter {
    private static final String TAG = "MeshTimezonePresenter";
    MeshTimezoneContract.View view;

    public MeshTimezonePresenter(MeshTimezoneContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
    }

    public void getTimezone() {
        mRequestService.GetSysTimeZone(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // Assumes a successful GetSysTimeZone result is a Protocal1607Parser; any other
                // result type would throw ClassCastException here.
                Protocal1607Parser protocal1607Parser = (Protocal1607Parser) result;
                LogUtil.i(TAG, "GetSysTimeZone onSuccess==" + protocal1607Parser);
                view.getTimezoneSuccess(protocal1607Parser.getMeshTimeZone());
            }

            @Override
            public void onFailure(int errorMsg) {
                view.getTimezoneFailed(errorMsg);
            }
        });
    }

    @Override
    public void pause() {

    }

    @Override
    public void setTimezone(BasicInfo.MeshTimeZone meshTimeZone) {


        // Sends the message exactly as the view built it; the daylight callbacks serve every
        // timezone write, whatever field changed.
        mRequestService.SetSysTimeZone(meshTimeZone, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {

                view.setDaylightSuccess();
            }

            @Override
            public void onFailure(int errorMsg) {

                view.setDaylightFailed(errorMsg);
            }
        });

    }
}
