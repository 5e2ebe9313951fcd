/*
 * The start command's runner (bash stubs/start.sh): stands in for the device that would host the
 * app. It starts PromoServer, lets Robolectric create PromotionApplication from the manifest, starts
 * the MAIN/LAUNCHER activity, and then does only the host's part that Robolectric leaves undone: it
 * runs each service the app starts, resumes each activity the app starts, lets the clock run and
 * delivers alarms that fall due, until the game's stand-in activity starts or a time limit passes.
 * It prints screens, services, broadcasts and the server's analytics events, and saves a PNG of
 * each screen under target/screens. Not part of the normal test set (its name matches no test
 * pattern); options: -Dapp.seconds=N (time limit, 120), -Dapp.log=true (the app's log lines).
 */
package stubserver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppRunner {

    private static final String GAME_ACTIVITY = "com.lt.netgame.activity.Logo";

    private static PromoServer server;

    private Application app;
    private long startedAt;
    private final File screens = new File(System.getProperty("app.screens",
            System.getProperty("buildDir", "target") + "/screens"));
    private int screenCount;
    private final List<Screen> stack = new ArrayList<Screen>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<String, ServiceController<? extends Service>>();
    private final Map<String, Integer> lastStartIds = new LinkedHashMap<String, Integer>();
    private int printedBroadcasts;
    private int printedEvents;
    private boolean gameStarted;

    private static class Screen {
        ActivityController<? extends Activity> controller;
        boolean resumed;
        boolean shown;
    }

    // before Robolectric creates PromotionApplication, whose first requests go out at once
    @BeforeClass
    public static void startServer() throws Exception {
        server = PromoServer.start();
        server.useAsProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void runApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        startedAt = System.currentTimeMillis();
        if (Boolean.getBoolean("app.log")) {
            ShadowLog.stream = System.out;
        }
        screens.mkdirs();
        PrintStream err = System.err;
        System.setErr(withoutMatchingWrapperLines(err));
        try {
            run();
        } finally {
            System.setErr(err);
        }
    }

    private void run() throws Exception {
        long seconds = Long.getLong("app.seconds", 120);
        print("server", "PromoServer on 127.0.0.1:" + server.port() + " (http proxy for the app's hosts), data "
                + new File("stubs/server/data").getAbsolutePath());
        // the device: on Wi-Fi, external storage mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        print("device", "Wi-Fi connected, external storage mounted; application " + app.getClass().getName() + " created");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        print("launcher", "starts " + launch.getComponent().getClassName());
        app.startActivity(launch);

        long end = startedAt + seconds * 1000;
        long gameAt = 0;
        long lastTick = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && (gameAt == 0 || System.currentTimeMillis() < gameAt + 3000)) {
            // Main-thread tasks run in batches once per round, with the real time elapsed since
            // the last round, while on a device they run as soon as each falls due.
            long now = System.currentTimeMillis();
            // the device's clock runs: due tasks of the main thread run, and so do due alarms
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - lastTick));
            lastTick = now;
            deliverDueAlarms();
            runServices();
            runActivities();
            printBroadcasts();
            printEvents();
            if (gameStarted && gameAt == 0) {
                gameAt = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            saveScreen(stack.get(i));
        }
        printBroadcasts();
        printEvents();
        print("end", gameStarted ? "the game's activity started" : "time limit of " + seconds + " s passed");
        assertTrue("the game's activity did not start within " + seconds + " s", gameStarted);
    }

    private void runActivities() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // An intent without a component, such as one addressed only by package, is printed and
            // not resolved, while a device would hand it to a matching app.
            if (intent.getComponent() == null) {
                print("activity", "outside the app: " + describe(intent));
                continue;
            }
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                // On a device, starting an activity whose class is not there fails; here the
                // intent is only printed and skipped, and the run goes on.
                print("activity", "not in this build: " + describe(intent));
                continue;
            }
            // the screen below goes to the background
            Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            // A device pauses the old screen, then creates, starts and resumes the new one, and
            // stops the old one only after that; here the old screen is paused and stopped before
            // the new one is created.
            if (top != null && top.resumed) {
                saveScreen(top);
                top.controller.pause().stop();
                top.resumed = false;
            }
            Screen screen = new Screen();
            screen.controller = Robolectric.buildActivity(cls, intent).create();
            stack.add(screen);
            print("activity", simple(name) + " created " + describe(intent));
            if (!screen.controller.get().isFinishing()) {
                screen.controller.start().postCreate(null).resume().visible();
                screen.resumed = true;
                screen.shown = true;
                print("activity", simple(name) + " resumed");
            }
            if (name.equals(GAME_ACTIVITY)) {
                gameStarted = true;
            }
        }
        // finished screens go away; the one below comes back
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            // On a device a finishing screen is paused, the one below is restarted and resumed,
            // and only then is the finishing one stopped and destroyed; here it is stopped and
            // destroyed first, and the screen below comes back afterwards.
            if (screen.controller.get().isFinishing()) {
                saveScreen(screen);
                if (screen.resumed) {
                    screen.controller.pause().stop();
                }
                screen.controller.destroy();
                stack.remove(i);
                print("activity", simple(screen.controller.get().getClass().getName()) + " finished");
            }
        }
        if (!stack.isEmpty()) {
            Screen top = stack.get(stack.size() - 1);
            if (!top.resumed) {
                top.controller.restart().resume();
                top.resumed = true;
                top.shown = true;
                print("activity", simple(top.controller.get().getClass().getName()) + " resumed");
            }
        }
    }

    private void runServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, controller);
                lastStartIds.put(name, 0);
                print("service", simple(name) + " created");
            }
            int startId = lastStartIds.get(name) + 1;
            lastStartIds.put(name, startId);
            print("service", simple(name) + " start " + describe(intent));
            controller.withIntent(intent).startCommand(0, startId);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.remove(name);
            if (controller != null) {
                controller.destroy();
                print("service", simple(name) + " stopped by the app");
            }
        }
        for (String name : new ArrayList<String>(services.keySet())) {
            ShadowService shadow = shadowOf(services.get(name).get());
            if (shadow.isStoppedBySelf() && (shadow.getStopSelfId() == 0 || shadow.getStopSelfId() == lastStartIds.get(name))) {
                services.remove(name).destroy();
                print("service", simple(name) + " stopped itself");
            }
        }
    }

    private void deliverDueAlarms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            boolean wall = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            long now = wall ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
            // Alarms fire only when this loop checks them, once per round (a 20 ms sleep plus the
            // round's work), so each one arrives a little after its trigger time rather than at
            // it, as it would on a device.
            if (alarm.getTriggerAtMs() <= now) {
                print("alarm", "due, delivered: " + (alarm.operation != null ? describe(shadowOf(alarm.operation).getSavedIntent()) : "listener"));
                alarms.fireAlarm(alarm);
            }
        }
    }

    private void printBroadcasts() {
        List<Intent> sent;
        try {
            sent = new ArrayList<Intent>(shadowOf(app).getBroadcastIntents());
        } catch (RuntimeException e) {
            return; // a worker thread was adding one: next round
        }
        for (; printedBroadcasts < sent.size(); printedBroadcasts++) {
            print("broadcast", describe(sent.get(printedBroadcasts)));
        }
    }

    private void printEvents() {
        List<Map<String, String>> events = server.events();
        for (; printedEvents < events.size(); printedEvents++) {
            Map<String, String> params = new LinkedHashMap<String, String>(events.get(printedEvents));
            print("analytics", params.remove("reqType") + " " + params);
        }
    }

    /** Draws the screen's decor view, and a dialog it shows, into target/screens/NN-Name.png. */
    private void saveScreen(Screen screen) {
        Activity activity = screen.controller.get();
        if (!screen.shown || activity.isDestroyed()) {
            return;
        }
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getOwnerActivity() == activity) {
                View view = dialog.getWindow().getDecorView();
                canvas.save();
                canvas.translate((decor.getWidth() - view.getWidth()) / 2f, (decor.getHeight() - view.getHeight()) / 2f);
                view.draw(canvas);
                canvas.restore();
            }
        }
        File file = new File(screens, String.format("%02d-%s.png", ++screenCount, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            print("screen", simple(activity.getClass().getName()) + " saved as " + file.getPath());
        } catch (Exception e) {
            print("screen", "could not save " + file + ": " + e);
        }
        screen.shown = false;
    }

    /** Robolectric prints "Intent = ...; Matching wrappers: ..." for every broadcast: those lines are left out. */
    private static PrintStream withoutMatchingWrapperLines(final PrintStream err) {
        return new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public synchronized void write(int b) {
                line.write(b);
                if (b == '\n') {
                    String text = new String(line.toByteArray(), StandardCharsets.UTF_8);
                    if (!(text.startsWith("Intent = ") && text.contains("; Matching wrappers: "))) {
                        err.write(line.toByteArray(), 0, line.size());
                    }
                    line.reset();
                }
            }
        }, true);
    }

    private void print(String what, String text) {
        System.out.println(String.format("[%6.1fs] %-9s %s", (System.currentTimeMillis() - startedAt) / 1000.0, what, text));
    }

    private static String simple(String className) {
        return className.substring(className.lastIndexOf('.') + 1);
    }

    /** The intent's action, data and extras on one line, with the external storage folder shown as $SD. */
    private static String describe(Intent intent) {
        StringBuilder sb = new StringBuilder();
        if (intent.getAction() != null) {
            sb.append(intent.getAction());
        }
        if (intent.getData() != null) {
            sb.append(' ').append(intent.getData());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof byte[]) {
                    value = ((byte[]) value).length + " bytes";
                }
                sb.append(' ').append(key).append('=').append(value);
            }
        }
        return sb.toString().trim().replace(Environment.getExternalStorageDirectory().getPath(), "$SD");
    }
}
