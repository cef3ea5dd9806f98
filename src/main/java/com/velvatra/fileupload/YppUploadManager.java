/*
 * Uploads local files, byte arrays or content Uris to cloud storage, first fetching upload
 * credentials from a server. Every public method builds or takes an UploadRequestBean and ends in
 * createFilesFlowable, createBytesFlowable or createUrisFlowable, with a mode number (1, 2, 3, or
 * 4 for the extra variant), an UploadChannel and a tag. On subscription, requestUploadToken asks
 * UploadApi for a token and checks that the response has the provider's required fields.
 * dispatchUpload then hands the payload to an IUploadHandler and relays its callbacks to the
 * emitter on the main thread. The token subscriber becomes the emitter's disposable, so cancelling
 * the stream disposes the token request.
 */
package com.velvatra.fileupload;

import android.net.Uri;
import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.qiniu.android.utils.AsyncRun;
import com.elralix.net.exception.ApiException;
import com.elralix.net.lift.ResultSubscriber;
import com.velvatra.fileupload.constant.UploadChannel;
import com.velvatra.fileupload.constant.UploadType;
import com.velvatra.fileupload.helper.IUploadHandler;
import com.velvatra.fileupload.helper.IUploadResultCallback;
import com.velvatra.fileupload.repository.model.UploadPreModel;
import com.velvatra.fileupload.repository.model.UploadResult;
import com.velvatra.fileupload.repository.model.request.UploadRequestBean;
import com.velvatra.fileupload.repository.net.UploadApi;
import com.velvatra.fileupload.utils.UploadUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A static-only facade with no fields. Nothing is shared between calls: each subscription's state
 * lives in the parameters its lambdas capture and in its own emitter.
 */
public class YppUploadManager {

    /*-----------------------文件上传，Mode1--------------------------*/

    /**
     * 上传文件（模式1）
     *
     * @param bussinessCode 上传文件的业务type
     * @param filePath      本地文件的绝对路径（完整的路径，/storage/emultaion/11000000/xxx）
     * @return 返回UploadResult对象，他是解析完返回的model
     */
    public static Flowable<UploadResult> uploadFile(String bussinessCode, String filePath) {
        // Every method brackets its body with AppMethodBeat.i and AppMethodBeat.o using the same
        // number. Any early return must call o itself before leaving, as handleSuccess does at
        // each of its error exits.
        AppMethodBeat.i(28748);
        // Public callers always get UploadChannel.DEFAULT. In dispatchUpload, DEFAULT leaves in
        // place the supplier that the token response chose.
        Flowable<UploadResult> flowable = uploadFileOnChannel(bussinessCode, filePath, UploadChannel.DEFAULT);
        AppMethodBeat.o(28748);
        return flowable;
    }

    private static Flowable<UploadResult> uploadFileOnChannel(String bussinessCode, String filePath, UploadChannel channel) {
        AppMethodBeat.i(28750);
        // A fresh bean with only businessType set; every other field keeps its default. This one
        // bean is later sent to UploadApi.getUploadToken, and its businessType is used when
        // token-stage errors are reported.
        UploadRequestBean fileModule = new UploadRequestBean();
        fileModule.businessType = bussinessCode;
        // Hands the single path and channel on without checking them; a null or missing path is
        // only met later, inside the handler, after a token has already been requested.
        Flowable<UploadResult> flowable = uploadFileWithBeanOnChannel(fileModule, filePath, channel);
        AppMethodBeat.o(28750);
        return flowable;
    }

    public static Flowable<UploadResult> uploadFileWithBean(UploadRequestBean requestBean, String filePath) {
        AppMethodBeat.i(28751);
        // The caller's own bean is passed through by reference, not copied here. The token request
        // reads it only when the stream is subscribed, so edits made before subscribing are seen.
        Flowable<UploadResult> flowable = uploadFileWithBeanOnChannel(requestBean, filePath, UploadChannel.DEFAULT);
        AppMethodBeat.o(28751);
        return flowable;
    }

    private static Flowable<UploadResult> uploadFileWithBeanOnChannel(UploadRequestBean requestBean, String filePath, UploadChannel channel) {
        AppMethodBeat.i(28752);
        // Mode 1 with an empty tag. The single path is wrapped in a one-element list, so
        // single-file and multi-file uploads share createFilesFlowable.
        Flowable<UploadResult> flowable = createSingleFileFlowable(requestBean, filePath, 1, channel, "");
        AppMethodBeat.o(28752);
        return flowable;
    }

    /**
     * 上传文件（模式1）
     *
     * @param bussinessCode 上传文件的业务type
     * @param uri           本地文件的应用转义路径，content://这种路径
     * @return 返回UploadResult对象，他是解析完返回的model
     */
    public static Flowable<UploadResult> uploadUri(String bussinessCode, Uri uri) {
        AppMethodBeat.i(28754);
        // Collections.singletonList gives an immutable one-element list. A handler that tried to
        // add or remove entries would get UnsupportedOperationException. A null uri is kept as a
        // single null element, not rejected.
        Flowable<UploadResult> flowable = uploadUris(bussinessCode, Collections.singletonList(uri));
        AppMethodBeat.o(28754);
        return flowable;
    }

    public static Flowable<UploadResult> uploadUriWithBean(UploadRequestBean uploadRequestBean, Uri uri) {
        AppMethodBeat.i(28755);
        // Same single-Uri wrapping as uploadUri, but the caller's bean is used as is, with no
        // businessType overwrite.
        Flowable<UploadResult> flowable = uploadUrisWithBean(uploadRequestBean, Collections.singletonList(uri));
        AppMethodBeat.o(28755);
        return flowable;
    }
    /*----------------------直接上传数据的分割线--------------------------*/

