/*
 * Implements ISecurityService by forwarding each call to the matching native method in ISecurity.
 * It is registered with ARouter so other modules can obtain it without depending on this package.
 * Methods that need a debug or release flag read it from EnvironmentService's singleton on every
 * call rather than caching it, so each native call receives the mode current at that moment.
 */
package com.velvatra.android.security;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.velvatra.android.security.securityservice.ISecurityService;
import com.velvatra.environment.EnvironmentService;

/**
 * ARouter registers this class under this path; SecurityService obtains it by looking up the
 * ISecurityService interface.
 */
@Route(path = "/security/service")
public class SecurityServiceImpl implements ISecurityService {

    @Override
    public void init(Context context) {
        // Passes the context and the current debug mode to the native environment check; nothing
        // is returned to the caller.
        ISecurity.checkEnvironment(context, EnvironmentService.getInstance().isDebugMode());
    }

    @Override
    public String generateSignature(String time) {
        return ISecurity.generateSignature(time);
    }

    @Override
    public String getKey1() {
        // Key getters 1, 10, 11, 13, 14 and 15 pass the current release flag to their native
        // calls; the remaining key getters pass no arguments.
        return ISecurity.getKey1(EnvironmentService.getInstance().isReleaseMode());
    }

    @Override
    public String getKey2() {
        return ISecurity.getKey2();
    }

    @Override
    public String getKey3() {
        return ISecurity.getKey3();
    }

    @Override
    public String getKey3Secret() {
        return ISecurity.getKey3Secret();
    }

    @Override
    public String getKey4() {
        return ISecurity.getKey4();
    }

    @Override
    public long getKey5() {
        return ISecurity.getKey5();
    }

    @Override
    public byte[] getKey6() {
        return ISecurity.getKey6();
    }

    @Override
    public long getKey7() {
        return ISecurity.getKey7();
    }

    @Override
    public byte[] getKey8() {
        return ISecurity.getKey8();
    }

    @Override
    public String getKey9() {
        return ISecurity.getKey9();
    }

    @Override
    public String getKey10() {
        return ISecurity.getKey10(EnvironmentService.getInstance().isReleaseMode());
    }

    @Override
    public String getKey11() {
        return ISecurity.getKey11(EnvironmentService.getInstance().isReleaseMode());
    }

    @Override
    public String getKey12() {
        return ISecurity.getKey12();
    }

    @Override
    public String getKey13() {
        return ISecurity.getKey13(EnvironmentService.getInstance().isReleaseMode());
    }

    @Override
    public String getKey14() {
        return ISecurity.getKey14(EnvironmentService.getInstance().isReleaseMode());
    }

    @Override
    public String getKey15() {
        return ISecurity.getKey15(EnvironmentService.getInstance().isReleaseMode());
    }
}
