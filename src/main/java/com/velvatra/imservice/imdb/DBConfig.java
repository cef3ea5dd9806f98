/*
 * Local db settings: the database name and a page size that defaults to 20.
 */
package com.velvatra.imservice.imdb;

public class DBConfig {
    public String dbName;
    public int pageSize = 20;
}