    public static Flowable<UploadResult> uploadBytes(String bussinessCode, byte[] buffer) {
        AppMethodBeat.i(28757);
        // Byte uploads for mode 1 go through the same bean-building layer as file paths; only the
        // payload type differs.
        Flowable<UploadResult> flowable = uploadBytesOnChannel(bussinessCode, buffer, UploadChannel.DEFAULT);
        AppMethodBeat.o(28757);
        return flowable;
    }

    private static Flowable<UploadResult> uploadBytesOnChannel(String bussinessCode, byte[] buffer, UploadChannel channel) {
        AppMethodBeat.i(28759);
        UploadRequestBean fileModule = new UploadRequestBean();
        // Only businessType is filled here; the array itself is neither copied nor measured, so an
        // empty or null buffer reaches the handler unchanged.
        fileModule.businessType = bussinessCode;
        Flowable<UploadResult> flowable = uploadBytesWithBeanOnChannel(fileModule, buffer, channel);
        AppMethodBeat.o(28759);
        return flowable;
    }

    public static Flowable<UploadResult> uploadBytesWithBean(UploadRequestBean uploadRequestBean, byte[] buffer) {
        AppMethodBeat.i(28760);
        Flowable<UploadResult> flowable = uploadBytesWithBeanOnChannel(uploadRequestBean, buffer, UploadChannel.DEFAULT);
        AppMethodBeat.o(28760);
        return flowable;
    }

    private static Flowable<UploadResult> uploadBytesWithBeanOnChannel(UploadRequestBean uploadRequestBean, byte[] buffer, UploadChannel channel) {
        AppMethodBeat.i(28761);
        // The buffer is captured by the lambda and held until subscription, then passed to the
        // handler's uploadBytes. Changes the caller makes to the array before then are uploaded.
        Flowable<UploadResult> flowable = createBytesFlowable(uploadRequestBean, buffer, 1, channel, "");
        AppMethodBeat.o(28761);
        return flowable;
    }

    /*-----------------------------文件上传------------------------------*/

    public static Flowable<UploadResult> uploadFiles(String bussinessCode, List<String> filePaths) {
        AppMethodBeat.i(28762);
        // A multi-file upload for mode 1. The whole list goes through one token request and one
        // handler call, not one per file.
        Flowable<UploadResult> flowable = uploadFilesOnChannel(bussinessCode, filePaths, UploadChannel.DEFAULT);
        AppMethodBeat.o(28762);
        return flowable;
    }

    private static Flowable<UploadResult> uploadFilesOnChannel(String bussinessCode, List<String> filePaths, UploadChannel channel) {
        AppMethodBeat.i(28763);
        UploadRequestBean fileModule = new UploadRequestBean();
        fileModule.businessType = bussinessCode;
        // The list reference is passed down unchanged; the caller's list is what the handler
        // finally receives.
        Flowable<UploadResult> flowable = uploadFilesWithBeanOnChannel(fileModule, filePaths, channel);
        AppMethodBeat.o(28763);
        return flowable;
    }

    public static Flowable<UploadResult> uploadFilesWithBean(UploadRequestBean uploadRequestBean, List<String> filePaths) {
        AppMethodBeat.i(28764);
        Flowable<UploadResult> flowable = uploadFilesWithBeanOnChannel(uploadRequestBean, filePaths, UploadChannel.DEFAULT);
        AppMethodBeat.o(28764);
        return flowable;
    }

    private static Flowable<UploadResult> uploadFilesWithBeanOnChannel(UploadRequestBean uploadRequestBean, List<String> filePaths, UploadChannel channel) {
        AppMethodBeat.i(28765);
        // An empty filePaths list is not rejected here. It reaches the handler's uploadFiles as
        // is, after a token request has already been made.
        Flowable<UploadResult> flowable = createFilesFlowable(uploadRequestBean, filePaths, 1, channel, "");
        AppMethodBeat.o(28765);
        return flowable;
    }
    /*----------------------------uri上传-------------------------------------------*/

    public static Flowable<UploadResult> uploadUris(String bussinessCode, List<Uri> uris) {
        AppMethodBeat.i(28766);
        UploadRequestBean fileModule = new UploadRequestBean();
        fileModule.businessType = bussinessCode;
        // Uri lists have no OnChannel layer. uploadUrisWithBean fixes the channel to DEFAULT
        // itself.
        Flowable<UploadResult> flowable = uploadUrisWithBean(fileModule, uris);
        AppMethodBeat.o(28766);
        return flowable;
    }

    public static Flowable<UploadResult> uploadUrisWithBean(UploadRequestBean uploadRequestBeans, List<Uri> uris) {
        AppMethodBeat.i(28767);
        // Mode 1 and an empty tag. The list reaches the handler's uploadUris untouched, including
        // any null entries.
        Flowable<UploadResult> flowable = createUrisFlowable(uploadRequestBeans, uris, 1, UploadChannel.DEFAULT, "");
        AppMethodBeat.o(28767);
        return flowable;
    }

    /*-----------------------------这里之下是模式2的方法------------------------------*/

    //下面的方法都要走模式2的鉴权

    /*-----------------------文件上传，Mode2--------------------------*/

    /**
     * 上传文件（模式2）
     *
     * @param bussinessCode 上传文件的业务type
     * @param filePath      本地文件的绝对路径（完整的路径，/storage/emultaion/11000000/xxx）
     * @return 返回UploadResult对象，他是解析完返回的model
     */
    public static Flowable<UploadResult> uploadFileMode2(String bussinessCode, String filePath) {
        AppMethodBeat.i(28769);
        // Mode 2 mirrors the mode 1 chain exactly. Only the mode number given to the token request
        // and the handler changes.
        Flowable<UploadResult> flowable = uploadFileMode2OnChannel(bussinessCode, filePath, UploadChannel.DEFAULT);
        AppMethodBeat.o(28769);
        return flowable;
    }

