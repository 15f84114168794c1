package com.yunos.tv.alicelock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The keypad grid of the code screen; its keys come from ValidateGridAdapter.
 */
public class KeyGridView extends GridView {

    public KeyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
