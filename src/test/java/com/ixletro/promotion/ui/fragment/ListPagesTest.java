/*
 * Runs MainActivity's list tabs against a local PromoServer. The server is fed from a per-test
 * copy of stubs/server/data, so a test can rename or rewrite one data file to change one answer.
 * Before each test the tree is copied into a temporary folder, the stubserver.data property points
 * at the copy, and the server starts and is used as the proxy; after it the server stops and the
 * property is cleared. The single test walks the gift, red package, action and guide tabs. It
 * covers templates, paging, an empty answer, a refused connection with retry and a template
 * update. The static helpers find fragments, rows and views, fake drags and advance the main
 * looper while polling; RowActionsTest reuses them.
 */
package com.ixletro.promotion.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixletro.promotion.R;
import com.ixletro.promotion.ui.activity.MainActivity;
import com.ixletro.promotion.ui.widget.TextViewDownload;
import com.ixletro.promotion.ui.widget.dynamic.DynamicBannerImage;
import com.ixletro.promotion.ui.widget.dynamic.DynamicCardView;
import com.ixletro.promotion.ui.widget.dynamic.DynamicGiftShowView;
import com.ixletro.promotion.ui.widget.dynamic.DynamicHotNewView;
import com.ixletro.promotion.ui.widget.dynamic.DynamicTextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubserver.PromoServer;

