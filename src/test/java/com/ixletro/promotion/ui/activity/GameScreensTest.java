/*
 * Drives GameActivity and GameGuideActivity under Robolectric, faking the network through the
 * ConnectivityManager shadow and the storage state through ShadowEnvironment. setUp saves the .so
 * and resource download URLs so the screens have something to fetch. tearDown removes the game
 * files so each test starts with the game not ready. Helpers read the fragment in the content
 * frame, check the dialogs by tag after idling, and scan started services for the DownloadService
 * intent. idleFor advances the looper clock, so timed callbacks run without real waiting.
 */
package com.ixletro.promotion.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.galdetec.download.services.DownloadService;
import com.ixletro.promotion.R;
import com.ixletro.promotion.constant.DownloadConst;
import com.ixletro.promotion.ui.fragment.NetworkDialogFragment;
import com.ixletro.promotion.ui.fragment.NoConnectionDialogFragment;
import com.ixletro.promotion.ui.fragment.SplashFragment;
import com.ixletro.promotion.ui.fragment.VideoFragment;
import com.ixletro.promotion.ui.widget.GameVideoView;
import com.ixletro.promotion.util.DownloadUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameScreensTest {

    /**
     * Read when the instance is built; JUnit builds a new instance for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Mounted is the default here; the no-SD-card case sets REMOVED and restores it inside its
        // loop.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadUtils.saveSoDownloadUrl(app, "http://promo.example/files/libGame.so");
        DownloadUtils.saveResDownloadUrl(app, "http://promo.example/files/_resources.zip");
    }

    @After
    public void tearDown() {
        // DownloadConst's paths outlive each test: leave the game not ready for the next one.
        new File(DownloadConst.PATH_GAME_SO).delete();
        new File(DownloadConst.PATH_GAME_CONFIG).delete();
    }

    @Test
    public void gameActivityShowsSplashThenVideoAndGuidePlaysVideo() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertTrue(content(game) instanceof SplashFragment);
        // Moves the looper clock 3000 ms forward so the splash's delayed switch runs; the fragment
        // in the content frame must then be a VideoFragment.
        idleFor(3000);
        Fragment video = content(game);
        assertTrue(video instanceof VideoFragment);
        // The video fragment's root view is the GameVideoView itself.
        assertPlaysStartClip((GameVideoView) video.getView());

        // Not resumed when the 3 s are over: the splash stays.
        GameActivity paused = Robolectric.buildActivity(GameActivity.class).setup().pause().get();
        idleFor(3000);
        assertTrue(content(paused) instanceof SplashFragment);

        GameGuideActivity guide = Robolectric.buildActivity(GameGuideActivity.class).setup().get();
        // The guide uses no fragment: its video view is the first child of the content frame.
        assertPlaysStartClip((GameVideoView) ((android.view.ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0));
        InputStream clip = app.getResources().openRawResource(R.raw.start);
        // Checks that the raw start clip the URI points at is packaged with some bytes.
        assertTrue(clip.available() > 0);
        clip.close();
    }

    @Test
    public void networkRulesOnResumeOfBothGameScreens() {
        // Each of the four network cases runs for both screens, each case on a freshly built
        // activity.
        for (Class<? extends FragmentActivity> screen : new Class[]{GameActivity.class, GameGuideActivity.class}) {
            setNetwork(-1);
            FragmentActivity activity = Robolectric.buildActivity(screen).setup().get();
            assertDialogs(activity, true, false);

            setNetwork(ConnectivityManager.TYPE_MOBILE);
            // Cleared so downloadStarted sees only services started by the next build.
            shadowOf(app).clearStartedServices();
            activity = Robolectric.buildActivity(screen).setup().get();
            assertDialogs(activity, false, true);
            // On mobile data only the consent dialog shows, and no download starts.
            assertNull(downloadStarted());

            setNetwork(ConnectivityManager.TYPE_WIFI);
            activity = Robolectric.buildActivity(screen).setup().get();
            assertDialogs(activity, false, false);
            // On Wi-Fi the download starts at once, with the .so target in the path extra.
            assertEquals(DownloadConst.PATH_GAME_SO, downloadStarted().getStringExtra("path"));

            // No SD card: only the toast, no dialog.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
            setNetwork(-1);
            activity = Robolectric.buildActivity(screen).setup().get();
            assertDialogs(activity, false, false);
            assertEquals(app.getString(R.string.toast_no_sdcard), ShadowToast.getTextOfLatestToast());
            // Restored inside the loop so the second screen starts with storage mounted again.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        }
    }

    @Test
    public void gameGuideReactsToConnectivityChanges() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // Kept as a controller so this activity can be paused, stopped and destroyed at the end.
        ActivityController<GameGuideActivity> controller = Robolectric.buildActivity(GameGuideActivity.class).setup();
        GameGuideActivity guide = controller.get();
        assertDialogs(guide, false, false);

        setNetwork(-1);
        // The broadcast makes the guide re-read the faked network; idleFor(0) runs the delivery.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(0);
        assertDialogs(guide, true, false);

        setNetwork(ConnectivityManager.TYPE_MOBILE);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(0);
        assertNotNull(guide.getSupportFragmentManager().findFragmentByTag(NetworkDialogFragment.TAG));

        // Once the game can start, losing the network shows no dialog.
        DownloadUtils.createConfigFile();
        // With the config file and an existing .so the game counts as ready; tearDown deletes
        // both.
        File so = new File(DownloadConst.PATH_GAME_SO);
        so.getParentFile().mkdirs();
        so.createNewFile();
        // Built after the files exist; it receives the same no-network broadcast that the first
        // guide does.
        GameGuideActivity ready = Robolectric.buildActivity(GameGuideActivity.class).setup().get();
        setNetwork(-1);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(0);
        assertDialogs(ready, false, false);
        controller.pause().stop().destroy();
    }

    /**
     * The screens place their fragment in the content frame, so findFragmentById on
     * android.R.id.content returns the one on screen.
     */
    private static Fragment content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private void assertPlaysStartClip(GameVideoView view) {
        ShadowVideoView shadow = shadowOf(view);
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.start, shadow.getVideoURIString());
    }

    private static void assertDialogs(FragmentActivity activity, boolean noConnection, boolean mobileData) {
        // idleFor(0) runs posts that are already due, such as dialog commits, without moving the
        // clock.
        idleFor(0);
        assertEquals(noConnection, activity.getSupportFragmentManager().findFragmentByTag(NoConnectionDialogFragment.TAG) != null);
        assertEquals(mobileData, activity.getSupportFragmentManager().findFragmentByTag(NetworkDialogFragment.TAG) != null);
    }

    /**
     * Drains the started-service queue up to the first DownloadService intent and returns it, or
     * null if there is none; services dequeued before it are lost to later checks.
     */
    private Intent downloadStarted() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** type -1: no network. */
    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock by millis and runs everything due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
