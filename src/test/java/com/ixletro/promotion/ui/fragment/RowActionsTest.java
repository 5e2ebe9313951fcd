/*
 * Clicks one row of each process type in MainActivity's gift and red package tabs, with
 * PromoServer as the proxy, and checks what each click leaves behind. A gift leaves clipboard text
 * and GiftProvider state; the web page, WeChat share, store page, URL and app-launch rows each
 * start an intent. WeChat and a launchable app are registered with the shadow package manager
 * before the activity starts, so rows can tell installed apps from absent ones. Rebinding a view
 * holder to another position stands in for recycling and checks that the row's state follows the
 * new item.
 */
package com.ixletro.promotion.ui.fragment;

import static com.ixletro.promotion.ui.fragment.ListPagesTest.count;
import static com.ixletro.promotion.ui.fragment.ListPagesTest.first;
import static com.ixletro.promotion.ui.fragment.ListPagesTest.fragment;
import static com.ixletro.promotion.ui.fragment.ListPagesTest.pull;
import static com.ixletro.promotion.ui.fragment.ListPagesTest.row;
import static com.ixletro.promotion.ui.fragment.ListPagesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixletro.promotion.R;
import com.ixletro.promotion.provider.GiftProvider;
import com.ixletro.promotion.ui.activity.MainActivity;
import com.ixletro.promotion.ui.activity.WebViewActivity;
import com.ixletro.promotion.ui.widget.TextViewDownload;
import com.ixletro.promotion.ui.widget.dynamic.DynamicHotNewView;
import com.ixletro.promotion.ui.widget.dynamic.DynamicLinearLayout;
import com.ixletro.promotion.ui.widget.dynamic.DynamicTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import stubserver.PromoServer;

/** A click on a row of each process type, with recycled rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class RowActionsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PromoServer server;

    @Before
    public void startServer() throws Exception {
        server = PromoServer.start();
        server.useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void eachRowTypeDoesWhatProcessFactorySays() throws Exception {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WebViewActivity.WECHAT_PACKAGE_NAME;
        packages.installPackage(wechat);
        // A MAIN/LAUNCHER filter on this component lets a launch intent for com.example.farm
        // resolve, so its row counts as installed. com.example.heroes gets no such entry and stays
        // absent.
        ComponentName farm = new ComponentName("com.example.farm", "com.example.farm.Main");
        packages.addActivityIfNotPresent(farm);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(farm, launcher);
        MainActivity activity = ListPagesTest.startMain();

        // get gift (202): code on the clipboard, the row's gift views show it, GiftProvider marks it claimed
        final BaseListFragment gifts = fragment(activity, OnlineGiftsFragment.class);
        waitFor(() -> count(gifts) == 2);
        View giftRow = row(gifts, 0);
        // The click goes to the row's first DynamicLinearLayout, the view the test expects to
        // carry the gift action.
        first(giftRow, DynamicLinearLayout.class).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("XY2015GIFT01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertShowsCode(giftRow, "XY2015GIFT01");
        // The claimed code must also be recorded with its flag set in GiftProvider, not only shown
        // in the row.
        assertTrue(GiftProvider.queryCode("XY2015GIFT01").flag);
        // a recycled row that showed a claimed gift takes the next gift's GiftChangeEvent
        RecyclerView.ViewHolder giftHolder = gifts.mRecyclerView.findViewHolderForAdapterPosition(0);
        // Binding position 0 and then 1 into the same holder reuses the claimed row's views for
        // the next gift. That row must show its get button again and claim its own code on click.
        gifts.mAdapter.onBindViewHolder(giftHolder, 0);
        gifts.mAdapter.onBindViewHolder(giftHolder, 1);
        assertEquals(View.VISIBLE, giftRow.findViewById(R.id.game_gift_get_btn).getVisibility());
        first(giftRow, DynamicLinearLayout.class).performClick();
        assertShowsCode(giftRow, "XY2015GIFT02");

        ((ViewPager) activity.findViewById(R.id.viewpager_main)).setCurrentItem(1);
        final BaseListFragment red = fragment(activity, RedPackageFragment.class);
        waitFor(() -> count(red) == 3);
        // Drops intents queued before this point, so each getNextStartedActivity below returns the
        // intent from the click just made.
        shadowOf(app).clearNextStartedActivities();
        // web page (201) from the banner's extra data
        row(red, 0).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The extras come from the banner's extra data in the server answer and are read under
        // WebViewActivity's key_url and key_title.
        assertEquals("http://promo.example/files/event.html", web.getStringExtra("key_url"));
        assertEquals("周末活动", web.getStringExtra("key_title"));
        // WeChat share (200)
        first(row(red, 1), DynamicTextView.class).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.WECHAT_PACKAGE_NAME, share.getPackage());
        assertEquals("http://promo.example/files/event.html", share.getStringExtra("url"));
        // store page (100)
        first(row(red, 2), DynamicLinearLayout.class).performClick();
        assertStorePage(shadowOf(app).getNextStartedActivity(), "com.example.heroes");

        // Page 1 adds rows 3 and 4: the URL row and the launch-app row.
        pull(red.mPtrRecyclerView, 600, 100);
        waitFor(() -> count(red) == 5);
        // open URL (105)
        first(row(red, 3), DynamicTextView.class).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://promo.example/files/event.html?from=list", open.getDataString());
        // launch app (101), its button labelled for launching
        View farmRow = row(red, 4);
        first(farmRow, DynamicLinearLayout.class).performClick();
        assertEquals("com.example.farm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        TextViewDownload button = first(farmRow, TextViewDownload.class);
        assertEquals(app.getString(R.string.games_list_item_app_btn_launcher), button.getText().toString());
        // the installed app's row recycled for one not installed: download label, store page, its own tags
        red.mAdapter.onBindViewHolder(red.mRecyclerView.findViewHolderForAdapterPosition(4), 2);
        assertEquals(app.getString(R.string.games_list_item_app_btn_download), button.getText().toString());
        button.performClick();
        assertStorePage(shadowOf(app).getNextStartedActivity(), "com.example.heroes");
        DynamicHotNewView tags = first(farmRow, DynamicHotNewView.class);
        assertEquals(View.VISIBLE, tags.getChildAt(0).getVisibility());
        assertEquals(View.GONE, tags.getChildAt(2).getVisibility());
    }

    /**
     * A claimed gift: the get button is gone, the code layout is shown, and the code text carries
     * its label prefix.
     */
    private static void assertShowsCode(View giftRow, String code) {
        assertEquals(View.GONE, giftRow.findViewById(R.id.game_gift_get_btn).getVisibility());
        assertEquals(View.VISIBLE, giftRow.findViewById(R.id.gift_code_layout).getVisibility());
        assertEquals("礼包码：" + code, ((TextView) giftRow.findViewById(R.id.game_gift_code)).getText().toString());
    }

    private static void assertStorePage(Intent intent, String packageName) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the end of the URI is checked, so any store scheme or host passes; the data string
        // doubles as the failure message.
        assertTrue(intent.getDataString(), intent.getDataString().endsWith("details?id=" + packageName));
    }
}
