package com.velvatra.logan;

import com.alibaba.fastjson.JSONObject;
import com.velvatra.environment.EnvironmentService;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class NimUploadUtil extends UploadUtil {

    public NimUploadUtil(JSONObject params) {
        super(params);
    }

    @Override
    public List<String> getLogPaths() {
        List<String> paths = new LinkedList<>();
        paths.add(EnvironmentService.getInstance().getContext().getCacheDir() + File.separator + "nim" + File.separator + "log");
        return paths;
    }

    @Override
    public String getLogName() {
        return "_nimLog.zip";
    }
}
