/*
 * Two-page tab adapter for a single live event. Page 0 holds a hall fragment and page 1 a comments
 * fragment, both built in the constructor and both given the same live id and source type as
 * arguments. getCount, the page count passed to the base class and the title switch must all agree
 * on two pages.
 */
package com.ixlatia.lznews.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.ixlatia.lznews.base.BaseTabFragment;
import com.ixlatia.lznews.fragment.LiveCommentsFragment_;
import com.ixlatia.lznews.fragment.LiveHallFragment_;
import com.ixlatia.lznews.ui.pagertab.SlidingTabPagerAdapter;

public class LiveTabPagerAdapter extends SlidingTabPagerAdapter {

    /**
     * Read only by the two fragment builders, which copy it into each fragment's arguments.
     */
    private String live_id;
    private String source_type;

    @Override
    public int getCacheCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        String title;
        // Index 1 gets the second title; any other index, including 0, falls through to the
        // default title.
        switch (i) {
            case 1:
                title = "大家在说";
                break;
            default:
                title = "直播";
        }

        return title;
    }

    public LiveTabPagerAdapter(FragmentManager mgr, Context context, ViewPager viewpager, String live_id, String source_type) {
        // The page count of 2 passed here sizes the fragments array that is filled just below.
        super(mgr, 2, context.getApplicationContext(), viewpager);
        // Both fields must be set before the builders run on the next lines, because the builders
        // read them.
        this.live_id = live_id;
        this.source_type = source_type;
        fragments[0] = (BaseTabFragment) getLiveHallFragment();
        fragments[1] = (BaseTabFragment) getLiveCommentFragment();
    }

    public Fragment getLiveHallFragment() {
        Fragment liveHallfragment = new LiveHallFragment_();
        Bundle bundle = new Bundle();
        // Concatenating with an empty string turns a null live_id into the text "null" rather than
        // storing null.
        bundle.putString("liveid", "" + live_id);
        bundle.putString("source_type", source_type);
        liveHallfragment.setArguments(bundle);
        return liveHallfragment;
    }

    public Fragment getLiveCommentFragment() {
        // Builds a new fragment on each call, with the same "liveid" and "source_type" argument
        // keys as the hall fragment.
        Fragment liveCommentfragment = new LiveCommentsFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("liveid", "" + live_id);
        bundle.putString("source_type", source_type);
        liveCommentfragment.setArguments(bundle);
        return liveCommentfragment;
    }
}
