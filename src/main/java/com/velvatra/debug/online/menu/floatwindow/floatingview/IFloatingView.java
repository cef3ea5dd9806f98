/*
 * Fluent contract for the floating debug button: each operation returns the FloatingView so calls
 * chain. getView exposes the underlying EnFloatingView, which FloatingView leaves null before
 * creation and after removal.
 */
package com.velvatra.debug.online.menu.floatwindow.floatingview;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public interface IFloatingView {

    FloatingView initOnActivity(Activity activity);

    FloatingView attachToActivity(Activity activity);

    FloatingView attachToLayout(FrameLayout layout);

    FloatingView detachFromActivity(Activity activity);

    FloatingView detachFromLayout(FrameLayout container);

    FloatingView removeFloatingView();

    FloatingView setIconResource(int icon);

    FloatingView setLayoutParams(ViewGroup.LayoutParams layoutParams);

    EnFloatingView getView();
}