    private static Flowable<UploadResult> uploadFileMode2OnChannel(String bussinessCode, String filePath, UploadChannel channel) {
        AppMethodBeat.i(28771);
        UploadRequestBean fileModule = new UploadRequestBean();
        fileModule.businessType = bussinessCode;
        // Builds the same minimal bean as the mode 1 path, so only the mode decides how the server
        // handles the request.
        Flowable<UploadResult> flowable = uploadFileMode2WithBeanOnChannel(fileModule, filePath, channel);
        AppMethodBeat.o(28771);
        return flowable;
    }

    public static Flowable<UploadResult> uploadFileMode2WithBean(UploadRequestBean uploadRequestBean, String filePath) {
        AppMethodBeat.i(28773);
        // The bean-taking mode 2 entry, again fixed to the default channel.
        Flowable<UploadResult> flowable = uploadFileMode2WithBeanOnChannel(uploadRequestBean, filePath, UploadChannel.DEFAULT);
        AppMethodBeat.o(28773);
        return flowable;
    }

    private static Flowable<UploadResult> uploadFileMode2WithBeanOnChannel(UploadRequestBean uploadRequestBean, String filePath, UploadChannel channel) {
        AppMethodBeat.i(28775);
        // The mode value 2 is what getUploadToken receives, and later the handler too. Nothing
        // else in this chain differs from mode 1.
        Flowable<UploadResult> flowable = createSingleFileFlowable(uploadRequestBean, filePath, 2, channel, "");
        AppMethodBeat.o(28775);
        return flowable;
    }

    /**
     * 上传文件（模式2）
     *
     * @param bussinessCode 上传文件的业务type
     * @param uri           本地文件的应用转义路径，content://这种路径
     * @return 返回UploadResult对象，他是解析完返回的model
     */
    public static Flowable<UploadResult> uploadUriMode2(String bussinessCode, Uri uri) {
        AppMethodBeat.i(28777);
        // Wraps the single Uri immutably and reuses the mode 2 list path, so single and multiple
        // Uris behave the same.
        Flowable<UploadResult> flowable = uploadUrisMode2(bussinessCode, Collections.singletonList(uri));
        AppMethodBeat.o(28777);
        return flowable;
    }

    public static Flowable<UploadResult> uploadUriMode2WithBean(UploadRequestBean uploadRequestBean, Uri uri) {
        AppMethodBeat.i(28778);
        // The caller's bean and a one-element immutable list go to the mode 2 Uri builder.
        Flowable<UploadResult> flowable = uploadUrisMode2WithBeanList(uploadRequestBean, Collections.singletonList(uri));
        AppMethodBeat.o(28778);
        return flowable;
    }
    /*----------------------直接上传数据的分割线--------------------------*/

    public static Flowable<UploadResult> uploadBytesMode2(String bussinessCode, byte[] buffer) {
        AppMethodBeat.i(28779);
        // The mode 2 byte upload on the default channel.
        Flowable<UploadResult> flowable = uploadBytesMode2OnChannel(bussinessCode, buffer, UploadChannel.DEFAULT);
        AppMethodBeat.o(28779);
        return flowable;
    }

    private static Flowable<UploadResult> uploadBytesMode2OnChannel(String bussinessCode, byte[] buffer, UploadChannel channel) {
        AppMethodBeat.i(28780);
        UploadRequestBean fileModule = new UploadRequestBean();
        fileModule.businessType = bussinessCode;
        // A bean with only businessType, as in every code-only entry point.
        Flowable<UploadResult> flowable = uploadBytesMode2WithBeanOnChannel(fileModule, buffer, channel);
        AppMethodBeat.o(28780);
        return flowable;
    }

    public static Flowable<UploadResult> uploadBytesMode2WithBean(UploadRequestBean uploadRequestBean, byte[] buffer) {
        AppMethodBeat.i(28782);
        Flowable<UploadResult> flowable = uploadBytesMode2WithBeanOnChannel(uploadRequestBean, buffer, UploadChannel.DEFAULT);
        AppMethodBeat.o(28782);
        return flowable;
    }

    private static Flowable<UploadResult> uploadBytesMode2WithBeanOnChannel(UploadRequestBean uploadRequestBean, byte[] buffer, UploadChannel channel) {
        AppMethodBeat.i(28784);
        // Byte data with mode 2 and an empty tag, run as a lazy create-based Flowable.
        Flowable<UploadResult> flowable = createBytesFlowable(uploadRequestBean, buffer, 2, channel, "");
        AppMethodBeat.o(28784);
        return flowable;
    }

    /*-----------------------------文件上传------------------------------*/

    public static Flowable<UploadResult> uploadFilesMode2(String bussinessCode, List<String> filePaths) {
        AppMethodBeat.i(28786);
        // The mode 2 multi-file upload; one token covers the whole list.
        Flowable<UploadResult> flowable = uploadFilesMode2OnChannel(bussinessCode, filePaths, UploadChannel.DEFAULT);
        AppMethodBeat.o(28786);
        return flowable;
    }

    private static Flowable<UploadResult> uploadFilesMode2OnChannel(String bussinessCode, List<String> filePaths, UploadChannel channel) {
        AppMethodBeat.i(28789);
        UploadRequestBean fileModule = new UploadRequestBean();
        fileModule.businessType = bussinessCode;
        // Fills businessType and keeps the caller's list reference.
        Flowable<UploadResult> flowable = uploadFilesMode2WithBeanOnChannel(fileModule, filePaths, channel);
        AppMethodBeat.o(28789);
        return flowable;
    }

