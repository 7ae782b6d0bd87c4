// Stand-in (stubs/, not the app) for the phone's Android around the app: Wi-Fi, services, time.
package com.tallevan.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Wlan;
import com.tallevan.TalleVan.network.net.socket.SocketManagerLocal;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Part of the stand-ins (not the app): what the phone's Android does around the app under
 * Robolectric. The phone's Wi-Fi (gateway 127.0.0.1, where the router stand-in listens), the
 * services the app starts, and time passing on the main looper while other threads work.
 */
public final class Host {
    /** the access point's MAC (the router) and the phone's own Wi-Fi MAC */
    public static final String AP_MAC = "02:00:00:00:00:01";
    public static final String PHONE_MAC = "02:00:00:00:00:02";

    /** the Wi-Fi the phone is on */
    private static String sSsid = "";

    private Host() {
    }

    private static int ipv4(String address) {
        try {
            byte[] b = InetAddress.getByName(address).getAddress();
            return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(address, e);
        }
    }

    /**
     * Puts the phone on the Wi-Fi named ssid, with the given address, behind gateway 127.0.0.1.
     * Grant or refuse the location permission before: the Wi-Fi info shows the access point's MAC
     * only with it.
     */
    public static void joinWifi(String ssid, String phoneIp) throws UnknownHostException {
        sSsid = ssid;
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // without the location permission Android hides the access point's MAC behind a placeholder
        boolean located = app.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        shadowOf(info).setBSSID(located ? AP_MAC : "02:00:00:00:00:00");
        shadowOf(info).setMacAddress(PHONE_MAC);
        shadowOf(info).setInetAddress(InetAddress.getByName(phoneIp));
        shadowOf(info).setNetworkId(savedNetwork(wifiManager, ssid));
        shadowOf(wifiManager).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = ipv4("127.0.0.1");
        dhcp.ipAddress = ipv4(phoneIp);
        shadowOf(wifiManager).setDhcpInfo(dhcp);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The id of the phone's saved network named ssid, saving one when there is none.
     */
    private static int savedNetwork(WifiManager wifiManager, String ssid) {
        for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
            if (config.SSID.equals("\"" + ssid + "\"")) {
                return config.networkId;
            }
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        return wifiManager.addNetwork(config);
    }

    /**
     * As Android would after the app enabled a saved network (Robolectric switches to it at
     * once): the phone stays on it when the router serves that SSID, else it goes back to the
     * Wi-Fi it was on.
     */
    public static void joinEnabledNetwork(RouterStandIn router, String phoneIp) throws UnknownHostException {
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        String now = wifiManager.getConnectionInfo().getSSID().replace("\"", "");
        if (now.equals(sSsid)) {
            return;
        }
        for (Wlan.WlanCfg band : router.wlan.getWlanList()) {
            if (band.getSsid().equals(now)) {
                joinWifi(now, phoneIp);
                return;
            }
        }
        joinWifi(sSsid, phoneIp);
    }

    /**
     * As Android would after the router moved its LAN (a new DHCP server address): the phone's
     * Wi-Fi renews, and here the router is still behind gateway 127.0.0.1.
     */
    public static void renewAfterLanChange(String phoneIp) throws UnknownHostException {
        Object link = ReflectionHelpers.getField(SocketManagerLocal.getInstance(), "mLocalHost");
        if (!"".equals(link) && !"127.0.0.1".equals(link)) {
            System.out.println("[host] the router moved its LAN to " + link + ": the phone's Wi-Fi renews");
            joinWifi(sSsid, phoneIp);
        }
    }

    /**
     * Takes the phone off Wi-Fi.
     */
    public static void leaveWifi() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * For a screen opened straight away: what the start screen sets up for the app's process
     * (the network observer and the router's basic info) as if the app had come through it.
     */
    public static void appAlreadyRunning() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        com.tallevan.TalleVan.network.net.NetWorkUtils.getInstence().initNetWorkObserver();
        app.startService(new Intent(app, com.tallevan.TalleVan.service.ConnectionService.class));
        runStartedServices();
        waitFor(() -> com.tallevan.TalleVan.cons.TenApplication.getApplication().getBasicInfo() != null, 6000);
    }

    /**
     * Runs the services the app asked to start, as Android would.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(component.getClassName());
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
    }

    /**
     * Lets ms of real time pass, running the main looper's work as it comes due.
     */
    public static void pump(long ms) {
        waitFor(() -> false, ms);
    }

    /**
     * Runs the main looper in real time until the condition holds or timeoutMs ran out.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long deadline = System.nanoTime() + timeoutMs * 1_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.nanoTime() > deadline) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
