/*
 * Sends each ILog level to the android.util.Log call of the same level. String.valueOf turns a
 * null message into the text "null", because android.util.Log throws on a null message.
 */
package com.velvatra.commonlib.utils.log;

import android.util.Log;

/**
 * ILog backend on android.util.Log.
 */
public class LogImpl implements ILog {

    @Override
    public void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    @Override
    public void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    @Override
    public void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    @Override
    public void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    @Override
    public void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    @Override
    public void wtf(String tag, String msg) {
        Log.wtf(tag, String.valueOf(msg));
    }
}
