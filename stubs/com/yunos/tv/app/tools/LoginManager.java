/*
 * Stand-in for the TV account SDK's sign-in (a sign-in service, not rebuilt here): nobody is signed
 * in unless a test's own call to setAccount says so, and a sign-in request is only logged. The
 * result of a real sign-in comes from the account app as the broadcast
 * com.yunos.account.action.LOGIN_BROADCAST, which is that app's to send.
 */
package com.yunos.tv.app.tools;

import android.app.Activity;
import android.util.Log;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private String userName;
    private String ykId;

    public static LoginManager instance() {
        return instance;
    }

    public void startLogin(Activity activity, String from, boolean showLoginPage, boolean forceLogin) {
        Log.i("LoginManager", "startLogin from " + from + " by " + activity.getClass().getSimpleName());
    }

    /** For tests: the account the account app has signed in, or nulls for nobody. */
    public void setAccount(String userName, String ykId) {
        this.userName = userName;
        this.ykId = ykId;
    }

    public boolean isLogin() {
        return ykId != null;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatarUrl() {
        return null;
    }

    public String getYkId() {
        return ykId;
    }
}
