/*
 * Binds and releases the NotifyHeaderView field of ActiveNotifyListActivity, on top of the base
 * binding that handles the inherited views.
 */
package com.ixrovio.im.notification;

import android.view.View;

import butterknife.internal.Utils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.im.R;
import com.ixrovio.im.view.NotifyHeaderView;

public class ActiveNotifyListActivity_ViewBinding extends BaseReverseNotifyActivity_ViewBinding {
  private ActiveNotifyListActivity target;

  public ActiveNotifyListActivity_ViewBinding(ActiveNotifyListActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity layout can be
    // found.
    this(target, target.getWindow().getDecorView());
    AppMethodBeat.i(11212);
    AppMethodBeat.o(11212);
  }

  public ActiveNotifyListActivity_ViewBinding(ActiveNotifyListActivity target, View source) {
    // The base binding runs first, so inherited fields are bound before this class's own field.
    super(target, source);
    AppMethodBeat.i(11213);
    this.target = target;

    // Throws if the id is missing or the view is not a NotifyHeaderView, naming the field in the
    // message.
    target.notifyHeaderView = Utils.findRequiredViewAsType(source, R.id.notifyHeaderView, "field 'notifyHeaderView'", NotifyHeaderView.class);
    AppMethodBeat.o(11213);
  }

  @Override
  public void unbind() {
    AppMethodBeat.i(11214);
    ActiveNotifyListActivity target = this.target;
    if (target == null) {
      IllegalStateException exception = new IllegalStateException("Bindings already cleared.");
      // Closes the trace before throwing so the enter and exit calls stay paired; a second unbind
      // is rejected this way.
      AppMethodBeat.o(11214);
      throw exception;
    }
    this.target = null;

    target.notifyHeaderView = null;

    super.unbind();
    AppMethodBeat.o(11214);
  }
}
