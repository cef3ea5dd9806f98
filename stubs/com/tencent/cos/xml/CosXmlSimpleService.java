// Stand-in for Tencent COS SDK's CosXmlSimpleService (the SDK and its cloud are not reachable here):
// its "buckets" are folders under the app's files dir (cos/<region>/<bucket>/<key>).
package com.tencent.cos.xml;

import android.content.Context;

import java.io.File;

public class CosXmlSimpleService {
    private final File root;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config) {
        root = new File(new File(context.getFilesDir(), "cos"), String.valueOf(config.getRegion()));
    }

    /** Where an object of the bucket is kept. */
    public File objectFile(String bucket, String key) {
        return new File(new File(root, String.valueOf(bucket)), key);
    }
}
