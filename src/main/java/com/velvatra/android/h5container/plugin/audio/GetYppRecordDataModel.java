/*
 * Holds the action request an H5 page sends for recording, whose actionType string selects one
 * step. The step codes are the strings "1" to "5", compared by value in NewRecordAudioBiz.
 */
package com.velvatra.android.h5container.plugin.audio;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetYppRecordDataModel implements Serializable {
    // 1 开始录音  2 结束录音  3 重新录制  4 暂停/继续录制  5 上传
    public static final String TYPE_RECORD_START = "1";
    public static final String TYPE_RECORD_FINISH = "2";
    public static final String TYPE_RECORD_RESTART = "3";
    public static final String TYPE_RECORD_TOGGLE_PAUSE = "4";
    public static final String TYPE_RECORD_UPLOAD = "5";

    @SerializedName("actionType")
    public String actionType; // 操作类型

    /**
     * Unknown JSON keys are ignored and a missing actionType stays null.
     */
    public static GetYppRecordDataModel objectFromData(String str) {
        AppMethodBeat.i(898);
        GetYppRecordDataModel objectFromData = new Gson().fromJson(str, GetYppRecordDataModel.class);
        AppMethodBeat.o(898);
        return objectFromData;
    }
}