    public static Flowable<UploadResult> uploadFilesMode2WithBean(UploadRequestBean uploadRequestBean, List<String> filePaths) {
        AppMethodBeat.i(28790);
        Flowable<UploadResult> flowable = uploadFilesMode2WithBeanOnChannel(uploadRequestBean, filePaths, UploadChannel.DEFAULT);
        AppMethodBeat.o(28790);
        return flowable;
    }

    private static Flowable<UploadResult> uploadFilesMode2WithBeanOnChannel(UploadRequestBean uploadRequestBean, List<String> filePaths, UploadChannel channel) {
        AppMethodBeat.i(28791);
        // Mode 2 file lists share createFilesFlowable with single files, which arrive as
        // one-element lists.
        Flowable<UploadResult> flowable = createFilesFlowable(uploadRequestBean, filePaths, 2, channel, "");
        AppMethodBeat.o(28791);
        return flowable;
    }
    /*----------------------------uri上传-------------------------------------------*/

    public static Flowable<UploadResult> uploadUrisMode2(String bussinessCode, List<Uri> uris) {
        AppMethodBeat.i(28792);
        UploadRequestBean fileModule = new UploadRequestBean();
        fileModule.businessType = bussinessCode;
        // Builds the bean from the code, then delegates to the bean-taking mode 2 Uri method.
        Flowable<UploadResult> flowable = uploadUrisMode2WithBeanList(fileModule, uris);
        AppMethodBeat.o(28792);
        return flowable;
    }

    public static Flowable<UploadResult> uploadUrisMode2WithBeanList(UploadRequestBean uploadRequestBeans, List<Uri> uris) {
        AppMethodBeat.i(28794);
        // The channel is fixed to DEFAULT here as well, so Uri uploads never force a supplier.
        Flowable<UploadResult> flowable = createUrisFlowable(uploadRequestBeans, uris, 2, UploadChannel.DEFAULT, "");
        AppMethodBeat.o(28794);
        return flowable;
    }

    /*-----------------------------这里之下是模式3的方法------------------------------*/

    //下面的方法都要走模式3的鉴权

    /*-----------------------文件上传，Mode3--------------------------*/

    /**
     * 上传文件（模式3）
     *
     * @param bussinessCode 上传文件的业务type
     * @param filePath      本地文件的绝对路径（完整的路径，/storage/emultaion/11000000/xxx）
     * @return 返回UploadResult对象，他是解析完返回的model
     */
    public static Flowable<UploadResult> uploadFileMode3(String bussinessCode, String filePath) {
        AppMethodBeat.i(28796);
        // Mode 3 repeats the same layering: public entry, channel layer, bean layer, then a shared
        // builder.
        Flowable<UploadResult> flowable = uploadFileMode3OnChannel(bussinessCode, filePath, UploadChannel.DEFAULT);
        AppMethodBeat.o(28796);
        return flowable;
    }

    private static Flowable<UploadResult> uploadFileMode3OnChannel(String bussinessCode, String filePath, UploadChannel channel) {
        AppMethodBeat.i(28798);
        UploadRequestBean fileModule = new UploadRequestBean();
        fileModule.businessType = bussinessCode;
        // The same minimal bean; mode 3 differs only in the number passed down.
        Flowable<UploadResult> flowable = uploadFileMode3WithBeanOnChannel(fileModule, filePath, channel);
        AppMethodBeat.o(28798);
        return flowable;
    }

    public static Flowable<UploadResult> uploadFileMode3WithBean(UploadRequestBean uploadRequestBean, String filePath) {
        AppMethodBeat.i(28800);
        // The bean-taking mode 3 entry on the default channel.
        Flowable<UploadResult> flowable = uploadFileMode3WithBeanOnChannel(uploadRequestBean, filePath, UploadChannel.DEFAULT);
        AppMethodBeat.o(28800);
        return flowable;
    }

    private static Flowable<UploadResult> uploadFileMode3WithBeanOnChannel(UploadRequestBean uploadRequestBean, String filePath, UploadChannel channel) {
        AppMethodBeat.i(28803);
        // Mode 3 with an empty tag. The single path becomes a mutable one-element list in
        // createSingleFileFlowable.
        Flowable<UploadResult> flowable = createSingleFileFlowable(uploadRequestBean, filePath, 3, channel, "");
        AppMethodBeat.o(28803);
        return flowable;
    }

    /**
     * 上传文件（模式3）
     *
     * @param bussinessCode 上传文件的业务type
     * @param uri           本地文件的应用转义路径，content://这种路径
     * @return 返回UploadResult对象，他是解析完返回的model
     */
    public static Flowable<UploadResult> uploadUriMode3(String bussinessCode, Uri uri) {
        AppMethodBeat.i(28806);
        // A single Uri for mode 3 becomes an immutable singleton list before reaching the list
        // method.
        Flowable<UploadResult> flowable = uploadUrisMode3(bussinessCode, Collections.singletonList(uri));
        AppMethodBeat.o(28806);
        return flowable;
    }

    public static Flowable<UploadResult> uploadUriMode3WithBean(UploadRequestBean uploadRequestBean, Uri uri) {
        AppMethodBeat.i(28808);
        // The caller's bean plus a singleton Uri list, handled by the mode 3 Uri builder.
        Flowable<UploadResult> flowable = uploadUrisMode3WithBean(uploadRequestBean, Collections.singletonList(uri));
        AppMethodBeat.o(28808);
        return flowable;
    }
    /*----------------------直接上传数据的分割线--------------------------*/

