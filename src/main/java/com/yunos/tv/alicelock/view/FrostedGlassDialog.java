/*
 * A Dialog in the myFrostedGlassDialog style whose window is laid out in screen coordinates and
 * sized to match the screen in both directions. When it is built from an Activity, onCreate passes
 * that activity and the window to SystemInfoUtils.setBackground. Subclasses keep this setup by
 * calling super in onCreate and onStart.
 */
package com.yunos.tv.alicelock.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.yunos.tv.alicelock.util.SystemInfoUtils;
import com.yunos.tv.edu.bundle.childlock.R;

public class FrostedGlassDialog extends Dialog {

	private Context mContext;
	private static final String TAG = "FrostedGlassDialog";

	public FrostedGlassDialog(Context context) {
		super(context, R.style.myFrostedGlassDialog);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		
		// A context that is not an Activity skips the background step.
		if (mContext instanceof Activity) {
			SystemInfoUtils.setBackground((Activity) mContext, this.getWindow());
		}
	}

	@Override
	protected void onStart() {
		// Set on each start, ahead of super.onStart, so the window fills the screen in width and
		// height.
		this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		super.onStart();
	}
}
