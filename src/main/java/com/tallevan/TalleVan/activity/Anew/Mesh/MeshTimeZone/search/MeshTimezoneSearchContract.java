/*
 * Defines the two sides of the search screen: the presenter takes a MeshTimeZone to apply, and the
 * view is told of success or of failure with an error code.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshTimeZone.search;

import com.tallevan.TalleVan.activity.Anew.base.BasePresenter;
import com.tallevan.TalleVan.activity.Anew.base.BaseView;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.BasicInfo;

public class MeshTimezoneSearchContract {

    interface Presenter extends BasePresenter {
        void setSysTimeZone(BasicInfo.MeshTimeZone meshTimeZone);
    }

    interface View extends BaseView<Presenter> {
        void setSysTimeZoneSuccess();

        void setSysTimeZoneFailed(int error);
    }
}
