/*
 * Lets Doric scripts report page views and element events to the app's tracker. Both methods copy
 * the optional ext object into a string map, keeping only entries whose values pass three type
 * checks. trackPV attaches that map to the hosting activity found from the Doric context before
 * tracking the page. trackEvent sends a page-scoped or plain event depending on whether a page id
 * was given.
 */
package com.velvatra.doric.common;

import android.app.Activity;

import com.github.pengfeizhou.jscore.JSObject;
import com.github.pengfeizhou.jscore.JSValue;
import com.velvatra.tracker.YppTracker;

import java.util.HashMap;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricMethod;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.extension.bridge.DoricPromise;
import pub.doric.plugin.DoricJavaPlugin;

@DoricPlugin(name = "tracker")
public class DoricTrackerPlugin extends DoricJavaPlugin {

  public DoricTrackerPlugin(DoricContext doricContext) {
    super(doricContext);
  }

  @DoricMethod
  public void trackPV(JSObject params, DoricPromise promise) {
    String pageId = params.a("pageId").u().a();
    JSValue ext = params.a("ext");
    HashMap<String, String> extMap = new HashMap<>();
    // Without an ext object, the map stays empty but tracking still happens.
    if (ext.p()) {
      JSObject extObj = ext.v();
      for (String key : extObj.c()) {
        JSValue value = extObj.a(key);
        if (value.m() || value.n() || value.o()) {
          extMap.put(key, value.k().toString());
        }
      }
    }
    Activity activity = YPPDoricUtility.getActivity(getDoricContext().f());
    YppTracker.setActivityParams(activity, extMap);
    YppTracker.trackActivityPage(activity, pageId);
    promise.a();
  }

  @DoricMethod
  public void trackEvent(JSObject params, DoricPromise promise) {
    String elementId = params.a("elementId").u().a();
    JSValue pageId = params.a("pageId");
    JSValue ext = params.a("ext");
    HashMap<String, String> extMap = new HashMap<>();
    if (ext.p()) {
      JSObject extObj = ext.v();
      for (String key : extObj.c()) {
        JSValue value = extObj.a(key);
        if (value.m() || value.n() || value.o()) {
          extMap.put(key, value.k().toString());
        }
      }
    }
    // The same type check used for ext values decides whether pageId counts as given; if it does
    // not, the event is sent without a page.
    if (pageId.o()) {
      YppTracker.trackPage(elementId, pageId.u().toString(), extMap);
    } else {
      YppTracker.trackEvent(elementId, extMap);
    }
    promise.a();
  }

}