    public static Flowable<UploadResult> uploadBytesMode3(String bussinessCode, byte[] buffer) {
        AppMethodBeat.i(28810);
        // The mode 3 byte upload on the default channel.
        Flowable<UploadResult> flowable = uploadBytesMode3OnChannel(bussinessCode, buffer, UploadChannel.DEFAULT);
        AppMethodBeat.o(28810);
        return flowable;
    }

    private static Flowable<UploadResult> uploadBytesMode3OnChannel(String bussinessCode, byte[] buffer, UploadChannel channel) {
        AppMethodBeat.i(28811);
        UploadRequestBean fileModule = new UploadRequestBean();
        fileModule.businessType = bussinessCode;
        // Only businessType is set; the buffer passes through untouched.
        Flowable<UploadResult> flowable = uploadBytesMode3WithBeanOnChannel(fileModule, buffer, channel);
        AppMethodBeat.o(28811);
        return flowable;
    }

    public static Flowable<UploadResult> uploadBytesMode3WithBean(UploadRequestBean uploadRequestBean, byte[] buffer) {
        AppMethodBeat.i(28813);
        Flowable<UploadResult> flowable = uploadBytesMode3WithBeanOnChannel(uploadRequestBean, buffer, UploadChannel.DEFAULT);
        AppMethodBeat.o(28813);
        return flowable;
    }

    private static Flowable<UploadResult> uploadBytesMode3WithBeanOnChannel(UploadRequestBean uploadRequestBean, byte[] buffer, UploadChannel channel) {
        AppMethodBeat.i(28815);
        // Byte data with mode 3; nothing runs until a subscriber arrives.
        Flowable<UploadResult> flowable = createBytesFlowable(uploadRequestBean, buffer, 3, channel, "");
        AppMethodBeat.o(28815);
        return flowable;
    }

    /*-----------------------------文件上传------------------------------*/

    public static Flowable<UploadResult> uploadFilesMode3(String bussinessCode, List<String> filePaths) {
        AppMethodBeat.i(28817);
        // The mode 3 multi-file upload; one token serves the whole list.
        Flowable<UploadResult> flowable = uploadFilesMode3OnChannel(bussinessCode, filePaths, UploadChannel.DEFAULT);
        AppMethodBeat.o(28817);
        return flowable;
    }

    private static Flowable<UploadResult> uploadFilesMode3OnChannel(String bussinessCode, List<String> filePaths, UploadChannel channel) {
        AppMethodBeat.i(28819);
        UploadRequestBean fileModule = new UploadRequestBean();
        fileModule.businessType = bussinessCode;
        // The caller's list reference is passed down without copying.
        Flowable<UploadResult> flowable = uploadFilesMode3WithBeanOnChannel(fileModule, filePaths, channel);
        AppMethodBeat.o(28819);
        return flowable;
    }

    public static Flowable<UploadResult> uploadFilesMode3WithBean(UploadRequestBean uploadRequestBean, List<String> filePaths) {
        AppMethodBeat.i(28821);
        Flowable<UploadResult> flowable = uploadFilesMode3WithBeanOnChannel(uploadRequestBean, filePaths, UploadChannel.DEFAULT);
        AppMethodBeat.o(28821);
        return flowable;
    }

    private static Flowable<UploadResult> uploadFilesMode3WithBeanOnChannel(UploadRequestBean uploadRequestBean, List<String> filePaths, UploadChannel channel) {
        AppMethodBeat.i(28823);
        // Mode 3 file lists end in the same createFilesFlowable as every other file-path upload.
        Flowable<UploadResult> flowable = createFilesFlowable(uploadRequestBean, filePaths, 3, channel, "");
        AppMethodBeat.o(28823);
        return flowable;
    }
    /*----------------------------uri上传-------------------------------------------*/

    public static Flowable<UploadResult> uploadUrisMode3(String bussinessCode, List<Uri> uris) {
        AppMethodBeat.i(28825);
        UploadRequestBean fileModule = new UploadRequestBean();
        fileModule.businessType = bussinessCode;
        // Delegates to the bean-taking mode 3 Uri method, which fixes the channel.
        Flowable<UploadResult> flowable = uploadUrisMode3WithBean(fileModule, uris);
        AppMethodBeat.o(28825);
        return flowable;
    }

    public static Flowable<UploadResult> uploadUrisMode3WithBean(UploadRequestBean uploadRequestBeans, List<Uri> uris) {
        AppMethodBeat.i(28826);
        // Mode 3 and an empty tag. Uri uploads always use the default channel.
        Flowable<UploadResult> flowable = createUrisFlowable(uploadRequestBeans, uris, 3, UploadChannel.DEFAULT, "");
        AppMethodBeat.o(28826);
        return flowable;
    }

    /*-----------------------------底层的一些执行方法------------------------------*/

    private static Flowable<UploadResult> createSingleFileFlowable(UploadRequestBean requestBean, String filePath, int mode, UploadChannel channel, String tag) {
        AppMethodBeat.i(28827);
        // A mutable ArrayList, unlike the immutable singletonList used for Uris, so a handler that
        // changes its list works here. A null filePath still gives a one-element list holding
        // null.
        List<String> filePaths = new ArrayList<>();
        filePaths.add(filePath);
        Flowable<UploadResult> flowable = createFilesFlowable(requestBean, filePaths, mode, channel, tag);
        AppMethodBeat.o(28827);
        return flowable;
    }

    /*-----------------------------以下是直接传的byte[]类型------------------------------*/

