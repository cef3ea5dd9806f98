/*
 * Provides a process-wide singleton that callers use instead of resolving ISecurityService through
 * ARouter themselves. Its constructor asks ARouter once for the registered implementation, and
 * each method forwards to that delegate with the same arguments and return value. Construction
 * happens on the first getInstance call, so ARouter has to be initialised before then.
 */
package com.velvatra.android.security.securityservice;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

public class SecurityService implements ISecurityService {

    // implementation looked up through ARouter
    private ISecurityService delegate;

    private SecurityService() {
        delegate = ARouter.getInstance().navigation(ISecurityService.class);
    }

    public static SecurityService getInstance() {
        return Inner.instance;
    }

    /**
     * Holder idiom: the JVM initialises Inner, and so runs the constructor, only on first access
     * from getInstance, and class initialisation is thread-safe, so only one instance is created.
     */
    private static class Inner {
        private static SecurityService instance = new SecurityService();
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public String generateSignature(String time) {
        return delegate.generateSignature(time);
    }

    @Override
    public String getKey1() {
        return delegate.getKey1();
    }

    @Override
    public String getKey2() {
        return delegate.getKey2();
    }

    @Override
    public String getKey3() {
        return delegate.getKey3();
    }

    @Override
    public String getKey3Secret() {
        return delegate.getKey3Secret();
    }

    @Override
    public String getKey4() {
        return delegate.getKey4();
    }

    @Override
    public long getKey5() {
        return delegate.getKey5();
    }

    @Override
    public byte[] getKey6() {
        return delegate.getKey6();
    }

    @Override
    public long getKey7() {
        return delegate.getKey7();
    }

    @Override
    public byte[] getKey8() {
        return delegate.getKey8();
    }

    @Override
    public String getKey9() {
        return delegate.getKey9();
    }

    @Override
    public String getKey10() {
        return delegate.getKey10();
    }

    @Override
    public String getKey11() {
        return delegate.getKey11();
    }

    @Override
    public String getKey12() {
        return delegate.getKey12();
    }

    @Override
    public String getKey13() {
        return delegate.getKey13();
    }

    @Override
    public String getKey14() {
        return delegate.getKey14();
    }

    @Override
    public String getKey15() {
        return delegate.getKey15();
    }

    /**
     * Forwarded with the caller's context, like the key getters forward their results unchanged.
     */
    @Override
    public boolean isSupported(Context context) {
        return delegate.isSupported(context);
    }
}
