/*
 * Chat input bar that forwards clicks on send, image, gift and the emoji/keyboard toggle to one
 * OnActionListener. It also hosts one more child laid out above the inflated bar. The keyboardMode
 * flag and the toggle icon are kept in step by the toggle handler, the editor focus handler and
 * resetPanel. A touch that starts outside the bar dismisses the panel: it reports the panel
 * hidden, clears focus and hides the soft keyboard. After attachToActivity, a keyboard-hide event
 * also clears focus and can report the panel hidden.
 */
package com.ixrovio.im.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.ixrovio.im.R;
import com.ixrovio.lego.iconfont.IconFontUtils;
import com.velvatra.android.keyboard.IPanelStatusListener;
import com.velvatra.android.keyboard.util.KeyboardUtil;

/**
 * <p>当点击相应控件的时候，对外部进行映射</p>
 *
 *
 */
public class SimpleInputPanel extends RelativeLayout {

    public interface OnActionListener{
        /**
         * 点击发送按钮
         * @param content
         *        发送内容
         */
        void onSendText(String content);

        /**
         * 图片选择按钮点击事件
         */
        void onImageClicked();

        /**
         * 礼物发送按钮点击事件
         */
        void onGiftClicked();

        /**
         * 输入框聚焦变化
         * @param focused
         *        true，聚焦；false，取消聚焦
         */
        void onFocusChanged(boolean focused);
        /**
         * 面板展示发送变化
         * @param shown
         *        true;面板显示状态;false.面板隐藏状态
         */
        void onPanelVisibilityChanged(boolean shown);
    }

    /**
     * Id given to the first child when it has none, so that the second child can be laid out ABOVE
     * it.
     */
    private static final int AUTO_LAYOUT_ID = R.id.id_autolayout;
    /**
     * The first child added, i.e. the inflated bar; its bounds decide whether a touch counts as
     * outside.
     */
    protected View childView;
    protected AppCompatEditText editText;
    protected TextView keyboardToggleView;
    protected ImageButton sendImageButton;
    protected ImageButton sendGiftButton;
    protected QMUIAlphaButton sendButton;
    /**
     * True → the toggle shows the emoticons icon and the soft keyboard is the active input; false
     * → it shows the keyboard icon.
     */
    private boolean keyboardMode= true;
    private OnActionListener actionListener;

    public SimpleInputPanel(Context context, AttributeSet attrs){
        super(context, attrs);
        AppMethodBeat.i(11891);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation runs addView before any child declared in XML is added, so the bar becomes
        // child 0 and an XML child becomes child 1; initViews must follow because it looks up the
        // bar's views.
        inflater.inflate(getInputLayoutId(), this);
        initViews();
        AppMethodBeat.o(11891);
    }

    /**
     * Every ViewGroup.addView overload ends here, the one inflate uses included. With 0 existing
     * children the new one becomes childView, gets AUTO_LAYOUT_ID if its id is negative (no id)
     * and is pinned to the bottom. With 1 existing child it goes ABOVE the view with
     * AUTO_LAYOUT_ID. A further add throws before anything is added.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        AppMethodBeat.i(11892);
        int childCount = getChildCount();
        if (childCount > 1) {
            IllegalStateException throwable = new IllegalStateException("can host only one direct child");
            AppMethodBeat.o(11892);
            throw throwable;
        }

        super.addView(child, index, params);

        if (childCount == 0) {
            if (child.getId() < 0) {
                child.setId(AUTO_LAYOUT_ID);
            }
            childView = child;
            // Read after super.addView, which swaps in RelativeLayout params when the given ones
            // don't fit, so the cast holds.
            RelativeLayout.LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            child.setLayoutParams(lp);
        } else if (childCount == 1) {
            RelativeLayout.LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.addRule(RelativeLayout.ABOVE, AUTO_LAYOUT_ID);
            child.setLayoutParams(lp);
        }
        AppMethodBeat.o(11892);
    }

    /**
     * A subclass may supply another layout, but it must provide every id that initViews looks up.
     */
    protected int getInputLayoutId() {
        return R.layout.im_layout_input_panel;
    }

