/*
 * Drives the WAN detection step of the mesh setup guide: getConnecType asks the device for its WAN
 * connection type and routes the answer to the view, moving on to the DHCP or PPPoE step, showing
 * the error content for a static line, or scheduling a retry. Failures and unplugged or unknown
 * results go through retryGetConnType, which waits three seconds on a timer and asks again until
 * the retry budget runs out, then shows either the no-WAN page or the retry view. isChecking,
 * mRetryCount and mCurrStatus are shared between the request callbacks and the timer. detachView
 * sets the flag that both request methods and the connection-type timer check.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshGuide.GuideCheckingWan;

import com.tallevan.TalleVan.R;
import com.tallevan.TalleVan.activity.Anew.Mesh.MeshGuide.GuideDHCP.GuideDHCPActivity;
import com.tallevan.TalleVan.activity.Anew.Mesh.MeshGuide.GuideNoWan.GuideNoWanActivity;
import com.tallevan.TalleVan.activity.Anew.Mesh.MeshGuide.GuidePPPoE.GuidePPPoEActivity;
import com.tallevan.TalleVan.activity.Anew.base.BaseModel;
import com.tallevan.TalleVan.network.net.data.ICompletionListener;
import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal1802Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal1803Parser;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Wan;
import com.tallevan.TalleVan.network.net.socket.SocketManagerLocal;
import com.tallevan.TalleVan.util.LogUtil;
import com.tallevan.TalleVan.view.CustomToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * MESH机型检测WAN口状态相关类（Presenter）
 */

public class CheckingWanPresenter extends BaseModel implements CheckingWanContract.checkingWanPresenter {

    /** Activity & Service 引入*/
    CheckingWanContract.checkingWanView mView;
    /**
     * Outcome of the most recent unsuccessful attempt, read only when retries run out:
     * STATUS_NO_WAN selects the no-WAN page, anything else the retry view.
     */
    private int mCurrStatus;        //用于页面与服务器状态的存放
    /**
     * Set when a detection request is sent and cleared only when the retry loop gives up, so
     * start() does not launch a second loop while one is running.
     */
    private boolean isChecking;     //用于检测的标志位
    /**
     * Retries already scheduled for the connection type; reset to 0 when the loop gives up, so a
     * later check gets the full budget again.
     */
    private int mRetryCount;        //用于检测WAN口状态的Count
    /**
     * Retries of the WAN config request; once it passes 2 the retry view is shown instead of
     * another request.
     */
    private int mGetWanCount;       //动态获取WAN口配置信息的Count
    /**
     * Set by detachView; once true no new request is sent and a fired connection-type timer
     * returns at once.
     */
    private boolean isActivityDestory;

    public CheckingWanPresenter(CheckingWanContract.checkingWanView mView) {
        this.mView = mView;
    }


    /*网络模式的三大种类*/
    private final int DHCP = 0;
    private final int STATIC = 1;
    private final int ADSL = 2;

    /*两种参数（间隔 & 错误状态） */
    private final static int DELAY_TIME = 3 * 1000;
    private final static int DELAY_TIME_GET_WAN = 1 * 1000;
    /**
     * Status codes for mCurrStatus; retryGetConnType maps any value other than STATUS_NO_WAN to
     * the retry view.
     */
    private final static int STATUS_NO_WAN = 1001;
    private final static int STATUS_DEFAULT = -1;

    /**
     * Mode taken from the last DHCP or ADSL result; getWanPortCfg hands it to the view together
     * with the port config.
     */
    private int mCurMode;
    private Wan.MESH_CONN_TYPE mConnecType;

    @Override
    public void start() {
       // The isChecking guard keeps repeated start calls from stacking requests and timers on top
       // of a running loop.
       if (!isChecking)
           getConnecType();
    }

    /**
     * 如果子类想作出实际的响应则可以重写这个方法
     */
    @Override
    public void pause() {

    }

