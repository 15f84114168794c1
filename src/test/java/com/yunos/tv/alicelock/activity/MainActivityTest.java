package com.yunos.tv.alicelock.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.yunos.tv.edu.bundle.childlock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensHomeWithOnlyOpenWhenNoLockIsStored() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        TextView open = home.findViewById(R.id.set_text);
        assertEquals(app.getString(R.string.childlock_open), open.getText().toString());
        assertEquals(View.VISIBLE, open.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.shutdown_text).getVisibility());
    }
}
