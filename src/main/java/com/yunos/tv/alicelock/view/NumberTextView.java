package com.yunos.tv.alicelock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One key of the keypad: its label, with an icon above it for the delete and reset keys.
 */
public class NumberTextView extends TextView {

    public NumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumber(String number) {
        setText(number);
    }

    public void setBitmap(Bitmap bitmap) {
        setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), bitmap), null, null);
    }
}
