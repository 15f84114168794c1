/*
 * Stand-in for the TV account SDK's sign-in (a sign-in service, not rebuilt here): nobody is signed
 * in, and a sign-in request is only logged. The result of a real sign-in comes from the account
 * app as the broadcast com.yunos.account.action.LOGIN_BROADCAST, which is that app's to send.
 */
package com.yunos.tv.app.tools;

import android.app.Activity;
import android.util.Log;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager instance() {
        return instance;
    }

    public void startLogin(Activity activity, String from, boolean showLoginPage, boolean forceLogin) {
        Log.i("LoginManager", "startLogin from " + from + " by " + activity.getClass().getSimpleName());
    }

    public String getUserName() {
        return null;
    }

    public String getAvatarUrl() {
        return null;
    }

    public String getYkId() {
        return null;
    }
}
