/*
 * Singleton front for the ILiveService implementation that ARouter resolves in the private
 * constructor. Getters pass straight through to that implementation. Each setter for live type,
 * mic and speaker first forwards the value, then calls the matching callback on every registered
 * ConfigListener with the new value. setLiveExtra only forwards, and init does nothing.
 */
package com.velvatra.liveservice;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashSet;

public class LiveService implements ILiveService {

    private static class Inner {
        /**
         * The holder-class idiom creates the instance on the first getInstance call, and JVM class
         * initialization makes that creation happen once.
         */
        private static LiveService instance = new LiveService();
    }

    public static LiveService getInstance() {
        return Inner.instance;
    }

    private final ILiveService liveServiceImpl;

    /**
     * A HashSet, so registering the same listener twice keeps one entry, and callbacks run in no
     * set order. Adding or removing a listener inside a callback would throw
     * ConcurrentModificationException from the loops below.
     */
    private HashSet<ConfigListener> configListeners = new HashSet<>();

    private LiveService() {
        liveServiceImpl = ARouter.getInstance().navigation(ILiveService.class);
    }

    public void addConfigListener(ConfigListener configListener) {
        configListeners.add(configListener);
    }

    public void removeConfigListener(ConfigListener configListener) {
        configListeners.remove(configListener);
    }

    @Override
    public int getLiveType() {
        return liveServiceImpl.getLiveType();
    }

    @Override
    public void setLiveType(int type) {
        // The implementation is updated before listeners run, so a listener that calls getLiveType
        // already sees the new type.
        liveServiceImpl.setLiveType(type);
        for (ConfigListener listener : configListeners) {
            listener.onLiveTypeChanged(type);
        }
    }

    @Override
    public boolean isMicMuted() {
        return liveServiceImpl.isMicMuted();
    }

    @Override
    public void setMicMuted(boolean isMute) {
        liveServiceImpl.setMicMuted(isMute);
        for (ConfigListener listener : configListeners) {
            listener.onMicStateChanged(isMute);
        }
    }

    @Override
    public boolean isSpeakerOn() {
        return liveServiceImpl.isSpeakerOn();
    }

    @Override
    public void setSpeakerOn(boolean isOn) {
        liveServiceImpl.setSpeakerOn(isOn);
        for (ConfigListener listener : configListeners) {
            listener.onSpeakerStateChanged(isOn);
        }
    }

    @Override
    public void setLiveExtra(String extra) {
        liveServiceImpl.setLiveExtra(extra);
    }

    @Override
    public void init(Context context) {

    }
}
