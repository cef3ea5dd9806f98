/*
 * Handles two bridge actions for fetching a file by URL. action_download derives a file name and
 * hands the URL to the download module registered with H5Manager. download_via_browser opens an
 * http or https URL in a browsable activity. Events without params or with an empty URL are
 * ignored, and exceptions are printed and swallowed.
 */
package com.velvatra.android.h5container.plugin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.velvatra.android.h5container.H5Manager;
import com.velvatra.android.h5container.core.H5Event;
import com.velvatra.android.h5container.core.H5EventFilter;
import com.velvatra.android.h5container.module.H5DownloadModule;
import com.velvatra.android.h5container.util.StringUtils;
import com.velvatra.android.h5container.web.H5BridgeContext;

public class DownloadPlugin extends H5SimplePlugin {

    public final static String ACTION_DOWNLOAD = "action_download";
    public final static String ACTION_DOWNLOAD_VIA_BROWSER = "download_via_browser";

    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.addEventName(ACTION_DOWNLOAD);
        filter.addEventName(ACTION_DOWNLOAD_VIA_BROWSER);
    }

    @Override
    public void handleEvent(H5BridgeContext context, H5Event event) {
        if(ACTION_DOWNLOAD.equals(event.action) && event.params != null) {

            String url = event.params.getString("url");
            if(TextUtils.isEmpty(url)) return;

            try {
                String name = url.substring(url.lastIndexOf("/") + 1);
                // A URL ending in a slash leaves an empty name, so the current time in
                // milliseconds is used instead.
                if (TextUtils.isEmpty(name)) {
                    name = "" + System.currentTimeMillis();
                }

                H5DownloadModule downloadModule = H5Manager.getDownloadModule();
                // When no download module is registered, the request is dropped without notice.
                if (downloadModule != null) {
                    downloadModule.download(h5Context, url, name);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if (ACTION_DOWNLOAD_VIA_BROWSER.equals(event.action) && event.params != null) {
            downloadByBrowser(event.params.getString("url"));
        }
    }

    private void downloadByBrowser(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Uri content_url = Uri.parse(url);
            String scheme = content_url.getScheme();
            // Any other scheme, or a URL with no scheme (getScheme returns null), is rejected
            // before an activity is started.
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return;
            }
            intent.setData(content_url);
            h5Context.getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
