/*
 * Static hooks take interaction and fragment lifecycle callbacks and pass AndroidX fragment events
 * to the DataCenter singleton, and they also keep a table from class names to short labels used to
 * build page names. On create a fragment is registered, and on destroy it is unregistered. On
 * pause, or when it loses the user-visible hint while resumed, updateReferPage is called. On
 * resume, on gaining the hint or on being shown again, a fragment that passes the visibility
 * checks goes through trackFragmentAppViewScreen into DataCenter.resume. Page names come from
 * getPageName, which applies labels only after registerPageLabels has filled the shared static
 * map.
 */
package com.velvatra.tracker.autopoint;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.velvatra.tracker.DataCenter;
import com.velvatra.tracker.TrackerLogUtils;

import java.util.HashMap;
import java.util.List;

public class AutoTrackerHelper {
  /**
   * Log tag for every TrackerLogUtils.debug call in this class.
   */
  private static final String TAG = "AutoTrackerHelper";

  /**
   * A shared static map from a full canonical class name to a short label. It stays empty until
   * registerPageLabels runs, and only getPageName reads it; as a plain HashMap, a later put for
   * the same key replaces the earlier label.
   */
  private static HashMap<String, String> pageLabels = new HashMap<>();

  public static void trackViewClick(View view) {
  }

  /**
   * Tracks a click on the view, like trackViewClick; the name most click listeners call.
   */
  public static void trackViewOnClick(View view) {
    trackViewClick(view);
  }

  public static void trackDialogClick(DialogInterface dialog, int which) {
  }

  public static void trackItemClick(AdapterView<?> parent, View view, int position) {
  }

  public static void trackGroupClick(ExpandableListView parent, View view,
                                     int groupPosition) {
  }

  public static void trackChildClick(ExpandableListView parent,
                                     View view, int groupPosition, int childPosition) {
  }

  public static void trackRadioCheckedChanged(RadioGroup group, int checkedId) {
  }

  @Deprecated
  public static void trackPositionSelected(
    Object target, int position) {
  }

  public static void trackMenuItemClick(Object target, MenuItem menuItem) {
  }

  @Deprecated
  public static void trackCustomEvent(Object target, Object customValue) {
  }

  @Deprecated
  public static void trackEvent(String event) {
  }

  public static void trackViewTouch(View view) {
  }

  public static void trackViewSelected(View view) {
  }

  public static void trackExtraEvent(Object customEvent) {
  }

  public static void trackFragmentCreate(Object targetObject, Bundle savedInstanceState) {
    try {
      // instanceof is false for null and for anything that is not an AndroidX Fragment, so those
      // calls return without touching DataCenter.
      if (!(targetObject instanceof Fragment)) {
        return;
      }
      // Registers the fragment with DataCenter; trackFragmentDestroy makes the matching unregister
      // call.
      DataCenter.getInstance().register(targetObject);
      TrackerLogUtils.debug(TAG, " onFragmentCreate " + targetObject);

    } catch (Exception e) {
      // Any exception from the registry or the log call is printed and swallowed, so the lifecycle
      // callback that invoked this hook keeps running.
      e.printStackTrace();
    }
  }

