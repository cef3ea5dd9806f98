/*
 * Looks up the preview activity's views by id, stores them in its fields and clears them again on
 * unbind. The one-argument constructor binds against the window's decor view, so the activity's
 * content must already be set when it runs. The binding keeps the activity until unbind, which may
 * be called only once.
 */
package com.velvatra.android.luxalbum.ui.preview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.luxalbum.R;
import com.velvatra.android.luxalbum.widget.CheckView;

public class PreviewActivity_ViewBinding implements Unbinder {
  private PreviewActivity target;

  public PreviewActivity_ViewBinding(PreviewActivity target) {
    this(target, target.getWindow().getDecorView());
    AppMethodBeat.i(5302);
    AppMethodBeat.o(5302);
  }

  public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
    AppMethodBeat.i(5304);
    this.target = target;

    // Each lookup fails with an error naming the field when the id is absent or the view has
    // another type, so the layout and the fields must stay in step.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager2.class);
    target.mTopToolbar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'mTopToolbar'", FrameLayout.class);
    target.mBottomToolbar = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'mBottomToolbar'", ConstraintLayout.class);
    target.rVSelectList = Utils.findRequiredViewAsType(source, R.id.rVList, "field 'rVSelectList'", RecyclerView.class);
    target.mCheckView = Utils.findRequiredViewAsType(source, R.id.checkView, "field 'mCheckView'", CheckView.class);
    target.flBack = Utils.findRequiredViewAsType(source, R.id.fl_back, "field 'flBack'", FrameLayout.class);
    target.tv_crop = Utils.findRequiredViewAsType(source, R.id.tv_crop, "field 'tv_crop'", TextView.class);
    target.tv_check = Utils.findRequiredViewAsType(source, R.id.tv_check, "field 'tv_check'", TextView.class);
    target.frCheckedView = Utils.findRequiredViewAsType(source, R.id.frCheckedView, "field 'frCheckedView'", LinearLayout.class);
    // Bound as a plain View with no type check.
    target.viewCheckIcon = Utils.findRequiredView(source, R.id.viewCheckIcon, "field 'viewCheckIcon'");
    target.tvNextStep = Utils.findRequiredViewAsType(source, R.id.tv_next_step, "field 'tvNextStep'", TextView.class);
    AppMethodBeat.o(5304);
  }

  @Override
  public void unbind() {
    AppMethodBeat.i(5306);
    PreviewActivity target = this.target;
    // A second unbind finds the target already null and throws, and the trace call is closed
    // before the throw so its i/o pair stays matched.
    if (target == null) {
      IllegalStateException exception = new IllegalStateException("Bindings already cleared.");

      AppMethodBeat.o(5306);
      throw exception;
    }
    // Dropping the target and every view field lets the views be released along with the
    // activity's window.
    this.target = null;

    target.viewPager = null;
    target.mTopToolbar = null;
    target.mBottomToolbar = null;
    target.rVSelectList = null;
    target.mCheckView = null;
    target.flBack = null;
    target.tv_crop = null;
    target.tv_check = null;
    target.frCheckedView = null;
    target.viewCheckIcon = null;
    target.tvNextStep = null;

    AppMethodBeat.o(5306);
  }
}
