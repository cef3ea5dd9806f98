/*
 * Contract for clearing, fetching and starting A/B tests and for looking up a test's group by key.
 */
package com.velvatra.abtestservice;

public interface IAbTestManager {
    void clear();
    void fetchAbTests();
    void start();
    String getTestGroup(String testKey);
}
