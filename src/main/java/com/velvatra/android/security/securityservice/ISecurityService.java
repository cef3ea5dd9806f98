package com.velvatra.android.security.securityservice;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.io.File;

/**
 * The app's keys and request signature, kept in the native security library and found through
 * ARouter.
 */
public interface ISecurityService extends IProvider {

    String generateSignature(String time);

    String getKey1();

    String getKey2();

    String getKey3();

    String getKey3Secret();

    String getKey4();

    long getKey5();

    byte[] getKey6();

    long getKey7();

    byte[] getKey8();

    String getKey9();

    String getKey10();

    String getKey11();

    String getKey12();

    String getKey13();

    String getKey14();

    String getKey15();

    /**
     * Whether the native security library is installed with the app.
     */
    default boolean isSupported(Context context) {
        return new File(context.getApplicationInfo().nativeLibraryDir, "libsecurity-lib.so").exists();
    }
}
