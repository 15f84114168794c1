package com.yunos.tv.alicelock.util;

import com.yunos.tv.alicelock.ChildLockConfig;

/**
 * Short log calls of the lock screens; they hand on to ChildLockConfig.LogUtil.
 */
public class AliceLockLog {

    public static void d(String tag, String msg) {
        ChildLockConfig.LogUtil.debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        ChildLockConfig.LogUtil.info(tag, msg);
    }
}
