package com.elralix.crashcatch.core;

/**
 * Takes one caught crash or ANR: the thread it happened on (null for an ANR) and its trace.
 */
public interface Reporter {

    void report(Thread thread, String trace);
}
