/*
 * Static facade over OkHttpUtils for the analytics network layer. init builds an OkHttpClient with
 * fixed timeouts and registers it through initWithClient, which returns whatever
 * OkHttpUtils.initClient gives back. Each static request method returns the builder from the
 * matching OkHttpUtils factory, one per HTTP verb or body type. The instance methods hold no state
 * of their own. They forward execution, result and error dispatch, and cancellation to
 * OkHttpUtils.getInstance(). Each method stores its result in a local before the closing
 * AppMethodBeat.o call, so that call runs ahead of the return.
 */
package com.velvatra.yppanalytic.sdk.http;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.yppanalytic.sdk.http.builder.GetBuilder;
import com.velvatra.yppanalytic.sdk.http.builder.HeadBuilder;
import com.velvatra.yppanalytic.sdk.http.builder.OtherRequestBuilder;
import com.velvatra.yppanalytic.sdk.http.builder.PostBytesBuilder;
import com.velvatra.yppanalytic.sdk.http.builder.PostFileBuilder;
import com.velvatra.yppanalytic.sdk.http.builder.PostFormBuilder;
import com.velvatra.yppanalytic.sdk.http.builder.PostStringBuilder;
import com.velvatra.yppanalytic.sdk.http.callback.Callback;
import com.velvatra.yppanalytic.sdk.http.request.RequestCall;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class AnalyticHttp
{

    public static OkHttpUtils initWithClient(OkHttpClient okHttpClient)
    {
        AppMethodBeat.i(33179);
        OkHttpUtils okHttpUtils = OkHttpUtils.initClient(okHttpClient);
        AppMethodBeat.o(33179);
        return okHttpUtils;
    }

    public static void init() {
        AppMethodBeat.i(33180);
        // 10000 ms gives 10 seconds each for connecting and reading; timeouts not set here keep
        // OkHttp's defaults.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
        initWithClient(okHttpClient);
        AppMethodBeat.o(33180);
    }

    public static OkHttpUtils getUtils()
    {
        AppMethodBeat.i(33181);
        // Goes through initClient with null rather than through getInstance(), returning whatever
        // initClient yields for that argument.
        OkHttpUtils okHttpUtils = OkHttpUtils.initClient(null);
        AppMethodBeat.o(33181);
        return okHttpUtils;
    }

    public static GetBuilder getRequest()
    {
        AppMethodBeat.i(33182);
        GetBuilder builder = OkHttpUtils.get();
        AppMethodBeat.o(33182);
        return builder;
    }

    public static PostStringBuilder postString()
    {
        AppMethodBeat.i(33183);
        PostStringBuilder builder = OkHttpUtils.postString();
        AppMethodBeat.o(33183);
        return builder;
    }


    public static PostBytesBuilder postBytes()
    {
        AppMethodBeat.i(33184);
        PostBytesBuilder builder = OkHttpUtils.postBytes();
        AppMethodBeat.o(33184);
        return builder;
    }


    public static PostFileBuilder postFile()
    {
        AppMethodBeat.i(33185);
        PostFileBuilder builder = OkHttpUtils.postFile();
        AppMethodBeat.o(33185);
        return builder;
    }

    public static PostFormBuilder postForm()
    {
        AppMethodBeat.i(33186);
        PostFormBuilder builder = OkHttpUtils.postForm();
        AppMethodBeat.o(33186);
        return builder;
    }

    /**
     * PUT, DELETE and PATCH share the OtherRequestBuilder type, and each comes from its own
     * OkHttpUtils factory.
     */
    public static OtherRequestBuilder putRequest()
    {
        AppMethodBeat.i(33187);
        OtherRequestBuilder builder = OkHttpUtils.put();
        AppMethodBeat.o(33187);
        return builder;
    }

    public static HeadBuilder headRequest() {
        AppMethodBeat.i(33188);
        HeadBuilder builder = OkHttpUtils.head();
        AppMethodBeat.o(33188);
        return builder;
    }

    public static OtherRequestBuilder deleteRequest(){
        AppMethodBeat.i(33189);
        OtherRequestBuilder builder = OkHttpUtils.delete();
        AppMethodBeat.o(33189);
        return builder;
    }

    public static OtherRequestBuilder patchRequest(){
        AppMethodBeat.i(33190);
        OtherRequestBuilder builder = OkHttpUtils.patch();
        AppMethodBeat.o(33190);
        return builder;
    }


    /**
     * An instance method that touches no field: it reads the client held by the shared OkHttpUtils
     * instance.
     */
    public OkHttpClient getClient()
    {
        AppMethodBeat.i(33191);
        OkHttpClient okHttpClient = OkHttpUtils.getInstance().getOkHttpClient();
        AppMethodBeat.o(33191);
        return okHttpClient;
    }

    /**
     * The call and callback are handed unchanged to the shared instance, which performs the
     * execution.
     */
    public void execute(final RequestCall requestCall, Callback callback)
    {
        AppMethodBeat.i(33192);
        OkHttpUtils.getInstance().execute(requestCall, callback);
        AppMethodBeat.o(33192);
    }

    /**
     * The call, exception, callback and id are forwarded unchanged to the shared instance's
     * dispatchError.
     */
    public void dispatchError(Call call, Exception e, Callback callback, int id) {
        AppMethodBeat.i(33193);
        OkHttpUtils.getInstance().dispatchError(call, e, callback, id);
        AppMethodBeat.o(33193);
    }

    /**
     * The result object, callback and id are forwarded unchanged to the shared instance's
     * dispatchResult.
     */
    public void dispatchResult(Object object, Callback callback, int id) {
        AppMethodBeat.i(33194);
        OkHttpUtils.getInstance().dispatchResult(object, callback, id);
        AppMethodBeat.o(33194);
    }

    /**
     * Delegates to cancelTag, so requests are matched by the given tag object rather than by a
     * call reference.
     */
    public void cancel(Object tag)
    {
        AppMethodBeat.i(33195);
        OkHttpUtils.getInstance().cancelTag(tag);
        AppMethodBeat.o(33195);
    }
}
