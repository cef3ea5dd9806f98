/*
 * This H5Activity subclass, routed at /webpage/entry, rewrites its launch intent's extras before
 * calling super.onCreate. onCreate merges query parameters from an app link or a url extra into
 * the extras. It then requires login when needLogin is "1", copies title and url from a serialized
 * WebViewExt, and finally hands over to the base activity. setContentView skips a zero layout id,
 * and focus changes are reported to AppMethodBeat.
 */
package com.ixrovio.helper.container.h5;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.userinfo.provider.LoginManager;
import com.velvatra.android.h5container.H5Activity;
import com.velvatra.android.h5container.util.H5CommonUtil;

@Route(path = "/webpage/entry")
public class XxqH5Activity extends H5Activity {

    /**
     * Extras key under which a serialized WebViewExt may arrive.
     */
    private static final String WEB_VIEW_EXT_KEY = "WEB_VIEW_EXT";

    /**
     * Login is required only when this key's string value is exactly "1".
     */
    private static final String NEED_LOGIN_KEY = "needLogin";
    private static final String TRUE_VALUE = "1";

    @Override
    protected void onStart() {
        AppMethodBeat.i(16130);
        super.onStart();
        AppMethodBeat.o(16130);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(16132);
        // With no extras, the intent is left as it is and only super.onCreate runs.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Intent intent = getIntent();
            // getExtras returns a copy, so changes reach the intent only through putExtras below.
            // If anything throws first, the intent keeps its original extras and onCreate still
            // continues.
            try {
                // An app link under this key takes priority; the url extra is only examined when
                // the link is empty.
                String appLink = bundle.getString("NTeRQWvye18AkPd6G");
                if (!TextUtils.isEmpty(appLink)) {
                    // Links with these three prefixes go through H5CommonUtils, which keeps a url=
                    // value whole; all other links use H5CommonUtil.getUrlParams. putAll
                    // overwrites any existing extras that share a key.
                    if (appLink.startsWith("xyzlivehelper") || appLink.startsWith("velvatra") || appLink.startsWith("xiaoxingqiu")) {
                        bundle.putAll(H5CommonUtils.parseQueryToBundle(appLink));
                    } else {
                        bundle.putAll(H5CommonUtil.getUrlParams(appLink));
                    }
                } else {
                    String url = bundle.getString("url");
                    // A plain web url adds nothing here; only the three prefixed schemes have
                    // their query merged in.
                    if (url != null && (url.startsWith("xyzlivehelper") || url.startsWith("velvatra") || url.startsWith("xiaoxingqiu"))) {
                        Bundle queryBundle = H5CommonUtil.getUrlParams(url);
                        bundle.putAll(queryBundle);
                    }
                }

                if (bundle.containsKey(NEED_LOGIN_KEY) && TRUE_VALUE.equals(bundle.getString(NEED_LOGIN_KEY))) {
                    // If login is not confirmed, super.onCreate still runs with an empty Bundle,
                    // because an Android activity must call through to it, and the activity then
                    // finishes at once.
                    boolean isLogin = LoginManager.ensureLoggedIn(null);
                    if (!isLogin) {
                        super.onCreate(new Bundle());
                        finish();
                        AppMethodBeat.o(16132);
                        return;
                    }
                }

                intent.putExtras(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // WebViewExt values are applied last, so its title and url override any title or url
            // merged from a link.
            WebViewExt webViewExt = (WebViewExt) intent.getSerializableExtra(WEB_VIEW_EXT_KEY);
            if (webViewExt != null) {
                intent.putExtra("title", webViewExt.getTitle());
                intent.putExtra("url", webViewExt.getUrl());
            }
            super.onCreate(savedInstanceState);
            AppMethodBeat.o(16132);
        } else {
            super.onCreate(savedInstanceState);
            AppMethodBeat.o(16132);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        AppMethodBeat.i(16133);
        // A zero layout id is skipped, so the base class inflates nothing.
        if (layoutResID == 0) {
            AppMethodBeat.o(16133);
            return;
        }
        super.setContentView(layoutResID);
        AppMethodBeat.o(16133);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
