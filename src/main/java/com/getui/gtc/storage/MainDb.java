/*
 * Extends AbstractDb, overriding b() to return 1 and a() to return a constant string.
 */
package com.getui.gtc.storage;

import com.getui.gtc.base.db.AbstractDb;

public class MainDb extends AbstractDb {

    @Override
    public int b() {
        return 1;
    }

    @Override
    public String a() {
        return "";
    }
}
