/*
 * Tracks local publish drafts and broadcasts publish success. Callbacks live in a static set
 * shared by the whole process until they are unregistered. checkLocalFunWithDuration looks up a
 * saved draft for the current account token and type. If a draft of a known type exists, it routes
 * to the matching publish screen with the draft attached. If there is no draft, or the query
 * fails, it calls the listener so the caller can start a fresh publish.
 */
package com.ixrovio.basemoments.service;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mivomex.common.database.DatabaseHelper;
import com.mivomex.common.database.LocalFunInfo;
import com.velvatra.accountservice.AccountService;

import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;

import java.util.HashSet;
import java.util.Set;

/**
 * 可以理解成本地动态的管理器，主要进行本地动态的状态检测以及发布成功的通知
 */
public class PublishDynamicManager {

    // 视频
    public static final String TYPE_VIDEO = "funTypeVideo";
    // 图片
    public static final String TYPE_IMAGE = "funTypeImage";
    // 语音
    public static final String TYPE_VOICE = "funTypeVoice";

    /**
     * A HashSet stores a callback registered twice only once, and it keeps each callback
     * referenced until registerCallback is called with false.
     */
    private static final Set<IPublishSuccessCallBack> callbacks = new HashSet<>();

    public static void registerCallback(IPublishSuccessCallBack callBack, boolean register) {
        if (callBack == null) {
            return;
        }
        if (register) {
            callbacks.add(callBack);
        } else {
            callbacks.remove(callBack);
        }
    }

    public static void notifyPublishSuccess() {
        if (callbacks.size() == 0) {
            return;
        }
        // Callbacks run synchronously on the calling thread, in unspecified HashSet order.
        for (IPublishSuccessCallBack callback : callbacks) {
            callback.onPublishSuccess();
        }
    }

    public static void checkLocalFun(CheckLocalFunListener checkLocalFunListener, String type) {
        // -1 means no duration override is applied to a found draft.
        checkLocalFunWithDuration(checkLocalFunListener, type, -1);
    }

    public static void checkLocalFunWithDuration(CheckLocalFunListener listener, String type, long duration) {
        String token = AccountService.getInstance().getToken();
        // The Maybe emits a draft through onSuccess, or ends through onComplete when nothing is
        // stored; both paths are handled below.
        new DatabaseHelper().queryLocalFun(token, type).subscribe(new MaybeObserver<LocalFunInfo>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onSuccess(LocalFunInfo localFunInfo) {
                if (localFunInfo != null) {
                    if (duration != -1) {
                        // A supplied duration overwrites the draft's funTopicId field before the
                        // draft is passed on.
                        localFunInfo.funTopicId = duration;
                    }
                    // 有草稿，跳转到草稿直接继续发布
                    switch (localFunInfo.funType) {
                        case TYPE_VIDEO:
                            ARouter.getInstance().build("/moments/publishVideo")
                                    .withObject("localFun", localFunInfo)
                                    .navigation();
                            break;
                        case TYPE_IMAGE:
                            ARouter.getInstance().build("/moments/publishImage")
                                    .withObject("localFun", localFunInfo)
                                    .navigation();
                            break;
                        case TYPE_VOICE:
                            ARouter.getInstance().build("/moments/publishVoice")
                                    .withObject("localFun", localFunInfo)
                                    .navigation();
                            break;
                    }
                } else {
                    // 没有草稿，直接进行发布操作
                    listener.onCheckFinished();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed query is treated like having no draft, so publishing can still proceed.
                listener.onCheckFinished();
            }

            @Override
            public void onComplete() {
                listener.onCheckFinished();
            }
        });
    }

    public interface IPublishSuccessCallBack {
        void onPublishSuccess();
    }

    public interface CheckLocalFunListener {
        void onCheckFinished();
    }
}
