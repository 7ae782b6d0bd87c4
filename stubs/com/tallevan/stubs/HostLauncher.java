// Stand-in (stubs/, not the app) for the phone and its launcher: runs the app under Robolectric.
package com.tallevan.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.tallevan.TalleVan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Part of the stand-ins (not the app): the phone that runs the app. With the router and cloud
 * stand-ins running and the phone on their Wi-Fi, it starts an activity under Robolectric as
 * Android would (default: the manifest's launcher), follows the screens it opens, and runs the
 * taps it is told, then prints the texts on screen (the activity, any dialog or pop-up, toasts)
 * and saves a screenshot to target/screenshot.png. The app's settings stay in target/host/ from
 * run to run, like a phone's storage; -Dfresh=true starts as a new install.
 * <p>
 * Run by scripts/start.sh. System properties: activity (class name), extras (KEY=VALUE,...;
 * true/false become booleans, digits ints), steps (id;id=text;...: tap the view with that id
 * name, or type the text into it, or press back, in turn), seconds (run time, default 8),
 * permission=deny (the user refuses permission requests), wifi=off, prefs
 * (dir/key=value;... set in the app's settings before the start), router.set (key=value;... over
 * the router's settings).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostLauncher {
    private static final File STORE = new File("target/host/prefs.properties");
    private static final String[] PREF_FILES = {"First", "cloud_login", "privacy_dir", "push", "route"};
    /** the back stack, the top last */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private RouterStandIn router;
    private String phoneIp;
    private final java.util.Set<Object> answered = new java.util.HashSet<>();

    @Test
    public void launch() throws Exception {
        Properties routerSettings = RouterStandIn.load(System.getProperty("router.settings", "stubs/router.properties"));
        String overrides = System.getProperty("router.set", "");
        for (String pair : overrides.isEmpty() ? new String[0] : overrides.split(";")) {
            String[] kv = pair.split("=", 2);
            routerSettings.setProperty(kv[0], kv[1]);
        }
        Properties cloud = RouterStandIn.load(System.getProperty("cloud.settings", "stubs/cloud.properties"));
        Application app = RuntimeEnvironment.getApplication();
        try (RouterStandIn r = new RouterStandIn(routerSettings);
             CloudStandIn c = new CloudStandIn(app.getString(R.string.cloud_host),
                     app.getResources().getInteger(R.integer.cloud_port), cloud)) {
            router = r;
            phoneIp = r.phoneIp;
            loadStore(app);
            if (!"deny".equals(System.getProperty("permission"))) {
                shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (!"off".equals(System.getProperty("wifi"))) {
                String ssid = r.wlan.getWlanCount() > 0 ? r.wlan.getWlan(0).getSsid() : "TalleVan";
                Host.joinWifi(ssid, phoneIp);
            }
            Intent intent = launchIntent(app);
            if (!System.getProperty("activity", "").isEmpty()) {
                Host.appAlreadyRunning();
            }
            open(intent);
            long seconds = Long.parseLong(System.getProperty("seconds", "8"));
            String steps = System.getProperty("steps", "");
            for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
                String[] kv = step.split("=", 2);
                run(kv.length > 1 ? 500 : seconds * 1000 / 2);
                if (step.trim().equals("back")) {
                    System.out.println("[host] back key");
                    // The back key goes straight to the top activity's onBackPressed, so a dialog
                    // or pop-up shown over it does not get the key first, unlike Android, where
                    // the focused window takes it and usually closes.
                    stack.get(stack.size() - 1).get().onBackPressed();
                } else if (kv.length > 1) {
                    type(app, kv[0].trim(), kv[1]);
                } else {
                    click(app, step.trim());
                }
            }
            run(seconds * 1000);
            report();
            saveStore(app);
        }
    }

    private Intent launchIntent(Context app) {
        String name = System.getProperty("activity", "");
        Intent intent = new Intent();
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, PackageManager.MATCH_ALL);
            name = found.get(0).activityInfo.name;
        }
        intent.setClassName(app, name.contains(".") ? name : findActivity(app, name));
        String extras = System.getProperty("extras", "");
        for (String pair : extras.isEmpty() ? new String[0] : extras.split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv[1].equals("true") || kv[1].equals("false")) {
                intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            } else if (kv[1].matches("-?\\d{1,9}")) {
                intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            } else {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        return intent;
    }

    /**
     * The manifest's activity whose simple name is given.
     */
    private static String findActivity(Context app, String simpleName) {
        try {
            for (android.content.pm.ActivityInfo info : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                if (info.name.endsWith("." + simpleName)) {
                    return info.name;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException("no activity " + simpleName + " in the manifest");
    }

    private void open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("[host] open " + cls.getSimpleName() + " " + (intent.getExtras() == null ? "" : intent.getExtras()));
        if (!stack.isEmpty()) {
            // The screen below is paused and stopped before the new one is built, unlike Android,
            // which pauses it, creates and resumes the new screen, and stops the old one only
            // after that.
            stack.get(stack.size() - 1).pause().stop();
        }
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /**
     * Runs in real time, opening the screens the app starts, refusing permissions when told.
     */
    private void run(long ms) throws Exception {
        long deadline = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < deadline) {
            Host.pump(50);
            Host.runStartedServices();
            Host.joinEnabledNetwork(router, phoneIp);
            Host.renewAfterLanChange(phoneIp);
            for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                Activity screen = controller.get();
                // A finishing screen is removed only while others remain under it, so the bottom
                // screen stays in the stack and is never destroyed here, unlike Android, which
                // destroys a finished root activity.
                if (screen.isFinishing() && stack.size() > 1) {
                    back(controller);
                    continue;
                }
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    open(next);
                } else if (next != null) {
                    System.out.println("[host] outside the app: " + next);
                }
                // Permission requests get an answer only when permission=deny, and then every
                // permission is refused with no dialog; otherwise onRequestPermissionsResult is
                // never called, unlike Android, which calls it once the user answers.
                if ("deny".equals(System.getProperty("permission"))) {
                    org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
                    if (request != null && answered.add(request)) {
                        int[] results = new int[request.requestedPermissions.length];
                        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                    }
                }
            }
        }
    }

    /**
     * A screen finished: it goes, and the one under it comes back with its result.
     */
    private void back(ActivityController<? extends Activity> finished) {
        int index = stack.indexOf(finished);
        stack.remove(index);
        finished.pause().stop().destroy();
        if (index == stack.size() && index > 0) {
            ActivityController<? extends Activity> under = stack.get(index - 1);
            Activity gone = finished.get();
            shadowOf(under.get()).receiveResult(gone.getIntent(), shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
            under.restart().resume();
            System.out.println("[host] back to " + under.get().getClass().getSimpleName());
        }
    }

    @SuppressWarnings("unchecked")
    private static List<View> windows() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(instance));
    }

    private void click(Context app, String idName) throws Exception {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                System.out.println("[host] tap " + idName);
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                if (!view.isEnabled()) {
                    System.out.println("[host] not enabled: " + idName);
                    return;
                }
                // The tap is a performClick on the nearest clickable view or ancestor, with no
                // touch events, unlike a finger on a phone, which reaches the view through its
                // window's touch dispatch.
                view.performClick();
                return;
            }
        }
        System.out.println("[host] nothing to tap: " + idName);
    }

    private void type(Context app, String idName, String text) throws Exception {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        for (View root : windows()) {
            View view = root.findViewById(id);
            if (view instanceof TextView && view.isShown()) {
                System.out.println("[host] type " + idName + ": " + text);
                ((TextView) view).setText(text);
                return;
            }
        }
        System.out.println("[host] nothing to type in: " + idName);
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private void report() throws Exception {
        Host.pump(20);
        Activity top = stack.get(stack.size() - 1).get();
        System.out.println("[host] screen: " + top.getClass().getSimpleName() + (top.isFinishing() ? " (finishing)" : ""));
        List<View> roots = windows();
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get() != top) {
                roots.remove(controller.get().getWindow().getDecorView());
            }
        }
        View decor = top.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            if (!root.isShown()) {
                continue;
            }
            StringBuilder out = new StringBuilder();
            texts(root, out);
            System.out.println("[host] window " + root.getClass().getSimpleName() + ":\n" + out);
            if (root.getWidth() == 0) {
                continue;
            }
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) root.getLayoutParams()).gravity == Gravity.CENTER) {
                at[0] = (shot.getWidth() - root.getWidth()) / 2;
                at[1] = (shot.getHeight() - root.getHeight()) / 2;
            }
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("[host] toasts: " + ShadowToast.shownToastCount() + ", the last: " + ShadowToast.getTextOfLatestToast());
        }
        new File("target").mkdirs();
        try (FileOutputStream png = new FileOutputStream("target/screenshot.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("[host] screenshot: target/screenshot.png");
    }

    private static void loadStore(Context app) throws Exception {
        Properties stored = new Properties();
        if (!Boolean.getBoolean("fresh") && STORE.exists()) {
            try (FileReader reader = new FileReader(STORE)) {
                stored.load(reader);
            }
        }
        String prefs = System.getProperty("prefs", "");
        for (String pair : prefs.isEmpty() ? new String[0] : prefs.split(";")) {
            String[] kv = pair.split("=", 2);
            stored.setProperty(kv[0], kv[1]);
        }
        for (String key : stored.stringPropertyNames()) {
            String[] parts = key.split("/", 2);
            app.getSharedPreferences(parts[0], Context.MODE_PRIVATE).edit().putString(parts[1], stored.getProperty(key)).commit();
        }
    }

    private static void saveStore(Context app) throws Exception {
        Properties stored = new Properties();
        for (String file : PREF_FILES) {
            SharedPreferences prefs = app.getSharedPreferences(file, Context.MODE_PRIVATE);
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                stored.setProperty(file + "/" + entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        STORE.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(STORE)) {
            stored.store(writer, "the app's settings on the host phone");
        }
    }
}
