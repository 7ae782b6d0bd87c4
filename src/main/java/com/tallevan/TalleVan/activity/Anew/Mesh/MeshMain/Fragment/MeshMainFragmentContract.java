/*
 * Pairs the view and presenter interfaces for the mesh main screen. ContractView lists what the
 * presenter can ask the screen to show, hide or report (SSID, WAN speed and diagnostics, mesh
 * nodes, router lists, login and bind dialogs, toasts), and ContractPrenter lists the requests the
 * screen hands to the presenter (WAN info, router switching, login and binding, unbinding, node
 * queries). The view is typed on ContractPrenter through BaseView.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshMain.Fragment;

import com.tallevan.TalleVan.activity.Anew.Mesh.MeshMain.MeshNodeNumBean;
import com.tallevan.TalleVan.activity.Anew.base.BasePresenter;
import com.tallevan.TalleVan.activity.Anew.base.BaseView;
import com.tallevan.TalleVan.network.net.data.RouterData;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal0100Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal1700Parser;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Node;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MeshMainFragmentContract {
    /**
     * The view is typed on ContractPrenter, so whatever implements it gets this presenter type
     * through BaseView.
     */
    interface ContractView extends BaseView<ContractPrenter> {
        void dismissMenuDialog();

        //获取ssid
        void showSsid(String ssid);

        //显示wan口测速信息
        void setWanSpeed(int upload, int download, int index);

        //设备diag
        void wanErrHandle(MeshMainFragment.TROUBLETYPE inet, int err, int index);
        void setDevNum(int num);
        void showNotSupportDialog();

        //显示mesh主页
        void showMeshHomePage();

        //获取所有的mesh节点
        void setMeshNodeList(Protocal1700Parser body);

        //处理局域网得到的新路由器
        void showFoundNewNova(Protocal0100Parser body,String ownerid);

        //展示所有路由器
        void showAllrouters(ArrayList<RouterData> mRouters, boolean needupdate);

        //隐藏loading框
        void dismissLoadingDialog();
        //显示loading框
        void showLoadingDialog();
        //创建一个非提女的路由器
        void addNewRouteDialog(String hostName);
        /**
         * These boolean queries let the presenter ask about the screen's current state instead of
         * only pushing updates to it.
         */
        boolean isContextFinish();
        boolean isNoconnectShown();
        void dismissAllRouterDialog();

        boolean isShouldRefeshData();
        //跳转到旧版主页面
        void goToOldMain(RouterData mRouterData);
        //添加家庭mesh路由器
        void addRouterItem(RouterData router);
        //显示真正添加路由器弹窗
        void showRealAdd();
        //显示失败消息
        void showRealFailed(int ret);
        void dismissLoginDialog();
        void dismissBindToast();

        void showNodevice();

        void showBindToast();
        void showCloudTip();
        void showAddSuccess();
        void showAddFailed();

        void showLoginRouterDialogPlus(String ssid);

        void showNoTendaRouteDialogPlus();

        void setNodeConnectNum(List<MeshNodeNumBean> beans);

        void stopGetHosts();
    }

    /**
     * The presenter side's listener type is declared inside MeshMainFragmentPresente, so this
     * contract depends on that class.
     */
    interface ContractPrenter extends BasePresenter{
        void initWanInfo();//获取wan口信息
        void getSsid();
        void GetWanDiag();
        void getAllRouters();
        void switchRouters(RouterData mRouterData, boolean isLocalSrc);
        void autoConnnectRouter();
        /**
         * Takes the user name and password together with two flags that are passed through as
         * given.
         */
        void loginAndBindNewRouter(String usr, String pass, boolean showtoast3,boolean isnetPop);
        void facebookLogin(JSONObject object);
        void mThirdLogin(String type, String token);
        void setFragmentListener(MeshMainFragmentPresente.FragmentListener listener);
        void upCloudAcount();
        void getSupportType();
        void addNova(Node.MxpManageList mx);
        /**
         * The boolean tells the implementation whether the list holds local routers; the caller
         * must set it to match the list.
         */
        void unbindRouters(ArrayList<RouterData> mRouterDatas, boolean localRouters);
        void checkNewRouter();

        /**
         * Takes a node-info message from the protobuf Node types rather than a parsed protocol
         * body.
         */
        void querryNodeResult(Node.MxpInfo mxpInfo);
    }
}
