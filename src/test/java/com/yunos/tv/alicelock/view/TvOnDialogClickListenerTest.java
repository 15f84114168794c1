/*
 * Tests how TvOnDialogClickListener drops a click that arrives while onClicked is still handling
 * an earlier one, and how that guard behaves after onClicked throws.
 */
package com.yunos.tv.alicelock.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.DialogInterface;

import org.junit.Test;

public class TvOnDialogClickListenerTest {
    /**
     * Counts calls to onClicked, starting from zero in each test.
     */
    private int handled;

    @Test
    public void aClickWhileOneIsHandledIsDroppedAndTheNextOneRuns() {
        TvOnDialogClickListener listener = new TvOnDialogClickListener() {
            @Override
            public void onClicked(DialogInterface dialog, int which) {
                handled++;
                // This nested click is dropped, so the first outer click counts 1 and the second
                // outer click brings the total to 2.
                onClick(dialog, which);
            }
        };
        listener.onClick(null, 0);
        listener.onClick(null, 0);
        assertEquals(2, handled);
    }

    @Test
    public void aClickThatThrowsLeavesLaterClicksDropped() {
        TvOnDialogClickListener listener = new TvOnDialogClickListener() {
            @Override
            public void onClicked(DialogInterface dialog, int which) {
                handled++;
                throw new IllegalStateException();
            }
        };
        try {
            listener.onClick(null, 0);
            fail();
        } catch (IllegalStateException expected) {
        }
        // After the throw the listener stays busy, so this click never reaches onClicked and the
        // count stays 1.
        listener.onClick(null, 0);
        assertEquals(1, handled);
    }
}
