/*
 * Exposes a paging carousel to Doric scripts as the "ScaleSlider" view. build creates a ViewPager2
 * backed by DoricScaleSlideAdapter and a composite page transformer, and the per-property blend
 * routes script values into the adapter, the transformers and the inner RecyclerView padding.
 * After each full blend, a posted runnable applies the default position once and refreshes the
 * adapter. Child updates from script go to the live item node when its holder is attached;
 * otherwise they are merged into the stored sub-model. Page selection is reported back through the
 * onPageSlided callback id, and two bridge methods let script move to a page or read the current
 * one.
 */
package com.velvatra.doric.common;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.github.pengfeizhou.jscore.JSObject;
import com.github.pengfeizhou.jscore.JSValue;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricMethod;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.extension.bridge.DoricPromise;
import pub.doric.shader.SuperNode;
import pub.doric.shader.ViewNode;
import pub.doric.utils.DoricUtils;

@DoricPlugin(name = "ScaleSlider")
public class DoricScaleSlideNode extends SuperNode {

  /**
   * Created once in the constructor and shared by build, both blend methods and blendSubNode;
   * blend writes its item count, batch size, render key and cached ids.
   */
  private DoricScaleSlideAdapter slideBannerAdapter;
  private String onPageSlidedFuncId;
  /**
   * The pager runs this chain on every page; buildPager adds scaleTransformer to it, and blending
   * minAlpha or space adds one more transformer each time.
   */
  private CompositePageTransformer pageTransformer;
  /**
   * The page to show once items exist; blending defaultPosition clears defaultPositionApplied, so
   * the posted runnable in blend applies it again.
   */
  private int defaultPosition = 0;
  private boolean defaultPositionApplied = false;
  /**
   * A single instance whose fields are changed by viewScale and sideViewGravity, so those
   * properties take effect without adding to the chain.
   */
  private ScaleTransformer scaleTransformer = new ScaleTransformer();

  public DoricScaleSlideNode(DoricContext context) {
    super(context);

    slideBannerAdapter = new DoricScaleSlideAdapter(this);
    pageTransformer = new CompositePageTransformer();
  }

  @Override
  public ViewNode getSubNodeById(String id) {
    ViewPager2 viewPager2 = (ViewPager2) mView;
    if (!(viewPager2.getChildAt(0) instanceof RecyclerView)) {
      return null;
    }
    RecyclerView recyclerView = (RecyclerView) ((ViewPager2) mView).getChildAt(0);
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    if (layoutManager == null) {
      return null;
    }
    for (int i = 0; i < layoutManager.getChildCount(); i++) {
      View childView = layoutManager.getChildAt(i);
      if (childView == null) {
        continue;
      }
      // Every attached child is bound by DoricScaleSlideAdapter, which is why the holder can be
      // cast to its holder type.
      DoricScaleSlideAdapter.SlideBannerViewHolder viewHolder =
          (DoricScaleSlideAdapter.SlideBannerViewHolder) recyclerView.getChildViewHolder(childView);
      if (id.equals(viewHolder.itemNode.getId())) {
        return viewHolder.itemNode;
      }
    }
    return null;
  }

  @Override
  protected View build() {
    return buildPager();
  }

  @Override
  public void blend(JSObject extra) {
    super.blend(extra);
    // Posted so it runs after this blend pass has applied every property; defaultPosition is read
    // when the runnable runs and applied only once, while the adapter is refreshed on every blend.
    if (mView != null) {
      ((ViewPager2) mView).post(new Runnable() {
        @Override
        public void run() {
          // The item-count check keeps the default position pending while the adapter is empty, so
          // a later blend retries it; once applied, the jump is not animated.
          if (!defaultPositionApplied && slideBannerAdapter.getItemCount() > 0) {
            ((ViewPager2) mView).setCurrentItem(defaultPosition, false);
            defaultPositionApplied = true;
          }
          slideBannerAdapter.notifyDataSetChanged();
        }
      });
    }
  }

