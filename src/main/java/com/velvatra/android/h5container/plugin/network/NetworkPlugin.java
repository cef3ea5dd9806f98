/*
 * Bridge plugin that lets H5 pages make network calls and run MapiSign encryption and decryption
 * through three events registered in onPrepare. handleEvent reads the event's JSON params and
 * dispatches on the action. network_mapi parses headers and body from JSON strings, sends the
 * request through H5Api, and answers asynchronously from a DisposableSubscriber. network_decrypt
 * and network_encrypt answer at once with a JSONObject carrying a success flag. The encrypt path
 * also builds signed request headers with generateHeaderMap, which calls sign for the body
 * signature.
 */
package com.velvatra.android.h5container.plugin.network;

import android.text.TextUtils;
import android.util.Base64;
import android.yupaopao.mapisign.MapiSign;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.net.retrofit.HeaderConfig;
import com.velvatra.android.h5container.H5Manager;
import com.velvatra.android.h5container.core.H5Event;
import com.velvatra.android.h5container.core.H5EventFilter;
import com.velvatra.android.h5container.plugin.H5SimplePlugin;
import com.velvatra.android.h5container.web.H5BridgeContext;
import com.velvatra.android.h5container.web.ResponseData;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.monitor.NetworkInfoHelper;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class NetworkPlugin extends H5SimplePlugin {

    static final String ACTION_MAPI = "network_mapi";
    static final String ACTION_DECRYPT = "network_decrypt";
    static final String ACTION_ENCTYPT = "network_encrypt";
    /**
     * Header key under which generateHeaderMap stores a random id: a UUID string (36 chars) with
     * its four hyphens removed, leaving 32 hex chars.
     */
    static final String Framework_Trace_Id = "Framework_Trace_Id";

    @Override
    public void onPrepare(H5EventFilter filter) {
        AppMethodBeat.i(1282);
        // handleEvent only branches on these three names, so any new action needs both a
        // registration here and a branch there.
        filter.addEventName(ACTION_MAPI);
        filter.addEventName(ACTION_DECRYPT);
        filter.addEventName(ACTION_ENCTYPT);
        AppMethodBeat.o(1282);
    }

    @Override
    public void handleEvent(final H5BridgeContext context, final H5Event event) {
        AppMethodBeat.i(1285);
        JSONObject params = event.getParams();
        // A missing params object ends the call for every action, and no bridge reply is sent.
        if (params == null) {
            AppMethodBeat.o(1285);
            return;
        }
        String action = event.action;
        if (TextUtils.equals(action, ACTION_MAPI)) {
            String urlParam = params.getString("url");
            String methodType = params.getString("method");
            String paramsStr = params.getString("params");
            String headerParams = params.getString("headers");
            // A missing or empty url drops the request, and the page gets no reply.
            if (TextUtils.isEmpty(urlParam)) {
                AppMethodBeat.o(1285);
                return;
            }
            // Only the exact upper-case "GET" selects a GET. Any other value, including null or
            // "get", falls through to the POST branch.
            if (TextUtils.equals(methodType, "GET")) {
                Map<String, String> headerMap = null;
                // Headers arrive as a JSON object string. fastjson parses it into a raw HashMap,
                // so the values keep the types fastjson produces and the assignment is unchecked.
                if (!TextUtils.isEmpty(headerParams)) {
                    try {
                        headerMap = JSON.parseObject(headerParams, HashMap.class);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        AppMethodBeat.o(1285);
                        return;
                    }
                }
                // Subscribing starts the request. The subscriber is not stored here, so leaving
                // the page does not cancel the request; each callback checks the activity instead.
                H5Api.requestGet(urlParam, headerMap)
                        .subscribe(new DisposableSubscriber<Object>() {
                            @Override
                            public void onNext(Object result) {
                                AppMethodBeat.i(913);
                                // A missing or finishing activity leaves no page to answer, so the
                                // result is dropped.
                                if (h5Context.getActivity() == null || h5Context.getActivity().isFinishing()) {
                                    AppMethodBeat.o(913);
                                    return;
                                }
                                try {
                                    context.sendBridgeResult(event, result);
                                } catch (Throwable e){
                                    context.sendBridgeResult(event, result);
                                }
                                AppMethodBeat.o(913);
                            }

                            @Override
                            public void onError(Throwable t) {
                                AppMethodBeat.i(914);
                                if (h5Context.getActivity() == null || h5Context.getActivity().isFinishing()) {
                                    AppMethodBeat.o(914);
                                    return;
                                }
                                // Every error the Flowable signals is reported the same way: code
                                // 8020, a fixed message and null data.
                                context.sendBridgeResult(event,
                                        new ResponseData(8020, "网络失败", null));
                                AppMethodBeat.o(914);
                            }

                            // The reply is sent from onNext, so a stream that completes without
                            // emitting an item sends no reply.
                            @Override
                            public void onComplete() {
                            }
                        });
            } else {
                // POST path. The body and the headers are both JSON object strings. An empty
                // params string leaves paramsMap null, and it is passed on as is.
                Map<String, Object> paramsMap = null;
                if (!TextUtils.isEmpty(paramsStr)) {
                    try {
                        paramsMap = JSON.parseObject(paramsStr, HashMap.class);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        AppMethodBeat.o(1285);
                        return;
                    }
                }

                Map<String, String> headerMap = null;
                if (!TextUtils.isEmpty(headerParams)) {
                    try {
                        headerMap = JSON.parseObject(headerParams, HashMap.class);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        AppMethodBeat.o(1285);
                        return;
                    }
                }
                // The subscriber has the same shape as in the GET path: the result comes from
                // onNext, and every error becomes code 8020.
                H5Api.requestPost(urlParam, paramsMap, headerMap)
                        .subscribe(new DisposableSubscriber<Object>() {
                            @Override
                            public void onNext(Object result) {
                                AppMethodBeat.i(915);
                                if (h5Context.getActivity() == null || h5Context.getActivity().isFinishing()) {
                                    AppMethodBeat.o(915);
                                    return;
                                }
                                try {
                                    context.sendBridgeResult(event, result);
                                } catch (Throwable e) {
                                    context.sendBridgeResult(event, result);
                                }
                                AppMethodBeat.o(915);
                            }

                            @Override
                            public void onError(Throwable t) {
                                AppMethodBeat.i(916);
                                if (h5Context.getActivity() == null || h5Context.getActivity().isFinishing()) {
                                    AppMethodBeat.o(916);
                                    return;
                                }
                                context.sendBridgeResult(event,
                                        new ResponseData(8020, "网络失败", null));
                                AppMethodBeat.o(916);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        } else if (TextUtils.equals(event.action, ACTION_DECRYPT)) {
            // Decrypt expects the encrypted text under "response". The decrypted string is parsed
            // as JSON so the page gets a structured value under "result".
            try {
                String body = params.getString("response");
                JSONObject response = new JSONObject();
                if (!TextUtils.isEmpty(body)) {
                    // getBytes() uses the platform default charset, which is UTF-8 on Android.
                    String decryptStr = MapiSign.decrypt(body.getBytes());
                    response.put("success", true);

                    // JSON.parse throws on text that is not JSON. That lands in the catch below
                    // and is reported as success false.
                    response.put("result", JSON.parse(decryptStr));
                    // Decrypt and encrypt replies always use code 0. The outcome is carried only
                    // by the "success" field.
                    context.sendBridgeResult(event,
                            new ResponseData(0,
                                    "", response));
                } else {
                    response.put("success", false);
                    context.sendBridgeResult(event,
                            new ResponseData(0,
                                    "", response));
                }
            } catch (Exception e) {
                e.printStackTrace();
                JSONObject failResponse = new JSONObject();
                failResponse.put("success", false);
                context.sendBridgeResult(event,
                        new ResponseData(0,
                                "", failResponse));
            }
        }else if (TextUtils.equals(event.action, ACTION_ENCTYPT)) {
            try {
                // The plain text to encrypt arrives under "body". An empty one is rejected before
                // MapiSign is called.
                String body = params.getString("body");

                JSONObject response;
                if (TextUtils.isEmpty(body)) {
                    response = new JSONObject();
                    response.put("success", false);
                    context.sendBridgeResult(event,
                            new ResponseData(0,
                                    "", response));
                    AppMethodBeat.o(1285);
                    return;
                }

                byte[] encryptBytes = MapiSign.encrypt(body);
                // A null or zero-length result from MapiSign.encrypt counts as failure.
                if (encryptBytes == null || encryptBytes.length == 0) {
                    response = new JSONObject();
                    response.put("success", false);
                    context.sendBridgeResult(event,
                            new ResponseData(0,
                                    "", response));
                    AppMethodBeat.o(1285);
                    return;
                }

                // new String(bytes) decodes with the platform default charset, UTF-8 on Android,
                // and that text is what the page receives under "body".
                String result = new String(encryptBytes);
                if (TextUtils.isEmpty(result)) {
                    response = new JSONObject();
                    response.put("success", false);
                    context.sendBridgeResult(event,
                            new ResponseData(0,
                                    "", response));
                }

                // The headers are signed over the original plain body, not the encrypted text, and
                // are returned next to it under "header".
                HashMap<String, String> headerMap = generateHeaderMap(body);

                response = new JSONObject();
                response.put("body", result);
                response.put("header", headerMap);
                response.put("success", true);

                context.sendBridgeResult(event,
                        new ResponseData(0, "", response));

            } catch (Exception e) {
                e.printStackTrace();
                JSONObject failResponse = new JSONObject();
                failResponse.put("success", false);
                context.sendBridgeResult(event,
                        new ResponseData(0,
                                "", failResponse));
            }
        }
        AppMethodBeat.o(1285);
    }

    /**
     * Builds the header set for an encrypted request, and the order matters. X-Authentication is a
     * signature over the map as filled so far: udid, client time, body sign, access token, network
     * type and user agent. It must therefore be computed after those six entries.
     * Framework_Trace_Id is added afterwards and is not covered by it.
     */
    private HashMap<String, String> generateHeaderMap(String body) {
        AppMethodBeat.i(1287);
        HashMap<String, String> headerMap = new HashMap<>();
        String udid = HeaderConfig.getUDID();
        headerMap.put("X-Udid", udid);
        // Milliseconds since the epoch, as a decimal string.
        String time = String.valueOf(System.currentTimeMillis());
        headerMap.put("X-Client-Time", time);
        String sign = sign(body);
        headerMap.put("X-Sign", sign);
        // The token is read from the account module on every call and is not cached here.
        String token = H5Manager.getAccountModule().getAccessToken();
        headerMap.put("X-AccessToken", token);
        headerMap.put("X-NetWork", NetworkInfoHelper.getNetworkType());
        String agent = HeaderConfig.UA;
        headerMap.put("X-User-Agent", agent);
        String key = MapiSign.makeSignature(EnvironmentService.getInstance().getAppKey(), headerMap);
        headerMap.put("X-Authentication", key);
        headerMap.put(Framework_Trace_Id, UUID.randomUUID().toString().replace("-", ""));
        AppMethodBeat.o(1287);
        return headerMap;
    }

    /**
     * Signs the Base64 form (NO_WRAP, so no line breaks) of the body's bytes with the
     * environment's app key. For example, the body "abc" is signed as "YWJj". Any exception yields
     * the literal "unknown" instead of propagating, so header building continues.
     */
    private String sign(String body) {
        AppMethodBeat.i(1289);
        try {
            String signContent = Base64.encodeToString(body.getBytes(), Base64.NO_WRAP);
            String signature = MapiSign.makeSignature(EnvironmentService.getInstance().getAppKey(), signContent);
            AppMethodBeat.o(1289);
            return signature;
        } catch (Exception e) {
            AppMethodBeat.o(1289);
            return "unknown";
        }
    }
}
