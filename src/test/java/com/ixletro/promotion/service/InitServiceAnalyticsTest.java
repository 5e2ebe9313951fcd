/*
 * Starts a PromoServer before each test and calls useAsProxy on it, then builds InitService with
 * create() only, so nothing runs until an action arrives. The test sends actions through send,
 * which hands each one to the service as a start command. It then polls the server's recorded
 * events with waitForEvents, idling the main looper between short real sleeps so that callbacks
 * posted there can run. The first event is checked field by field against values from Build and
 * Utils, and each later event is checked against that first event's uuid.
 */
package com.ixletro.promotion.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;

import com.ixletro.promotion.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.PromoServer;

/** InitService's analytics actions reach the server with their reqType and the device parameters. */
@RunWith(RobolectricTestRunner.class)
public class InitServiceAnalyticsTest {

    /**
     * Started fresh in setUp and stopped in tearDown; events() returns what it has recorded so
     * far, one map of parameters per entry.
     */
    private PromoServer server;
    private ServiceController<InitService> init;

    @Before
    public void setUp() throws Exception {
        server = PromoServer.start();
        server.useAsProxy();
        // create() runs only onCreate; every action later reaches the service through startCommand
        // in send.
        init = Robolectric.buildService(InitService.class).create();
    }

    @After
    public void tearDown() {
        init.destroy();
        server.stop();
    }

    @Test
    public void eachAnalyticActionSendsItsReqTypeWithDeviceParameters() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        send(InitService.ACTION_SEND_ANALYTIC_CLICK);
        // Waits for exactly one event; waitForEvents asserts equality, so an extra event fails
        // here too.
        List<Map<String, String>> events = waitForEvents(1);
        Map<String, String> click = events.get(0);
        assertEquals("click", click.get("reqType"));
        assertEquals(Build.MODEL, click.get("model"));
        assertEquals(Build.MANUFACTURER, click.get("manufacture"));
        assertEquals(Build.VERSION.RELEASE, click.get("android_version"));
        assertEquals(Utils.getScreenResolution(app), click.get("screen_type"));
        assertEquals(Utils.getDeviceUUID(app), click.get("uuid"));
        // ver_code, has_google_market and channelId are compared as strings; no Play Store package
        // is installed yet, so has_google_market is 0.
        assertEquals("1", click.get("ver_code"));
        assertEquals("0", click.get("has_google_market"));
        assertEquals("0", click.get("channelId"));
        assertTrue(click.keySet().containsAll(Arrays.asList("country", "language", "operator", "imei", "imsi",
                "android_id", "templateUpdateTime")));

        // every action its own reqType; with the Play Store installed has_google_market is 1
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Installing the package through the package manager's shadow is what makes
        // has_google_market 1 for the events that follow.
        shadowOf(app.getPackageManager()).installPackage(store);
        // Six intents go out, the last with an action the service gives no reqType;
        // waitForEvents(6) expects six events in all: the earlier click plus five.
        send(InitService.ACTION_SEND_ANALYTIC_BEGIN_DOWNLOAD, InitService.ACTION_SEND_ANALYTIC_END_DOWNLOAD,
                InitService.ACTION_SEND_ANALYTIC_UNZIPPED, InitService.ACTION_SEND_ANALYTIC_SHOW,
                InitService.ACTION_SEND_ANALYTIC_LAUNCH, "com.ixletro.promotion.service.OTHER");
        events = waitForEvents(6);
        List<String> types = new ArrayList<String>();
        // subList(1, 6) skips the click event; the reqTypes are sorted so the check does not
        // depend on the order the server received them.
        for (Map<String, String> event : events.subList(1, 6)) {
            types.add(event.get("reqType"));
            assertEquals("1", event.get("has_google_market"));
            assertEquals(click.get("uuid"), event.get("uuid"));
        }
        Collections.sort(types);
        assertEquals(Arrays.asList("downbegin", "downend", "launch", "show", "unzipend"), types);
        // A short real wait and one more idle give a late request from the unknown action time to
        // show up; the count must still be 6.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, server.events().size());
    }

    private void send(String... actions) {
        for (String action : actions) {
            // withIntent sets the intent the next command delivers; startCommand(0, 1) passes
            // flags 0 and start id 1 every time.
            init.withIntent(new Intent(action)).startCommand(0, 1);
        }
    }

    private List<Map<String, String>> waitForEvents(int count) throws Exception {
        // The deadline is 20 seconds of wall-clock time; the loop stops as soon as count events
        // are in.
        long end = System.currentTimeMillis() + 20000;
        while (server.events().size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails both on a timeout with fewer events and when more than count arrived.
        assertEquals(count, server.events().size());
        return server.events();
    }
}
