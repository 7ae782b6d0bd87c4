/*
 * Declares the paired presenter and view interfaces for a router tools screen. The presenter
 * supplies grid item lists and starts the reset, reboot, update-check and download actions. The
 * view shows the matching dialogs, download progress and update state, and reports whether its
 * fragment is visible.
 */
package com.tallevan.TalleVan.activity.Anew.ToolsBox;

import com.tallevan.TalleVan.activity.Anew.base.BasePresenter;
import com.tallevan.TalleVan.activity.Anew.base.BaseView;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal0324Parser;
import com.tallevan.TalleVan.view.MyGridView;

import java.util.ArrayList;

public class ToolsBoxContract {
    /**
     * Both nested interfaces are package-private, so only classes in this package can implement or
     * call them.
     */
    interface ToolsBoxPresenter extends BasePresenter {
        ArrayList<ToolsBoxPresent.RouterActionData> getExpandSettingData();
        ArrayList<MyGridView.MyGridPlugin> getrouterSettingOneItemData();
        ArrayList<MyGridView.MyGridPlugin > getrouterSettingMoreItemData();
        ArrayList<MyGridView.MyGridPlugin> getIntelligenteApplicationData();
        void getUpdateInfo();
        void resetRouter();

        void rebootRouter();

        void requestRouterUpdateInfo();

        void clearUpdateInfo();

        void download();
    }


    /**
     * The BaseView type argument ties each view implementation to this contract's presenter type.
     */
    interface ToolsBoxView extends BaseView<ToolsBoxPresenter> {
        void showRebootAndResetDialog(int state);

        void showStartUpdateDialog();
        void showRouterUpdateDialog(Protocal0324Parser protocal0324Parser);
        void showDownLoadDialog(String downloadUrl);

        void showDownLoadDialogProgress(final int progress);

        void showRestartDownTip();

        void showResetDownTip();

        void dismissDownLoadDialog();

        boolean fragmentIsVisible();

        void showUpdateState(int installSuccess);
    }


}
