/*
 * Holds the child-lock module's shared constants: lock modes, activity request and result codes,
 * broadcast result values and the string keys used for extras and event fields. It also reads an
 * installed package's version code through PackageManager. Its nested LogUtil sends every message
 * under the single tag "ChildLock" and puts the caller's tag in brackets at the start of the text.
 */
package com.yunos.tv.alicelock;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 描述：童锁模块设置类。
 *
 */
public class ChildLockConfig {
    /**
     * Mutable global shared by every caller in the process; it starts null and nothing here
     * assigns it.
     */
    public static String mFrom = null;

    public static int ALPHA_NUMBER_UNFOCUS = 230;

    public static final String DEFAULT_ACCOUNT = "default";

    /**
     * Lock modes 1 to 4, plus SETTING_LOCK_FROM_ACCOUNT at 0; all five values are distinct.
     */
    public static final int VALIDATE_LOCK = 1;
    public static final int MODIFY_LOCK = 2;
    public static final int OPEN_LOCK = 3;
    public static final int SETTING_LOCK_NOT_NEED_BROADCAST = 4;
    public static final int SETTING_LOCK_FROM_ACCOUNT = 0;

	/** tag for debug */
	public static final String DEFAULT_TAG = "ChildLock";

	/**
	 * Request codes are 100 and 101, and each matching result code is the request code plus 100,
	 * for example OPEN_LOCK 100 → 200.
	 */
	public static final int VALIDATE_LOCK_REQUEST_CODE = 101;
	public static final int VALIDATE_LOCK_RESULT_CODE = 201;
	public static final int OPEN_LOCK_REQUEST_CODE = 100;
	public static final int OPEN_LOCK_RESULT_CODE = 200;

	/**
	 * These broadcast results reuse the numbers 100, 101, 200 and 201 that the request and result
	 * codes above also use, so a receiver must know which set a value came from.
	 */
	public static final int SAFE_LOCK_PAY_OPEN_SUCCESS = 200;
	public static final int SAFE_LOCK_VALIDETE_SUCCESS = 100;
	public static final int SAFE_LOCK_PAY_OPEN_FAILED = 201;
	public static final int SAFE_LOCK_VALIDETE_FAILED = 101;
	public static final String SAFE_LOCK_SET_BROADCAST_RESULT = "resultType";

    public static final String KEY_DELETE = "delete";
    public static final String KEY_USER_NICK = "user_nick";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_AGE = "age";
    public static final String KEY_SEX = "sex";
    public static final String KEY_YOUKU_ID = "yk_id";
    public static final String KEY_YOUKU_HAVANA_ID = "yk_hid";
    public static final String KEY_YOUKU_NAME = "yk_name";
    public static final String KEY_TYPE = "type";
    public static final String KEY_CONTROLNAME = "controlname";
    public static final String KEY_NEW = "new";
    public static final String KEY_CLOSE = "close";
    public static final String KEY_CANCEL = "cancel";
    public static final String KEY_FROM = "from";
    public static final String KEY_FROM_ACT = "from_act";
    public static final String KEY_REQUEST_CODE = "request_code";
    /**
     * Negative, so it can never equal either of the positive request codes above.
     */
    public static final int KEY_REQUEST_CODE_DEFAULT = -100;
    public static final String KEY_RESET = "reset";
    public static final String KEY_WITH_RESET = "with_reset";
    public static final String KEY_HAS_INPUT_CNT = "has_input_cnt";
    public static final String KEY_SETUP_PWD = "setup_pwd";
    public static final String KEY_SETUP_PWD_SUCC = "setup_pwd_succ";
    public static final String KEY_INPUT_ERROR = "input_error";
    public static final String KEY_INPUT = "input";
    public static final String KEY_SETUP_TYPE = "setup_type";
    public static final String KEY_OPEN = "open";
    public static final String KEY_CLICK_SETUP_PWD = "click_setup_pwd";
    public static final String KEY_CLICK_INPUT_ERROR = "click_input_error";
    public static final String KEY_OWNER_NAME = "owner_name";
    public static final String KEY_CHILD_LOCK = "child_lock";
    public static final String KEY_CLOSE_LOCK = "close_lock";
    public static final String KEY_CLICK_CHILD_LOCK = "click_child_lock";
    public static final String KEY_CLICK_CLOSE_LOCK_TIP = "click_close_lock_tip";
    public static final String KEY_CLOSE_LOCK_TIP = "close_lock_tip";

