/*
 * A mutable holder that carries one activity result (request code, result code and returned
 * Intent) from ActivityResultFragment to its Rx subscribers; data may be null when the finished
 * activity set no result Intent.
 */
package com.velvatra.util.base.activityresult;

import android.content.Intent;

public class ActivityResultInfo {

    private int requestCode;
    private int resultCode;
    private Intent data;

    public ActivityResultInfo(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public Intent getData() {
        return data;
    }

    public void setData(Intent data) {
        this.data = data;
    }
}
