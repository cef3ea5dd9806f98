/*
 * Looks up the photo view, delete icon and delete text by id in a view tree and assigns them to
 * EditSingleImageActivity's fields, then sets them to null on unbind. The one-argument constructor
 * searches from the activity window's decor view, while the two-argument one takes any root view.
 */
package com.velvatra.android.luxalbum.ui.edit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.luxalbum.R;
import com.velvatra.lux.widget.photoview.LuxPhotoView;

public class EditSingleImageActivity_ViewBinding implements Unbinder {
  private EditSingleImageActivity target;

  public EditSingleImageActivity_ViewBinding(EditSingleImageActivity target) {
    this(target, target.getWindow().getDecorView());
    AppMethodBeat.i(5216);
    AppMethodBeat.o(5216);
  }

  public EditSingleImageActivity_ViewBinding(EditSingleImageActivity target, View source) {
    AppMethodBeat.i(5219);
    this.target = target;

    // Each lookup throws if its view is missing or of another type; a failure stops binding and
    // leaves the earlier fields already set.
    target.photoView = Utils.findRequiredViewAsType(source, R.id.photoView, "field 'photoView'", LuxPhotoView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.ivDelete, "field 'ivDelete'", ImageView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tvDelete, "field 'tvDelete'", TextView.class);
    AppMethodBeat.o(5219);
  }

  @Override
  public void unbind() {
    AppMethodBeat.i(5222);
    EditSingleImageActivity target = this.target;
    // A second unbind throws, because target is cleared after the first.
    if (target == null) {
      AppMethodBeat.o(5222);
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.photoView = null;
    target.ivDelete = null;
    target.tvDelete = null;
    AppMethodBeat.o(5222);
  }
}
