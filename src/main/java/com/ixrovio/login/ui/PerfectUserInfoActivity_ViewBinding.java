/*
 * Binds PerfectUserInfoActivity's view fields and click handlers. The constructor finds each
 * required view in source by id, casts it to the field's type and assigns it. Four clickable views
 * are wired through DebouncingOnClickListener to onViewClicked, birthdayClick and perfectSexMan,
 * with both sex buttons sharing perfectSexMan. Those views are kept so that unbind can clear their
 * listeners, and unbind may run only once.
 */
package com.ixrovio.login.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.login.R;
import com.ixrovio.lux.widget.lux.XxqLuxToolbar;
import com.elralix.ui.widget.yppmageview.YppImageView;

public class PerfectUserInfoActivity_ViewBinding implements Unbinder {
  private PerfectUserInfoActivity target;

  /**
   * The clicked views are kept only so unbind can remove their listeners; the other views are not
   * retained here.
   */
  private View perfectAvatarView;

  private View perfectBirthdayView;

  private View perfectMowanView;

  private View perfectManView;

  /**
   * Uses the window's decor view as the root, so ids are searched across the whole activity
   * layout.
   */
  public PerfectUserInfoActivity_ViewBinding(PerfectUserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
    AppMethodBeat.i(637);
    AppMethodBeat.o(637);
  }

  public PerfectUserInfoActivity_ViewBinding(final PerfectUserInfoActivity target, View source) {
    AppMethodBeat.i(638);
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from the layout, with a message naming both the
    // field and the method.
    view = Utils.findRequiredView(source, R.id.perfectAvatar, "field 'perfectAvatar' and method 'onViewClicked'");
    target.perfectAvatar = Utils.castView(view, R.id.perfectAvatar, "field 'perfectAvatar'", YppImageView.class);
    perfectAvatarView = view;
    // Butterknife's DebouncingOnClickListener filters rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        AppMethodBeat.i(633);
        target.onViewClicked(v);
        AppMethodBeat.o(633);
      }
    });
    target.perfectImageicon = Utils.findRequiredViewAsType(source, R.id.perfectImageicon, "field 'perfectImageicon'", ImageView.class);
    target.perfectName = Utils.findRequiredViewAsType(source, R.id.perfectName, "field 'perfectName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.perfectBirthday, "field 'perfectBirthday' and method 'birthdayClick'");
    target.perfectBirthday = Utils.castView(view, R.id.perfectBirthday, "field 'perfectBirthday'", TextView.class);
    perfectBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        AppMethodBeat.i(634);
        target.birthdayClick(v);
        AppMethodBeat.o(634);
      }
    });
    view = Utils.findRequiredView(source, R.id.perfect_man, "field 'perfectMan' and method 'perfectSexMan'");
    target.perfectMan = Utils.castView(view, R.id.perfect_man, "field 'perfectMan'", ImageView.class);
    perfectManView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        AppMethodBeat.i(635);
        target.perfectSexMan(v);
        AppMethodBeat.o(635);
      }
    });
    view = Utils.findRequiredView(source, R.id.perfect_mowan, "field 'perfectMowan' and method 'perfectSexMan'");
    target.perfectMowan = Utils.castView(view, R.id.perfect_mowan, "field 'perfectMowan'", ImageView.class);
    perfectMowanView = view;
    // Both sex views call the same handler, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        AppMethodBeat.i(636);
        target.perfectSexMan(v);
        AppMethodBeat.o(636);
      }
    });
    target.perfectConfirm = Utils.findRequiredViewAsType(source, R.id.perfect_confirm, "field 'perfectConfirm'", TextView.class);
    target.tvMan = Utils.findRequiredViewAsType(source, R.id.tvMan, "field 'tvMan'", TextView.class);
    target.tvWoman = Utils.findRequiredViewAsType(source, R.id.tvWoman, "field 'tvWoman'", TextView.class);
    target.luxToolbar = Utils.findRequiredViewAsType(source, R.id.perfectUserInfoToolbar, "field 'luxToolbar'", XxqLuxToolbar.class);
    AppMethodBeat.o(638);
  }

  @Override
  public void unbind() {
    AppMethodBeat.i(639);
    PerfectUserInfoActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) {
      RuntimeException exception = new IllegalStateException("Bindings already cleared.");
      AppMethodBeat.o(639);
      throw exception;
    } else {
      // target is nulled before the fields, so a later unbind call fails at the check above.
      this.target = null;

      target.perfectAvatar = null;
      target.perfectImageicon = null;
      target.perfectName = null;
      target.perfectBirthday = null;
      target.perfectMan = null;
      target.perfectMowan = null;
      target.perfectConfirm = null;
      target.tvMan = null;
      target.tvWoman = null;
      target.luxToolbar = null;

      // Listeners are removed so the views no longer hold callbacks into the activity after
      // unbinding.
      perfectAvatarView.setOnClickListener(null);
      perfectAvatarView = null;
      perfectBirthdayView.setOnClickListener(null);
      perfectBirthdayView = null;
      perfectManView.setOnClickListener(null);
      perfectManView = null;
      perfectMowanView.setOnClickListener(null);
      perfectMowanView = null;
      AppMethodBeat.o(639);
    }
  }
}
