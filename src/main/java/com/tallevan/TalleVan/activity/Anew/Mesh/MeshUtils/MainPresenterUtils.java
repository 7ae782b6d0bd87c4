/*
 * Finds and sets up routers on the local network through the shared request service, and binds the
 * logged-in cloud account to the current router. The requests carry no address, so the scans first
 * reset the local socket to each router's IP. checkLocalNewRouter and getAllLocalRouter run on an
 * io thread and poll a busy flag so routers are asked one at a time. After the scan they probe the
 * gateway of the main network. The retry counter, busy flags and localSnList are shared across
 * calls through one instance, and results go to a mainListener or an Rx Subscriber.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshUtils;

import android.text.TextUtils;

import com.tallevan.TalleVan.R;
import com.tallevan.TalleVan.cons.TenApplication;
import com.tallevan.TalleVan.network.net.CommonKeyValue;
import com.tallevan.TalleVan.network.net.NetWorkUtils;
import com.tallevan.TalleVan.network.net.cloud.CmdWhereRouteAResult;
import com.tallevan.TalleVan.network.net.data.LocalICompletionListener;
import com.tallevan.TalleVan.network.net.data.RouterData;
import com.tallevan.TalleVan.network.net.data.netutil.WifiClient;
import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal0100Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal0318Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal0501Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal0806Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal1901Parser;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal2400Parser;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Wlan;
import com.tallevan.TalleVan.network.net.socket.IRequestService;
import com.tallevan.TalleVan.network.net.socket.SocketManagerLocal;
import com.tallevan.TalleVan.util.LogUtil;
import com.tallevan.TalleVan.util.SharedPreferencesUtils;
import com.tallevan.TalleVan.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainPresenterUtils {

    /**
     * Created on the first getInstence call; every caller then shares this one object and all
     * fields below.
     */
    public static MainPresenterUtils mainPresenterUtils;
    public IRequestService mRequestService = TenApplication.getApplication().getRequestService();

    /**
     * The cloud-account query and the account update share this retry counter, and each resets it
     * to 1 when its sequence starts.
     */
    private int sendNumber = 1;//请求发送次数。
    private int intervalsTime = 3000; // 请求间隔（毫秒）
    /**
     * Holds the last value reported by getCloudEnable; autoUpCloudAcount reads it to decide
     * whether cloud must be enabled before binding.
     */
    boolean cloudEnabled = false;
    public TenApplication mApp = TenApplication.getApplication();
    /**
     * Holds serial numbers added through addLocalRouter; checkLocalNewRouter never reports a
     * router whose sn is in this list as new.
     */
    private List<String> localSnList = new ArrayList<>();

    public static MainPresenterUtils getInstence() {
        if (mainPresenterUtils == null) {
            mainPresenterUtils = new MainPresenterUtils();
        }
        return mainPresenterUtils;
    }

    /**
     * 添加本地未设置wifi的sn
     */
    public void addLocalRouter(String sn) {
        localSnList.add(sn);
    }

    /**
     * 自动绑定云账号
     */
    public void autoBindNewRouter() {
        // Does nothing unless a cloud account is logged in.
        if (Utils.isLoginCloudAccount()) {
            sendNumber = 1;
            //获取是否开启云端接口
            mRequestService.getCloudEnable(new LocalICompletionListener() {
                @Override
                public void onSuccess(BaseResult result) {
                    Protocal0806Parser protocal0806Parser = (Protocal0806Parser) result;
                    cloudEnabled = protocal0806Parser.cloud_enable == 1;
                }

                @Override
                public void onFailure(int status) {
                    cloudEnabled = false;
                }
            });
            mRequestService.requestCloudAccount(new LocalICompletionListener() {

                @Override
                public void onSuccess(BaseResult result) {
                    Protocal0318Parser protocal0318Parser = (Protocal0318Parser) result;
                    // An empty account string means no account is bound yet, so binding starts.
                    if (protocal0318Parser.account.equals("")) {
                        autoUpCloudAcount();
                    }
                }

                @Override
                public void onFailure(int status) {

                    // Status 15 takes the same path as an empty account. Status 19 is retried
                    // after intervalsTime (3000 ms): failures seen with sendNumber 1, 2 and 3 each
                    // schedule a retry and raise it to 2, 3 and 4, so a fourth 19 stops. Any other
                    // status ends silently.
                    if (status == 15) {
                        autoUpCloudAcount();
                    } else if (status == 19 && sendNumber <= 3) {
                        // This is the anonymous listener itself, passed again so the retried
                        // request reports back to this same onSuccess/onFailure.
                        final LocalICompletionListener listener = this;
                        Observable.timer(intervalsTime, TimeUnit.MILLISECONDS).subscribe(aLong -> {
                            mRequestService.requestCloudAccount(listener);
                            sendNumber++;

                        }, throwable -> {
                        });
                    }

                }
            });

        }

    }

    /**
     * 云端未开启时先开启，再自动绑定云账号
     */
    private void autoUpCloudAcount() {
        if (cloudEnabled) {
            autoUpAccount();
        } else {
            // The reply is ignored: binding goes ahead whether enabling cloud succeeded or failed.
            mRequestService.setCloudEnable(1, new LocalICompletionListener() {
                @Override
                public void onSuccess(BaseResult result) {
                    autoUpAccount();
                }

                @Override
                public void onFailure(int status) {
                    autoUpAccount();
                }
            });
        }
    }

    /**
     * 自动绑定云账号设置
     */
    private void autoUpAccount() {
        // Reset so the update gets its own three retries, apart from any the account query used.
        sendNumber = 1;
        try {
            // Sends the app's username as the cloud account. A NullPointerException raised while
            // issuing the request is printed, and binding is dropped.
            mRequestService.requestUpdateCloudAccount(mApp.getUsername(), new LocalICompletionListener() {
                @Override
                public void onSuccess(BaseResult result) {
                    LogUtil.e("jiang", "auto bind onSuccess");
                    // On success, stores "0" under the current mesh id in the ManageShareDir
                    // preferences, but only when a mesh id is known.
                    if (!TextUtils.isEmpty(mApp.getBasicInfo().mesh_id)) {
                        SharedPreferencesUtils.saveSharedPrefrences(CommonKeyValue.ManageShareDir, mApp.getBasicInfo().mesh_id, "0");
                    }
                }

                @Override
                public void onFailure(int status) {
                    LogUtil.e("jiang", "auto bind fail = " + status);
                    // Status 21 ends with no retry. Status 19 is retried up to three times, 3000
                    // ms apart, as in the query above; other statuses are dropped.
                    if (status != 21) {
                        if (status == 19 && sendNumber <= 3) {
                            final LocalICompletionListener listener = this;
                            Observable.timer(intervalsTime, TimeUnit.MILLISECONDS).subscribe(aLong -> {
                                mRequestService.requestUpdateCloudAccount(mApp.getUsername(), listener);
                                sendNumber++;
                            }, throwable -> {
                            });
                        }

                    }
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * isWaiting and routerFound are the handshake between checkLocalNewRouter's io-thread loop and
     * its callbacks. isWaiting keeps the loop sleeping until a reply arrives, and routerFound
     * stops the scan at the first new router.
     */
    boolean isWaiting = true;
    boolean routerFound = false;

    /**
     * 本地登录绑定新路由
     */
    public void checkLocalNewRouter(final mainListener listener) {

        // Runs on Schedulers.io() because it blocks with Thread.sleep. It emits one item per
        // router probed, plus one for the gateway unless a new router was found, and never
        // completes. The listener can therefore be called several times, for example once with
        // false per non-new router.
        Observable.create(new Observable.OnSubscribe<Protocal0100Parser>() {
            @Override
            public void call(final Subscriber<? super Protocal0100Parser> subscriber) {
                routerFound = false;
                final HashMap<String, RouterData> devicelist = NetWorkUtils.getInstence().getRouterDatas();

                if (!devicelist.isEmpty()) {

                    // The shared map stays locked for the whole blocking scan, so code
                    // synchronizing on it waits until every router has been asked.
                    synchronized (devicelist) {
                        Iterator entries = devicelist.entrySet().iterator();
                        while (entries.hasNext() && !routerFound) {
                            Map.Entry entry = (Map.Entry) entries.next();
                            final RouterData router = (RouterData) entry.getValue();

                            // Points the socket at this router, then polls isWaiting every 100 ms
                            // until a callback clears it, so only one request is outstanding.
                            SocketManagerLocal.getInstance().resetSocket(router.getAddr().ip);
                            isWaiting = true;
                            mRequestService.getSysBaisicInfo(new LocalICompletionListener() {
                                @Override
                                public void onSuccess(BaseResult result) {
                                    Protocal0100Parser protocal0100Parser = (Protocal0100Parser) result;
                                    LogUtil.d("jiang", "protocal0100Parser.sn = " + protocal0100Parser.sn + " protocal0100Parser.guide_done = " + protocal0100Parser.guide_done);
                                    // A router counts as new when guide_done is 0 and its sn is
                                    // not in localSnList. Anything else emits null, which the
                                    // subscriber turns into guidDone(false).
                                    if (protocal0100Parser.guide_done == 0 && !localSnList.contains(protocal0100Parser.sn)) {
                                        routerFound = true;
                                        subscriber.onNext(protocal0100Parser);
                                    } else {
                                        subscriber.onNext(null);
                                    }
                                    isWaiting = false;
                                }

                                @Override
                                public void onFailure(int status) {
                                    // A router that does not answer is removed from NetWorkUtils'
                                    // router map.
                                    NetWorkUtils.getInstence().delRouter(router);
                                    subscriber.onNext(null);
                                    isWaiting = false;
                                }
                            });
                            while (isWaiting) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                } else {
                    subscriber.onNext(null);
                }

                // Once a new router has been emitted, the gateway is not probed.
                if (routerFound) {
                    return;
                }

                // The gateway IP is asked only when it is not already a key of the map. This reply
                // is not waited for, and any mesh device is emitted whatever its guide_done.
                String main = WifiClient.getGayway(NetWorkUtils.getInstence().getMain());
                if (!devicelist.containsKey(main)) {
                    SocketManagerLocal.getInstance().resetSocket(main);
                    mRequestService.getSysBaisicInfo(new LocalICompletionListener() {
                        @Override
                        public void onSuccess(BaseResult result) {
                            Protocal0100Parser protocal0100Parser = (Protocal0100Parser) result;
                            LogUtil.d("jiang", "protocal0100Parser.sn = " + protocal0100Parser.sn + " protocal0100Parser.guide_done = " + protocal0100Parser.guide_done);
                            boolean isEword = Utils.isMeshDevices(protocal0100Parser);
                            if (isEword) {
                                subscriber.onNext(protocal0100Parser);
                            } else {
                                subscriber.onNext(null);
                            }
                        }

                        @Override
                        public void onFailure(int status) {
                            subscriber.onNext(null);
                        }
                    });
                } else {
                    subscriber.onNext(null);
                }

            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Protocal0100Parser>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Protocal0100Parser protocal0100Parser) {
                        // A null item from any probe becomes guidDone(false, null, null).
                        if (protocal0100Parser == null) {
                            LogUtil.d("jiang", "protocal0100Parser == null");
                            listener.guidDone(false, null, null);
                        } else {
                            // The new-router test is repeated because the gateway path emits mesh
                            // devices without it. Mesh devices then read their SSID from the WLAN
                            // config, and other devices from the Wi-Fi basic query.
                            if (protocal0100Parser.guide_done == 0 && !localSnList.contains(protocal0100Parser.sn)) {
                                if (Utils.isMeshDevices(protocal0100Parser)) {
                                    checkMeshNewRouter(protocal0100Parser, listener);
                                } else {
                                    checkOldNewRouter(protocal0100Parser, listener);
                                }
                            } else {
                                listener.guidDone(false, null, null);
                            }
                        }
                    }
                });
    }

    /**
     * Always reports guidDone(true) with the SSID of the first WLAN config. It falls back to the
     * main_tenda_route_title string when the reply has no config, the list is empty, or the
     * request fails.
     */
    public void checkMeshNewRouter(final Protocal0100Parser protocal0100Parser, final mainListener listener) {
        mRequestService.GetWlanCfg(new LocalICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                String ssid = mApp.getString(R.string.main_tenda_route_title);
                Wlan.WlanCfgAll wlanCfgAll = ((Protocal1901Parser) result).getWlanCfgAll();
                if (wlanCfgAll != null) {
                    int wlanCount = wlanCfgAll.getWlanCount();
                    if (wlanCount > 0) {
                        Wlan.WlanCfg wlan = wlanCfgAll.getWlan(0);
                        ssid = wlan.getSsid();
                    }
                }
                listener.guidDone(true, protocal0100Parser, ssid);
            }

            @Override
            public void onFailure(int status) {
                String ssid = TenApplication.getApplication().getString(R.string.main_tenda_route_title);
                listener.guidDone(true, protocal0100Parser, ssid);
            }
        });
    }

    /**
     * Same as the mesh path, but takes the SSID of the first wifiDetail entry. It falls back to
     * main_tenda_route_title on failure.
     */
    public void checkOldNewRouter(final Protocal0100Parser protocal0100Parser, final mainListener listener) {
        mRequestService.getWifiBasic(new LocalICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                Protocal0501Parser protocal0501Parser = (Protocal0501Parser) result;
                String ssid = protocal0501Parser.wifiDetail[0].ssid;
                listener.guidDone(true, protocal0100Parser, ssid);
            }

            @Override
            public void onFailure(int status) {
                String ssid = mApp.getString(R.string.main_tenda_route_title);
                listener.guidDone(true, protocal0100Parser, ssid);
            }
        });
    }

    /**
     * blockNum counts calls turned away while a sweep is flagged as running. isRouterBusy is the
     * per-router wait flag of getAllLocalRouter's loop.
     */
    private int blockNum = 0;
    boolean isRouterBusy = false;
    boolean isGettingLocalRouters = false;

    /**
     * 获取本地路由列表
     */
    public void getAllLocalRouter(Subscriber subscriber) {

        LogUtil.d("jiang", "isGetAllLocalRouter = " + isGettingLocalRouters + " blockNum = " + blockNum);
        // While a sweep runs, a caller gets the current cached list at once. After a sweep starts,
        // blockNum is 0 and rejected calls raise it to 1, 2, 3. The fourth raises it to 4 and
        // clears the flag, so the fifth call starts a new sweep even if the first has not ended.
        if (isGettingLocalRouters) {
            if (subscriber != null) {
                subscriber.onNext(NetWorkUtils.getInstence().getLocalRouters());
            }
            blockNum++;
            if (blockNum > 3) {
                isGettingLocalRouters = false;
            }
            return;
        }
        isGettingLocalRouters = true;
        blockNum = 0;
        // Probes each known router in turn on the io thread: basic info for guide_done, then mesh
        // password state. Routers that fail either request are removed from NetWorkUtils. The
        // gateway is probed last, and every ending restores socketHost, clears
        // isGettingLocalRouters and emits the list once.
        Observable.create(new Observable.OnSubscribe<ArrayList<RouterData>>() {
            @Override
            public void call(final Subscriber<? super ArrayList<RouterData>> subscriber) {
                // Saved so the socket can be pointed back at this host however the sweep ends.
                final String socketHost = SocketManagerLocal.getInstance().getSocketHost();
                final HashMap<String, RouterData> devicelist = NetWorkUtils.getInstence().getRouterDatas();
                final ArrayList<RouterData> localRouters = new ArrayList<>();
                if (!devicelist.isEmpty()) {
                    Iterator entries = devicelist.entrySet().iterator();
                    while (entries.hasNext()) {
                        isRouterBusy = true;
                        Map.Entry entry = (Map.Entry) entries.next();
                        final RouterData router = (RouterData) entry.getValue();
                        LogUtil.d("miyako", "link:" + router.getAddr().ip);
                        SocketManagerLocal.getInstance().resetSocket(router.getAddr().ip);
                        mRequestService.getSysBaisicInfo(new LocalICompletionListener() {
                            @Override
                            public void onSuccess(BaseResult result) {
                                Protocal0100Parser protocal0100Parser = (Protocal0100Parser) result;
                                // Copies guide_done onto the RouterData object held in the shared
                                // map.
                                router.guide_done = protocal0100Parser.guide_done;
                                mRequestService.requestMeshPwdSta(new LocalICompletionListener() {
                                    @Override
                                    public void onSuccess(BaseResult result) {
                                        Protocal2400Parser protocal2400Parser = (Protocal2400Parser) result;
                                        // Stored on the application object for every router, so
                                        // after a full sweep it holds the last router's state.
                                        mApp.setPwdIsNone(protocal2400Parser.sta);
                                        // State 2 logs in with the MD5 of the stored user name,
                                        // and the router is added only if that login succeeds;
                                        // with no stored name it is left out. States 0, 1, 3 and
                                        // any other value add the router directly.
                                        switch (protocal2400Parser.sta) {
                                            case 2:
                                                String pwd = NetWorkUtils.getInstence().getUserName();
                                                if (TextUtils.isEmpty(pwd)) {
                                                    isRouterBusy = false;
                                                    break;
                                                } else {
                                                    mRequestService.requestMeshLoginRouter(Utils.convertToMd5String(pwd),
                                                            "", new LocalICompletionListener() {
                                                                @Override
                                                                public void onSuccess(BaseResult result) {
                                                                    localRouters.add(router);
                                                                    isRouterBusy = false;
                                                                }

                                                                @Override
                                                                public void onFailure(int status) {
                                                                    isRouterBusy = false;
                                                                }
                                                            });
                                                }
                                                break;
                                            case 3:
                                            case 1:
                                            case 0:

                                            default:
                                                localRouters.add(router);
                                                isRouterBusy = false;
                                                break;
                                        }

                                    }

                                    @Override
                                    public void onFailure(int status) {
                                        NetWorkUtils.getInstence().delRouter(router);
                                        isRouterBusy = false;
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int status) {
                                NetWorkUtils.getInstence().delRouter(router);
                                isRouterBusy = false;
                            }
                        });
                        // Sleeps in 100 ms steps until the callback chain for this router clears
                        // the flag.
                        while (isRouterBusy) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                final String ip = WifiClient.getGayway(NetWorkUtils.getInstence().getMain());
                // Probes the gateway only when its IP is not already a key of the router map.
                if (!devicelist.containsKey(ip)) {
                    SocketManagerLocal.getInstance().resetSocket(ip);
                    LogUtil.d("miyako", "link:" + ip);
                    mRequestService.getSysBaisicInfo(new LocalICompletionListener() {
                        @Override
                        public void onSuccess(BaseResult result) {
                            Protocal0100Parser protocal0100Parser = (Protocal0100Parser) result;
                            final RouterData data = new RouterData();
                            // If the parser is null, data keeps no firm, sn or mesh, yet is still
                            // added after the Wi-Fi query.
                            if (protocal0100Parser != null) {
                                // Marked selected when its sn equals the current router's sn, or
                                // its non-empty mesh id equals the current mesh id.
                                data.setFirm(protocal0100Parser.model).setOnline(true)
                                        .setSelected(protocal0100Parser.sn.equals(mApp.getBasicInfo().sn)
                                                || (!TextUtils.isEmpty(protocal0100Parser.mesh_id) && protocal0100Parser.mesh_id.equals(mApp.getBasicInfo().mesh_id)))
                                        .setSn(protocal0100Parser.sn)
                                        .setLocal(true);
                                // The gateway entry always uses port 9000.
                                data.setAddr(new CmdWhereRouteAResult(ip, 9000));
                                String mesh = protocal0100Parser.mesh_id;
                                // A gateway with no mesh id is dropped if it is not a mesh device,
                                // and the list is emitted without it. A mesh device without one
                                // gets the placeholder mesh "meshId".
                                if (TextUtils.isEmpty(mesh)) {
                                    if (!Utils.isMeshDevices(protocal0100Parser)) {
                                        NetWorkUtils.getInstence().delRouter(data);
                                        SocketManagerLocal.getInstance().resetSocket(socketHost);
                                        isGettingLocalRouters = false;
                                        subscriber.onNext(localRouters);
                                        return;
                                    }
                                    mesh = "meshId";
                                }
                                data.setMesh(mesh);
                                data.guide_done = protocal0100Parser.guide_done;
                            }
                            mRequestService.getWifiBasic(new LocalICompletionListener() {
                                @Override
                                public void onSuccess(BaseResult result) {
                                    Protocal0501Parser protocal0501Parser = (Protocal0501Parser) result;
                                    // Takes the SSID from the first wifiDetail entry, or "" for a
                                    // null reply; a failed query also stores "".
                                    String ssid = protocal0501Parser == null ? "" : protocal0501Parser.wifiDetail[0].ssid;
                                    data.setSsid(ssid);
                                    localRouters.add(data);
                                    SocketManagerLocal.getInstance().resetSocket(socketHost);
                                    isGettingLocalRouters = false;
                                    subscriber.onNext(localRouters);
                                }

                                @Override
                                public void onFailure(int status) {
                                    data.setSsid("");
                                    localRouters.add(data);
                                    SocketManagerLocal.getInstance().resetSocket(socketHost);
                                    isGettingLocalRouters = false;
                                    subscriber.onNext(localRouters);
                                }
                            });
                        }

                        @Override
                        public void onFailure(int status) {
                            SocketManagerLocal.getInstance().resetSocket(socketHost);
                            isGettingLocalRouters = false;
                            subscriber.onNext(localRouters);
                        }
                    });
                } else {
                    SocketManagerLocal.getInstance().resetSocket(socketHost);
                    isGettingLocalRouters = false;
                    subscriber.onNext(localRouters);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        subscriber == null ? new Subscriber<ArrayList<RouterData>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(ArrayList<RouterData> routerDatas) {
                                NetWorkUtils.getInstence().setLocalRouters(routerDatas);
                            }
                        } : subscriber);
    }

    /**
     * Called with true, the router's basic info and its SSID when a router still needing setup was
     * found, and with false and nulls otherwise.
     */
    public interface mainListener {
        void guidDone(boolean isGuidDone, Protocal0100Parser protocal0100Parser, String ssid);

    }

}
