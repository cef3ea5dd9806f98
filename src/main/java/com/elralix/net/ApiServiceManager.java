/*
 * Hands out Retrofit services from one singleton, cached by base URL plus interface name. The base
 * URL comes from the mock.url JVM property if set, else the config's mock URL while the proxy and
 * openMock are on, else the interface's @Host. setConfig and setProxyEnabled clear the cache, so
 * the next obtainService rebuilds on the new URL. Every service shares one OkHttpClient, whose
 * interceptors add headers, modify bodies, record for debug and cipher. setConfig should come
 * first, because the URL choice and the headers read the config.
 */
package com.elralix.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.elralix.net.annotations.ApplicationId;
import com.elralix.net.annotations.Host;
import com.elralix.net.exception.ApiException;
import com.elralix.net.retrofit.BaseApiConfig;
import com.elralix.net.retrofit.HeaderConfig;
import com.elralix.net.retrofit.RequestBodyModifyInterceptor;
import com.elralix.net.retrofit.RequestEncryptInterceptor;
import com.elralix.net.retrofit.ResponseDecryptInterceptor;
import com.elralix.net.util.SecurityUtil;

import com.velvatra.debugservice.DebugService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds and keeps one Retrofit service per interface, on the base URL of its {@link Host}, with
 * the common headers of the app's {@link BaseApiConfig}.
 */
public class ApiServiceManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ApiServiceManager instance;

    /** The services by base URL and interface: the URL can change (the mock server, the proxy switch). */
    private final Map<String, Object> services = new ConcurrentHashMap<>();
    private BaseApiConfig config;
    private OkHttpClient client;
    private boolean proxyEnabled;

    private ApiServiceManager() {
    }

    public static ApiServiceManager getInstance() {
        if (instance == null) {
            synchronized (ApiServiceManager.class) {
                if (instance == null) {
                    instance = new ApiServiceManager();
                }
            }
        }
        return instance;
    }

    public void setConfig(BaseApiConfig config) {
        this.config = config;
        // Cached services were built under the old config, so they are dropped and rebuilt on
        // demand.
        services.clear();
    }

    public BaseApiConfig getConfig() {
        return config;
    }

    /**
     * Sends the requests to the debug mock server (the config's mockUrl) while enabled.
     */
    public void setProxyEnabled(boolean enabled) {
        // The cache is cleared only on an actual change of the switch.
        if (proxyEnabled != enabled) {
            proxyEnabled = enabled;
            services.clear();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T obtainService(Class<T> service) {
        String baseUrl = baseUrl(service);
        // Joining the URL and the class name gives one interface a separate service for each base
        // URL it has been used with.
        String key = baseUrl + " " + service.getName();
        Object cached = services.get(key);
        if (cached == null) {
            // Each service gets its own Retrofit, but all share the client from getClient.
            cached = createRetrofit(baseUrl).create(service);
            services.put(key, cached);
        }
        return (T) cached;
    }

    private String baseUrl(Class<?> service) {
        String url;
        // A mock server given to the JVM (the backend stand-in of stubs/ sets it) takes every host.
        String jvmMockUrl = System.getProperty("mock.url");
        if (!TextUtils.isEmpty(jvmMockUrl)) {
            url = jvmMockUrl;
        } else if (proxyEnabled && openMock() && !TextUtils.isEmpty(config.mockUrl())) {
            url = config.mockUrl();
        } else {
            Host host = service.getAnnotation(Host.class);
            if (host == null) {
                throw new IllegalArgumentException(service.getName() + " has no @Host");
            }
            url = host.value();
        }
        // Retrofit rejects a base URL without a trailing slash, so one is appended when missing.
        return url.endsWith("/") ? url : url + "/";
    }

    private Retrofit createRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getClient())
                // Call callbacks come on the main thread, as Retrofit's Android platform hands them (on a plain JVM it would not).
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private final RequestEncryptInterceptor encryptInterceptor = new RequestEncryptInterceptor();

    /**
     * synchronized so that concurrent first calls build the client only once.
     */
    private synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        Request.Builder builder = request.newBuilder();
                        String packageName = getPackageName();
                        Class<?> service = null;
                        // Retrofit tags each request with the Invocation of the interface method,
                        // so the interface's @ApplicationId can replace the config's package name
                        // for both the token lookup and the X-Package header.
                        retrofit2.Invocation invocation = request.tag(retrofit2.Invocation.class);
                        if (invocation != null) {
                            service = invocation.method().getDeclaringClass();
                            ApplicationId applicationId = service.getAnnotation(ApplicationId.class);
                            if (applicationId != null) {
                                packageName = applicationId.value();
                            }
                        }
                        // addHeader drops null or empty values, and header() replaces any header
                        // of the same name already set.
                        addHeader(builder, "X-AccessToken", getAccessToken(packageName));
                        addHeader(builder, "X-User-Agent", HeaderConfig.UA);
                        addHeader(builder, "X-Udid", HeaderConfig.getUDID());
                        addHeader(builder, "X-Package", packageName);
                        return chain.proceed(builder.build());
                    })
                    .addInterceptor(new RequestBodyModifyInterceptor())
                    // While debug is on, the debug menu's request log gets each request and its (deciphered) answer.
                    .addInterceptor(this::recordForDebug)
                    // Bodies to the encrypting gateways go out ciphered; a reply marked X-Encrypt is deciphered.
                    .addInterceptor(new ResponseDecryptInterceptor())
                    .addInterceptor(chain -> SecurityUtil.needEncrypt(chain.request().url().host())
                            ? encryptInterceptor.intercept(chain) : chain.proceed(chain.request()))
                    .build();
        }
        return client;
    }

    /**
     * With debug off, the request passes through untouched.
     */
    private Response recordForDebug(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (!DebugService.getInstance().isDebugEnabled()) {
            return chain.proceed(request);
        }
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        Map<String, Object> data = new HashMap<>();
        data.put("url", request.url().toString());
        // The delay covers the later interceptors as well as the network.
        data.put("delay", System.currentTimeMillis() - start);
        data.put("header", request.headers().toString());
        if (request.body() != null) {
            Buffer body = new Buffer();
            request.body().writeTo(body);
            data.put("request", body.readUtf8());
        }
        // peekBody leaves the response body readable for the caller; a body longer than 1 MiB
        // appears cut off in the log.
        String answer = response.peekBody(1024 * 1024).string();
        data.put("response", answer);
        int code = response.code();
        // A JSON object answer with an int "code" logs that business code; any other body keeps
        // the HTTP status.
        try {
            code = new JSONObject(answer).getInt("code");
        } catch (JSONException e) {
            // not the envelope: the HTTP status
        }
        data.put("code", code);
        DebugService.getInstance().addRequestData(data);
        return response;
    }

    private static void addHeader(Request.Builder builder, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.header(name, value);
        }
    }

    /**
     * The package name is passed as the key; null without a config.
     */
    public String getAccessToken(String packageName) {
        return config == null ? null : config.getAccessToken(packageName);
    }

    public String getPackageName() {
        return config == null ? null : config.getPackageName();
    }

    public boolean openMock() {
        return config != null && config.openMock();
    }

    public boolean isDebug() {
        return config != null && config.isDebug();
    }

    public void onResponseError(ApiException e) {
        if (config != null) {
            config.onResponseError(e);
        }
    }

    /**
     * Empty messages are skipped. The config's toast comes first, then a system Toast on the
     * application; with neither, nothing shows.
     */
    public void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (config != null) {
            config.showToast(msg);
        } else if (NetModule.getApplication() != null) {
            Toast.makeText(NetModule.getApplication(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