  @Override
  protected void blend(View view, String name, JSValue jsValue) {
    ViewPager2 pager = (ViewPager2) view;
    switch (name) {
      case "itemCount":
        if (jsValue.b() == JSValue.JSType.Number) {
          slideBannerAdapter.itemCount = jsValue.s().c();
        }
        break;
      case "batchCount":
        if (jsValue.b() == JSValue.JSType.Number) {
          slideBannerAdapter.bunchSize = jsValue.s().c();
        }
        break;
      case "minAlpha":
        if (jsValue.b() == JSValue.JSType.Number) {
          float value = jsValue.s().d();
          // A non-positive minAlpha is ignored. requestTransform reapplies the chain to the
          // visible pages without waiting for a scroll.
          if (value > 0) {
            pageTransformer.addTransformer(new AlphaPageTransformer(value));
            ((ViewPager2) mView).requestTransform();
          }
        }
        break;
      case "viewScale":
        if (jsValue.b() == JSValue.JSType.Number) {
          float value = jsValue.s().d();
          if (value > 0) {
            // For example, viewScale 0.7 makes the neighbouring pages at position ±1 draw at 70%
            // size.
            scaleTransformer.setScale(value);
            ((ViewPager2) mView).requestTransform();
          }
        }
        break;
      case "onPageSlided":
        if (jsValue.b() == JSValue.JSType.String) {
          onPageSlidedFuncId = jsValue.u().a();
        }
        break;
      case "renderPage":
        if (jsValue.b() == JSValue.JSType.String) {
          String temp = jsValue.u().a();
          // A different render key drops every cached item id and sub-model, so pages are rebuilt
          // for the new renderer. Blending the same key leaves them untouched.
          if (!TextUtils.equals(temp, slideBannerAdapter.itemKey)) {
            slideBannerAdapter.itemIds.clear();
            clearSubModel();
            slideBannerAdapter.itemKey = temp;
          }
        }
        break;
      case "space":
        int space = jsValue.s().c();
        // MarginPageTransformer adds this converted gap between neighbouring pages.
        pageTransformer.addTransformer(new MarginPageTransformer(DoricUtils.b(space)));
        ((ViewPager2) mView).requestTransform();
        break;
      case "sideViewGravity":
        if (jsValue.b() == JSValue.JSType.Number) {
          int gravity = jsValue.s().c();
          scaleTransformer.setGravity(gravity);
          ((ViewPager2) mView).requestTransform();
        }
        break;
      case "defaultPosition":
        if (jsValue.b() == JSValue.JSType.Number) {
          defaultPosition = jsValue.s().c();
          defaultPositionApplied = false;
        }
        break;
      case "centerViewMargin":
        if (jsValue.b() == JSValue.JSType.Number) {
          // The number is converted with DoricUtils.b before it is used as padding.
          setRecyclerViewPadding(DoricUtils.b(jsValue.s().c()));
        }
        break;
      default:
        super.blend(pager, name, jsValue);
        break;
    }
  }


  /**
   * Pads both ends of the paging axis, so the neighbouring pages show beside the centre page.
   * clipToPadding false lets those pages draw inside the padding. Orientation 1 is ViewPager2's
   * vertical mode, which gives top and bottom padding; any other orientation gives left and right
   * padding.
   */
  private void setRecyclerViewPadding(int paddingX) {
    if (((ViewPager2) mView).getChildAt(0) instanceof RecyclerView) {
      RecyclerView recyclerView = (RecyclerView) ((ViewPager2) mView).getChildAt(0);
      if (((ViewPager2) mView).getOrientation() == 1) {
        recyclerView.setPadding(0, paddingX, 0, paddingX);
      } else {
        recyclerView.setPadding(paddingX, 0, paddingX, 0);
      }
      recyclerView.setClipToPadding(false);
    }
  }

  @Override
  protected void blendSubNode(JSObject slideObj) {
    String id = slideObj.a("id").u().a();
    ViewNode viewNode = getSubNodeById(id);
    if (viewNode != null) {
      viewNode.blend(slideObj.a("props").v());
    } else {
      JSObject map = getSubModel(id);
      if (map != null) {
        recursiveMixin(slideObj, map);
      }
      slideBannerAdapter.removeItemById(slideObj);
    }
  }

