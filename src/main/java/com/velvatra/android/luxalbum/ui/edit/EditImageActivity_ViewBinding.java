/*
 * Finds the ViewPager2 with id viewPager in a view tree, assigns it to EditImageActivity's
 * viewPager field, and clears that field on unbind.
 */
package com.velvatra.android.luxalbum.ui.edit;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.luxalbum.R;

public class EditImageActivity_ViewBinding implements Unbinder {
  private EditImageActivity target;

  /**
   * Searches from the activity window's decor view.
   */
  public EditImageActivity_ViewBinding(EditImageActivity target) {
    this(target, target.getWindow().getDecorView());
    AppMethodBeat.i(5182);
    AppMethodBeat.o(5182);
  }

  public EditImageActivity_ViewBinding(EditImageActivity target, View source) {
    AppMethodBeat.i(5185);
    this.target = target;

    // Throws if no view with this id exists or if it is not a ViewPager2.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager2.class);
    AppMethodBeat.o(5185);
  }

  @Override
  public void unbind() {
    AppMethodBeat.i(5188);
    EditImageActivity target = this.target;
    // A second unbind throws, since target is cleared after the first.
    if (target == null) {
      AppMethodBeat.o(5188);
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.viewPager = null;
    AppMethodBeat.o(5188);
  }
}
