/*
 * Sends outgoing chat messages through the IM API and reports their delivery through one shared
 * status callback. Text messages go through sendMessage and emoticons through the custom-message
 * endpoint. Images are first uploaded, given the returned URL, then passed to sendMessage. The
 * per-call callback hears about the message straight away so the caller can show it, while success
 * or failure arrives later through statusCallback. fromNimMessage rebuilds an XxqIMessage's
 * routing and sender fields from an SDK message's extension map.
 */
package com.ixrovio.im.msg;

import android.net.Uri;

import com.ixrovio.im.data.api.IMApi;
import com.ixrovio.im.data.bean.EmoticonsInfo;
import com.ixrovio.im.msg.msg.IMessageImpl;
import com.ixrovio.im.msg.msg.ImageContent;
import com.ixrovio.im.msg.msg.XxqIMessage;
import com.ixrovio.network.ApiSubscriber;
import com.mivomex.common.SimpleCallback;
import com.mivomex.common.util.CommonUtils;
import com.velvatra.android.message.data.P2PChatExt;
import com.velvatra.fileupload.UploadResultSubscriber;
import com.velvatra.fileupload.YppUploadManager;
import com.velvatra.fileupload.repository.model.UploadResult;
import com.velvatra.imservice.IMessage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Map;

public class MessageHelper {

    /**
     * One slot shared by every send: a later registration replaces the earlier one, and passing
     * isAdd false clears it whatever callback is passed.
     */
    private static SimpleCallback<String> statusCallback;

    public static void setStatusCallback(SimpleCallback<String> callback, boolean isAdd) {
        if (isAdd) {
            statusCallback = callback;
        } else {
            statusCallback = null;
        }
    }

    public static void sendTextMessage(P2PChatExt chatRef, String text, SimpleCallback<XxqIMessage> callback) {
        XxqIMessage message = MessageBuilder.buildTextMessage(chatRef, text);
        MessageHelper.sendMessage(message, callback);
    }

    /**
     * Goes through resendMessage, so the emoticon is posted to the custom-message endpoint rather
     * than the plain send endpoint.
     */
    public static void sendEmoticonMessage(P2PChatExt chatRef, EmoticonsInfo emoticon, SimpleCallback<XxqIMessage> callback) {
        XxqIMessage message = MessageBuilder.buildEmoticonMessage(chatRef.getUid(), emoticon);
        MessageHelper.resendMessage(message, callback);
    }

    public static void sendMessage(XxqIMessage message, SimpleCallback<XxqIMessage> callback) {
        IMApi.INSTANCE.sendMessage(message)
                .subscribe(new ApiSubscriber<String>() {

                    @Override
                    protected void onData(String imMessage) {
                        // On success the status callback gets the string the server returned, not
                        // the local id that failures report.
                        if (statusCallback != null) {
                            statusCallback.onResult(true, imMessage);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable error) {
                        if (statusCallback != null) {
                            statusCallback.onResult(false, message.getLocalMessageId());
                        }
                    }
                });

        // Runs right after subscribing, so it reports true before the server has answered; the
        // real outcome reaches only statusCallback.
        if (callback != null) {
            callback.onResult(true, message);
        }
    }

    public static void resendMessage(XxqIMessage message, SimpleCallback<XxqIMessage> callback) {
        IMApi.INSTANCE.sendCustomMessage(message)
                .subscribe(new ApiSubscriber<String>() {

                    @Override
                    protected void onData(String imMessage) {
                        // Unlike sendMessage, success here reports the local message id.
                        if (statusCallback != null) {
                            String localId = message.getLocalMessageId();
                            statusCallback.onResult(true, localId);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable error) {
                        if (statusCallback != null) {
                            statusCallback.onResult(false, message.getLocalMessageId());
                        }
                    }
                });

        if (callback != null) {
            callback.onResult(true, message);
        }
    }

    public static void uploadImageMessage(XxqIMessage message, File file, SimpleCallback<XxqIMessage> callback) {
        uploadAndSend(message, file, callback, true);
    }

    /**
     * The image is built with an empty URL, which uploadAndSend fills in once the upload succeeds.
     */
    public static void sendImageMessage(P2PChatExt chatRef, File file, SimpleCallback<XxqIMessage> callback) {
        XxqIMessage message = MessageBuilder.buildImageMessage(chatRef.getUid(), file, "");
        uploadAndSend(message, file, callback, false);
    }

    /**
     * With callbackOnSend true, callback hears of the message only after the upload succeeds and
     * sendMessage runs. With false, callback gets it right away and sendMessage gets no callback.
     * Progress updates call callback without a null check, so callback must not be null.
     */
    private static void uploadAndSend(XxqIMessage message, File file, SimpleCallback<XxqIMessage> callback, boolean callbackOnSend) {
        YppUploadManager.uploadFile("xxqUser",
                        Uri.fromFile(file).getPath())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UploadResultSubscriber() {

                    @Override
                    public void onFailure(UploadResult result) {
                        if (statusCallback != null) {
                            statusCallback.onResult(false, message.getLocalMessageId());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (statusCallback != null) {
                            statusCallback.onResult(false, message.getLocalMessageId());
                        }
                    }

                    @Override
                    public void onSuccess(UploadResult result) {
                        // A null result reports nothing to either callback. Otherwise the message
                        // content must be ImageContent, and the uploaded URL replaces the one set
                        // at build time.
                        if (result != null) {
                            ((ImageContent) message.getContent()).setUrl(result.url);
                            sendMessage(message, callbackOnSend ? callback : null);
                        }
                    }

                    @Override
                    public void onUploading(UploadResult progressResult) {
                        super.onUploading(progressResult);
                        // percent is a fraction: 0.456 gives 45 after truncation and the label
                        // "45%". Passing false marks this as a progress update rather than a
                        // completed send.
                        int progress = (int) (progressResult.percent * 100.0);
                        ((ImageContent) message.getContent()).setImgProgress("" + progress + "%");
                        callback.onResult(false, message);
                    }
                });
        if (!callbackOnSend) {
            callback.onResult(true, message);
        }
    }

    /**
     * Only the listed session, id, sender and recipient fields are copied; content, type, time and
     * local id are not set here.
     */
    public static XxqIMessage fromNimMessage(IMessage imMessage) {
        IMessageImpl message = new IMessageImpl();
        Map<String, Object> remote = imMessage.getRemoteExtension();
        message.setSessionId(CommonUtils.INSTANCE.getStringValue(remote, "sessionId"));
        message.setMessageId(CommonUtils.INSTANCE.getStringValue(remote, "messageId"));
        message.setFromUserId(CommonUtils.INSTANCE.getStringValue(remote, "userId"));
        message.setFromName(CommonUtils.INSTANCE.getStringValue(remote, "fromName"));
        message.setFromAvatar(CommonUtils.INSTANCE.getStringValue(remote, "fromAvatar"));
        message.setToUserId(CommonUtils.INSTANCE.getStringValue(remote, "toUserId"));
        message.setToNickName(CommonUtils.INSTANCE.getStringValue(remote, "toNickName"));
        message.setToAvatar(CommonUtils.INSTANCE.getStringValue(remote, "toAvatar"));
        return message;
    }
}