    /**
     *  获取服务器检测WAN口现有的状态
     *  延迟三秒后重复相同的请求
     */
    @Override
    public void getConnecType() {

        // Checked before sending; a retry timer already scheduled checks it too when it fires.
        if (isActivityDestory) return;

        // Marked before the request so start() cannot begin a parallel loop while this request or
        // its retries are pending.
        isChecking = true;
        mRequestService.GetWanDetect(new ICompletionListener() {
            @Override
            public void onFailure(int responseCode) {
                // A transport failure counts as a generic error, so if retries run out right after
                // it the retry view is shown, not the no-WAN page.
                mCurrStatus = STATUS_DEFAULT;
                // 4097: 请求超时
                if (SocketManagerLocal.ERR_TIMEOUT == responseCode) {
                    CustomToast.ShowCustomToast(R.string.connectdevices_tip_timeout);
                }
                retryGetConnType();
            }

            @Override
            public void onSuccess(BaseResult result) {
                // The cast relies on GetWanDetect delivering a Protocal1803Parser; a result with
                // no connection type is retried like a failure.
                Wan.WanConnType wanType = ((Protocal1803Parser) result).getWanConnType();
                if (wanType == null) {
                    mCurrStatus = STATUS_DEFAULT;
                    retryGetConnType();
                    return;
                }

                mConnecType = wanType.getConntype();
                // Only DHCP and ADSL move forward; static shows the error content without
                // retrying, while unplugged and unknown types keep polling.
                switch (mConnecType) {
                    case MESH_DHCP :
                        mCurMode = DHCP;
                        mApp.setmConnectType(mCurMode);
                        mView.toNextActivity(GuideDHCPActivity.class);
                        break;
                    case MESH_STATIC :
                        // No retry is scheduled for a static line: the mode is still recorded on
                        // mApp and the error content is shown.
                        mCurrStatus = STATUS_DEFAULT;
                        mApp.setmConnectType(STATIC);
                        mView.errorContent();
                        break;
                    case MESH_ADSL :
                        mCurMode = ADSL;
                        mApp.setmConnectType(ADSL);
                        mView.toNextActivity(GuidePPPoEActivity.class);
                        break;
                    case MESH_UNPLUG:
                        // If the last attempt before the budget runs out reports unplugged, the
                        // loop ends on the no-WAN page.
                        mCurrStatus = STATUS_NO_WAN;
                        retryGetConnType();
                        break;
                    default:
                        mCurrStatus = STATUS_DEFAULT;
                        retryGetConnType();
                        break;
                }
            }
        });

    }


    /**
     * 获取WAN口的配置信息（在重置后，把所有配置都显示出来，所以直接默认取list中的第一个）
     * 延迟一秒后重复
     */
   private void getWanPortCfg() {
        if (isActivityDestory) return;
        // Takes the first port of the returned list; a null config or an empty list is retried
        // like a failure, one second later.
        mRequestService.GetWanCfg(new ICompletionListener() {
            @Override
            public void onFailure(int responseCode) {
                LogUtil.e(mContext,"getWanPortCfg onFailure responseCode = " + responseCode);
                retryGetWAN();
            }

            @Override
            public void onSuccess(BaseResult result) {
                Wan.WanCfg wanCfg = ((Protocal1802Parser) result).getWanCfg();
                if (wanCfg != null) {
                    List<Wan.WanPortCfg> list = wanCfg.getWanList();
                    if (list != null && !list.isEmpty()) {
                        Wan.WanPortCfg wanPortCfg = list.get(0);
                        mView.jumpToOtherActivity(mCurMode, wanPortCfg);
                    } else {
                        retryGetWAN();
                    }
                }else{
                    retryGetWAN();
                }
            }
        });
   }


    /**
     * 延迟三秒进行网络模式检测(三次)
     */
    private void retryGetConnType() {
        // The timer fires off the main thread and observeOn moves the callback back to it, since
        // it touches the view. Example: request 1 fails, the count goes 0 to 1 and request 2 is
        // sent; after requests 2, 3 and 4 also fail the count is 3, so the fourth timer gives up,
        // after 12 seconds of delays in total.
        Observable.timer(DELAY_TIME, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // The subscription is not kept and cannot be cancelled; this check turns a
                        // timer that fires after the page is destroyed into a no-op.
                        if (isActivityDestory) return;
                        if (mRetryCount > 2 ) {
                            switch (mCurrStatus){
                                case STATUS_NO_WAN:
                                    mView.toNextActivity(GuideNoWanActivity.class);
                                    break;

                                case STATUS_DEFAULT :
                                default:
                                    mView.showRetryView();
                                    break;
                            }

                            // Clearing the flag and counters lets start() or check again begin a
                            // fresh loop with a full budget.
                            isChecking = false;
                            mRetryCount = 0;
                            mCurrStatus = 0 ;
                            return;
                        } else {
                            mRetryCount++;
                        }

                        getConnecType();
                    }
                });
    }

    /**
     * 延迟1秒获取Wan口配置信息
     */
    private void retryGetWAN() {
        // Same timer pattern as retryGetConnType with a one second delay; mGetWanCount goes 0, 1,
        // 2, 3 across failures, so at most three retries are sent before the retry view.
        Observable.timer(DELAY_TIME_GET_WAN, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (mGetWanCount > 2 ) {
                            mView.showRetryView();
                            return;
                        } else {
                            mGetWanCount++;
                        }

                        getWanPortCfg();
                    }
                });
    }

    /**
     * 标记页面已销毁，停止后续请求
     */
    @Override
    public void detachView() {
        // Only raises the flag; it does not cancel requests or timers already in progress.
        isActivityDestory = true;
    }
}
