package com.tallevan.TalleVan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.tallevan.TalleVan.activity.Anew.Mesh.MeshUtils.PopUtil;
import com.tallevan.TalleVan.network.net.socket.SocketManagerLocal;
import com.tallevan.stubs.CloudStandIn;
import com.tallevan.stubs.Host;
import com.tallevan.stubs.RouterStandIn;

import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * Runs the router and cloud stand-ins from their settings files, with the phone on the router's
 * Wi-Fi. Subclasses change the router's settings in configure() before it starts.
 */
public abstract class RouterTestBase {
    protected static final String PHONE_IP = "192.168.5.23";
    protected static final String SSID = "TalleVan-Home";
    protected RouterStandIn router;
    protected CloudStandIn cloud;
    protected Application app;

    protected void configure(Properties settings) {
    }

    @Before
    public void startStandIns() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SocketManagerLocal.getInstance().setLocalHost("");
        Properties settings = RouterStandIn.load("stubs/router.properties");
        configure(settings);
        router = new RouterStandIn(settings);
        cloud = new CloudStandIn(app.getString(R.string.cloud_host), app.getResources().getInteger(R.integer.cloud_port),
                RouterStandIn.load("stubs/cloud.properties"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Host.joinWifi(SSID, PHONE_IP);
    }

    @After
    public void stopStandIns() throws Exception {
        SocketManagerLocal.getInstance().setLocalHost("");
        PopUtil.hideSavePop();
        RxJavaHooks.reset();
        router.close();
        cloud.close();
    }

    /**
     * Opens a screen of the running app (the start screen already went by); the controller
     * takes it through its later lifecycle.
     */
    protected static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) throws Exception {
        Host.appAlreadyRunning();
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        return start(screen, intent).get();
    }

    protected static <T extends Activity> T open(Class<T> screen) throws Exception {
        return open(screen, new Intent());
    }

    /**
     * The next screen the activity opens, waiting up to ms for it.
     */
    protected static Intent nextScreen(Activity activity, long ms) {
        Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, ms);
        return next[0];
    }

    protected static void waitFor(java.util.function.BooleanSupplier condition) {
        assertTrue("timed out", Host.waitFor(condition, 8000));
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Puts RxJava's timers on a virtual clock that advance() moves.
     */
    public static TestScheduler virtualTime() {
        TestScheduler scheduler = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(s -> scheduler);
        return scheduler;
    }

    /**
     * Moves the virtual clock by ms in steps, letting the router's answers come in between.
     */
    public static void advance(TestScheduler scheduler, long ms) {
        for (long t = 0; t < ms; t += 250) {
            scheduler.advanceTimeBy(250, TimeUnit.MILLISECONDS);
            Host.pump(15);
        }
    }
}
