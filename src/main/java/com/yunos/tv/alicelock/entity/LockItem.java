/*
 * Serializable record of one app's lock state, password, app name and login account.
 */
package com.yunos.tv.alicelock.entity;

import java.io.Serializable;

public class LockItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean islock;
    public String pawd;
    public String appname;

    /**
     * 登录账户
     */
    public String account="default";
}
