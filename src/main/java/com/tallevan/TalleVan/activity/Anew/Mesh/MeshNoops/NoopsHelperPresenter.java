/*
 * Fetches the router's host list and the device assistant config for a Wi-Fi MAC, combines the two
 * to find the IP of the host whose MAC matches this phone, and writes an IP back to the assistant
 * config. Each request is wrapped in an Observable built from an mRequestService callback.
 * combineLatest emits once both sources have emitted, and the result is delivered on the Android
 * main thread. The config reaches the view directly through showConnectInfo, the matched IP
 * through showIP, and a failure in either source through showGetFailed.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshNoops;

import com.tallevan.TalleVan.activity.Anew.base.BaseModel;
import com.tallevan.TalleVan.network.net.data.ICompletionListener;
import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal2000Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal2310Parser;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Advance;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Onhosts;
import com.tallevan.TalleVan.util.LogUtil;
import com.tallevan.TalleVan.util.Utils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;

public class NoopsHelperPresenter extends BaseModel implements NoopsHelperContract.noopsHelperPresenter{
    /**
     * Holds the MAC from the latest getConnectInfo call; it is the only field set on the assistant
     * request.
     */
    private String mWiFiMac = "";
    private static final String TAG = "kami";
    /**
     * IP matched in the host list by the latest call, "" when none matched.
     */
    private String res = "";

    @Override
    public void pause() {

    }

    @Override
    public void start() {

    }

    /**
     * The view is stored here and used by every callback, so it must be non-null before any
     * request is made.
     */
    public NoopsHelperPresenter(NoopsHelperContract.noopsHelperView view) {
        mView = view;
    }

    NoopsHelperContract.noopsHelperView mView;
    @Override
    public void getConnectInfo(String mac) {
        mWiFiMac = mac;

       // The request carries only the MAC, so the router looks up the assistant config by that
       // address.
       final Advance.DeviceAssistant  mDevAss =Advance.DeviceAssistant.newBuilder()
                .setMac(mWiFiMac)
                .build();

        // Both requests start when this is subscribed; the combiner runs only after each has
        // delivered a parser, and each source emits at most once per request.
        Observable<String> obser = Observable.combineLatest(getHosts(), getNoops(mDevAss), new Func2<Protocal2000Parser, Protocal2310Parser, String>() {
            @Override
            public String call(Protocal2000Parser protocal2000Parser, Protocal2310Parser protocal2310Parser) {
                // Compares each host's ethaddr with Utils.getMacAddr() ignoring case, so "AA:bb"
                // matches "aa:BB". If several hosts match, the last one wins; if none does, "".
                res = "";
                for (Onhosts.hostInfo mhost: protocal2000Parser.getHostLists().getHostsList())
                    if (mhost.getEthaddr().equalsIgnoreCase(Utils.getMacAddr())) {
                        res = mhost.getIpaddr();
                    }

                return res;
            }
        });

        // Switching to the main thread lets showIP and showGetFailed touch views safely.
        obser.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached when either request fails, or when the assistant config comes
                        // back null.
                        mView.showGetFailed();
                    }

                    @Override
                    public void onNext(String mIp) {
                        mView.showIP(mIp);
                    }
                });

    }

    /**
     * Observable.create issues a fresh GetDevAssistantCfg request on each subscription.
     */
    private Observable<Protocal2310Parser> getNoops(final Advance.DeviceAssistant  mDevAss) {

           return  Observable.create(new Observable.OnSubscribe<Protocal2310Parser>() {
                @Override
                public void call(final Subscriber<? super Protocal2310Parser> subscriber) {
                    mRequestService.GetDevAssistantCfg(mDevAss, new ICompletionListener() {
                        @Override
                        public void onFailure(int errcode) {

                            LogUtil.v(TAG,"获取智能助手信息失败，错误码："+errcode);
                            // The error code is carried as the Throwable message, for example "5"
                            // for errcode 5.
                            subscriber.onError(new Throwable(""+errcode));

                        }

                        @Override
                        public void onSuccess(BaseResult result) {
                            // Assumes a successful result for this request is always a
                            // Protocal2310Parser.
                            final Protocal2310Parser  parser = (Protocal2310Parser )result;
                             Advance.DeviceAssistant mDevAss = parser.getDeviceAssistant();
                            // A null config becomes an error, so the combined stream fails and the
                            // view shows the fetch failure instead of an IP.
                            if (mDevAss != null) {
                                // The view gets the config here, before the host list is combined,
                                // so its button state can update even if the host list is still
                                // pending.
                                mView.showConnectInfo(mDevAss);
                                subscriber.onNext(parser);
                            } else {
                                subscriber.onError(new Throwable(""));
                            }
                        }
                    });
                }
            });
    }

    /**
     * Wraps GetHostList the same way; a failure errors the combined stream.
     */
    private Observable<Protocal2000Parser> getHosts() {
        return Observable.create(new Observable.OnSubscribe<Protocal2000Parser>() {
            @Override
            public void call(final Subscriber<? super Protocal2000Parser> subscriber) {
                mRequestService.GetHostList(new ICompletionListener() {
                    @Override
                    public void onFailure(int errcode) {
                        subscriber.onError(new Throwable(""+errcode));
                    }

                    @Override
                    public void onSuccess(BaseResult result) {
                        final Protocal2000Parser  parser = (Protocal2000Parser )result;
                        subscriber.onNext(parser);
                    }
                });
            }
        });
    }
    @Override
    public void setConnectInfo(String mip) {
        // The write carries only the IP. Its outcome goes straight to setFailed or showSetSuccess,
        // with no Rx chain.
        Advance.DeviceAssistant  mDevAss =Advance.DeviceAssistant.newBuilder()
                .setIp(mip)
                .build();
        LogUtil.v(TAG,"---------"+mip);
        mRequestService.SetDevAssistantCfg(mDevAss, new ICompletionListener() {
            @Override
            public void onFailure(int errcode) {
                mView.setFailed();
            }

            @Override
            public void onSuccess(BaseResult result) {
                mView.showSetSuccess();
            }
        });
    }
}