    private static Flowable<UploadResult> createBytesFlowable(UploadRequestBean requestBean, byte[] buffer, int mode, UploadChannel channel, String tag) {
        AppMethodBeat.i(28829);
        // Flowable.create is lazy: the lambda runs once for each subscriber, so subscribing twice
        // requests two tokens and uploads twice. BUFFER queues every progress, success and failure
        // value until downstream requests it, with no bound on the queue.
        Flowable<UploadResult> flowable = Flowable.create(emitter -> runBytesUpload(requestBean, buffer, mode, channel, tag, emitter), BackpressureStrategy.BUFFER);
        AppMethodBeat.o(28829);
        return flowable;
    }

    private static void runBytesUpload(UploadRequestBean requestBean, byte[] buffer, int mode, UploadChannel channel, String tag, FlowableEmitter emitter) throws Exception {
        AppMethodBeat.i(28852);
        // setDisposable ties the token request to this stream. When downstream cancels, or the
        // emitter terminates, RxJava disposes the ResultSubscriber. TYPE_BYTEDATA later tells
        // dispatchUpload to call uploadBytes.
        emitter.setDisposable(createBytesSubscriber(emitter, requestBean, buffer, mode, channel, UploadType.TYPE_BYTEDATA, tag));
        AppMethodBeat.o(28852);
    }

    /*-----------------------------以下是直接传的文件类型------------------------------*/

    private static Flowable<UploadResult> createFilesFlowable(UploadRequestBean requestBean, List<String> filePaths, int mode, UploadChannel channel, String tag) {
        AppMethodBeat.i(28831);
        // The same lazy, buffered wrapping as the byte builder. Each subscription gets its own
        // emitter and its own token request.
        Flowable<UploadResult> flowable = Flowable.create(emitter -> runFilesUpload(requestBean, filePaths, mode, channel, tag, emitter), BackpressureStrategy.BUFFER);
        AppMethodBeat.o(28831);
        return flowable;
    }

    private static void runFilesUpload(UploadRequestBean requestBean, List<String> filePaths, int mode, UploadChannel channel, String tag, FlowableEmitter emitter) throws Exception {
        AppMethodBeat.i(28850);
        // TYPE_FILEPATH makes dispatchUpload use the filePaths argument and call the handler's
        // uploadFiles.
        emitter.setDisposable(createFilesSubscriber(emitter, requestBean, filePaths, mode, channel, UploadType.TYPE_FILEPATH, tag));
        AppMethodBeat.o(28850);
    }

    /*------------------------以下是直接传Uri类型----------------------*/

    private static Flowable<UploadResult> createUrisFlowable(UploadRequestBean requestBean, List<Uri> uris, int mode, UploadChannel channel, String tag) {
        AppMethodBeat.i(28833);
        // Shared by every Uri entry point. Each subscription captures the list and starts the
        // token request only then.
        Flowable<UploadResult> flowable = Flowable.create(emitter -> runUrisUpload(requestBean, uris, mode, channel, tag, emitter), BackpressureStrategy.BUFFER);
        AppMethodBeat.o(28833);
        return flowable;
    }

    private static void runUrisUpload(UploadRequestBean requestBean, List<Uri> uris, int mode, UploadChannel channel, String tag, FlowableEmitter emitter) throws Exception {
        AppMethodBeat.i(28848);
        // TYPE_URIS routes the eventual upload to uploadUris with the captured Uri list.
        emitter.setDisposable(createUrisSubscriber(emitter, requestBean, uris, mode, channel, UploadType.TYPE_URIS, tag));
        AppMethodBeat.o(28848);
    }


    /*------------------------以下是带extra参数的上传，走模式4------------------*/

    public static Flowable<UploadResult> uploadFileWithExtra(String business_type, String filePath, String extra) {
        AppMethodBeat.i(28835);
        // Mode 4 carries a caller-supplied extra string, which goes down the chain as the tag
        // argument.
        Flowable<UploadResult> flowable = uploadFileWithExtraOnChannel(business_type, filePath, UploadChannel.DEFAULT, extra);
        AppMethodBeat.o(28835);
        return flowable;
    }

    private static Flowable<UploadResult> uploadFileWithExtraOnChannel(String business_type, String filePath, UploadChannel channel, String extra) {
        AppMethodBeat.i(28836);
        UploadRequestBean fileModule = new UploadRequestBean();
        // Same minimal bean as the other code-only entries; extra is kept apart from the bean.
        fileModule.businessType = business_type;
        Flowable<UploadResult> flowable = uploadFileWithBeanExtraOnChannel(fileModule, filePath, channel, extra);
        AppMethodBeat.o(28836);
        return flowable;
    }

    public static Flowable<UploadResult> uploadFileWithBeanExtra(UploadRequestBean requestBean, String filePath, String extra) {
        AppMethodBeat.i(28838);
        // The caller's bean and extra, on the default channel.
        Flowable<UploadResult> flowable = uploadFileWithBeanExtraOnChannel(requestBean, filePath, UploadChannel.DEFAULT, extra);
        AppMethodBeat.o(28838);
        return flowable;
    }

    private static Flowable<UploadResult> uploadFileWithBeanExtraOnChannel(UploadRequestBean requestBean, String filePath, UploadChannel channel, String extra) {
        AppMethodBeat.i(28839);
        // The only path that passes a caller's string as tag instead of an empty string. The tag
        // goes through requestUploadToken and dispatchUpload to the handler call.
        Flowable<UploadResult> flowable = createSingleFileFlowable(requestBean, filePath, 4, channel, extra);
        AppMethodBeat.o(28839);
        return flowable;
    }

    /*------------------------------上传操作之前的准备--------------------------------*/

