package com.velvatra.doric.common;

import com.velvatra.android.doricdownload.DoricDownloader;
import com.velvatra.environment.EnvironmentService;

import pub.doric.async.AsyncResult;
import pub.doric.loader.IDoricJSLoader;

public class YPPDoricBundleLoader implements IDoricJSLoader {


  @Override
  public boolean a(String source) {
    return source.startsWith("bundle://");
  }

  @Override
  public AsyncResult<String> b(String source) {
    // strip the "bundle://" prefix
    String sourcePath = source.substring(9);
    AsyncResult<String> result = new AsyncResult<>();
    DoricDownloader.getInstance(EnvironmentService.getInstance().getContext())
      .downloadWithCache(sourcePath, true, new DoricDownloader.DoricDownloaderCallBack() {
        @Override
        public void onSuccess(String response) {
          result.a(response);
        }

        @Override
        public void onError(Exception exception) {
          result.a(exception);
        }
      });
    // Returned before the download finishes; the caller learns the outcome only through this
    // result.
    return result;
  }
}
