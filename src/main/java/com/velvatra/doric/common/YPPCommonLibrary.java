package com.velvatra.doric.common;

import pub.doric.DoricComponent;
import pub.doric.DoricLibrary;
import pub.doric.DoricRegistry;
import pub.doric.loader.DoricJSLoaderManager;

@DoricComponent
public class YPPCommonLibrary extends DoricLibrary {

  public static boolean enabled = false;

  public YPPCommonLibrary() {
    DoricJSLoaderManager.a().a(new YPPDoricBundleLoader());
  }

  /**
   * The first group holds plugin classes; the second holds view node classes such as
   * DoricScaleSlideNode and DoricWebViewNode.
   */
  @Override
  public void a(DoricRegistry registry) {
    registry.a(DoricMApiPlugin.class);
    registry.a(DoricTrackerPlugin.class);
    registry.a(DoricRouterPlugin.class);
    registry.a(DoricAccountPlugin.class);
    registry.a(DoricHybridRequestPlugin.class);
    registry.a(DoricHybridBridgePlugin.class);
    registry.a(DoricEnvironmentPlugin.class);
    registry.a(DoricLocationPlugin.class);
    registry.a(DoricSorakaPlugin.class);

    registry.b(DoricGradientScrollerNode.class);
    registry.b(DoricSVGANode.class);
    registry.b(DoricScaleSlideNode.class);
    registry.b(DoricWebViewNode.class);
    registry.b(DoricJRichTextNode.class);
    registry.a(new YPPDoricMonitor());
    registry.a(DoricAlbumPlugin.class);
    registry.a(DoricUploadPlugin.class);
    registry.a(DoricBadgeManager.class);
    registry.a(DoricDownloaderPlugin.class);
  }

}
