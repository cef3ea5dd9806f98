/*
 * Static helpers that switch the bottom area of an activity between a custom panel view and the
 * soft keyboard, so only one of them is on screen. Showing or hiding a panel sets its visibility
 * and hides the keyboard through the activity's focused view. Concealing makes the panel INVISIBLE
 * and asks for the keyboard on a given view. The toggle methods pick a direction from the panel's
 * current visibility and return it. Most methods cast the panel's context to Activity.
 */
package com.velvatra.android.keyboard.util;

import android.app.Activity;
import android.view.View;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.keyboard.IPanelConflictLayout;

public class ConflictUtil {

    /**
     * show panel view
     */
    public static void showPanel(View panel) {
        AppMethodBeat.i(22145);
        // The panel's context must be the Activity itself; any other context type makes this cast
        // throw.
        Activity activity = (Activity) panel.getContext();
        // set panel visibility
        panel.setVisibility(View.VISIBLE);
        int wSUiVisibilityFlag = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Only a panel that implements IPanelConflictLayout, shown while the decor view requests a
        // fullscreen layout, gets the chance to adjust itself; other panels are just made visible.
        if (panel instanceof IPanelConflictLayout &&
                (wSUiVisibilityFlag & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) {
            IPanelConflictLayout panelConflictLayout = (IPanelConflictLayout) panel;
            // let the panel layout adjust itself while the window layout is fullscreen
            panelConflictLayout.adjustForFullscreen();
        }
        // Hiding the keyboard needs a window token, taken from whichever view holds focus; with
        // nothing focused the keyboard is left as it is.
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            KeyboardUtil.hideSoftInput(currentFocus);
        }
        AppMethodBeat.o(22145);
    }

    /**
     * hide panel view
     */
    public static void hidePanel(View panel) {
        AppMethodBeat.i(22146);
        Activity activity = (Activity) panel.getContext();
        // set panel visibility
        panel.setVisibility(View.GONE);
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            KeyboardUtil.hideSoftInput(currentFocus);
        }
        AppMethodBeat.o(22146);
    }

    public static void concealPanel(View panel, View focus) {
        AppMethodBeat.i(22147);
        KeyboardUtil.showSoftInput(focus);
        // INVISIBLE rather than GONE keeps the panel's space in the layout while the keyboard
        // opens, unlike hidePanel.
        panel.setVisibility(View.INVISIBLE);
        AppMethodBeat.o(22147);
    }

    /**
     * @param toggle
     *         请求切换目标
     * @param focus
     *         可以请求focus的view，主要是input；当panel处于不可见状态时，可以为空，其余情况不能为空
     * @return 切换之后的结果；true为显示panel，false为显示keyboard
     */
    public static boolean togglePanelWithFocus(View toggle, View focus) {
        AppMethodBeat.i(22148);
        // Any visibility other than VISIBLE (INVISIBLE after concealPanel, or GONE) counts as
        // hidden, so the panel is shown and true returned; a visible panel is concealed behind the
        // keyboard and false returned.
        boolean toggleStatus = toggle.getVisibility() != View.VISIBLE;
        if (!toggleStatus) {
            concealPanel(toggle, focus);
        } else {
            showPanel(toggle);
        }
        AppMethodBeat.o(22148);
        return toggleStatus;
    }

    /**
     * toggle panel visibility
     *
     * @param toggle 要切换的panel
     * @return toggle view action status, true means that
     * it will be displayed, false means that it will
     * be hidden.
     */
    public static boolean togglePanel(View toggle) {
        AppMethodBeat.i(22149);
        // Same visibility test as togglePanelWithFocus, but a visible panel is fully hidden (GONE)
        // and no keyboard is requested, so no focus view is needed.
        boolean toggleStatus = toggle.getVisibility() != View.VISIBLE;
        if (!toggleStatus) {
            hidePanel(toggle);
        } else {
            showPanel(toggle);
        }
        AppMethodBeat.o(22149);
        return toggleStatus;
    }

    /**
     * dismiss <code>panel</code>
     */
    public static void dismissPanel(View panel) {
        AppMethodBeat.i(22150);
        Activity activity = (Activity) panel.getContext();
        // Unlike hidePanel, the focused view also loses focus before the panel is removed from the
        // layout.
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            KeyboardUtil.hideSoftInput(activity.getCurrentFocus());
            currentFocus.clearFocus();
        }
        panel.setVisibility(View.GONE);
        AppMethodBeat.o(22150);
    }
}
