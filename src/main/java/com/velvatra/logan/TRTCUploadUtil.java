/*
 * Finds one log file in the app's files directory. Its name is filePrefix + date + fileSuffix,
 * where the date is the first entry of the params' "monitorTime" array with every hyphen removed.
 * Null params give an empty list, and the archive name is "_TRTCLog.zip".
 */
package com.velvatra.logan;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvatra.environment.EnvironmentService;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class TRTCUploadUtil extends UploadUtil {

    String filePrefix = "LiteAV_C_";
    String fileSuffix = ".xlog";

    public TRTCUploadUtil(JSONObject params) {
        super(params);
    }

    @Override
    public List<String> getLogPaths() {
        List<String> paths = new LinkedList<>();
        if (super.params != null) {
            JSONArray times = super.params.getJSONArray("monitorTime");
            // Only the first entry is used. Every hyphen is removed, so "x-y-z" becomes "xyz".
            String date = times.getString(0).replace("-", "");

            String logName = filePrefix + date + fileSuffix;
            paths.add(EnvironmentService.getInstance().getContext().getFilesDir().getPath() + File.separator + logName);
        }
        return paths;
    }

    @Override
    public String getLogName() {
        return "_TRTCLog.zip";
    }
}