    private static ResultSubscriber<UploadPreModel> createFilesSubscriber(FlowableEmitter<UploadResult> emitter, UploadRequestBean requestBean, List<String> filePaths, int mode, UploadChannel channel, UploadType uploadType, String tag) {
        AppMethodBeat.i(28841);
        // Files fill only the filePaths slot and pass null for bytes and uris. Those nulls are
        // never read, because uploadType selects the handler method that uses filePaths.
        ResultSubscriber<UploadPreModel> subscriber = requestUploadToken(emitter, requestBean, filePaths, null, null, mode, channel, uploadType, tag);
        AppMethodBeat.o(28841);
        return subscriber;
    }

    private static ResultSubscriber<UploadPreModel> createBytesSubscriber(FlowableEmitter<UploadResult> emitter, UploadRequestBean requestBean, byte[] bytes, int mode, UploadChannel channel, UploadType uploadType, String tag) {
        AppMethodBeat.i(28842);
        // The bytes slot is filled and the list slots are null; TYPE_BYTEDATA makes dispatchUpload
        // read only the buffer.
        ResultSubscriber<UploadPreModel> subscriber = requestUploadToken(emitter, requestBean, null, bytes, null, mode, channel, uploadType, tag);
        AppMethodBeat.o(28842);
        return subscriber;
    }

    private static ResultSubscriber<UploadPreModel> createUrisSubscriber(FlowableEmitter<UploadResult> emitter, UploadRequestBean requestBeans, List<Uri> uris, int mode, UploadChannel channel, UploadType uploadType, String tag) {
        AppMethodBeat.i(28843);
        // Only the uris slot is filled. The other two stay null and go unused under TYPE_URIS.
        ResultSubscriber<UploadPreModel> subscriber = requestUploadToken(emitter, requestBeans, null, null, uris, mode, channel, uploadType, tag);
        AppMethodBeat.o(28843);
        return subscriber;
    }

    private static ResultSubscriber<UploadPreModel> requestUploadToken(final FlowableEmitter<UploadResult> flowableEmitter, final UploadRequestBean requestBean,
                                                                       final List<String> filePaths, final byte[] bytes, final List<Uri> uris,
                                                                       final int mode, final UploadChannel channel, UploadType uploadType, String tag) {
        AppMethodBeat.i(28844);
        // The token call starts at subscription time. subscribeWith returns the same anonymous
        // subscriber, which the run methods register as the emitter's disposable.
        ResultSubscriber<UploadPreModel> subscriber = UploadApi.getUploadToken(requestBean, mode).subscribeWith(new ResultSubscriber<UploadPreModel>() {
            @Override
            protected void onSuccess(UploadPreModel result) {
                AppMethodBeat.i(28728);
                // Only forwards to handleSuccess, which calls super.onSuccess first so the base
                // class's success handling runs before validation.
                handleSuccess(result);
                AppMethodBeat.o(28728);
            }

            protected void handleSuccess(UploadPreModel result) {
                AppMethodBeat.i(28725);
                super.onSuccess(result);
                // Checks run in order. A null model fails first. Qiniu is tested before Tencent,
                // so a model reporting both follows the Qiniu rule. Any other supplier fails as an
                // empty channel. Every local failure uses code 1001, emits onError, then reports
                // through logEncryptionError.
                if (result != null) {
                    if (result.isQiniu()) {
                        if (TextUtils.isEmpty(result.unifyToken)) {
                            // Qiniu needs a non-empty unifyToken; null and "" both fail. onError
                            // comes before the report, and after it the emitter is terminated, so
                            // nothing more reaches downstream from this subscription.
                            flowableEmitter.onError(new ApiException("1001", "七牛加密信息为空"));
                            logEncryptionError(requestBean.businessType, "七牛加密信息为空");
                            // The closing call at the end of the method is skipped by this return,
                            // so the pair is closed here.
                            AppMethodBeat.o(28725);
                            return;
                        }
                    } else {
                        if (result.isTencent()) {
                            // Tencent needs both bucket and region. For example, a set bucket with
                            // an empty region still fails with code 1001.
                            if (TextUtils.isEmpty(result.bucket) || TextUtils.isEmpty(result.region)) {
                                flowableEmitter.onError(new ApiException("1001", "腾讯加密信息为空"));
                                logEncryptionError(requestBean.businessType, "腾讯加密信息为空");
                                AppMethodBeat.o(28725);
                                return;
                            }
                        } else {
                            // A model that is neither Qiniu nor Tencent cannot be dispatched, so
                            // the stream ends with an error before any handler is created.
                            flowableEmitter.onError(new ApiException("1001", "渠道为空"));
                            logEncryptionError(requestBean.businessType, "渠道为空");
                            AppMethodBeat.o(28725);
                            return;
                        }
                    }
                    // The business type passed on comes from the token response, not from
                    // requestBean; requestBean.businessType is used only for error reports.
                    dispatchUpload(flowableEmitter, result.businessType, result, filePaths, bytes, uris, mode, channel, uploadType, tag);
                } else {
                    // A null model gets the same code 1001, with a distinct message that tells it
                    // apart from the provider checks.
                    flowableEmitter.onError(new ApiException("1001", "加密信息模型为空"));
                    logEncryptionError(requestBean.businessType, "加密信息模型为空");
                }
                AppMethodBeat.o(28725);
            }

            @Override
            protected void onFailure(String errorCode, String errorDes) {
                AppMethodBeat.i(28726);
                super.onFailure(errorCode, errorDes);
                // A server-reported failure keeps the server's own code and description in the
                // ApiException. Local validation failures, by contrast, all use 1001.
                flowableEmitter.onError(new ApiException(errorCode, errorDes));
                logEncryptionError(requestBean.businessType, "token接口失败," + errorDes);
                AppMethodBeat.o(28726);
            }

            @Override
            public void onError(Throwable throwable) {
                AppMethodBeat.i(28727);
                super.onError(throwable);
                flowableEmitter.onError(throwable);
                // getMessage() may return null; string concatenation then reports the literal text
                // null after the comma.
                logEncryptionError(requestBean.businessType, "token接口错误," + throwable.getMessage());
                AppMethodBeat.o(28727);
            }
        });
        AppMethodBeat.o(28844);
        return subscriber;
    }