    private void initViews() {
        AppMethodBeat.i(11893);
        editText = findViewById(R.id.et_chat);
        sendImageButton = findViewById(R.id.btnSendImage);
        sendGiftButton = findViewById(R.id.btnSendGift);
        sendButton = findViewById(R.id.btnSend);
        keyboardToggleView = findViewById(R.id.tvChangeKeyboard);

        // Matches keyboardMode's initial value of true.
        updateToggleIcon(true);

        keyboardToggleView.setOnClickListener(this::onToggleKeyboardClicked);
        sendImageButton.setOnClickListener(this::onSendImageClicked);
        sendGiftButton.setOnClickListener(this::onSendGiftClicked);
        editText.setOnTouchListener(this::onEditorTouched);
        editText.setOnFocusChangeListener(this::onEditorFocusChanged);
        editText.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                AppMethodBeat.i(11889);
                if (s.length() > 0) {
                    sendButton.setVisibility(VISIBLE);
                    sendGiftButton.setVisibility(INVISIBLE);
                } else {
                    sendButton.setVisibility(INVISIBLE);
                    sendGiftButton.setVisibility(VISIBLE);
                }
                AppMethodBeat.o(11889);
            }
        });
        sendButton.setOnClickListener(this::onSendClicked);
        AppMethodBeat.o(11893);
    }

    /**
     * Always reports the panel shown first, then flips the mode. From true it becomes false: the
     * keyboard icon shows, the soft keyboard hides and focus is cleared. From false it makes the
     * editor focusable again and shows the soft keyboard.
     */
    private void onToggleKeyboardClicked(View view) {
        AppMethodBeat.i(11907);
        if(actionListener !=null){
            actionListener.onPanelVisibilityChanged(true);
        }
        keyboardMode = keyboardMode ? false : true;
        updateToggleIcon(keyboardMode);
        if (keyboardMode) {
            enableEditorFocus();
            KeyboardUtil.showSoftInput(editText);
        } else {
            KeyboardUtil.hideSoftInput(editText);
            clearEditorFocus();
        }
        AppMethodBeat.o(11907);
    }

    private void onSendImageClicked(View view) {
        AppMethodBeat.i(11906);
        if (actionListener != null) {
            actionListener.onImageClicked();
        }
        AppMethodBeat.o(11906);
    }

    private void onSendGiftClicked(View view) {
        AppMethodBeat.i(11905);
        if (actionListener != null) {
            actionListener.onGiftClicked();
        }
        AppMethodBeat.o(11905);
    }

    /**
     * Runs for every touch action, not only down; a true result consumes the touch before the
     * editor's own handling.
     */
    private boolean onEditorTouched(View v, MotionEvent event) {
        AppMethodBeat.i(11904);
        enableEditorFocus();
        boolean result = v.performClick();
        AppMethodBeat.o(11904);
        return result;
    }

    /**
     * With no listener nothing happens, not even the mode reset. Gaining focus forces keyboard
     * mode and reports the panel shown; losing focus is only forwarded through onFocusChanged.
     */
    private void onEditorFocusChanged(View v, boolean hasFocus) {
        AppMethodBeat.i(11903);
        if (actionListener != null) {
            actionListener.onFocusChanged(hasFocus);
            if (hasFocus) {
                keyboardMode = true;
                updateToggleIcon(true);
                actionListener.onPanelVisibilityChanged(true);
            }
        }
        AppMethodBeat.o(11903);
    }

    /**
     * Only emptiness is checked, so whitespace-only text is sent too. The field is cleared only
     * after a listener took the text, and that clearing brings the gift button back through the
     * text watcher.
     */
    private void onSendClicked(View view) {
        AppMethodBeat.i(11902);
        if (editText.getText() == null) {
            AppMethodBeat.o(11902);
            return;
        }

        String content = editText.getText().toString();
        if (!TextUtils.isEmpty(content) && actionListener != null) {
            actionListener.onSendText(content);
            editText.setText("");
        }
        AppMethodBeat.o(11902);
    }

    /**
     * Only makes the editor focusable, without requesting focus; skipped when it already has
     * focus.
     */
    private void enableEditorFocus(){
        AppMethodBeat.i(11894);
        if (!editText.isFocused()) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
        }
        AppMethodBeat.o(11894);
    }

    /**
     * true shows the emoticons icon, false the keyboard icon.
     */
    private void updateToggleIcon(boolean showEmojiIcon) {
        AppMethodBeat.i(11895);
        IconFontUtils.applyIconFontWithResId(
                keyboardToggleView, showEmojiIcon ? R.string.im_icon_emoticons : R.string.im_icon_keyboard);
        AppMethodBeat.o(11895);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each ACTION_DOWN is tested against childView before normal dispatch; a touch outside
        // dismisses the panel and is still dispatched to the children.
        AppMethodBeat.i(11896);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // test the touching point was inside the child view or not.
            if (isTouchOutside(childView, ev)) {
                // the event still passes through the View-Tree below.
                dismissPanel();
            }
        }
        try {
            boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);
            AppMethodBeat.o(11896);
            return dispatchTouchEvent;
        } catch (IndexOutOfBoundsException e) {
            // sometimes, crash here for some cases unknown.
            AppMethodBeat.o(11896);
            // Reports the event as not handled.
            return false;
        }
    }

    /**
     * The listener hears hidden before the reset; the reset's clearFocus then also sends
     * onFocusChanged(false) if the editor had focus.
     */
    private void dismissPanel(){
        AppMethodBeat.i(11897);
        if(actionListener!=null){
            actionListener.onPanelVisibilityChanged(false);
        }
        resetPanel();
        KeyboardUtil.hideSoftInput(editText);
        AppMethodBeat.o(11897);
    }

    /**
     * Public return to the default state: no editor focus, emoticons icon, keyboardMode true.
     * Unlike dismissPanel it neither reports the panel hidden nor hides the soft keyboard.
     */
    public void resetPanel(){
        AppMethodBeat.i(11898);
        clearEditorFocus();
        updateToggleIcon(true);
        keyboardMode = true;
        AppMethodBeat.o(11898);
    }

    private void clearEditorFocus(){
        AppMethodBeat.i(11899);
        if (editText != null) {
            editText.clearFocus();
        }
        AppMethodBeat.o(11899);
    }

    /**
     * Event coordinates are local to this panel, and childView's edges are in the same space
     * because it is a direct child. Edges count as outside, e.g. with left 0 and width 100, x = 0
     * and x = 100 are outside and x = 50 is inside.
     */
    private boolean isTouchOutside(View area, MotionEvent ev) {
        AppMethodBeat.i(11900);
        int leftEdge = area.getLeft();
        int topEdge = area.getTop();
        int bottomEdge = topEdge + area.getHeight();
        int rightEdge = leftEdge + area.getWidth();
        boolean result = !(ev.getX() > leftEdge && ev.getX() < rightEdge && ev.getY() > topEdge && ev.getY() < bottomEdge);
        AppMethodBeat.o(11900);
        return result;
    }

    /**
     * Does nothing for a null or finishing activity. When the soft keyboard hides, focus is
     * cleared, and the panel is reported hidden only in keyboard mode. The toggle sets
     * keyboardMode false before it hides the keyboard, so a hide caused by the toggle is not
     * reported.
     */
    public void attachToActivity(Activity activity){
        AppMethodBeat.i(11901);
        if(activity == null||activity.isFinishing()) {
            AppMethodBeat.o(11901);
            return;
        }
        KeyboardUtil.registerKeyboardListenerWithCallback(activity, new IPanelStatusListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                AppMethodBeat.i(11890);
                if(!isShowing){
                    clearEditorFocus();
                    if(actionListener!=null){
                        if(keyboardMode) {
                            actionListener.onPanelVisibilityChanged(false);
                        }
                    }
                }
                AppMethodBeat.o(11890);
            }

            @Override
            public int getHeight() {
                return 0;
            }

            @Override
            public void refreshHeight(int keyboardHeight) {

            }
        },null);
        AppMethodBeat.o(11901);
    }


    /**
     * 与外部进行事件交互
     * @param listener
     */
    public void setOnActionListener(OnActionListener listener){
        // Holds a single listener: a new one replaces the old, and null turns off every callback,
        // the focus-driven mode reset included.
        this.actionListener = listener;
    }




}
