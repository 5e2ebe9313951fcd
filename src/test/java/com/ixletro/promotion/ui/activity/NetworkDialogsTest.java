/*
 * Runs the same network scenario on LogoActivity and MainActivity, one activity per screen kept
 * alive across the steps by an ActivityController. A network change reaches the activity either
 * through pause and resume or through a CONNECTIVITY_ACTION broadcast. Each step checks which
 * dialog is attached by tag, taps its buttons, and inspects the settings screen opened, the stored
 * mobile-data consent and the DownloadService start. Consent is reset to false at the start and
 * before the Wi-Fi step, so only the network type decides whether a download starts there.
 */
package com.ixletro.promotion.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.galdetec.download.services.DownloadService;
import com.ixletro.promotion.R;
import com.ixletro.promotion.ui.fragment.NetworkDialogFragment;
import com.ixletro.promotion.ui.fragment.NoConnectionDialogFragment;
import com.ixletro.promotion.util.DownloadUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The network rules on each screen that applies them. */
@RunWith(RobolectricTestRunner.class)
public class NetworkDialogsTest {
    /**
     * The .so URL; a started download must carry it in its url extra.
     */
    private static final String SO_URL = "http://promo.example/files/libGame.so";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Storage is mounted and both URLs are saved before each test; checkNetworkRules changes
        // only the network and the consent flag.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadUtils.saveSoDownloadUrl(app, SO_URL);
        DownloadUtils.saveResDownloadUrl(app, "http://promo.example/files/_resources.zip");
    }

    @Test
    public void logoAndMainAskForANetworkAndForConsentOnMobileData() {
        checkNetworkRules(LogoActivity.class);
        checkNetworkRules(MainActivity.class);
    }

    private void checkNetworkRules(Class<? extends FragmentActivity> screen) {
        // Reset for each screen so the run does not depend on a value stored earlier.
        DownloadUtils.setCanDownloadInMobileNet(app, false);
        setNetwork(-1);
        ActivityController<? extends FragmentActivity> controller = Robolectric.buildActivity(screen).setup();
        FragmentActivity activity = controller.get();
        DialogFragment noConnection = dialog(activity, NoConnectionDialogFragment.TAG);
        assertNotNull(screen.getSimpleName(), noConnection);
        click(noConnection, R.id.dialog_sure_btn);
        // The no-connection dialog's confirm button opens the wireless settings screen.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // Mobile data: the no-connection dialog goes, the consent dialog asks; "open Wi-Fi" keeps no consent.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // Pausing and resuming makes the activity check the network again, now with mobile data
        // active.
        controller.pause().resume();
        idle();
        assertNull(dialog(activity, NoConnectionDialogFragment.TAG));
        click(dialog(activity, NetworkDialogFragment.TAG), R.id.dialog_btn_open_wifi);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(dialog(activity, NetworkDialogFragment.TAG));
        // Choosing the Wi-Fi settings leaves the consent flag false.
        assertFalse(DownloadUtils.canDownloadInMobileNet(app));

        // Asked again on the next connectivity change; "continue download" stores consent and downloads.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // Cleared after the broadcast so assertDownloadStarted sees only what the button starts.
        shadowOf(app).clearStartedServices();
        click(dialog(activity, NetworkDialogFragment.TAG), R.id.dialog_btn_continue_download);
        assertTrue(DownloadUtils.canDownloadInMobileNet(app));
        assertDownloadStarted();
        assertNull(dialog(activity, NetworkDialogFragment.TAG));

        // Wi-Fi: the download starts without asking.
        DownloadUtils.setCanDownloadInMobileNet(app, false);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // Cleared so the download found is the one the resume on Wi-Fi starts.
        shadowOf(app).clearStartedServices();
        controller.pause().resume();
        idle();
        assertDownloadStarted();
        assertNull(dialog(activity, NetworkDialogFragment.TAG));
        // Ends this activity's lifecycle before the next screen's run.
        controller.pause().stop().destroy();
    }

    /**
     * Drains started services up to a DownloadService intent whose type extra is 10 and checks its
     * url. Other services, and DownloadService intents of another type, are skipped and consumed.
     * Throws if the queue empties first.
     */
    private void assertDownloadStarted() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (DownloadService.class.getName().equals(intent.getComponent().getClassName())
                    && intent.getIntExtra("type", -1) == 10) {
                assertEquals(SO_URL, intent.getStringExtra("url"));
                return;
            }
        }
        throw new AssertionError("no download started");
    }

    private void setNetwork(int type) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        // Commits pending fragment transactions so a dialog just shown or dismissed is seen by
        // findFragmentByTag.
        activity.getSupportFragmentManager().executePendingTransactions();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void click(DialogFragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        // Idles after the click so posts it causes, such as a dismissal, run before the next
        // check.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
