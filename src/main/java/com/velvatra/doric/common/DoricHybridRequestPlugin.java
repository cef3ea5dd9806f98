/*
 * Runs HTTP requests for script code through OkHttp and returns the outcome to a Doric promise.
 * request reads url, method, headers, data and timeout from its arguments and rewrites the service
 * host for dev or UAT builds. It then builds the request with a default JSON content type and the
 * web view's user agent, and enqueues it. A response becomes an object with status, headers and
 * data, while a network failure or an exception during building goes to promise.b with its
 * message. The client and the cached user agent are fields shared by all calls.
 */
package com.velvatra.doric.common;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.github.pengfeizhou.jscore.JSONBuilder;
import com.github.pengfeizhou.jscore.JSObject;
import com.github.pengfeizhou.jscore.JSValue;
import com.github.pengfeizhou.jscore.JavaValue;
import com.velvatra.android.h5container.widget.H5WebView;
import com.velvatra.debugservice.DebugService;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;

import org.json.JSONObject;

import pub.doric.DoricContext;
import pub.doric.async.AsyncResult;
import pub.doric.extension.bridge.DoricMethod;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.extension.bridge.DoricPromise;
import pub.doric.plugin.DoricJavaPlugin;
import pub.doric.utils.ThreadMode;

@DoricPlugin(name = "hybridRequest")
public class DoricHybridRequestPlugin extends DoricJavaPlugin {

    /**
     * Limited to HTTP/1.1. request may replace it with a copy that has a new connect timeout, and
     * that copy stays here for later requests.
     */
    private OkHttpClient okHttpClient;
    /**
     * Null until ensureGetHybridUA first runs, then cached; an empty value makes the next call
     * fetch it again.
     */
    private String hybridUA;

    public DoricHybridRequestPlugin(DoricContext doricContext) {
        super(doricContext);
        AppMethodBeat.i(18536);
        okHttpClient = new OkHttpClient.Builder()
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .build();
        hybridUA = null;
        AppMethodBeat.o(18536);
    }

    /**
     * On a cache miss, a new H5WebView is created in a callable run with ThreadMode.UI, and its
     * user agent string becomes the result of the chained calls. Later calls return the cached
     * string without creating a web view.
     */
    private String ensureGetHybridUA() {
        AppMethodBeat.i(18537);
        if (TextUtils.isEmpty(hybridUA)) {
            final AsyncResult<String> asyncResult = new AsyncResult<>();
            // the user agent is read from a web view created on the UI thread
            hybridUA = getDoricContext().d().a(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    AppMethodBeat.i(18532);
                    H5WebView webView = new H5WebView(getDoricContext().f());
                    String ua = webView.getSettings().getUserAgentString();
                    AppMethodBeat.o(18532);
                    return ua;
                }
            }, ThreadMode.UI).c().a();
        }
        AppMethodBeat.o(18537);
        return hybridUA;
    }

    @DoricMethod
    public void request(JSObject args, final DoricPromise promise) {
    	AppMethodBeat.i(18538);
        try {
            String url = args.a("url").u().a();
            // debug builds point the hybrid host at the matching environment
            if (DebugService.getInstance().isDevEnv()) {
                url = url.replace("/h5.service.example", "/test-h5.service.example");
            } else if (DebugService.getInstance().isUatEnv()) {
                url = url.replace("/h5.service.example", "/uat-h5.service.example");
            }
            // Upper-casing lets a lower-case method such as post pass OkHttp's method checks and
            // be sent as POST.
            String method = args.a("method").u().a().toUpperCase();
            JSValue headersVal = args.a("headers");
            JSValue dataVal = args.a("data");
            JSValue timeout = args.a("timeout");

            Headers.Builder headerBuilder = new Headers.Builder();
            if (headersVal.p()) {
                JSObject headersObj = headersVal.v();
                for (String key : headersObj.c()) {
                    headerBuilder.add(key, headersObj.a(key).u().a());
                }
            }

            Headers headers = headerBuilder.build();

            String mediaType = headers.get("Content-Type");
            // A Content-Type header from args also sets the body's media type; without one, the
            // body is labelled application/json; charset=utf-8.
            if (TextUtils.isEmpty(mediaType)) {
                mediaType = "application/json; charset=utf-8";
            }
            MediaType requestMediaType = MediaType.parse(mediaType);
            RequestBody requestBody = null;
            // GET and HEAD get no body. For methods that allow one, missing data becomes an empty
            // string body, so a POST without data still carries the body OkHttp requires for it.
            if (HttpMethod.permitsRequestBody(method)) {
                requestBody = RequestBody.create(requestMediaType, dataVal.o() ? dataVal.u().a() : "");
            }
            final Request.Builder builder = new Request.Builder()
                    .url(url)
                    .headers(headers);
            // For methods without a body, method is set with no request body.
            if (HttpMethod.permitsRequestBody(method)) {
                builder.method(method, requestBody);
            } else {
                builder.method(method, null);
            }
            // Rebuilding only when the value differs avoids a new client per call: a timeout of
            // 5000 replaces a client with another connect timeout, and a second request with 5000
            // reuses it.
            if (timeout.m() && okHttpClient.connectTimeoutMillis() != timeout.s().e()) {
                okHttpClient = okHttpClient.newBuilder()
                        .connectTimeout(timeout.s().e(), TimeUnit.MILLISECONDS)
                        .build();
            }
            // Any User-Agent from args is replaced with the web view's, fetched on this calling
            // thread before the call is enqueued; the callbacks below run on OkHttp's dispatcher
            // threads.
            okHttpClient.newCall(builder.removeHeader("User-Agent").addHeader("User-Agent", ensureGetHybridUA()).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                	AppMethodBeat.i(18534);
                    promise.b(new JavaValue(e.getLocalizedMessage()));
                    AppMethodBeat.o(18534);
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                	AppMethodBeat.i(18535);
                    JSONBuilder responseHeaders = new JSONBuilder();
                    // For a header name that appears more than once, Headers.get keeps only the
                    // last value.
                    for (String name : response.headers().names()) {
                        responseHeaders.a(name, response.headers().get(name));
                    }
                    // status is the numeric HTTP code, also for error codes such as 404, and data
                    // is the whole body read as a string, or an empty string when there is no
                    // body.
                    JSONObject jsonObject = new JSONBuilder().
                            a("status", response.code()).
                            a("headers", responseHeaders.a()).a("data", response.body() == null ? "" : response.body().string()).a();
                    promise.a(new JavaValue(jsonObject));
                    AppMethodBeat.o(18535);
                }
            });
        } catch (Exception e) {
            // Setup errors, such as a URL OkHttp cannot parse, land here; no request is sent and
            // promise.b gets the message.
            e.printStackTrace();
            promise.b(new JavaValue(e.getLocalizedMessage()));
        }
        AppMethodBeat.o(18538);
    }

}
