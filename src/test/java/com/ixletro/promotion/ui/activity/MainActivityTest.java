/*
 * Writes the key_tabs list into the MAIN preferences before building MainActivity, then reads the
 * tab titles from the first child of the psts_tabs_main view, which holds one TextView per tab. A
 * saved list picks which pages show and in what order, and with none saved four default tabs show.
 * The second activity then gets a new saved list, a tab tap and a back tap, and the test checks
 * the pager page, the selection state and that the activity finishes.
 */
package com.ixletro.promotion.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixletro.promotion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsFollowTheServersListOrAreTheFirstFourATapSwitchesThePageAndBackFinishes() {
        // The server's list: 1-based page numbers, in its order.
        SharedPreferences main = RuntimeEnvironment.getApplication().getSharedPreferences("MAIN", Context.MODE_PRIVATE);
        // Pages 5, 1 and 3 in that order give three tabs, the first being page 5's title.
        main.edit().putString("key_tabs", "5,1,3").commit();
        assertTabs(Robolectric.buildActivity(MainActivity.class).setup().get(), "推荐", "礼包", "活动");

        // With no list saved, the four default tabs appear.
        main.edit().remove("key_tabs").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTabs(activity, "礼包", "红包", "活动", "攻略");
        // A list saved while the page is open changes nothing under the ViewPager, which would throw.
        main.edit().putString("key_tabs", "1,2,3,4,5").commit();
        tab(activity, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tab index 2 maps to pager item 2.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager_main)).getCurrentItem());
        assertTrue(tab(activity, 2).isSelected());
        assertFalse(tab(activity, 0).isSelected());
        activity.findViewById(R.id.title_bar_main_back).performClick();
        assertTrue(activity.isFinishing());
    }

    private static void assertTabs(MainActivity main, String... titles) {
        // The strip's first child is the row of tab views, so its child count is the number of
        // tabs.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.psts_tabs_main)).getChildAt(0);
        assertEquals(titles.length, tabs.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tab(main, i).getText().toString());
        }
    }

    private static TextView tab(MainActivity main, int index) {
        return (TextView) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.psts_tabs_main)).getChildAt(0)).getChildAt(index);
    }
}
