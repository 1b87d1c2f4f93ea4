/*
 * Robolectric tests of the saved-pictures list, the picture details screen and the index rules.
 * save copies red-sunset.png into SAVE_IMAGE_PATH under a given name. paths reads, in order, the
 * Image paths held by the list's adapter. The tests cover page order and loading on scroll, a
 * round trip from a home row to the details screen and back, and reverseArray with duplicate and
 * unknown paths in the index.
 */
package com.ixvinor.kaffee;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvinor.kaffee.Activity.StartActivity;
import com.ixvinor.kaffee.Activity.ViewImageActivity;
import com.ixvinor.kaffee.Utils.Consts;
import com.ixvinor.kaffee.Utils.Utils;
import com.ixvinor.kaffee.beans.Image;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedPicturesTest {
    HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.start(new File("stubs/pictures"));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void save(String name) throws Exception {
        // Files.copy throws if the target already exists, so each name can be saved once per test.
        Files.copy(Paths.get("stubs/pictures/red-sunset.png"), Paths.get(Utils.SAVE_IMAGE_PATH + name));
    }

    private static List<String> paths(ListView list) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) result.add(((Image) list.getAdapter().getItem(i)).path);
        return result;
    }

    @Test
    public void listShowsNewestPageFirstWithoutUnreadableFilesAndTheRestOnScroll() throws Exception {
        List<String> newestFirst = new ArrayList<>();
        // Writes 123 first and 100 last, so the expected order follows descending names, not write
        // time.
        for (int i = 123; i >= 100; i--) {
            save(i + ".png");
            newestFirst.add(i + ".png");
        }
        // A file with a picture name but text content, which must not appear in the list.
        Files.write(Paths.get(Utils.SAVE_IMAGE_PATH + "109b.png"), "not a picture".getBytes());

        // onViewCreated and onResume each load a page, as the second starts before the first ends.
        ListView list = Robolectric.setupActivity(StartActivity.class).findViewById(R.id.tableSavedBitmaps);
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        // The first loaded page yields nineteen readable pictures, 123 down to 105, and leaves out
        // 109b.png.
        assertEquals(newestFirst.subList(0, 19), paths(list));

        list.setSelection(18);
        // Scrolling to the last row loads the rest, for all twenty-four readable files.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 24);
        assertEquals(newestFirst, paths(list));
    }

    @Test
    public void rowOpensPictureWhoseDetailsAreSavedSharedAndShownOnHome() throws Exception {
        save("200.png");
        ActivityController<StartActivity> home = Robolectric.buildActivity(StartActivity.class).setup();
        ListView list = home.get().findViewById(R.id.tableSavedBitmaps);
        // Waits until the single row is laid out, so performItemClick has a child view to click.
        TestSupport.waitFor(() -> list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("200.png", open.getStringExtra(Consts.PASSED_IMAGE_PATH));
        // Home is paused and stopped as on a real screen change, so the later restart and resume
        // run its reload.
        home.pause().stop();

        ViewImageActivity view = Robolectric.buildActivity(ViewImageActivity.class, open).setup().get();
        assertNotNull(((ImageView) view.findViewById(R.id.image)).getDrawable());
        ((EditText) view.findViewById(R.id.name)).setText("Sunset");
        ((Spinner) view.findViewById(R.id.category)).setSelection(2);
        ((EditText) view.findViewById(R.id.tags)).setText("red");
        view.findViewById(R.id.save).performClick();
        Image saved = Utils.GetPhotoByPath(view, "200.png");
        // Spinner position 2 is expected to hold Christmas in the category list.
        assertEquals(Arrays.asList("Sunset", "Christmas", "red"), Arrays.asList(saved.name, saved.category, saved.tags));

        view.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared intent carries the picture as EXTRA_STREAM.
        assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        // Resuming home reloads the list, which must then show the name and category just saved.
        home.restart().resume();
        TestSupport.waitFor(() -> "Sunset".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.imageName)).getText()));
        assertEquals("Christmas", ((TextView) list.getChildAt(0).findViewById(R.id.imageCategory)).getText().toString());

        // Once the file is deleted, Share starts nothing.
        new File(Utils.SAVE_IMAGE_PATH + "200.png").delete();
        view.findViewById(R.id.share).performClick();
        assertNull(shadowOf(view).getNextStartedActivity());
    }

    @Test
    public void reverseArrayAndIndexRules() {
        assertEquals(0, Utils.reverseArray(null).length);
        assertArrayEquals(new String[]{"c", "b", "a"}, Utils.reverseArray(new String[]{"a", "b", "c"}));

        Context context = RuntimeEnvironment.getApplication();
        Image first = new Image();
        first.path = "1.png";
        first.name = "first";
        Utils.AddInternalPhoto(context, first);
        Image second = new Image();
        second.path = "1.png";
        second.name = "second";
        Utils.AddInternalPhoto(context, second);
        // Adding a second Image with the same path keeps the first entry.
        assertEquals("first", Utils.GetPhotoByPath(context, "1.png").name);

        Image unknown = new Image();
        unknown.path = "2.png";
        // Updating a path that is not in the index adds nothing.
        Utils.UpdateImage(context, unknown);
        assertFalse(Utils.GetInternalPhotos(context).containsKey("2.png"));
        // An unknown path gives an Image whose path is null, not a null Image.
        assertNull(Utils.GetPhotoByPath(context, "2.png").path);
    }
}
