/*
 * Fills in an image-only dialog. apply can switch the image to fit-center with wrap-content
 * height, then loads it from a URL, a placeholder resource or both, with 16dp rounded corners. It
 * then wires the close icon and the image itself to the click listener. Both clicks are reported
 * as dismissals, told apart by the CLOSEICON or IMAGE source, so this style never reports a
 * confirm.
 */
package com.velvatra.lux.widget.dialog.luxdialog.style;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.ui.widget.yppmageview.YppImageView;
import com.velvatra.lux.R;
import com.velvatra.lux.utils.LuxResourcesKt;
import com.velvatra.lux.utils.LuxScreenUtil;
import com.velvatra.lux.widget.LuxIconFont;
import com.velvatra.lux.widget.dialog.LuxDialog;
import com.velvatra.lux.widget.dialog.luxdialog.ILuxDialogClickListener;
import com.velvatra.lux.widget.dialog.luxdialog.LuxDialogDismissEventSource;

public class LuxDialogImageStyle implements ILuxDialogStyle {
  @Override
  public void apply(View view, LuxDialog.Builder builder, ILuxDialogClickListener clickListener) {
    AppMethodBeat.i(21000);
    if (view == null || builder == null) {
      AppMethodBeat.o(21000);
      return;
    }

    YppImageView imageView = view.findViewById(R.id.image);

    // fitCenter drops the layout's fixed aspect ratio and lets the height wrap the image. It takes
    // effect only when the image's params are ConstraintLayout params.
    if (builder.fitCenter) {
      if(imageView.getLayoutParams() instanceof ConstraintLayout.LayoutParams){
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)imageView.getLayoutParams();
        params.dimensionRatio = null;
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
      }
    }

    loadImage(imageView, builder.imageUrl, builder.placeholderResId);

    LuxIconFont closeIcon = view.findViewById(R.id.iv_close);

    if (builder.isShowCloseIcon) {
      closeIcon.setVisibility(View.VISIBLE);
    } else {
      closeIcon.setVisibility(View.GONE);
    }

    closeIcon.setOnClickListener(v -> onCloseClick(clickListener, v));
    imageView.setOnClickListener(v -> onImageClick(clickListener, v));
    AppMethodBeat.o(21000);
  }

  private static void onCloseClick(ILuxDialogClickListener clickListener, View view) {
    AppMethodBeat.i(21005);
    if (clickListener != null) {
      clickListener.onDismiss(view, LuxDialogDismissEventSource.CLOSEICON);
    }
    AppMethodBeat.o(21005);
  }

  private static void onImageClick(ILuxDialogClickListener clickListener, View view) {
    AppMethodBeat.i(21004);
    if (clickListener != null) {
      clickListener.onDismiss(view, LuxDialogDismissEventSource.IMAGE);
    }
    AppMethodBeat.o(21004);
  }

  /**
   * Picks the load call from two inputs. A placeholder alone loads the drawable, and a URL alone
   * loads the URL. With both, the placeholder is shown while the URL loads. The last branch covers
   * the case where neither is set.
   */
  private void loadImage(YppImageView imageView, String imageUrl, int placeholderResId) {
    AppMethodBeat.i(21001);

    // Corner radius of 16dp in pixels, used by every branch.
    int px = LuxScreenUtil.dp2px(16.0f);

    if (placeholderResId > 0 && !hasText(imageUrl)) {
      imageView.setRadius(px).loadDrawable(LuxResourcesKt.getDrawable(placeholderResId));
    } else if (placeholderResId <= 0 && hasText(imageUrl)) {
      imageView.setRadius(px).loadUrl(imageUrl);
    } else if (placeholderResId > 0 && hasText(imageUrl)) {
      imageView.setRadius(px).setPlaceholderResource(placeholderResId).loadUrl(imageUrl);
    } else {
      imageView.setRadius(px).loadUrl(imageUrl);
    }
    AppMethodBeat.o(21001);
  }

  private boolean hasText(String text) {
    AppMethodBeat.i(21003);
    boolean b = !TextUtils.isEmpty(text);
    AppMethodBeat.o(21003);
    return b;
  }
}
