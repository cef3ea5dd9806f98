/*
 * Adapts a LuxBanner carousel for Doric under the plugin name "LuxBanner". blend stores the JS
 * callback ids for page selection and banner clicks and passes data, corner radius, indicator
 * gravity and autoplay to the view. The listeners installed in build read those ids only when an
 * event fires, so a later prop update takes effect without rebuilding the view, and a missing id
 * means JS is not called. setData and start can be invoked from JS on the UI thread, and each
 * calls promise.a() when it finishes.
 */
package com.velvatra.doric_lux;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.github.pengfeizhou.jscore.JSObject;
import com.github.pengfeizhou.jscore.JSValue;
import com.velvatra.lux.component.banner.LuxBanner;

import java.util.Arrays;
import java.util.List;

import pub.doric.DoricContext;
import pub.doric.async.AsyncResult;
import pub.doric.extension.bridge.DoricMethod;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.extension.bridge.DoricPromise;
import pub.doric.shader.ViewNode;
import pub.doric.utils.DoricJSDispatcher;
import pub.doric.utils.DoricUtils;
import pub.doric.utils.ThreadMode;

/**
 * 轮播图组件
 */
@DoricPlugin(name = "LuxBanner")
public class DoricLuxBannerViewNode extends ViewNode<LuxBanner> {
    /**
     * One dispatcher per node, shared by the click and page-selected callbacks.
     */
    private final DoricJSDispatcher jsDispatcher;
    /**
     * Null or empty until the matching prop arrives; the listeners skip the JS call while it is
     * empty.
     */
    private String onPageSelectedFuncId;
    private String onBannerClickFuncId;

    public DoricLuxBannerViewNode(DoricContext context) {
        super(context);
        jsDispatcher = new DoricJSDispatcher();
    }

    @Override
    protected void blend(LuxBanner view, String prop, JSValue jsValue) {
        switch (prop) {
            case "bannerRadius":
                if (jsValue.m()) {
                    view.setBannerRadius(jsValue.s().c());
                }
                break;
            case "data":
                if (jsValue.q()) {
                    // Arrays.asList gives a fixed-size list backed by the array, which is handed
                    // to the view as is.
                    view.setData(Arrays.asList(jsValue.w().e()));
                }
                break;
            case "onPageSelected":
                if (jsValue.o()) {
                    onPageSelectedFuncId = jsValue.u().a();
                }
                break;
            case "onBannerClick":
                if (jsValue.o()) {
                    onBannerClickFuncId = jsValue.u().a();
                }
                break;
            case "indicatorGravity":
                if (!jsValue.m()) {
                    break;
                }
                // 0 is left, 1 is center and 2 is right; any other number leaves the current
                // gravity unchanged.
                switch (jsValue.s().c()) {
                    case 0:
                        view.setIndicatorGravity(LuxBanner.INDICATOR_LEFT);
                        break;
                    case 1:
                        view.setIndicatorGravity(LuxBanner.INDICATOR_CENTER);

                        break;
                    case 2:
                        view.setIndicatorGravity(LuxBanner.INDICATOR_RIGHT);
                        break;
                }
                break;
            case "isAutoPlay":
                if (!jsValue.n()) {
                    break;
                }
                view.setAutoPlay(jsValue.t().a());

                break;
            default:
                super.blend(view, prop, jsValue);
                break;
        }

    }

    @Override
    protected LuxBanner build() {
        LuxBanner banner = new LuxBanner(getContext());
        // The id is read at click time, so a click before "onBannerClick" is set calls nothing,
        // and a later change of the id is picked up.
        banner.setOnBannerClickListener(position -> {
            if (!TextUtils.isEmpty(onBannerClickFuncId)) {
                jsDispatcher.a(() -> {
                    return callJSResponse(onBannerClickFuncId, position);
                });

            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Same rule as the click listener: page changes are forwarded to JS only after
                // "onPageSelected" has set an id.
                if (!TextUtils.isEmpty(onPageSelectedFuncId)) {
                    jsDispatcher.a(() -> {
                        return notifyPageSelected(position);
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // Wraps callJSResponse so the lambda above can return its AsyncResult while the id is
            // read at call time.
            private AsyncResult notifyPageSelected(int position) throws Exception {
                return callJSResponse(onPageSelectedFuncId, position);
            }

        });
        return banner;
    }

    @DoricMethod(thread = ThreadMode.UI)
    public void setData(JSObject params, DoricPromise promise) {
        JSValue jsValue = params.a("data");
        if (jsValue.q()) {
            List banners = Arrays.asList(jsValue.w().e());
            getView().setData(banners);

        }
        promise.a();
    }

    @DoricMethod(thread = ThreadMode.UI)
    public void start(JSObject params, DoricPromise promise) {
        start();
        promise.a();
    }

    /**
     * The banner starts only when the context from DoricUtils.c is a LifecycleOwner; otherwise the
     * call does nothing.
     */
    private void start() {
        Context activity = DoricUtils.c(getDoricContext().f());
        if (activity instanceof LifecycleOwner) {
            getView().start(((LifecycleOwner) activity));
        }
    }

}
