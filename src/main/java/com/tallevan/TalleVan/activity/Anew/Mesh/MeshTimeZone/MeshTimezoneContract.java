/*
 * Pairs the presenter and view of the timezone screen: the presenter reads or writes the device
 * timezone, and the view gets one success or failure callback per request, with failures carrying
 * an integer error code.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshTimeZone;

import com.tallevan.TalleVan.activity.Anew.base.BasePresenter;
import com.tallevan.TalleVan.activity.Anew.base.BaseView;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.BasicInfo;

public class MeshTimezoneContract {
    interface Presenter extends BasePresenter {
        void getTimezone();

        void setTimezone(BasicInfo.MeshTimeZone meshTimeZone);
    }

    interface View extends BaseView<Presenter> {
        void getTimezoneSuccess(BasicInfo.MeshTimeZone result);

        void getTimezoneFailed(int errorCode);
        void setDaylightSuccess();
        void setDaylightFailed(int errorCode);
    }
}
