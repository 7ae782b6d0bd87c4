/*
 * Declares the MVP contract for the splash screen: the view supplies a token, shows update prompts
 * and navigates, and the presenter handles the jump to the main screen, the cloud login and saving
 * the route type.
 */
package com.tallevan.TalleVan.activity.Anew.Splash;

import com.tallevan.TalleVan.activity.Anew.base.BasePresenter;
import com.tallevan.TalleVan.activity.Anew.base.BaseView;
import com.tallevan.TalleVan.network.net.cloud.CmdAppNewVerAResult;

public interface SplashContract {

    /**
     * 内部的接口，M，V层
     */
    interface View extends BaseView<Presenter> {

        String getToken();

        void showUpdateInfo(CmdAppNewVerAResult result);

        void toNextActivity(Class activity,int isNocon);
    }

    /**
     * 内部的接口，presenter层
     */
    interface Presenter extends BasePresenter {
        /**
         * 跳转
         */
        void jumpTomain();

        void autoLoginCloud(boolean isAutoLogin);

        void saveRouteType();

    }
}
