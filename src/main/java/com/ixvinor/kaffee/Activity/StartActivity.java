/*
 * Builds the home screen as a two-page ViewPager. The adapter creates the saved-pictures fragment
 * at position 0 and the online search fragment at position 1, each with a hard-coded title.
 */
package com.ixvinor.kaffee.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ixvinor.kaffee.R;

/**
 * Home: the saved pictures page and the online search page, one at a time in a titled pager.
 */
public class StartActivity extends MenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        ViewPager pager = findViewById(R.id.pager);
        // FragmentPagerAdapter keeps the fragments it has created in the fragment manager, so
        // getItem runs only when a position has no fragment yet.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 1 is the only other value, because getCount limits positions to 0 and
                // 1.
                if (position == 0) return LocalImagesFragment.newInstance(null, null);
                return OnlineSearchFragment.newInstance(null, null);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Saved pictures" : "Search online";
            }
        });
    }
}
