// Stand-in for the SenseTime STMobile SDK (vendor-distributed, not served): a renderer that passes frames through.
package com.sensetime.stmobile;

import com.sensetime.stmobile.model.STHumanAction;

import java.io.File;

/** Face detection. The stand-in loads no model; it needs the model file to exist and then finds no face. */
public class STMobileHumanActionNative {
    private boolean created;

    public int createInstance(String modelPath, int config) {
        created = modelPath != null && new File(modelPath).exists();
        return created ? 0 : -1;
    }

    public int addSubModel(String modelPath) {
        return created && modelPath != null && new File(modelPath).exists() ? 0 : -1;
    }

    public STHumanAction humanActionDetect(byte[] image, int format, long config, int orientation, int width, int height) {
        return created && image != null ? new STHumanAction() : null;
    }

    public void destroyInstance() {
        created = false;
    }
}
