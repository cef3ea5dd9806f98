/*
 * Points UploadUtil at three fixed text logs, zegoavlog1.txt to zegoavlog3.txt, in the app's
 * external files directory and names the archive _zegoLog.zip. zipFiles skips files that don't
 * exist, so any subset of the three can be sent.
 */
package com.velvatra.logan;

import com.alibaba.fastjson.JSONObject;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.environment.EnvironmentService;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class ZegoUploadUtil extends UploadUtil {

    public ZegoUploadUtil(JSONObject params) {
        super(params);
    }

    @Override
    public List<String> getLogPaths() {
        AppMethodBeat.i(12890);
        // Any exception while resolving the directory leaves the list empty, which makes
        // hasValidLogPaths false and upload return early.
        List<String> logPathList = new LinkedList<>();
        try {
            File file = EnvironmentService.getInstance().getContext().getExternalFilesDir("");
            logPathList.add(file.getAbsolutePath() + File.separator + "zegoavlog1.txt");
            logPathList.add(file.getAbsolutePath() + File.separator + "zegoavlog2.txt");
            logPathList.add(file.getAbsolutePath() + File.separator + "zegoavlog3.txt");
        } catch (Exception e) {
        }
        AppMethodBeat.o(12890);
        return logPathList;
    }

    @Override
    public String getLogName() {
        return "_zegoLog.zip";
    }
}
