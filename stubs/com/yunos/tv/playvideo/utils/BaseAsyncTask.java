/*
 * Stand-in for the TV video library's BaseAsyncTask (outside code, not served by any registry):
 * a plain AsyncTask.
 */
package com.yunos.tv.playvideo.utils;

import android.os.AsyncTask;

public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
