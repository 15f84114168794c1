/*
 * Tests the four-dot passcode view under Robolectric. Digits sent through onClick fill the dots
 * left to right and stop at four, and onDelete clears the last one. setContentChars(null) empties
 * the view. An error frame turns every dot red, shakes the dots through main-looper tasks, then
 * clears both.
 */
package com.yunos.tv.alicelock.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PasswdEditTextTest {
    /**
     * JUnit builds a new test instance for each test, so every test starts with an empty view and
     * its own four dots.
     */
    private final PasswdEditText code = new PasswdEditText(RuntimeEnvironment.getApplication());
    private final PointTextView[] dots = {code.getFirstEditText(), code.getSecondEditText(),
            code.getThirdEditText(), code.getFourthEditText()};

    @Test
    public void digitsFillTheDotsInOrderUpToFourAndDeleteEmptiesTheLast() {
        code.onClick("1");
        code.onClick("2");
        assertEquals("12", code.getContentChars());
        assertFilled(2);

        code.onDelete();
        assertEquals("1", code.getContentChars());
        assertFilled(1);

        code.onClick("2");
        code.onClick("3");
        code.onClick("4");
        // A fifth digit is ignored, so the content stays "1234".
        code.onClick("5");
        assertEquals("1234", code.getContentChars());
        assertFilled(4);

        code.setContentChars(null);
        assertNull(code.getContentChars());
        assertFilled(0);
        // Deleting when the content is null keeps it null and throws nothing.
        code.onDelete();
        assertNull(code.getContentChars());
    }

    @Test
    public void errorFrameTurnsTheDotsRedAndShakesThemUntilTheRedClears() {
        code.onClick("1");
        code.setErrorFrame(true);
        for (PointTextView dot : dots) {
            assertTrue(dot.getIsError());
        }
        boolean shaken = false;
        // Runs main-looper tasks one at a time, at most 100, until the fourth dot has moved; a
        // translation of 0 means the shake has not started.
        for (int task = 0; task < 100 && !shaken; task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            shaken = dots[3].getTranslationX() != 0;
        }
        assertTrue("the dots shake", shaken);

        // Moving the clock on two seconds lets the red state and the shake finish, while the typed
        // digit stays written.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (PointTextView dot : dots) {
            assertFalse(dot.getIsError());
            assertEquals(0f, dot.getTranslationX(), 0f);
        }
        assertTrue(dots[0].getWrite());
    }

    private void assertFilled(int count) {
        for (int i = 0; i < dots.length; i++) {
            // Dot i must be written exactly when i < count; for example, count 2 expects true,
            // true, false, false.
            assertEquals("dot " + i, i < count, dots[i].getWrite());
        }
    }
}
