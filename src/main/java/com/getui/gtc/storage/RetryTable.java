/*
 * Table subclass whose b() returns SQL creating table t, if absent, with an autoincrement id and
 * two bigint columns.
 */
package com.getui.gtc.storage;

import com.getui.gtc.base.db.AbstractTable;

public class RetryTable extends AbstractTable {


    @Override
    public String a() {
        return "";
    }

    @Override
    public String b() {
        return "create table if not exists t(_id integer primary key autoincrement, s bigint, r bigint)";
    }
}
