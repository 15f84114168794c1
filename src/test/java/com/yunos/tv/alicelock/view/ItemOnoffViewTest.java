/*
 * Builds an ItemOnoffView by hand with its info TextView and drives it with key-up events. The
 * listener logs each call and returns allow, which accepts or vetoes a change. The row reads and
 * writes its on/off state through that TextView's text.
 */
package com.yunos.tv.alicelock.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.yunos.tv.edu.bundle.childlock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemOnoffViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<String>();
    private boolean allow = true;
    private final ItemOnoffView row = new ItemOnoffView(context);
    private final TextView info = new TextView(context);

    /**
     * The row is built without inflation, so the child with the expected id is added first and
     * onFinishInflate is then called by hand. The text passed in sets the starting state.
     */
    private void inflate(int text) {
        info.setId(R.id.list_item_onoff_info);
        info.setText(text);
        row.addView(info);
        row.onFinishInflate();
        row.setCheckStateChangedListener(new ItemOnoffView.CheckStateChangedListener() {
            @Override
            public boolean beforeCheckStateChanged(View item, boolean newState) {
                calls.add("before " + newState);
                return allow;
            }

            @Override
            public void onCheckStateChanged(View item, boolean newState) {
                calls.add("changed " + newState + " " + info.getText());
            }
        });
    }

    @Test
    public void toggleKeysFlipTheStateAndItsTextAndTellTheListenerTheNewState() {
        inflate(R.string.list_item_onoff_on);
        // Enter on an "on" row first asks the listener about false. onCheckStateChanged then logs
        // the off text, so the text has already changed when it is called.
        assertTrue(row.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
        String off = context.getString(R.string.list_item_onoff_off);
        assertEquals("[before false, changed false " + off + "]", calls.toString());

        calls.clear();
        // DPAD_LEFT also toggles, here back to on.
        row.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals("[before true, changed true " + context.getString(R.string.list_item_onoff_on) + "]", calls.toString());
    }

    @Test
    public void aVetoStopsTheChangeAndOtherKeysPassBy() {
        inflate(R.string.list_item_onoff_off);
        allow = false;
        // Under a veto, center is still consumed, but only "before" is logged and the text stays
        // off. DPAD_UP is ignored entirely.
        assertTrue(row.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER)));
        row.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals("[before true]", calls.toString());
        assertEquals(context.getString(R.string.list_item_onoff_off), info.getText().toString());
    }

    @Test
    public void textSetFromOutsideSetsTheStateAndSetOnOffStateRewritesTheText() {
        inflate(R.string.list_item_onoff_off);
        // Setting the on text from outside makes the row on, so setOnOffState shows its second
        // string, confirm_to_shutdown.
        info.setText(R.string.list_item_onoff_on);
        row.setOnOffState(R.string.cancel, R.string.confirm_to_shutdown);
        assertEquals(context.getString(R.string.confirm_to_shutdown), info.getText().toString());
    }
}