  @Deprecated
  public static void trackFragmentViewCreated(Object targetObject, View view, Bundle savedInstanceState) {
    try {
      if (!(targetObject instanceof Fragment)) {
        return;
      }
      // Registers the same way as trackFragmentCreate, so if both hooks fire for one fragment,
      // DataCenter receives register twice for it.
      DataCenter.getInstance().register(targetObject);
      TrackerLogUtils.debug(TAG, " onFragmentViewCreated " + targetObject);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void trackFragmentResume(Object targetObject) {
    try {
      if (!(targetObject instanceof Fragment)) {
        return;
      }

      Fragment fragment = (Fragment) targetObject;
      // A fragment counts as visible when it is not hidden and its user-visible hint is set. For
      // example, a resumed fragment whose hint is false gets false here and is not reported.
      boolean isFragmentVisible = !fragment.isHidden() && fragment.getUserVisibleHint();

      Fragment mFragment = fragment.getParentFragment();
      // A nested fragment also needs its parent's hint. A visible child whose parent has the hint
      // false returns before reporting, and only the parent's hint is checked here, not whether
      // the parent is hidden.
      if (mFragment != null) {
        if (!isFragmentVisible || !mFragment.getUserVisibleHint()) {
          return;
        }
        // Reports through the same helper as the top-level branch below; the two branches differ
        // only in the extra parent check.
        trackFragmentAppViewScreen(fragment);
        TrackerLogUtils.debug(TAG, " trackFragmentResume " + targetObject);
      } else {
        // A top-level fragment needs only its own visibility from the check above.
        if (!isFragmentVisible) {
          return;
        }
        trackFragmentAppViewScreen(fragment);
        TrackerLogUtils.debug(TAG, " trackFragmentResume " + targetObject);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void trackFragmentPause(Object targetObject) {
    try {
      if (!(targetObject instanceof Fragment)) {
        return;
      }
      Fragment fragment = (Fragment) targetObject;
      // Only the hint is checked, not isHidden, so a hidden fragment that still has its hint set
      // still updates the refer page on pause.
      if (!fragment.getUserVisibleHint()) {
        return;
      }
      // updateReferPage is the leaving-screen counterpart of DataCenter.resume;
      // trackFragmentUserVisibleHint makes the same call when the hint goes false on a resumed
      // fragment.
      DataCenter.getInstance().updateReferPage(fragment);
      TrackerLogUtils.debug(TAG, " trackFragmentPause " + targetObject);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void trackFragmentDestroy(Object targetObject) {
    try {
      if (!(targetObject instanceof Fragment)) {
        return;
      }
      // Releases the registration made in trackFragmentCreate or trackFragmentViewCreated.
      DataCenter.getInstance().unregister(targetObject);
      TrackerLogUtils.debug(TAG, " trackFragmentDestroy " + targetObject);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void trackFragmentUserVisibleHint(Object targetObject, boolean isVisibleToUser) {
    if (!(targetObject instanceof Fragment)) {
      return;
    }
    Fragment fragment = (Fragment) targetObject;
    // Logs before any visibility check, so hint changes that end up ignored still appear in the
    // debug log.
    TrackerLogUtils.debug(TAG, " trackFragmentSetUserVisibleHint " + targetObject);
    // A hint change on a fragment that is not resumed does nothing in either branch;
    // trackFragmentResume checks the hint itself when it runs.
    if (isVisibleToUser) {
      if (!fragment.isResumed()) {
        return;
      }
      // When the fragment becomes visible and is not hidden, it is reported first and then its
      // child fragments are walked. This way nested pages that were already resumed are reported
      // too, parent before children.
      if (!fragment.isHidden()) {
        trackFragmentAppViewScreen(fragment);
        // This method has no try/catch around it, so an exception from the child walk, such as
        // from getChildFragmentManager, reaches the caller; trackFragmentAppViewScreen still
        // catches its own.
        trackVisibleChildFragments(fragment);
      }
    } else {
      if (!fragment.isResumed()) {
        return;
      }
      // Losing the hint while resumed is handled like a pause, with the same updateReferPage call
      // and the same log text as trackFragmentPause.
      DataCenter.getInstance().updateReferPage(fragment);
      TrackerLogUtils.debug(TAG, " trackFragmentPause " + targetObject);
    }
  }

  /**
   * Depth-first walk of the child fragment tree, reporting each child that passes the checks and
   * then recursing into it; a child that fails is skipped together with its whole subtree.
   * Example: parent P has child A (visible, hinted, resumed) and child B (hidden). A is reported
   * and A's own children are checked next, while B and everything under B are left out.
   */
  private static void trackVisibleChildFragments(Fragment parentFragment) {
    List<Fragment> fragments = parentFragment.getChildFragmentManager().getFragments();
    // An empty child list returns at once; the loop would do nothing in that case anyway.
    if (fragments.size() == 0) {
      return;
    }
    for (Fragment fragment : fragments) {
      // Null entries are skipped, and isVisible also rules out children that are hidden, not added
      // or have no attached view.
      if (fragment == null || !fragment.isVisible()) {
        continue;
      }
      // The same hint and resumed checks that trackFragmentUserVisibleHint applies to the parent
      // before it starts this walk.
      if (!fragment.getUserVisibleHint() || !fragment.isResumed()) {
        continue;
      }

      trackFragmentAppViewScreen(fragment);
      trackVisibleChildFragments(fragment);
    }
  }

  public static void trackOnHiddenChanged(Object targetObject, boolean hidden) {
    if (!(targetObject instanceof Fragment)) {
      return;
    }
    Fragment fragment = (Fragment) targetObject;
    // Logs on every call, including the hidden case and cases that are then ignored.
    TrackerLogUtils.debug(TAG, " trackOnHiddenChanged " + targetObject + " hidden " + hidden);
    // Only the change to shown reports anything. When hidden is true it returns without calling
    // updateReferPage, and a shown fragment that is not resumed or has its hint false is also
    // ignored. Unlike trackFragmentUserVisibleHint, child fragments are not walked here.
    if (hidden || !fragment.isResumed() || !fragment.getUserVisibleHint()) {
      return;
    }
    trackFragmentAppViewScreen(fragment);
  }

  /**
   * Shared exit for every path on which a fragment comes on screen: resume, gaining the hint,
   * being shown again and visible children. It calls DataCenter.resume and prints and swallows any
   * exception that call throws.
   */
  private static void trackFragmentAppViewScreen(Fragment fragment) {
    try {
      DataCenter.getInstance().resume(fragment);
      TrackerLogUtils.debug(TAG, " trackFragmentAppViewScreen " + fragment);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * key : 页面全名   value : 比较简单/好记的标签
   */
  private static void putPageLabel(String key, String value) {
    // A second call with the same key overwrites the earlier label; nothing in this class removes
    // entries.
    pageLabels.put(key, value);
  }

  /**
   * Returns the canonical class name of the object, or "label:SimpleName"
   * when a non-empty label is registered for that class.
   */
  public static String getPageName(Object mObject) {
    // Null input gives the empty string instead of throwing.
    if (mObject == null) {
      return "";
    }
    // Uses the runtime class, so an object is looked up under its own class name and not under a
    // registered superclass name. getCanonicalName returns null for anonymous and local classes.
    String name = mObject.getClass().getCanonicalName();
    // A null or empty canonical name also gives the empty string, so callers never receive null.
    if (TextUtils.isEmpty(name)) {
      return "";
    }

    // An unlabeled class returns its full canonical name unchanged, and so does every class before
    // registerPageLabels has run.
    if (!pageLabels.containsKey(name)) {
      return name;
    }
    String label = pageLabels.get(name);
    // A key stored with a null or empty label falls through here and returns the full name, as an
    // unlabeled class would.
    if (!TextUtils.isEmpty(label)) {
      assert name != null;
      // Keeps only the text after the last dot. For example, "com.ixrovio.login.ui.LoginActivity"
      // with label "login" becomes "login:LoginActivity".
      name = label + ":" + name.substring(name.lastIndexOf(".") + 1);
    }
    return name;
  }

  /**
   * Fills pageLabels with a fixed table of exact canonical class names. Many entries share a
   * label, such as live or streaming, and getPageName matches only objects whose runtime class has
   * exactly one of these names. Calling it again puts the same pairs back, so repeated calls leave
   * the map as it was.
   */
  public static void registerPageLabels() {
    // Each value becomes the prefix before the simple name. For example, an object whose class is
    // exactly com.mivomex.common.view.BaseDialogFragment gets the page name
    // common:BaseDialogFragment.
    putPageLabel("com.mivomex.common.view.BaseDialogFragment", "common");
    putPageLabel("com.velvatra.debug.menu.DebugMenuActivity", "debug-core");
    putPageLabel("com.velvatra.android.h5container.widget.IH5Activity", "core");
    putPageLabel("com.ixrovio.im.notification.SystemNotifiesActivity", "im");
    putPageLabel("com.velvatra.android.luxalbum.ui.BaseImagePickerAppCompatActivity", "lux-album");
    putPageLabel("com.ixrovio.streaming.room.gamecontainer.doodle.DoodleFragment", "streaming");
    putPageLabel("com.ixrovio.live.pages.RecommendLiveListFragment", "live");
    putPageLabel("com.mivomex.common.base.UniverseBaseActivity", "common");
    putPageLabel("com.alipay.sdk.app.PayResultActivity", "aar-alipay");
    putPageLabel("com.webank.mbank.ocr.ui.OcrProtocalActivity", "wbcloud-ocr");
    putPageLabel("com.ixrovio.live.liveroom.dialogcontainer.toplist.TopListDailyFragment", "live");
    putPageLabel("com.elralix.verification.ui.SMSVerifyActivity", "verification");
    putPageLabel("com.ixrovio.streaming.room.StreamingActivity", "streaming");
    putPageLabel("com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge.AcknowledgeBarrageFragment", "streaming");
    putPageLabel("com.elralix.verification.video.RecordVideoActivity", "verification");
    putPageLabel("com.ixrovio.live.player.TestActivity", "player");
    putPageLabel("com.velvatra.fileupload.UploadDemoActivity", "upload");
    putPageLabel("com.velvatra.android.luxalbum.ui.paint.PaintActivity", "lux-album");
    putPageLabel("com.ixrovio.streaming.room.gamecontainer.avlink.more.BaseDialogPageResultFragment", "streaming");
    putPageLabel("com.velvatra.debug.menu.apienv.SwitchApiEnvActivity", "debug-core");
    putPageLabel("com.ixrovio.live.pages.CategoryLiveListActivity", "live");
    putPageLabel("net.mikaelzero.mojito.interfaces.IMojitoActivity", "lux");
    putPageLabel("com.ixrovio.live.liveroom.pendantcontainer.playwith.gobang.view.GobangH5Fragment", "live");
    // Trace through getPageName: an instance of exactly this class yields login:LoginActivity,
    // while an instance of any subclass keeps its own full name unless that subclass's name is
    // also in the table.
    putPageLabel("com.ixrovio.login.ui.LoginActivity", "login");
    putPageLabel("com.ixrovio.live.liveroom.chatcontainer.privatemessage.business.OfficialSessionFragment", "live");
    putPageLabel("com.ixrovio.streaming.room.gamecontainer.avlink.shark.SharkToothSelectFragment", "streaming");
    putPageLabel("com.ixrovio.im.notification.InteractionNotifyActivity", "im");
    putPageLabel("com.ixrovio.album.photos.AlbumMediaFragment", "album-business");
    putPageLabel("com.velvatra.android.h5container.plugin.page.WebViewCatptureActivity", "core");
    putPageLabel("com.ixrovio.live.liveroom.headercontainer.secondarytoppanel.PublishNoticeActivity", "live");
    putPageLabel("com.ixrovio.streaming.room.StreamStartHelperActivity", "streaming");
    putPageLabel("com.ixrovio.streaming.module.cover.CoverUploadActivity", "streaming");
    putPageLabel("com.ixrovio.basemoments.tutorial.comment.TutorialCommentContentFragment", "basemoments");
    putPageLabel("com.velvatra.lux.base.BaseFragment", "lux");
    putPageLabel("com.ixrovio.live.liveroom.corecontainer.slide.widget.SwipeActivity", "live");
    putPageLabel("com.velvatra.android.luxalbum.ui.edit.EditImageActivity", "lux-album");
    putPageLabel("com.velvatra.sona.component.internel.game.view.BaseBottomSheetFragment", "sonagame");
    putPageLabel("com.ixrovio.anchorcenter.livevideo.LiveVideoPlayActivity", "anchorcenter");
    putPageLabel("com.velvatra.tracker.model.BackGroundFragment", "tracker");
    putPageLabel("com.webank.facelight.ui.FaceVerifyActivity", "wbcloud-face");
    putPageLabel("com.aliyun.aliyunface.ui.ToygerActivity", "face");
    putPageLabel("com.ixrovio.im.notification.UnionMessageActivity", "im");
    putPageLabel("com.elralix.ui.base.BaseAppCompatActivity", "uicomponent");
    putPageLabel("com.velvatra.android.luxalbum.video.capture.VideoPlayerFragment", "lux-album");
    putPageLabel("com.ixrovio.live.pages.SearchLiveListFragment", "live");
    putPageLabel("com.ixrovio.streaming.room.previewcontainer.roundroom.RoundRoomPreviewFragment", "streaming");
    putPageLabel("com.webank.facelight.ui.fragment.FaceLiveFragment", "wbcloud-face");
    putPageLabel("com.ixrovio.anchorcenter.ui.AnchorHighLightActivity", "anchorcenter");
    putPageLabel("com.ixrovio.live.liveroom.common.dialog.LiveDialogHelperActivity", "live");
    putPageLabel("com.velvatra.doric.common.YPPDoricDevActivity", "common");
    putPageLabel("com.ixrovio.live.liveroom.corecontainer.roundroom.EditMicSequenceActivity", "live");
    putPageLabel("com.ixrovio.live.liveroom.common.dialog.LiveHalfWebActivity", "live");
    putPageLabel("com.elralix.ui.base.BaseFragment", "uicomponent");
    putPageLabel("com.velvatra.paradigm.core.BaseParadigmFragment", "lego");
    putPageLabel("com.alipay.sdk.app.AlipayResultActivity", "aar-alipay");
    putPageLabel("com.ixrovio.lego.dialog.BaseQueueDialogFragment", "lego");
    putPageLabel("com.ixrovio.login.ui.PerfectUserInfoActivity", "login");
    putPageLabel("com.aliyun.aliyunface.ui.OcrGuideFrontActivity", "face");
    putPageLabel("com.ixrovio.live.liveroom.chatcontainer.privatemessage.business.RecentSessionFragment", "live");
    putPageLabel("com.ixrovio.login.ui.VerificationCodeActivity", "login");
    putPageLabel("com.velvatra.android.luxalbum.ui.LoadingDialogFragment", "lux-album");
    putPageLabel("com.ixrovio.live.liveroom.giftcontainer.gift.LiveGiftPageFragment", "live");
    putPageLabel("com.ixrovio.im.notification.StrangerListRecentFragment", "im");
    putPageLabel("com.ixrovio.live.liveroom.gamecontainer.flappyboke.NoDisplayActivity", "live");
    putPageLabel("net.mikaelzero.mojito.interfaces.IMojitoFragment", "lux");
    putPageLabel("com.yalantis.ucrop.UCropActivity", "ucrop");
    putPageLabel("com.webank.facelight.ui.FaceProtocalActivity", "wbcloud-face");
    putPageLabel("com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment", "live");
    putPageLabel("com.aliyun.aliyunface.ui.OcrTakePhotoActivity", "face");
    putPageLabel("com.velvatra.android.luxalbum.video.VideoPunlishActivity", "lux-album");
    putPageLabel("com.alipay.sdk.app.H5PayActivity", "aar-alipay");
    putPageLabel("com.velvatra.android.luxalbum.video.VideoEditActivity", "lux-album");
    putPageLabel("com.velvatra.android.h5container.H5HalfFragment", "core");
    putPageLabel("com.ixrovio.live.liveroom.common.router.VerifyFaceActivity", "live");
    putPageLabel("com.webank.mbank.ocr.ui.OcrGuideActivity", "wbcloud-ocr");
    putPageLabel("com.elralix.verification.StartVerifyActivity", "verification");
    putPageLabel("com.ixrovio.live.pages.categorysecond.CategorySecondLiveListActivity", "live");
    putPageLabel("com.ixrovio.album.photos.AlbumMediaPreviewActivity", "album-business");
    putPageLabel("com.ixrovio.live.liveroom.corecontainer.roundroom.AddMicSequenceActivity", "live");
    putPageLabel("com.ixrovio.streaming.room.previewcontainer.room.PersonalRoomPreviewFragment", "streaming");
    putPageLabel("com.velvatra.share.share.SharePanelActivity", "share");
    putPageLabel("com.app.imagemonitor.RegisterActivity", "imagemonitor");
    putPageLabel("com.aliyun.aliyunface.ui.ToygerPortActivity", "face");
    putPageLabel("com.velvatra.pay.WxPayProxyActivity", "pay");
    putPageLabel("com.velvatra.lux.base.BaseActivity", "lux");
    putPageLabel("com.g.bratanix.view.ELoginActivity", "gtlogin");
    putPageLabel("com.velvatra.debug.menu.webview.WebViewDebugActivity", "debug-core");
    putPageLabel("com.ixrovio.im.recent.NewRecentContactsFragment", "im");
    putPageLabel("com.velvatra.tracker.model.CustomFragment", "tracker");
    putPageLabel("com.elralix.ui.widget.dialog.BaseDialogFragment", "uicomponent");
    putPageLabel("com.ixrovio.anchorcenter.livevideo.LiveVideoManagerActivity", "anchorcenter");
    putPageLabel("com.webank.mbank.ocr.ui.VehicleLicenseActivity", "wbcloud-ocr");
    putPageLabel("com.ixrovio.basemoments.tutorial.TutorialListActivity", "basemoments");
    putPageLabel("com.ixrovio.basemoments.comment.CommentDialogFragment", "basemoments");
    putPageLabel("com.velvatra.doric.common.YPPDoricContainerDialogFragment", "common");
    putPageLabel("com.ixrovio.streaming.room.EndStreamActivity", "streaming");
    putPageLabel("com.ixrovio.streaming.room.gamecontainer.flappyboke.GameFragment", "streaming");
    putPageLabel("com.ixrovio.live.pages.SearchLiveListActivity", "live");
    putPageLabel("com.ixrovio.streaming.room.gamecontainer.doodle.SponsorActivity", "streaming");
    putPageLabel("com.ixrovio.live.pages.BaseLivePageFragment", "live");
    putPageLabel("com.aliyun.aliyunface.ui.OcrGuideFaceActivity", "face");
    putPageLabel("com.velvatra.android.luxalbum.ui.preview.PreviewActivity", "lux-album");
    putPageLabel("com.g.bratanix.view.ELoginWebActivity", "gtlogin");
    putPageLabel("com.velvatra.android.luxalbum.video.capture.RecordVideoFragment", "lux-album");
    putPageLabel("com.ixrovio.streaming.room.soundcontainer.mixture.panel.adapter.MusicEffectFragment", "streaming");
    putPageLabel("com.mivomex.common.view.BaseBottomSheetFragment", "common");
    putPageLabel("net.mikaelzero.mojito.ui.ImageMojitoActivity", "lux");
    putPageLabel("com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge.CustomBarrageFragment", "streaming");
    putPageLabel("com.velvatra.android.luxalbum.video.VideoFragment", "lux-album");
    putPageLabel("com.ixrovio.live.liveroom.giftcontainer.gift.GiftRouterActivity", "live");
    putPageLabel("com.ixrovio.doric.widget.XxqLoadDoricFragment", "doric");
    putPageLabel("com.elralix.verification.face.alipay.VerifyFragment", "verification");
    putPageLabel("com.ixrovio.live.liveroom.chatcontainer.sendmessage.EmoticonFragment", "live");
    putPageLabel("com.velvatra.android.luxalbum.video.VideoCoverActivity", "lux-album");
    putPageLabel("com.alipay.sdk.app.APayEntranceActivity", "aar-alipay");
    putPageLabel("com.ixrovio.login.ui.AuthLoginActivity", "login");
    putPageLabel("com.ixrovio.album.photos.AlbumActivity", "album-business");
    putPageLabel("com.ixrovio.live.liveroom.LiveRoomFragment", "live");
    putPageLabel("com.velvatra.debug.menu.request.RequestViewerActivity", "debug-core");
    putPageLabel("com.webank.mbank.ocr.ui.IDCardEditActivity", "wbcloud-ocr");
    putPageLabel("com.ixrovio.im.notification.StrangerListRecentActivity", "im");
    putPageLabel("com.velvatra.doric.common.YPPDoricContainerActivity", "common");
    putPageLabel("com.ixrovio.live.pages.LiveFollowListFragment", "live");
    putPageLabel("com.velvatra.debug.menu.scheme.SchemeActivity", "debug-core");
    putPageLabel("com.velvatra.sona.component.internel.game.view.BaseKotlinDialogFragment", "sonagame");
    putPageLabel("com.ixrovio.album.video.PreviewVideoActivity", "album-business");
    putPageLabel("com.ixrovio.live.pages.TabPageLiveListFragment", "live");
    putPageLabel("com.qiniu.pili.droid.streaming.screen.ScreenCaptureRequestActivity", "streaming");
    putPageLabel("com.velvatra.paradigm.dataview.BaseDataViewContainerFragment", "lego");
    putPageLabel("com.velvatra.android.luxalbum.video.capture.BaseCropFragment", "lux-album");
    putPageLabel("com.velvatra.android.luxalbum.ui.croppreview.CropPreViewImageActivity", "lux-album");
    putPageLabel("com.ixrovio.live.liveroom.corecontainer.roundroom.SearchMicAnchorActivity", "live");
    putPageLabel("com.ixrovio.basemoments.tutorial.comment.TutorialCommentFragment", "basemoments");
    putPageLabel("com.ixrovio.im.session.P2PChatActivity", "im");
    putPageLabel("com.velvatra.util.base.activityresult.ActivityResultFragment", "base");
    putPageLabel("com.velvatra.android.luxalbum.ui.edit.EditSingleImageActivity", "lux-album");
    putPageLabel("com.webank.mbank.ocr.ui.CaptureActivity", "wbcloud-ocr");
    putPageLabel("com.ixrovio.im.notification.OfficialNoticeActivity", "im");
    putPageLabel("com.ixrovio.login.ui.SimLoginActivity", "login");
    putPageLabel("com.velvatra.android.h5container.H5Activity", "core");
    putPageLabel("com.ixrovio.im.notification.AnchorMessageActivity", "im");
    putPageLabel("com.velvatra.android.doricdownload.view.jsbrowse.DoricJsBrowseActivity", "doricdownload");
    putPageLabel("com.ixrovio.anchorcenter.permission.XxqPermissionActivity", "anchorcenter");
    putPageLabel("com.ixrovio.im.session.EmoticonFragment", "im");
    putPageLabel("com.ixrovio.login.ui.BindMobileActivity", "login");
    putPageLabel("com.ixrovio.live.liveroom.gamecontainer.flappyboke.FlappyBokeFragment", "live");
    putPageLabel("com.ixrovio.streaming.screen.room.ScreenFragment", "streaming");
    putPageLabel("com.velvatra.debug.menu.mock.MockActivity", "debug-core");
    putPageLabel("com.velvatra.android.luxalbum.ui.preview.PreviewItemFragment", "lux-album");
    putPageLabel("com.ixrovio.im.notification.ActiveNotifyListActivity", "im");
    putPageLabel("com.ixrovio.streaming.room.gamecontainer.adventure.RiskPlayListActivity", "streaming");
    putPageLabel("net.mikaelzero.mojito.ui.ImageMojitoFragment", "lux");
    putPageLabel("com.velvatra.debug.menu.request.RequestListActivity", "debug-core");
    putPageLabel("com.aliyun.aliyunface.ui.ToygerLandActivity", "face");
    putPageLabel("com.ixrovio.streaming.room.soundcontainer.mixture.panel.adapter.BackMusicFragment", "streaming");
    putPageLabel("com.velvatra.paradigm.ext.BaseCommonParadigmFragment", "lego");
    putPageLabel("com.velvatra.android.luxalbum.ui.AlbumFragment", "lux-album");
    putPageLabel("com.ixrovio.streaming.room.StreamMainFragment", "streaming");
    putPageLabel("com.mivomex.common.base.UniverseBaseFragment", "common");
    putPageLabel("com.velvatra.android.luxalbum.video.capture.RecordVideoActivity", "lux-album");
    putPageLabel("com.ixrovio.im.notification.BaseReverseNotifyActivity", "im");
    putPageLabel("com.ixrovio.streaming.room.StreamingContainerFragment", "streaming");
    putPageLabel("com.ixrovio.live.liveroom.LiveRoomActivity", "live");
    putPageLabel("com.velvatra.android.luxalbum.video.VideoCropActivity", "lux-album");
    putPageLabel("android.slkmedia.mediastreamer.ScreenStreamerActivity", "mediastreamer");
    putPageLabel("com.velvatra.qrcode.ScannerActivity", "qrcode");
    putPageLabel("com.ixrovio.anchorcenter.livemanager.LiveManagerFragment", "anchorcenter");
    putPageLabel("com.ixrovio.streaming.room.gamecontainer.strawberry.StrawberryListActivity", "streaming");
    putPageLabel("com.ixrovio.live.liveroom.corecontainer.SharePanelRouterActivity", "live");
    putPageLabel("com.elralix.verification.video.VideoPlayActivity", "verification");
    putPageLabel("com.velvatra.android.doricdownload.view.jsbrowse.DoricJsEditActivity", "doricdownload");
    putPageLabel("com.ixrovio.live.liveroom.chatcontainer.privatemessage.business.P2PSessionFragment", "live");
    putPageLabel("com.ixrovio.im.session.P2PChatFragment", "im");
    putPageLabel("com.velvatra.lux.base.LuxBaseDialogFragment", "lux");
    putPageLabel("com.velvatra.android.luxalbum.ui.ImagePickerActivity", "lux-album");
    putPageLabel("com.velvatra.paradigm.dataview.BaseListDataContainerFragment", "lego");
    putPageLabel("com.elralix.verification.ui.SlideActivity", "verification");
    putPageLabel("android.slkmedia.mediastreamer.ScreenPublisherActivity", "mediastreamer");
    putPageLabel("com.velvatra.paginglist.fragment.BasePageResultFragment", "paginglist");
    putPageLabel("com.ixrovio.live.liveroom.giftcontainer.CustomGiftRouterActivity", "live");
    putPageLabel("com.aliyun.aliyunface.ui.OcrGuideBaseActivity", "face");
    putPageLabel("com.ixrovio.im.session.ChatSettingActivity", "im");
    putPageLabel("com.ixrovio.lego.web.BaseHalfWebActivity", "lego");
    putPageLabel("com.ixrovio.live.liveroom.chatcontainer.barrage.ChatRouterActivity", "live");
    putPageLabel("com.velvatra.paradigm.ext.BaseVerticalParadigmFragment", "lego");
    putPageLabel("com.elralix.verification.ui.VerifyResultActivity", "verification");
    putPageLabel("com.ixrovio.album.photos.AlbumMediaActivity", "album-business");
    putPageLabel("com.velvatra.lux.base.BaseListFragment", "lux");
    putPageLabel("com.elralix.ui.widget.CustomHeightBottomSheetDialogFragment", "uicomponent");
    putPageLabel("com.webank.facelight.ui.FaceGuideActivity", "wbcloud-face");
    putPageLabel("com.ixrovio.streaming.room.StreamingFragment", "streaming");
    putPageLabel("com.ixrovio.anchorcenter.livemanager.LiveMangerActivity", "anchorcenter");
    putPageLabel("com.ixrovio.basemoments.video.VideoPlayActivity", "basemoments");
    putPageLabel("com.mivomex.common.util.activityresult.ActivityResultFragment", "common");
    putPageLabel("com.velvatra.android.luxalbum.ui.crop.CropActivity", "lux-album");
    putPageLabel("com.aliyun.aliyunface.ui.OcrGuideBackActivity", "face");
    putPageLabel("com.ixrovio.lego.video.VideoVerticalActivity", "lego");
    putPageLabel("com.aliyun.aliyunface.ui.FaceLoadingActivity", "face");
    putPageLabel("com.velvatra.sona.component.internel.game.view.BaseFullDialogFragment", "sonagame");
    putPageLabel("com.alipay.sdk.app.H5OpenAuthActivity", "aar-alipay");
    putPageLabel("com.ixrovio.live.liveroom.pendantcontainer.redpacket.CreateRedPacketActivity", "live");
    putPageLabel("com.ixrovio.album.video.AlbumVideoActivity", "album-business");
    putPageLabel("com.alipay.sdk.app.H5AuthActivity", "aar-alipay");
    // Last entry of the table; classes not named above keep their full canonical names in
    // getPageName.
    putPageLabel("com.velvatra.android.h5container.H5Fragment", "core");
  }
}
