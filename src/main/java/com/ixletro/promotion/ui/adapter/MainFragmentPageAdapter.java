/*
 * Supplies the main screen's tab pages and titles. Without a saved list there are four pages in
 * fixed order, titled from main_tab_titles. A comma-separated list of 1-based page numbers saved
 * under KEY_TABS in the "MAIN" preferences overrides which pages appear and in what order.
 * getCount reads that list the first time it runs, and getItem and getPageTitle then map each
 * position through it; for example "5,1" gives two tabs, recommend then gifts.
 */
package com.ixletro.promotion.ui.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import com.ixletro.promotion.R;
import com.ixletro.promotion.constant.Const;
import com.ixletro.promotion.ui.activity.BaseActivity;
import com.ixletro.promotion.ui.fragment.ActionFragment;
import com.ixletro.promotion.ui.fragment.GuideFragment;
import com.ixletro.promotion.ui.fragment.OnlineGiftsFragment;
import com.ixletro.promotion.ui.fragment.RecommendFragment;
import com.ixletro.promotion.ui.fragment.RedPackageFragment;

public class MainFragmentPageAdapter extends FragmentStatePagerAdapter {
    public final static int INDEX_GAME_GIFT = 0;
    public final static int INDEX_GAME_RED_PACKAGE = 1;
    public final static int INDEX_GAME_ACTION = 2;
    public final static int INDEX_GAME_GUIDE = 3;
    public final static int INDEX_GAME_RECOMMEND = 4;
    public static final String KEY_TABS = "key_tabs";
    /**
     * With no saved list only indexes 0 to 3 are reached, so the recommend page appears only when
     * the list names it.
     */
    private static final int PAGE_COUNT = 4;
    /**
     * Stays null until getCount finds a saved list; entries are 1-based page numbers as strings.
     */
    String[] tabs = null;
    private boolean tabsRead = false;
    private String[] titles;

    public MainFragmentPageAdapter(BaseActivity activity) {
        super(activity.getSupportFragmentManager());

        titles = activity.getResources().getStringArray(R.array.main_tab_titles);
    }

    @Override
    public Fragment getItem(int position) {
        int index = position;

        if (tabs != null) {
            // Example: entry "3" becomes index 2, which selects ActionFragment.
            index = Integer.valueOf(tabs[position]);
            index--;
        }

        Fragment fragment = null;
        switch (index) {
            case INDEX_GAME_GIFT:
                fragment = new OnlineGiftsFragment();
                break;
            case INDEX_GAME_RED_PACKAGE:
                fragment = new RedPackageFragment();
                break;
            case INDEX_GAME_ACTION:
                fragment = new ActionFragment();
                break;
            case INDEX_GAME_GUIDE:
                fragment = new GuideFragment();
                break;
            case INDEX_GAME_RECOMMEND:
                fragment = new RecommendFragment();
                break;
        }

        return fragment;
    }


    @Override
    public int getCount() {
        int count = PAGE_COUNT;

        if (tabs == null && !tabsRead) {
            // The list is read once, so later preference changes need a new adapter (a count that
            // changed under the ViewPager would make it throw).
            tabsRead = true;
            String tabStr = Const.ROOT_CONTEXT.getSharedPreferences("MAIN", Activity.MODE_PRIVATE).getString(KEY_TABS, null);
            if (!TextUtils.isEmpty(tabStr)) {
                // trim only strips the ends of the whole string, not the spaces around each entry.
                tabStr = tabStr.trim();
                tabs = tabStr.split(",");
                count = tabs.length;
            }
        } else if (tabs != null) {
            count = tabs.length;
        }

        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence charSequence = null;

        if (tabs != null) {
            int index = Integer.valueOf(tabs[position]);
            // Titles use the same page number minus one as getItem, so a tab's title matches its
            // fragment.
            charSequence = titles[index - 1];
        } else {
            charSequence = titles[position];
        }

        return charSequence;
    }
}
