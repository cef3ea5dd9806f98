package com.velvatra.imservice.base;

import com.velvatra.imservice.sdk.RequestCallback;

/**
 * 客户端辅助接口
 */

public interface IIMiscManager {


    /**
     * 文件上传
     */
    void uploadFile(boolean fileName, String path, String fileEnd, RequestCallback<String> callback);

}