  protected ViewPager2 buildPager() {
    ViewPager2 pager = new ViewPager2(getContext());
    // The scale transformer joins the chain before the adapter is set. onPageSelected forwards the
    // new index to script only when a callback id has been blended.
    pageTransformer.addTransformer(scaleTransformer);
    pager.setPageTransformer(pageTransformer);
    pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
      @Override
      public void onPageSelected(int position) {
        if (!TextUtils.isEmpty(onPageSlidedFuncId)) {
          callJSResponse(onPageSlidedFuncId, position);
        }
      }
    });
    pager.setAdapter(slideBannerAdapter);
    return pager;
  }


  /**
   * Fades pages linearly with distance from the centre. Position 0 gets alpha 1, and position ±1
   * or beyond gets the minimum. For example, a minimum of 0.4 at position -0.25 gives 0.4 + 0.6 *
   * 0.75 = 0.85.
   */
  public static class AlphaPageTransformer implements ViewPager2.PageTransformer {
    private float alpha;

    public AlphaPageTransformer(float min) {
      alpha = min;
    }

    @Override
    public void transformPage(View view, float position) {
      if (position < -1) {
        view.setAlpha(alpha);
      } else if (position <= 1) {
        if (position < 0) {
          float factor = alpha + (1 - alpha) * (1 + position);
          view.setAlpha(factor);
        } else {
          float factor = alpha + (1 - alpha) * (1 - position);
          view.setAlpha(factor);
        }

      } else {
        view.setAlpha(alpha);
      }
    }
  }

  /**
   * Shrinks side pages linearly from full size at position 0 to scale at ±1 and beyond. With the
   * default 0.85, position 0.5 gives 0.85 + 0.15 * 0.5 = 0.925, with the X pivot at a quarter of
   * the width. The X pivot moves so each page shrinks toward the centre page: a page at -1 pivots
   * on its right edge, and a page at 1 pivots on its left edge.
   */
  private static class ScaleTransformer implements ViewPager2.PageTransformer {
    public static final float HALF_FACTOR = 0.5f;
    private static final float DEFAULT_SCALE = 0.85f;
    private static final int DEFAULT_GRAVITY = Gravity.CENTER;
    private float scale = DEFAULT_SCALE;
    private int gravity = DEFAULT_GRAVITY;

    public void setScale(float scale) {
      this.scale = scale;
    }

    public void setGravity(int gravity) {
      this.gravity = gravity;
    }

    @Override
    public void transformPage(View page, float position) {
      float pageWidth = page.getWidth();
      float pageHeight = page.getHeight();
      // Only exact TOP or BOTTOM values move the Y pivot; any other value, including combined
      // gravity flags, centres it.
      switch (gravity) {
        case Gravity.TOP:
          page.setPivotY(0);
          break;
        case Gravity.BOTTOM:
          page.setPivotY(pageHeight);
          break;
        case Gravity.CENTER:
        default:
          page.setPivotY(pageHeight / 2f);
          break;
      }
      // Each position branch below replaces this X pivot.
      page.setPivotX(pageWidth / 2f);
      if (position < -1) {
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setPivotX(pageWidth);
      } else if (position <= 1) {
        if (position < 0) {
          float factor = scale + (1 - scale) * (1 + position);
          page.setScaleX(factor);
          page.setScaleY(factor);
          page.setPivotX(pageWidth * ((1 - position) * HALF_FACTOR));
        } else {
          float factor = scale + (1 - scale) * (1 - position);
          page.setScaleX(factor);
          page.setScaleY(factor);
          page.setPivotX(pageWidth * ((1 - position) * HALF_FACTOR));
        }

      } else {
        page.setPivotX(0);
        page.setScaleX(scale);
        page.setScaleY(scale);
      }
    }
  }

  @DoricMethod
  public void slidePage(JSObject jsObject, DoricPromise promise) {
    int page = jsObject.a("page").s().c();
    boolean smooth = jsObject.a("smooth").t().a();
    ((ViewPager2) mView).setCurrentItem(page, smooth);
    promise.a();
  }

  @DoricMethod
  public int getSlidedPage() {
    return ((ViewPager2) mView).getCurrentItem();
  }
}
