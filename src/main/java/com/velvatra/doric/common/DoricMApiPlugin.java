/*
 * Turns Doric script "get" and "post" calls into HTTP requests, using the ApiServiceManager
 * service that the request's numeric host picks, and answers the script's DoricPromise with the
 * parsed JSON body or an error object. get folds params into the URL as query parameters, while
 * post packs them into a RequestBody through RequestParam. Both methods subscribe with a
 * NetSubscriber whose callbacks call onResponseSuccess or onResponseError. Each subscription goes
 * into one shared CompositeDisposable, and onTearDown clears it, so requests still in flight stop
 * reporting once the plugin is torn down.
 */
package com.velvatra.doric.common;

import android.net.ParseException;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.github.pengfeizhou.jscore.JSNumber;
import com.github.pengfeizhou.jscore.JSONBuilder;
import com.github.pengfeizhou.jscore.JSObject;
import com.github.pengfeizhou.jscore.JSValue;
import com.github.pengfeizhou.jscore.JavaValue;
import com.google.gson.JsonParseException;
import com.elralix.net.ApiServiceManager;
import com.elralix.net.bean.ResponseResult;
import com.elralix.net.exception.ApiException;
import com.elralix.net.lift.NetSubscriber;
import com.elralix.net.params.RequestParam;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.util.base.NetworkUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricMethod;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.extension.bridge.DoricPromise;
import pub.doric.plugin.DoricJavaPlugin;

@DoricPlugin(name = "mapi")
public class DoricMApiPlugin extends DoricJavaPlugin {


    /**
     * Holds the subscription of every request started by get or post, so onTearDown can cancel
     * them all in one call.
     */
    private final CompositeDisposable mCompositeDisposable;

    public DoricMApiPlugin(DoricContext context) {
        super(context);
        AppMethodBeat.i(18827);
        mCompositeDisposable = new CompositeDisposable();
        AppMethodBeat.o(18827);
    }

