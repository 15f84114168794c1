/*
 * Shows FullScreenDialog, PopupDialog and PasswordErrorDialog over a Robolectric activity and
 * records each listener call in results. Alerts are built from a Bundle keyed by
 * FullScreenDialog's constants. The listener gets a flag for the positive button and a bundle
 * whose buttonName holds the label of the button that closed the dialog, or null when no button
 * did. The password dialog's countdown runs on the main looper, so tests advance it with idleFor.
 */
package com.yunos.tv.alicelock.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.yunos.tv.edu.bundle.childlock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> results = new ArrayList<String>();

    @Test
    public void fullScreenDialogShowsTheBundleAndReportsThePositiveButtonOnce() {
        Bundle data = alert("Title", "Message", "Yes", "No");
        // The lambda logs the flag and the pressed button's name, so a single entry per close
        // proves the listener ran exactly once.
        FullScreenDialog dialog = new FullScreenDialog(activity, data, (ok, bundle) -> results.add(ok + " " + bundle.getString("buttonName")));
        dialog.show();
        assertEquals("Title", text(dialog, R.id.alert_title));
        assertEquals("Message", text(dialog, R.id.alert_descript));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.alert_negative_button).getVisibility());

        // A positive click both dismisses the dialog and reports true with that button's label.
        // The dismissal must not add a second, false entry.
        dialog.findViewById(R.id.alert_positive_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[true Yes]", results.toString());
    }

    @Test
    public void fullScreenDialogReportsFalseOnceForAnyOtherClose() {
        FullScreenDialog dialog = new FullScreenDialog(activity, alert(null, "Message", "Yes", "No"), (ok, bundle) -> results.add(ok + " " + bundle.getString("buttonName")));
        dialog.show();
        // A negative click reports false together with its label.
        dialog.findViewById(R.id.alert_negative_button).performClick();
        assertEquals("[false No]", results.toString());

        results.clear();
        dialog = new FullScreenDialog(activity, alert(null, "Message", "Yes", null), (ok, bundle) -> results.add(ok + " " + bundle.getString("buttonName")));
        dialog.show();
        // A null negative label hides that button entirely.
        assertEquals(View.GONE, dialog.findViewById(R.id.alert_negative_button).getVisibility());
        // Back closes the dialog without any button, so buttonName is null.
        dialog.onBackPressed();
        assertEquals("[false null]", results.toString());
    }

    @Test
    public void popupDialogReportsEitherButtonAndFalseOnceForAnyOtherClose() {
        PopupDialog dialog = new PopupDialog(activity, alert("Title", "Message", "Yes", null), (ok, bundle) -> results.add(ok + " " + bundle.getString("buttonName")));
        dialog.show();
        assertEquals("Title", text(dialog, R.id.alert_title));
        assertEquals("Message", text(dialog, R.id.alert_descript));
        dialog.findViewById(R.id.alert_positive_button).performClick();
        assertEquals("[true Yes]", results.toString());

        results.clear();
        dialog = new PopupDialog(activity, alert("Title", "Message", null, "No"), (ok, bundle) -> results.add(ok + " " + bundle.getString("buttonName")));
        dialog.show();
        // The negative button shows its given text even when the positive label is null.
        assertEquals("No", text(dialog, R.id.alert_negative_button));
        dialog.findViewById(R.id.alert_negative_button).performClick();
        assertEquals("[false No]", results.toString());

        results.clear();
        dialog = new PopupDialog(activity, alert("Title", "Message", "Yes", null), (ok, bundle) -> results.add(ok + " " + bundle.getString("buttonName")));
        dialog.show();
        // A plain dismiss with no button reports false with a null name.
        dialog.dismiss();
        assertEquals("[false null]", results.toString());
    }

    @Test
    public void withNoMessageBothAlertsPadTheirTextEquallyOnAllSides() {
        // FullScreenDialog gets a null message and PopupDialog an empty one. Both must hide the
        // description and pad alert_whole_info equally on all four sides. Neither dialog is closed
        // here, so no listener is passed.
        Dialog full = new FullScreenDialog(activity, alert("Title", null, "Yes", null), null);
        full.show();
        Dialog popup = new PopupDialog(activity, alert("Title", "", "Yes", null), null);
        popup.show();
        for (Dialog dialog : new Dialog[]{full, popup}) {
            View info = dialog.findViewById(R.id.alert_whole_info);
            assertEquals(View.GONE, dialog.findViewById(R.id.alert_descript).getVisibility());
            assertEquals(info.getPaddingTop(), info.getPaddingLeft());
            assertEquals(info.getPaddingTop(), info.getPaddingRight());
            assertEquals(info.getPaddingTop(), info.getPaddingBottom());
        }
    }

    @Test
    public void passwordErrorDialogCountsDownAndBackReportsTheSecondsLeft() {
        // Locks for 20000 ms. While the count runs, the positive button stays invisible.
        PasswordErrorDialog dialog = new PasswordErrorDialog(activity, R.style.ValidateErrorDialog, 20000);
        dialog.setDialogListener((locked, seconds) -> results.add(locked + " " + seconds));
        dialog.show();
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.positiveButton).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        String shown = text(dialog, R.id.message);
        // The seconds are read back from the displayed text by stripping every non-digit. After 5
        // s of a 20 s count it should show 15, allowing one second either way for tick timing.
        int seconds = Integer.parseInt(shown.replaceAll("\\D", ""));
        assertEquals(15, seconds, 1);
        // The whole text must equal the formatted resource string for that count.
        assertEquals(activity.getString(R.string.childlock_pwd_input_lock, seconds), shown);

        // Back reports true with the seconds last shown, then closes the dialog.
        dialog.onBackPressed();
        assertEquals("[true " + seconds + "]", results.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void passwordErrorDialogDismissesItselfWhenTimeRunsOut() {
        PasswordErrorDialog dialog = new PasswordErrorDialog(activity, R.style.ValidateErrorDialog, 2000);
        dialog.setDialogListener((locked, seconds) -> results.add(locked + " " + seconds));
        dialog.show();
        assertTrue(dialog.isShowing());
        // Once the 2 s count runs out within these 3 s, the dialog closes itself without calling
        // the listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(dialog.isShowing());
        assertTrue(results.isEmpty());
    }

    /**
     * A null argument stores a null value under its key; a null negative label is the case that
     * hides that button.
     */
    private static Bundle alert(String title, String message, String positive, String negative) {
        Bundle data = new Bundle();
        data.putString(FullScreenDialog.ALERT_TITLE_KEY, title);
        data.putString(FullScreenDialog.ALERT_MESSAGE_KEY, message);
        data.putString(FullScreenDialog.ALERT_POSITIVE_BUTTON_KEY, positive);
        data.putString(FullScreenDialog.ALERT_NEGATIVE_BUTTON_KEY, negative);
        return data;
    }

    private static String text(Dialog dialog, int id) {
        // Assumes the id belongs to a TextView in the dialog; a missing view throws here.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
