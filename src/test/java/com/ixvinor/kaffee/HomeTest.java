/*
 * Robolectric tests of the home screen, run against a local HTTP server that serves
 * stubs/pictures, started before each test and stopped after it. One test checks the title, the
 * two pager pages and which fragment sits on each. The other builds the options menu into a
 * RoboMenu. It checks that picking the first item starts nothing and that picking the second
 * starts GuideActivity.
 */
package com.ixvinor.kaffee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.ixvinor.kaffee.Activity.GuideActivity;
import com.ixvinor.kaffee.Activity.LocalImagesFragment;
import com.ixvinor.kaffee.Activity.OnlineSearchFragment;
import com.ixvinor.kaffee.Activity.StartActivity;
import com.ixvinor.kaffee.Utils.Utils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    HttpServer server;
    StartActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.start(new File("stubs/pictures"));
        activity = Robolectric.setupActivity(StartActivity.class);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void homeShowsSavedAndSearchPages() throws Exception {
        assertEquals("Home", activity.getTitle().toString());
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Fragments attach asynchronously, so the test polls until both pager pages exist before
        // inspecting them.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().getFragments().size() == 2);
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof LocalImagesFragment);
        assertNotNull(activity.findViewById(R.id.tableSavedBitmaps));
        pager.setCurrentItem(1);
        TestSupport.waitFor(() -> pager.getCurrentItem() == 1);
        // Index 1 in the fragment manager's list is the search page only because both pages were
        // added in pager order.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(1) instanceof OnlineSearchFragment);
        assertNotNull(activity.findViewById(R.id.searchButton));
    }

    @Test
    public void menuOpensItsScreenButNotTheCurrentOne() {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Only three items are compared, so the assertion holds only when the menu array has
        // exactly three entries.
        assertEquals(Arrays.asList(Utils.getMenuArray(activity)),
                Arrays.asList(menu.getItem(0).getTitle(), menu.getItem(1).getTitle(), menu.getItem(2).getTitle()));

        activity.onOptionsItemSelected(menu.getItem(0));
        // Item 0 is the current screen here, so no destination is returned and no intent is
        // started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onOptionsItemSelected(menu.getItem(1));
        assertEquals(GuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