    public static final String HTTP_PARAMS_ENCODING = "UTF-8";
    public static final boolean DEBUG = true;

    /**
     * Always returns MAGIC_4_VERSION.ordinal(), which is 0 because that is the enum's only
     * constant; the settings package's version code is looked up only to be logged.
     */
    public static int getSettingsVersion(Context context) {
    	LogUtil.debug(DEFAULT_TAG, "settings version=" + getVersioncode(context, "com.android.settings"));
		return SettingVersion.MAGIC_4_VERSION.ordinal();
	}

    /**
     * Returns the named package's versionCode widened to long, or 0 when the package is not
     * installed; a null name falls back to a fixed account package.
     */
    public static long getVersioncode(Context context, String requestedPackage) {
    	String packagename = requestedPackage;
        if (packagename == null) {
            packagename = "com.yunos.account";
        }
        // Stays 0 when the lookup throws NameNotFoundException, the only exception caught here.
        long versioncode = 0;
        try {
            versioncode = context.getPackageManager().getPackageInfo(packagename,
                 PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        	LogUtil.debug(DEFAULT_TAG, "application: " + packagename + "is not found");
        }
        return versioncode;
    }

    // Log util
    public static class LogUtil {
        /**
         * Builds the text every LogUtil method logs: for tag "Lock" and message "on" the result is
         * "[Lock] on", and a null tag appears as "[null]".
         */
        private static String formatMessage(String tag, String message) {
            return '[' + tag + "] " + message;
        }

        /**
         * Each wrapper calls the android.util.Log method of the same level with DEFAULT_TAG as the
         * real tag, so filtering logcat by the caller's tag finds nothing; search for the
         * bracketed prefix in the message instead.
         */
        public static void verbose(String tag, String message) {
            Log.v(DEFAULT_TAG, formatMessage(tag, message));
        }

        public static void verbose(String tag, String message, Throwable throwable) {
            Log.v(DEFAULT_TAG, formatMessage(tag, message), throwable);
        }

        public static void debug(String tag, String message) {
            Log.d(DEFAULT_TAG, formatMessage(tag, message));
        }

        public static void debug(String tag, String message, Throwable throwable) {
            Log.d(DEFAULT_TAG, formatMessage(tag, message), throwable);
        }

        public static void info(String tag, String message) {
            Log.i(DEFAULT_TAG, formatMessage(tag, message));
        }

        public static void info(String tag, String message, Throwable throwable) {
            Log.i(DEFAULT_TAG, formatMessage(tag, message), throwable);
        }

        public static void warn(String tag, String message) {
            Log.w(DEFAULT_TAG, formatMessage(tag, message));
        }

        public static void warn(String tag, String message, Throwable throwable) {
            Log.w(DEFAULT_TAG, formatMessage(tag, message), throwable);
        }

        /**
         * With no message, the bracketed tag and a trailing space are the whole text logged beside
         * the throwable.
         */
        public static void warn(String tag, Throwable throwable) {
            Log.w(DEFAULT_TAG, formatMessage(tag, ""), throwable);
        }

        public static void error(String tag, String message) {
            Log.e(DEFAULT_TAG, formatMessage(tag, message));
        }

        public static void error(String tag, String message, Throwable throwable) {
            Log.e(DEFAULT_TAG, formatMessage(tag, message), throwable);
        }

        public static void wtf(String tag, String message) {
            Log.wtf(DEFAULT_TAG, formatMessage(tag, message));
        }

        public static void wtf(String tag, String message, Throwable throwable) {
            Log.wtf(DEFAULT_TAG, formatMessage(tag, message), throwable);
        }

        public static void wtf(String tag, Throwable throwable) {
            Log.wtf(DEFAULT_TAG, formatMessage(tag, ""), throwable);
        }
    }

}