/** The list pages of MainActivity against the server stand-in (data copied, so a case can drop a page). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ListPagesTest {

    /**
     * A fresh folder for each test, deleted afterwards, so renames and rewrites never reach the
     * next test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PromoServer server;
    private File lists;

    @Before
    public void startServer() throws Exception {
        Path from = Paths.get("stubs/server/data");
        Path to = tmp.getRoot().toPath();
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk visits a directory before its contents, so each directory is copied (as
            // an empty directory) before the files inside it. The root itself is skipped because
            // the temporary root already exists.
            for (Path p : (Iterable<Path>) files::iterator) {
                if (!p.equals(from)) Files.copy(p, to.resolve(from.relativize(p).toString()));
            }
        }
        lists = new File(tmp.getRoot(), "lists");
        System.setProperty("stubserver.data", tmp.getRoot().getPath());
        server = PromoServer.start();
        server.useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("stubserver.data");
    }

    @Test
    public void pagesLoadTemplatesRowsPagingEmptyAndRetry() throws Exception {
        File actionPage = new File(lists, "spread2-p0.json");
        File aside = new File(tmp.getRoot(), "spread2-p0.json");
        // renameTo returns false when the move fails. The file is moved back at the retry step,
        // and only after that is the action tab expected to hold two rows.
        assertTrue(actionPage.renameTo(aside)); // the action tab gets an empty answer
        MainActivity activity = startMain();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager_main);

        // tab 0, gifts: a card row built from the server's template, the card attributes through the listener
        final BaseListFragment gifts = fragment(activity, OnlineGiftsFragment.class);
        waitFor(() -> count(gifts) == 2);
        View giftRow = row(gifts, 0);
        assertEquals("新手礼包", first(giftRow, DynamicTextView.class).getText().toString());
        assertEquals(View.VISIBLE, giftRow.findViewById(R.id.game_gift_get_btn).getVisibility());
        assertTrue(first(giftRow, DynamicGiftShowView.class) != null);
        float density = activity.getResources().getDisplayMetrics().density;
        // The card radius is 4 dp in pixels: at density 2.0 that is 8.0, compared within 0.01.
        assertEquals(4 * density, ((DynamicCardView) giftRow).getRadius(), 0.01);

        // tab 1, red package: banner image, text, app row with download button; HOT built by setAttrData
        pager.setCurrentItem(1);
        final BaseListFragment red = fragment(activity, RedPackageFragment.class);
        waitFor(() -> count(red) == 3);
        final DynamicBannerImage banner = (DynamicBannerImage) row(red, 0);
        // The banner image arrives after its row exists, so the wait is for a drawable that is 64
        // pixels wide.
        waitFor(() -> banner.getDrawable() != null && banner.getDrawable().getIntrinsicWidth() == 64);
        assertEquals("分享给微信好友", first(row(red, 1), DynamicTextView.class).getText().toString());
        TextViewDownload download = first(row(red, 2), TextViewDownload.class);
        assertEquals("下载", download.getText().toString());
        assertTrue(download.getBackground() instanceof StateListDrawable);
        DynamicHotNewView tags = first(row(red, 2), DynamicHotNewView.class);
        assertEquals(View.VISIBLE, tags.getChildAt(0).getVisibility());
        assertEquals(View.GONE, tags.getChildAt(2).getVisibility());

        // pulling up at the end loads page 1 while hasNextPage holds, then loads nothing more
        pull(red.mPtrRecyclerView, 600, 100);
        waitFor(() -> count(red) == 5);
        pull(red.mPtrRecyclerView, 600, 100);
        // With no further page, a second pull must start no request: after 300 ms the count is
        // still 5 and isLoading is false.
        idle(300);
        assertEquals(5, count(red));
        assertEquals(false, red.isLoading);
        // pulling down at the top loads page 0 again
        pull(red.mPtrRecyclerView, 100, 600);
        waitFor(() -> count(red) == 3);

        // tab 2, action: an empty answer shows the empty text on the empty/retry view
        pager.setCurrentItem(2);
        final BaseListFragment action = fragment(activity, ActionFragment.class);
        waitFor(() -> !action.isLoading && action.mEmptyRetryLoadingView.getHolder().retryContainer.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, action.mPtrRecyclerView.getVisibility());
        TextView message = action.mEmptyRetryLoadingView.getHolder().retryText;
        assertEquals(activity.getString(R.string.empty_text_no_data), message.getText().toString());

        // a refused connection shows the retry text and a toast; the retry button loads again
        String port = System.getProperty("http.proxyPort");
        // Port 0 lets the system pick a free port. Closing the socket at the end of the block
        // leaves nothing listening there, so the next request through that proxy port is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        action.mEmptyRetryLoadingView.getRetryButton().performClick();
        waitFor(() -> !action.isLoading);
        assertEquals(activity.getString(R.string.retry_text_no_data), message.getText().toString());
        assertEquals(activity.getString(R.string.toast_no_network_connect), ShadowToast.getTextOfLatestToast());
        System.setProperty("http.proxyPort", port);
        assertTrue(aside.renameTo(actionPage));
        action.mEmptyRetryLoadingView.getRetryButton().performClick();
        waitFor(() -> count(action) == 2);
        assertEquals(View.VISIBLE, action.mPtrRecyclerView.getVisibility());
        assertEquals(View.GONE, action.mEmptyRetryLoadingView.getVisibility());

        // tab 3, guide: a newer template time with an empty template object keeps the known layouts
        Path guidePage = new File(lists, "spread3-p0.json").toPath();
        JSONObject page = new JSONObject(new String(Files.readAllBytes(guidePage), "UTF-8"));
        // The template time becomes one millisecond newer and the template object empty. The file
        // is written before the guide tab is shown, and that tab is still expected to render its
        // one row.
        page.put("templateUpdateTime", page.getLong("templateUpdateTime") + 1).put("template", new JSONObject());
        Files.write(guidePage, page.toString().getBytes("UTF-8"));
        pager.setCurrentItem(3);
        final BaseListFragment guide = fragment(activity, GuideFragment.class);
        waitFor(() -> count(guide) == 1);
    }

    /** MainActivity once the app's start-up request has stored the server's tabs. */
    static MainActivity startMain() throws InterruptedException {
        // Mode 0 is MODE_PRIVATE. The file name and the key must match what the app writes, or
        // this waits the full 15 seconds and fails.
        final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MAIN", 0);
        waitFor(() -> prefs.getString("key_tabs", null) != null);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static BaseListFragment fragment(MainActivity activity, Class<? extends BaseListFragment> cls) {
        // Linear search of the attached fragments: the first instance of cls wins, and finding
        // none raises an AssertionError naming the class.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return (BaseListFragment) f;
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    static int count(BaseListFragment f) {
        // Before its first answer a fragment may have no adapter; that counts as zero rows, so
        // waitFor keeps polling.
        return f.mAdapter == null ? 0 : f.mAdapter.getItemCount();
    }

    static View row(BaseListFragment f, int position) {
        // findViewHolderForAdapterPosition is null for a position that is not laid out, and this
        // line then throws. The h1600dp qualifier gives a screen tall enough for more rows.
        return f.mRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first view of that class in the tree, parents before children. */
    static <T extends View> T first(View root, Class<T> cls) {
        // Depth-first: a match at root returns before any child is searched, and the result is
        // null when nothing in the tree matches.
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A vertical drag from fromY to toY (pixels in the view). */
    static void pull(View view, float fromY, float toY) {
        // All events share the down time t. Five moves 10 ms apart each cover a fifth of the
        // distance, so a drag from 600 to 100 passes y=500, 400, 300, 200 and 100. The up comes at
        // t+60 at toY, and x stays 100.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    static void idle(long millis) throws InterruptedException {
        // Each 20 ms step first sleeps in real time, so server and network threads can run, then
        // advances the main looper 20 ms to run whatever is due. 300 ms is 15 steps, and a value
        // like 30 rounds up to 2 steps.
        for (long waited = 0; waited < millis; waited += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 15-second wall-clock limit. The condition is checked before each step, so one that
        // already holds costs no idling; a miss fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(20);
        }
    }
}
