package com.tallevan.TalleVan.activity.Anew.Mesh.MeshUpdate;

import com.tallevan.TalleVan.activity.Anew.base.BasePresenter;
import com.tallevan.TalleVan.activity.Anew.base.BaseView;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal0324Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal1700Parser;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.UcMOlUpgrade;

import java.util.List;

public class UpdateContract {
    interface updatePresenter extends BasePresenter {
        void getAllNode();

        /**
         * Asks for the newest version of each device (routers with command module 388).
         */
        void requestUpdateInfo(List<UcMOlUpgrade.fw_mesh_device_info_t> devInfos);

        /**
         * The router's own update check.
         */
        void requestOldUpdateInfo();

        void resetOp();
    }

    interface updataView extends BaseView<updatePresenter> {
        /**
         * The node list, or null when it could not be read.
         */
        void showAllNode(Protocal1700Parser parser);

        /**
         * The devices that have a newer version.
         */
        void showUpdateInfo(List<UcMOlUpgrade.version_info_t> versionInfos);

        void showCheckingPop();

        void hideCheckingPop();

        /**
         * The router's newer version, or null when it has none.
         */
        void showOldUpdateInfo(Protocal0324Parser parser);

        void preparDownload(String tips);

        void showDownloadInfo(int persent, int totalTime);

        void showUpgrade();

        void dismissDialog();
    }
}
