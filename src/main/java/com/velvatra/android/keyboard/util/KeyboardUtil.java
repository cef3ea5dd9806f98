/*
 * Shows and hides the soft keyboard and derives the panel height from the keyboard height seen on
 * screen. A KeyboardLayoutListener on the activity's content view compares the visible display
 * height across global layouts; a change larger than MIN_KEYBOARD_CHANGE is taken as the keyboard
 * height, kept in a static field and in KeyBoardCache, and turned into a panel height clamped
 * between two dimension resources. The same listener reports keyboard visibility changes to the
 * panel listener and an optional IKeyboardListener. The static heights are shared by every
 * listener in the process.
 */
package com.velvatra.android.keyboard.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.keyboard.IKeyboardListener;
import com.velvatra.android.keyboard.IPanelStatusListener;
import com.velvatra.android.keyboard.R;

public class KeyboardUtil {

    /**
     * A display height change must exceed this many pixels to count as the keyboard;
     * updateKeyboardShowing uses the same threshold against the full screen height.
     */
    public static final int
            MIN_KEYBOARD_CHANGE = 350; // 350px, how much height of keyboard changed trigger a resolution
    /**
     * Zero means not loaded yet; getKeyboardHeight then fills it from KeyBoardCache.
     */
    private static int
            keyboardHeight = 0;
    /**
     * Both are read once from dimension resources and kept for the process; zero marks a value as
     * unread.
     */
    private static int
            maxPanelHeight = 0, minPanelHeight = 0;
    private static int
            minKeyboardHeight = 0;


