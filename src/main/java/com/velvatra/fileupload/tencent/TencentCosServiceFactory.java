/*
 * Builds a Tencent COS client for an upload-token response. The region comes from the response,
 * and isHttps picks the scheme.
 */
package com.velvatra.fileupload.tencent;

import android.content.Context;

import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.velvatra.fileupload.repository.model.UploadPreModel;

/** Makes the COS service for the region of an upload-token response. */
public class TencentCosServiceFactory {

    public static CosXmlSimpleService createService(Context context, UploadPreModel preModel, boolean isHttps) {
        CosXmlServiceConfig config = new CosXmlServiceConfig.Builder()
                .setRegion(preModel.region)
                .isHttps(isHttps)
                .builder();
        // A new service is created on each call; nothing here caches it.
        return new CosXmlSimpleService(context, config);
    }
}
