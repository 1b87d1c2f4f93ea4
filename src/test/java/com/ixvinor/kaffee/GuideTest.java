/*
 * Robolectric checks of the guide menu and the problem report screen. The first test clicks each
 * guide button in turn and reads the started intent from the shadow activity. It then starts that
 * target and checks that both guides carry the editFunctions title. The second test types a
 * report, clicks Send and unwraps the chooser to check the action, type and text.
 */
package com.ixvinor.kaffee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixvinor.kaffee.Activity.EditingImageActivity;
import com.ixvinor.kaffee.Activity.FunctionsActivity;
import com.ixvinor.kaffee.Activity.GuideActivity;
import com.ixvinor.kaffee.Activity.ReportProblemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void eachButtonOpensItsGuide() {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        assertEquals(guide.getString(R.string.editingGuide), guide.getTitle().toString());
        int[] buttons = {R.id.editingGuideButton, R.id.functionsGuideButton};
        Class<?>[] guides = {EditingImageActivity.class, FunctionsActivity.class};
        for (int i = 0; i < 2; i++) {
            guide.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the intent its own click started.
            Intent open = shadowOf(guide).getNextStartedActivity();
            assertEquals(guides[i].getName(), open.getComponent().getClassName());
            // Builds the target from the captured intent, so it starts exactly as the click would
            // have started it.
            Activity opened = Robolectric.buildActivity(guides[i].asSubclass(Activity.class), open).setup().get();
            assertEquals(guide.getString(R.string.editFunctions), opened.getTitle().toString());
        }
    }

    @Test
    public void sendHandsTheTypedReportToAChooser() {
        ReportProblemActivity report = Robolectric.setupActivity(ReportProblemActivity.class);
        ((EditText) report.findViewById(R.id.problemText)).setText("The search hangs");
        report.findViewById(R.id.sendButton).performClick();
        Intent chooser = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(report.getString(R.string.reportProblem), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // createChooser nests the original send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("The search hangs", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