    public static void showOrHideSoftInput(final Activity activity, final boolean isShowIme) {
        AppMethodBeat.i(22158);
        // Returns without touching the input method when there is no activity or it is finishing.
        if (activity == null || activity.isFinishing()) {
            AppMethodBeat.o(22158);
            return;
        }

        if (isShowIme) {
            try {
                InputMethodManager imm = (InputMethodManager)
                        activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                // Passes the current focus, which can be null; any exception from the input method
                // is printed and not rethrown.
                imm.showSoftInput(activity.getCurrentFocus(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (activity.getCurrentFocus() != null) {
            try {
                InputMethodManager imm =
                        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppMethodBeat.o(22158);
    }


    public static void showSoftInput(View focusView) {
        AppMethodBeat.i(22159);
        // Focus is requested first so the input method targets this view when asked to show.
        focusView.requestFocus();
        InputMethodManager imm = (InputMethodManager)
                focusView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(focusView, 0);
        AppMethodBeat.o(22159);
    }

    public static void hideSoftInput(View view) {
        AppMethodBeat.i(22160);
        InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        AppMethodBeat.o(22160);
    }

    /**
     * Returns false without writing when the height equals the cached value or is negative;
     * otherwise the static cache is updated first and the result of the preferences commit is
     * returned, which lets the caller skip refreshing the panel when nothing changed.
     */
    private static boolean saveKeyboardHeight(Context context, int keyboardHeight) {
        AppMethodBeat.i(22161);
        Log.d("KeyBordUtil", "saveKeyboardHeight 111:" + KeyboardUtil.keyboardHeight);
        if (KeyboardUtil.keyboardHeight == keyboardHeight) {
            AppMethodBeat.o(22161);
            return false;
        }
        if (keyboardHeight < 0) {
            AppMethodBeat.o(22161);
            return false;
        }
        Log.d("KeyBordUtil", "saveKeyboardHeight 222:" + keyboardHeight);
        KeyboardUtil.keyboardHeight = keyboardHeight;
        Log.d("KeyBordUtil", String.format("save keyboard: %d", keyboardHeight));
        boolean saved = KeyBoardCache.saveKeyboardHeight(context, keyboardHeight);
        AppMethodBeat.o(22161);
        return saved;
    }

    public static int getKeyboardHeight(Context context) {
        AppMethodBeat.i(22162);
        // On first use the stored height is read, with the minimum panel height as fallback, so
        // before any keyboard is measured the panel gets the smallest height.
        if (KeyboardUtil.keyboardHeight == 0) {
            KeyboardUtil.keyboardHeight = KeyBoardCache.getKeyboardHeight(context, getMinPanelHeight(context.getResources()));
        }
        int height = KeyboardUtil.keyboardHeight;
        AppMethodBeat.o(22162);
        return height;
    }

    public static int getPanelHeight(Context context) {
        AppMethodBeat.i(22163);
        // Clamps the keyboard height between the min and max panel heights; with, say, a 200px min
        // and 600px max, a keyboard of 800px gives 600px and one of 150px gives 200px.
        int height = Math.min(getMaxPanelHeight(context.getResources()),
                Math.max(getMinPanelHeight(context.getResources()), getKeyboardHeight(context)));
        AppMethodBeat.o(22163);
        return height;
    }

    public static int getMaxPanelHeight(Resources res) {
        AppMethodBeat.i(22164);
        if (maxPanelHeight == 0) {
            maxPanelHeight = res.getDimensionPixelSize(R.dimen.ypp_keyboard_max_panel_height);
        }
        AppMethodBeat.o(22164);
        return maxPanelHeight;
    }

    public static int getMinPanelHeight(Resources res) {
        AppMethodBeat.i(22165);
        if (minPanelHeight == 0) {
            minPanelHeight = res.getDimensionPixelSize(R.dimen.ypp_keyboard_min_panel_height);
        }
        AppMethodBeat.o(22165);
        return minPanelHeight;
    }

    /**
     * The minimum keyboard height to distinguish the keyboard region.
     *
     * @param context context used to read the dimension resource
     * @return keyboard height in pixels
     */
    public static int getMinKeyboardHeight(Context context) {
        AppMethodBeat.i(22166);
        if (minKeyboardHeight == 0) {
            minKeyboardHeight = context.getResources().getDimensionPixelSize(R.dimen.ypp_keyboard_min_keyboard_height);
        }
        AppMethodBeat.o(22166);
        return minKeyboardHeight;
    }

    /**
     * Registers a keyboard layout listener on the activity's content view.
     *
     * @return the registered listener
     */
    @Deprecated
    public static ViewTreeObserver.OnGlobalLayoutListener registerKeyboardListener(Activity activity, IPanelStatusListener panelStatusListener) {
        AppMethodBeat.i(22167);
        // No IKeyboardListener is passed, so only the panel listener hears about changes.
        final ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        KeyboardLayoutListener keyboardListener = new KeyboardLayoutListener(rootView, panelStatusListener, null);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        AppMethodBeat.o(22167);
        return keyboardListener;
    }

    public static ViewTreeObserver.OnGlobalLayoutListener registerKeyboardListenerWithCallback(Activity activity, IPanelStatusListener panelStatusListener, IKeyboardListener keyboardListener) {
        AppMethodBeat.i(22168);
        final ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        // Same registration as above, but the keyboard listener is also told about panel height
        // and visibility changes.
        KeyboardLayoutListener keyboardLayoutListener = new KeyboardLayoutListener(rootView, panelStatusListener, keyboardListener);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        AppMethodBeat.o(22168);
        return keyboardLayoutListener;
    }

    /**
     * Each instance keeps its own keyboardShowing flag and previousDisplayHeight, starting at
     * false and 0, while the measured keyboard height itself lives in the outer class's static
     * field.
     */
    public static class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private static final String TAG = "KeyboardStatusListener";

        private final ViewGroup contentView;
        private final IPanelStatusListener panelStatusListener;
        private final IKeyboardListener keyboardListener;
        private boolean keyboardShowing;
        private int previousDisplayHeight = 0;

        public KeyboardLayoutListener(ViewGroup contentView,
                                      IPanelStatusListener panelStatusListener,
                                      IKeyboardListener keyboardListener
        ) {
            this.contentView = contentView;
            this.panelStatusListener = panelStatusListener;
            this.keyboardListener = keyboardListener;
        }

        @Override
        public void onGlobalLayout() {
            AppMethodBeat.i(22154);

            // Use first child(root user view) to get viewport size.
            View firstChild = contentView.getChildAt(0);
            // -1 marks that no measurement was possible; the layout is then skipped and
            // previousDisplayHeight stays as it was.
            int displayHeight = -1;
            Rect userDisplayFrame = new Rect();
            if (firstChild != null) {
                // The visible display frame leaves out the area covered by the keyboard, so its
                // height shrinks while the keyboard is open.
                firstChild.getWindowVisibleDisplayFrame(userDisplayFrame);
                displayHeight = userDisplayFrame.bottom - userDisplayFrame.top;
            } else {
                Log.w("KeyBordUtil", "user root view not ready so ignore global layout changed!");
            }
            if (displayHeight == -1) {
                AppMethodBeat.o(22154);
                return;
            }

            // Both steps read the current display height, and previousDisplayHeight is updated
            // only afterwards, so the next layout is compared against this one.
            calculateKeyboardHeight(displayHeight);
            updateKeyboardShowing(displayHeight);

            previousDisplayHeight = displayHeight;
            AppMethodBeat.o(22154);
        }

        private void calculateKeyboardHeight(int displayHeight) {
            AppMethodBeat.i(22155);
            // On the first measured layout there is nothing to compare, so the baseline is
            // recorded and the panel gets the height derived from the cached or default keyboard
            // height.
            if (previousDisplayHeight == 0) {
                previousDisplayHeight = displayHeight;
                int height = getPanelHeight(getContext());
                Log.d("KeyBordUtil", "calculateKeyboardHeight previousDisplayHeight:" + previousDisplayHeight);
                panelStatusListener.refreshHeight(height);
                Log.d("KeyBordUtil", "calculateKeyboardHeight previousDisplayHeight22:" + getPanelHeight(getContext()));
                if (keyboardListener != null) {
                    this.keyboardListener.onPanelHeightChanged(height);
                }
                AppMethodBeat.o(22155);
                return;
            }
            // abs lets both opening (height drops) and closing (height rises) yield the keyboard
            // height; for example 2000px falling to 1200px gives 800px, above the 350px threshold.
            int keyboardHeight = Math.abs(displayHeight - previousDisplayHeight);
            Log.d("KeyBordUtil", "calculateKeyboardHeight keyboardHeight:" + keyboardHeight);
            // Changes of 350px or less are not treated as a keyboard and leave the stored height
            // and the panel untouched.
            if (keyboardHeight <= MIN_KEYBOARD_CHANGE) {
                AppMethodBeat.o(22155);
                return;
            }

            Log.d("KeyBordUtil", "KeyboardHeight:" + keyboardHeight);
            // Only a newly saved height goes further, and the listeners are told only when the
            // clamped panel height differs from the height the panel reports now.
            if (saveKeyboardHeight(getContext(), keyboardHeight)) {
                Log.d("KeyBordUtil", "calculateKeyboardHeight keyboardHeight222:" + keyboardHeight);
                int panelHeight = getPanelHeight(getContext());
                if (panelStatusListener.getHeight()
                        != panelHeight) {
                    Log.d("KeyBordUtil", "calculateKeyboardHeight keyboardHeight333:" + panelHeight);
                    panelStatusListener.refreshHeight(panelHeight);
                    if (keyboardListener != null) {
                        this.keyboardListener.onPanelHeightChanged(panelHeight);
                    }
                }
            }
            AppMethodBeat.o(22155);
        }

        private void updateKeyboardShowing(int displayHeight) {
            AppMethodBeat.i(22156);
            // Measured against the full screen height rather than the previous layout: with
            // heightPixels of 2340 and a display height of 1500, the 840px difference counts as
            // showing.
            boolean showing = (contentView.getResources().getDisplayMetrics().heightPixels - displayHeight) > MIN_KEYBOARD_CHANGE;
            // Listeners are notified only when the showing state flips, not on every layout.
            if (keyboardShowing != showing) {
                Log.d("KeyBordUtil", "KeyboardShowing:" + showing);
                panelStatusListener.onKeyboardShowing(showing);
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardShowingChanged(showing);
                }
            }
            keyboardShowing = showing;
            AppMethodBeat.o(22156);
        }

        private Context getContext() {
            AppMethodBeat.i(22157);
            Context context = contentView.getContext();
            AppMethodBeat.o(22157);
            return context;
        }
    }
}
