package com.yunos.tv.alicelock.dao;

import org.junit.rules.ExternalResource;

/**
 * The DAO keeps its database helper in a static field, made once per process with the application
 * of the day; Robolectric gives each test a new application and data folder, so each test starts
 * with a new helper.
 */
public class FreshDatabase extends ExternalResource {
    @Override
    protected void before() {
        if (BaseSqlDao.mDBHelper != null) {
            BaseSqlDao.mDBHelper.close();
            BaseSqlDao.mDBHelper = null;
        }
    }
}