    @DoricMethod
    public void get(JSObject reqeust, final DoricPromise promise) {
        AppMethodBeat.i(18828);
        String path = reqeust.a("path").u().a();

        // Params are optional: they change the URL only when the value passes the p() check, and
        // otherwise the path is sent as given.
        JSValue params = reqeust.a("params");
        if (params.p()) {
            Uri.Builder uriBuilder = Uri.parse(path).buildUpon();
            for (String key : params.v().c()) {
                JSValue value = params.v().a(key);
                // A value that passes o() is sent as its string content, and any other value is
                // sent as its toString form; the m() branch below can still replace that text.
                String text = value.o() ? value.u().a() : value.toString();
                if (value.m() && value.s().f() == value.s().e()) {
                    text = String.valueOf(value.s().e());
                }
                uriBuilder.appendQueryParameter(key, text);
            }
            // Uri.Builder percent-encodes each key and value, so for example path "/list" with
            // params {page: "2"} becomes "/list?page=2".
            path = uriBuilder.build().toString();
        }

        JSNumber host = reqeust.a("host").s();
        Flowable<ResponseBody> flowable = null;
        // Hosts 0 to 3 call getUrl on four different service interfaces, while host 4 calls
        // getByUrl on the gateway service.
        if (host.c() == 0)
            flowable = ApiServiceManager.getInstance().obtainService(DoricBXMApiService.class).getUrl(path);
        else if (host.c() == 1) {
            flowable = ApiServiceManager.getInstance().obtainService(DoricYRMApiService.class).getUrl(path);
        } else if (host.c() == 2) {
            flowable = ApiServiceManager.getInstance().obtainService(DoricXXQMApiService.class).getUrl(path);
        } else if (host.c() == 3) {
            flowable = ApiServiceManager.getInstance().obtainService(DoricGateWayApiService.class).getUrl(path);
        } else if (host.c() == 4) {
            flowable = ApiServiceManager.getInstance().obtainService(DoricXXQGateWayApiService.class).getByUrl(path);
        }
        // subscribeWith returns the subscriber itself, and it is added as a Disposable so teardown
        // can cancel it. Each callback runs the NetSubscriber base handling first and then answers
        // the promise.
        mCompositeDisposable.add((Disposable) flowable.subscribeWith(new NetSubscriber<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody body) {
                AppMethodBeat.i(18821);
                super.onSuccess(body);
                onResponseSuccess(promise, body);
                AppMethodBeat.o(18821);
            }

            @Override
            public void onError(Throwable t) {
                AppMethodBeat.i(18822);
                super.onError(t);
                onResponseError(promise, t);
                AppMethodBeat.o(18822);
            }
        }));
        AppMethodBeat.o(18828);
    }

    @DoricMethod
    public void post(JSObject reqeust, final DoricPromise promise) {
        AppMethodBeat.i(18829);

        String path = reqeust.a("path").u().a();
        JSValue params = reqeust.a("params");
        RequestParam.Builder requestParamBuilder = RequestParam.paramBuilder();
        // Params can be an object or a string. For an object, string entries are added through
        // u().a() and q() entries through w().e(), and entries of any other kind are left out.
        if (params.p()) {
            for (String key : params.v().c()) {
                if (params.v().a(key).o()) {
                    requestParamBuilder.putParam(key, params.v().a(key).u().a());
                } else if (params.v().a(key).q()) {
                    requestParamBuilder.putParam(key, params.v().a(key).w().e());
                }
            }
        } else if (params.o()) {
            // A string value is parsed as JSON with fastjson, and the whole resulting map is added
            // at once.
            Map requestParams =
                    JSONObject.toJavaObject(JSON.parseObject(params.toString()), Map.class);
            requestParamBuilder.putParam(requestParams);
        }
        // The body is built once, before the host is read, so every host gets the same encoded
        // parameters.
        RequestBody requestBody = requestParamBuilder.build().getRequestBody();
        JSNumber host = reqeust.a("host").s();
        Flowable<ResponseBody> flowable = null;
        if (host.c() == 0)
            flowable = ApiServiceManager.getInstance().obtainService(DoricBXMApiService.class).postUrl(path, requestBody);
        else if (host.c() == 1) {
            flowable = ApiServiceManager.getInstance().obtainService(DoricYRMApiService.class).postUrl(path, requestBody);
        } else if (host.c() == 2) {
            flowable = ApiServiceManager.getInstance().obtainService(DoricXXQMApiService.class).postUrl(path, requestBody);
        } else if (host.c() == 3) {
            flowable = ApiServiceManager.getInstance().obtainService(DoricGateWayApiService.class).postUrl(path, requestBody);
        } else if (host.c() == 4) {
            flowable = ApiServiceManager.getInstance().obtainService(DoricXXQGateWayApiService.class).postByUrl(path, requestBody);
        }
        mCompositeDisposable.add((Disposable) flowable.subscribeWith(new NetSubscriber<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody body) {
                AppMethodBeat.i(18824);
                super.onSuccess(body);
                onResponseSuccess(promise, body);
                AppMethodBeat.o(18824);
            }

            @Override
            public void onError(Throwable t) {
                AppMethodBeat.i(18825);
                super.onError(t);
                onResponseError(promise, t);
                AppMethodBeat.o(18825);
            }
        }));
        AppMethodBeat.o(18829);
    }

    /**
     * A null body, which also arrives from the success-code case in onResponseError, is answered
     * with promise.a() and no value.
     */
    private void onResponseSuccess(DoricPromise promise, ResponseBody body) {
        AppMethodBeat.i(18830);
        if (body == null) {
            promise.a();
        } else {
            try {
                // ResponseBody.string() reads and consumes the body, so it can be read only once.
                // The text must be a JSON object: a top-level array or non-JSON text throws, and
                // the exception message goes back through promise.b.
                String responseString = body.string();
                org.json.JSONObject jsonResult = new org.json.JSONObject(responseString);
                promise.a(new JavaValue(jsonResult));
            } catch (Exception e) {
                JSONBuilder jsbuilder = new JSONBuilder();
                jsbuilder.a("message", e.getMessage());
                promise.b(new JavaValue(jsbuilder.a()));
            }
        }
        AppMethodBeat.o(18830);
    }

    private void onResponseError(DoricPromise promise, Throwable t0) {
        AppMethodBeat.i(18831);
        // For a chain A caused by B caused by C, t ends as B. An exception with no cause is
        // classified as itself.
        Throwable t = t0;
        // 沿 cause 链向下，t 停在根异常的上一层
        while (t0.getCause() != null) {
            t = t0;
            t0 = t0.getCause();
        }
        JSONBuilder builder = new JSONBuilder();

        if (t instanceof ApiException) {
            // 成功码按成功处理，否则返回 code、message、result
            String errorCode = ((ApiException) t).getCode();

            // An ApiException whose code counts as a success is not reported as a failure; it is
            // answered like an empty successful response.
            if (ResponseResult.isSuccess(errorCode)) {
                onResponseSuccess(promise, null);
            } else {
                // Business errors pass the server's code, message and attached object to the
                // script unchanged.
                builder.a("code", errorCode).a("message", t.getMessage()).a("result", ((ApiException) t).getObject());
                promise.b(new JavaValue(builder.a()));
            }
        } else if (t instanceof JsonParseException || t instanceof JSONException || t instanceof ParseException) {
            builder.a("message", "数据解析出错啦，请稍后再试");
            promise.b(new JavaValue(builder.a()));
        } else if (t instanceof UnknownHostException) {
            builder.a("message", "服务器连接失败");
            promise.b(new JavaValue(builder.a()));
        } else if (t instanceof SocketTimeoutException) {
            builder.a("message", "网络连接超时,请重试");
            promise.b(new JavaValue(builder.a()));
        } else if (t instanceof ConnectException) {
            // A ConnectException is split by checking the device's connectivity with the
            // application context: connected means the server could not be reached, and not
            // connected produces the network-off message.
            if (NetworkUtils.isConnected(EnvironmentService.getInstance().getContext())) {
                builder.a("message", "服务器连接失败");
            } else {
                builder.a("message", "网络已断开，请检查网络连接");
            }
            promise.b(new JavaValue(builder.a()));
        } else {
            // Any other exception type gets the generic server-error message.
            builder.a("message", "服务器出错啦，请稍后再试");
            promise.b(new JavaValue(builder.a()));
        }
        AppMethodBeat.o(18831);
    }

    @Override
    public void onTearDown() {
        AppMethodBeat.i(18832);
        super.onTearDown();
        // CompositeDisposable.clear disposes every pending request but leaves the container
        // usable.
        mCompositeDisposable.clear();
        AppMethodBeat.o(18832);
    }

}
