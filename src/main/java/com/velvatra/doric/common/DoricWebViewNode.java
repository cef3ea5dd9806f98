/*
 * Provides the "WebView" view for Doric scripts, backed by an H5WebView. Only the url property is
 * handled here, and the page is loaded each time it is blended; every other property goes to the
 * base view handling.
 */
package com.velvatra.doric.common;

import android.view.View;

import com.github.pengfeizhou.jscore.JSValue;
import com.velvatra.android.h5container.widget.H5WebView;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.shader.ViewNode;

@DoricPlugin(name = "WebView")
public class DoricWebViewNode extends ViewNode {

  public DoricWebViewNode(DoricContext context) {
    super(context);
  }

  @Override
  protected View build() {
    return buildWebView();
  }

  /**
   * Protected, so a subclass can return a differently configured H5WebView.
   */
  protected H5WebView buildWebView() {
    return new H5WebView(getContext());
  }

  @Override
  protected void blend(View view, String name, JSValue jsValue) {
    if ("url".equals(name)) {
      ((H5WebView) mView).loadUrl(jsValue.u().a());
    } else {
      super.blend((H5WebView) view, name, jsValue);
    }
  }
}
