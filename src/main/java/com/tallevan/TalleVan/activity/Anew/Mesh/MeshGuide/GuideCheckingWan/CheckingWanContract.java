package com.tallevan.TalleVan.activity.Anew.Mesh.MeshGuide.GuideCheckingWan;

import com.tallevan.TalleVan.activity.Anew.base.BasePresenter;
import com.tallevan.TalleVan.activity.Anew.base.BaseView;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Wan;

/**
 * WAN口检测模块(契约接口)
 */

public class CheckingWanContract {
     /**
      * Implemented by GuideCheckingWanActivity; the presenter's retry timers call it on the main
      * thread.
      */
     interface checkingWanView extends BaseView<checkingWanPresenter>{

        /**
         * 展示重试
         */
        void showRetryView();
        /**
         * 展示检测失败内容
         */
        void errorContent();

        /**
         * 跳转到其他页面
         * @param mode 网络模式
         * @param wanPortCfg
         */
        void jumpToOtherActivity(int mode, Wan.WanPortCfg wanPortCfg);

    }

    /**
     * After detachView no request is sent, and a pending retry of the WAN detection does nothing.
     */
    interface checkingWanPresenter extends BasePresenter {

        /**
         * 标记页面已销毁，停止后续请求
         */
        void detachView();
        /**
         * 获取当前的网络模式
         */
        void getConnecType();
    }
}
