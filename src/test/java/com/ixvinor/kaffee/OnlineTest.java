/*
 * Robolectric tests of online search, the online picture editor and several Utils rules. Before
 * each test, twelve copies of one picture, named Cat-10.png to Cat-21.png, go into a temp
 * directory served by a local HTTP server. The files field holds the base URL for them. The tests
 * poll with TestSupport.waitFor because replies arrive on background threads and are delivered
 * through the main looper.
 */
package com.ixvinor.kaffee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.ixvinor.kaffee.Activity.StartActivity;
import com.ixvinor.kaffee.Activity.ViewImageActivity;
import com.ixvinor.kaffee.Activity.ViewOnlineImageActivity;
import com.ixvinor.kaffee.Utils.Consts;
import com.ixvinor.kaffee.Utils.Utils;
import com.ixvinor.kaffee.beans.GridImage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
    HttpServer server;
    String files;

    @Before
    public void setUp() throws Exception {
        Path pictures = Files.createTempDirectory("pictures");
        // i runs from 10 to 21, so all twelve names have two digits and sort in the same order as
        // their numbers.
        for (int i = 10; i < 22; i++) {
            Files.copy(Paths.get("stubs/pictures/blue-sea.png"), pictures.resolve("Cat-" + i + ".png"));
        }
        server = TestSupport.start(pictures.toFile());
        files = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Shows the search page, types the text and clicks Search; returns the same activity so calls
     * can chain.
     */
    private StartActivity search(StartActivity activity, String text) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        ((EditText) activity.findViewById(R.id.searchText)).setText(text);
        activity.findViewById(R.id.searchButton).performClick();
        return activity;
    }

    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void searchFillsGridPagesOnScrollAndOpensPicture() throws Exception {
        StartActivity activity = search(Robolectric.setupActivity(StartActivity.class), "a cat");
        GridView grid = activity.findViewById(R.id.foundBitmaps);
        // The first page holds ten results, the tenth being Cat-19.png, so results come in name
        // order, ten at a time.
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 10);
        assertEquals("Cat-19.png", ((GridImage) grid.getAdapter().getItem(9)).title);

        // Selecting the last loaded cell scrolls to the end, which must load the remaining two of
        // the twelve.
        grid.setSelection(9);
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 12);
        GridImage last = (GridImage) grid.getAdapter().getItem(11);
        assertEquals(files + "Cat-21.png", last.media);

        // Clicking position 11 opens the last item, and the intent carries its media URL.
        grid.performItemClick(null, 11, 11);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewOnlineImageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(last.media, open.getStringExtra(Consts.PASSED_IMAGE_PATH));
    }

    @Test
    public void shortTextWarnsNewSearchDropsOldRepliesNoMatchAndStoppedServerToast() throws Exception {
        // Once & and = are dropped only ab is left, so a warning dialog shows instead of a search.
        StartActivity activity = search(Robolectric.setupActivity(StartActivity.class), "ab&=");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The reply to "cat" has come but waits on the main looper when "zebra" is searched.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs all pending main-looper work, so the check that follows sees only what the cat
        // search posts.
        looper.idle();
        search(activity, "cat");
        // Waits up to ten seconds until the cat reply is queued on the looper but not yet run, so
        // the zebra search starts while that reply is pending.
        for (long end = System.currentTimeMillis() + 10000; looper.isIdle() && System.currentTimeMillis() < end; ) Thread.sleep(10);
        search(activity, "zebra");
        TestSupport.waitFor(() -> "No results...".equals(ShadowToast.getTextOfLatestToast()));
        // The grid stays empty, which shows the pending cat reply was not applied after the newer
        // zebra search.
        assertEquals(0, ((GridView) activity.findViewById(R.id.foundBitmaps)).getCount());

        // With the server stopped, the next search fails and the error toast is expected.
        server.stop(0);
        search(activity, "cat");
        TestSupport.waitFor(() -> "Request error...".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void onlinePictureTakesTextInChosenFontAndIsSaved() throws Exception {
        Intent intent = new Intent().putExtra(Consts.PASSED_IMAGE_PATH, files + "Cat-10.png");
        ViewOnlineImageActivity activity = Robolectric.buildActivity(ViewOnlineImageActivity.class, intent).setup().get();
        ImageView picture = activity.findViewById(R.id.image);
        TestSupport.waitFor(() -> picture.getDrawable() != null);
        assertEquals(320, bitmap(picture).getWidth());

        ((EditText) activity.findViewById(R.id.text)).setText("Hello");
        ImageView text = activity.findViewById(R.id.textImage);
        // Kept for comparison by identity, because each redraw sets a new bitmap object.
        Bitmap inDefaultFont = bitmap(text);
        ((Spinner) activity.findViewById(R.id.font)).setSelection(6);
        TestSupport.waitFor(() -> bitmap(text) != inDefaultFont);
        // A different width shows the text was drawn with another typeface.
        assertNotEquals(inDefaultFont.getWidth(), bitmap(text).getWidth());

        activity.findViewById(R.id.save).performClick();
        // Exactly one file means the save directory starts empty in each test and this save wrote
        // it.
        String[] saved = new File(Utils.SAVE_IMAGE_PATH).list();
        assertEquals(1, saved.length);
        assertEquals(saved[0], Utils.GetPhotoByPath(activity, saved[0]).path);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(saved[0], open.getStringExtra(Consts.PASSED_IMAGE_PATH));
    }

    @Test
    public void saveWithoutStoragePermissionWritesNothing() {
        // With both storage permissions denied, Save asks for them and returns before writing
        // anything.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent().putExtra(Consts.PASSED_IMAGE_PATH, files + "Cat-10.png");
        ViewOnlineImageActivity activity = Robolectric.buildActivity(ViewOnlineImageActivity.class, intent).setup().get();
        activity.findViewById(R.id.save).performClick();
        assertEquals(0, new File(Utils.SAVE_IMAGE_PATH).list().length);
        // The only started intent is the permission request; the null that follows shows
        // ViewImageActivity was not opened.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void homeToastsTheGreeting() throws Exception {
        Robolectric.setupActivity(StartActivity.class);
        TestSupport.waitFor(() -> "Hello, World!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchTextAndTextBitmapRules() {
        assertEquals("", Utils.NormalizeSearchText(null));
        // Thirty-one characters normalise to an empty string, so text that long counts as no
        // search.
        assertEquals("", Utils.NormalizeSearchText("1234567890123456789012345678901"));
        // Spaces are percent-encoded and & and = are removed.
        assertEquals("a%20bc", Utils.NormalizeSearchText("a b&c="));

        Bitmap narrow = Utils.textAsBitmap("short", 40, Color.BLACK, Typeface.DEFAULT);
        Bitmap wide = Utils.textAsBitmap("a much longer line", 40, Color.BLACK, Typeface.DEFAULT);
        Bitmap both = Utils.textAsBitmap("short\na much longer line", 40, Color.BLACK, Typeface.DEFAULT);
        // A two-line bitmap is as wide as its widest line and as tall as both lines stacked.
        assertEquals(wide.getWidth(), both.getWidth());
        assertEquals(narrow.getHeight() + wide.getHeight(), both.getHeight());
        // Text made only of line breaks still gets the height of one line.
        assertEquals(narrow.getHeight(), Utils.textAsBitmap("\n\n", 40, Color.BLACK, Typeface.DEFAULT).getHeight());
    }
}
