/*
 * Base activity that records which lifecycle callback ran last in activityState and reports page
 * appear and disappear to UTAnalytics around onResume and onPause. During onCreate it reads the
 * "from" and "from_act" referrer values from the launch intent. Those values feed getFromParams,
 * which getPageProperties merges with login and child-profile data from SystemInfoUtils before
 * subclasses add their own entries through addPageProperties. sendPageEvent attaches the same page
 * properties to custom events, runningTasks is cancelled on destroy, and two helpers show or hide
 * the soft keyboard for a view.
 */
package com.yunos.tv.alicelock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import com.ut.mini.IUTPageTrack;
import com.ut.mini.UTAnalytics;
import com.yunos.tv.alicelock.util.SystemInfoUtils;
import com.yunos.tv.base.utils.DensityUtils;
import com.yunos.tv.playvideo.utils.BaseAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends Activity implements IUTPageTrack {
    public static final int ACTIVITY_STATE_IDLE = 0;
    public static final int ACTIVITY_STATE_CREATED = 1;
    public static final int ACTIVITY_STATE_RESTARED = 2;
    public static final int ACTIVITY_STATE_STARTED = 3;
    public static final int ACTIVITY_STATE_RESUMED = 4;
    public static final int ACTIVITY_STATE_PAUSED = 5;
    public static final int ACTIVITY_STATE_STOPED = 6;
    public static final int ACTIVITY_STATE_DESTROIED = 7;
    /**
     * Holds one of the ACTIVITY_STATE_* values and changes only inside the lifecycle overrides;
     * after a restart it passes RESTARED and then STARTED, because onRestart runs before onStart.
     */
    protected int activityState = ACTIVITY_STATE_IDLE;
    protected String referFrom;
    protected String referFromAct;
    private Animation pageAnimation = null;
    /**
     * Stays null until filled; cancelTasks walks it and then resets it to null.
     */
    private ArrayList<BaseAsyncTask> runningTasks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DensityUtils.updateDensity(this);
        activityState = ACTIVITY_STATE_CREATED;
        // Runs after super.onCreate so getIntent() returns the launching intent; the referrer
        // fields are set here and not from later intents.
        parseIntentParams();
    }

    @Override
    protected void onStart() {
        super.onStart();

        activityState = ACTIVITY_STATE_STARTED;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityState = ACTIVITY_STATE_RESUMED;
        // Paired with pageDisAppear in onPause so the tracker sees one visible span per resume.
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
        activityState = ACTIVITY_STATE_PAUSED;
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityState = ACTIVITY_STATE_STOPED;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        activityState = ACTIVITY_STATE_RESTARED;
    }

    @Override
    protected void onDestroy() {
        // Tasks are cancelled after the framework's teardown, and the state becomes DESTROIED
        // last.
        super.onDestroy();

        //cancel all tasks
        this.cancelTasks();
        activityState = ACTIVITY_STATE_DESTROIED;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see the new one; referFrom and
        // referFromAct keep their onCreate values unless parseIntentParams runs again.
        setIntent(intent);
    }

    @Override
    public boolean onSearchRequested() {
        // Returning false keeps the search key from opening the system search UI.
        return false;
    }

    /**
     * Page properties are applied before the caller's map, and the built event goes to the default
     * tracker.
     */
    void sendPageEvent(String eventName, Map<String, String> properties) {
        com.ut.mini.b.a pageEvent = new com.ut.mini.b.a(eventName);
        pageEvent.setProperties(getPageProperties());
        pageEvent.setProperties(properties);
        UTAnalytics.getInstance().getDefaultTracker().send(pageEvent.build());
    }

    /**
     * Each task not already cancelled gets cancel(true), which may interrupt a running worker; an
     * exception from one task is printed and the loop carries on with the rest. The list is
     * dropped afterwards, so a second call does nothing.
     */
    public void cancelTasks() {
        if (this.runningTasks != null) {
            for (BaseAsyncTask t : this.runningTasks) {
                if (!t.isCancelled()) {
                    try {
                        t.cancel(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        this.runningTasks = null;
    }

    public void hideSoftKeyBoard(View v) {
        InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // Uses the view's own context and window token; HIDE_NOT_ALWAYS leaves a keyboard that was
        // opened with SHOW_FORCED in place.
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void showSoftKeyBoard(View v) {
        // Focus is requested first because the input method only shows for the focused view.
        v.setFocusable(true);
        v.requestFocus();
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    protected void parseIntentParams() {
        Intent intent = getIntent();

        Uri data = intent.getData();
        if (data != null) {
            this.referFrom = data.getQueryParameter("from");
            this.referFromAct = data.getQueryParameter("from_act");
        }

        // Intent extras are read only when the URI gave neither value: a URI with from=home keeps
        // its values and ignores extras, while a URI without these query parameters falls back to
        // both extras.
        if (TextUtils.isEmpty(this.referFrom) && TextUtils.isEmpty(this.referFromAct)) {
            this.referFrom = intent.getStringExtra("from");
            this.referFromAct = intent.getStringExtra("from_act");
        }
    }

    public Map<String, String> getFromParams() {
        Map<String, String> params = new HashMap<String, String>();

        // At most one referrer key is set when any is present, with "from" taking priority:
        // referFrom "home" and referFromAct "detail" yield only {from=home}; when both are empty,
        // both keys map to an empty string.
        if (!TextUtils.isEmpty(this.referFrom))
            params.put("from", this.referFrom);
        else if (!TextUtils.isEmpty(this.referFromAct))
            params.put("from_act", this.referFromAct);
        else {
            params.put("from", "");
            params.put("from_act", "");
        }

        return params;
    }

    public String getPageName() {
        return "";
    }

    public String getReferPage() {
        return null;
    }

    @Override
    public Map<String, String> getPageProperties() {
        // The map from getFromParams is passed in, so login and role data are added into it before
        // the subclass hook runs.
        Map<String, String> ret = SystemInfoUtils.getCommonProperties(getFromParams());
        addPageProperties(ret);
        return ret;
    }

    /**
     * Subclasses may add or overwrite entries here; whatever they put reaches both page tracking
     * and sendPageEvent.
     */
    protected void addPageProperties(Map<String,String> properties){
        // hook for subclasses to add page-specific properties
    }
}