    private static void logEncryptionError(String businessCode, String msg) {
        AppMethodBeat.i(28845);
        // Every token-stage failure is reported under the same category text, with the
        // case-specific detail in msg.
        UploadUtils.reportTokenError(businessCode, "加密信息获取失败", msg);
        AppMethodBeat.o(28845);
    }

    /*-----------------------------根据渠道选择方式上传------------------------------*/

    private static void dispatchUpload(final FlowableEmitter<UploadResult> flowableEmitter, final String businessCode,
                                       UploadPreModel uploadPreModel, final List<String> filePaths, final byte[] buffer, final List<Uri> uris,
                                       int mode, UploadChannel channel, UploadType uploadType, String tag) {
        AppMethodBeat.i(28846);
        // Runs before IUploadHandler.create, so a forced supplier is already set on the model
        // handed to the factory and to the upload call. DEFAULT leaves the server's choice. Public
        // entry points always reach here with DEFAULT.
        switch (channel) {
            case QINIU:
                uploadPreModel.supplier = "qiniu";
                break;
            case TENCENT:
                uploadPreModel.supplier = "tencent";
                break;
            default:
                break;
        }
        // Handler callbacks may arrive on any thread. Each method checks isCancelled, then posts
        // the emitter call to the main thread through AsyncRun.runInMain, so downstream receives
        // values on the main thread.
        IUploadResultCallback resultCallback = new IUploadResultCallback() {

            @Override
            public void onSuccess(final UploadResult result) {
                AppMethodBeat.i(28733);
                if (!flowableEmitter.isCancelled()) {
                    AsyncRun.runInMain(() -> emitSuccess(flowableEmitter, result));
                }
                AppMethodBeat.o(28733);
            }

            private void emitSuccess(FlowableEmitter flowableEmitter, UploadResult result) {
                AppMethodBeat.i(28744);
                // Final success goes out as onNext, not onComplete, so it looks like any other
                // value. Subscribers must tell outcomes apart from the UploadResult contents.
                flowableEmitter.onNext(result);
                AppMethodBeat.o(28744);
            }

            @Override
            public void onUploading(final UploadResult result) {
                AppMethodBeat.i(28735);
                if (!flowableEmitter.isCancelled()) {
                    AsyncRun.runInMain(() -> emitUploading(flowableEmitter, result));
                }
                AppMethodBeat.o(28735);
            }

            private void emitUploading(FlowableEmitter flowableEmitter, UploadResult result) {
                AppMethodBeat.i(28742);
                // Progress values share the same onNext channel as success and failure results,
                // and all wait in the BUFFER queue if downstream is slow.
                flowableEmitter.onNext(result);
                AppMethodBeat.o(28742);
            }

            @Override
            public void onFailure(final UploadResult result) {
                AppMethodBeat.i(28737);
                if (!flowableEmitter.isCancelled()) {
                    // Failure is delivered as an onNext value, not onError, so the stream stays
                    // open. On the main thread it is emitted at once instead of being posted;
                    // otherwise it is posted like the others.
                    if (UploadUtils.isMainThread()) {
                        flowableEmitter.onNext(result);
                    } else {
                        AsyncRun.runInMain(() -> emitFailure(flowableEmitter, result));
                    }
                }
                AppMethodBeat.o(28737);
            }

            private void emitFailure(FlowableEmitter flowableEmitter, UploadResult result) {
                AppMethodBeat.i(28741);
                flowableEmitter.onNext(result);
                AppMethodBeat.o(28741);
            }

            @Override
            public void onStart() {
                AppMethodBeat.i(28738);
                if (!flowableEmitter.isCancelled()) {
                    AsyncRun.runInMain(flowableEmitter::onComplete);
                }
                AppMethodBeat.o(28738);
            }

            @Override
            public void onError(final Throwable t) {
                AppMethodBeat.i(28739);
                if (!flowableEmitter.isCancelled()) {
                    // Unlike onFailure, a throwable from the handler ends the stream with onError,
                    // posted to the main thread.
                    AsyncRun.runInMain(() -> emitError(flowableEmitter, t));
                }
                AppMethodBeat.o(28739);
            }

            private void emitError(FlowableEmitter flowableEmitter, Throwable t) {
                AppMethodBeat.i(28740);
                flowableEmitter.onError(t);
                AppMethodBeat.o(28740);
            }
        };

        // uploadType picks both the handler method and which captured payload it receives. A type
        // matching none of the three branches uploads nothing and emits nothing.
        // IUploadHandler.create receives the token model, and the emitter and tag are passed along
        // with the callback.
        if (uploadType == UploadType.TYPE_FILEPATH) {
            IUploadHandler.create(uploadPreModel).uploadFiles(businessCode, uploadPreModel, mode, filePaths, resultCallback, flowableEmitter, tag);
        } else if (uploadType == UploadType.TYPE_BYTEDATA) {
            IUploadHandler.create(uploadPreModel).uploadBytes(businessCode, uploadPreModel, mode, buffer, resultCallback, flowableEmitter, tag);
        } else if (uploadType == UploadType.TYPE_URIS) {
            IUploadHandler.create(uploadPreModel).uploadUris(businessCode, uploadPreModel, mode, uris, resultCallback, flowableEmitter, tag);
        }
        AppMethodBeat.o(28846);
    }

}
