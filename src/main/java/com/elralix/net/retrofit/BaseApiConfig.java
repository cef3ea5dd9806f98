package com.elralix.net.retrofit;

import com.elralix.net.exception.ApiException;

import java.util.List;

/**
 * What the app tells the network layer: who is calling, how to sign the requests, and what to do
 * with failures.
 */
public interface BaseApiConfig {

    boolean isDebug();

    String getAccessToken(String url);

    int getAppId();

    String userId();

    List<String> getLogBlackList();

    boolean openCat();

    void showToast(String msg);

    boolean openMock();

    String mockUrl();

    String getUDID();

    String getChannel();

    String getPackageName();

    void onResponseError(ApiException e);
}
