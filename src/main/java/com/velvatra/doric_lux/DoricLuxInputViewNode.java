/*
 * A LuxInputView node wraps a LuxTextFiled for scripts. build wires the editor's done action, a
 * text watcher and a focus listener. blend maps props onto the widget and stores four callback
 * ids. Each listener calls callJSResponse only when its id is set, so a script opts into events by
 * setting the matching prop. Scripts can also request or release focus and read the text directly.
 */
package com.velvatra.doric_lux;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.github.pengfeizhou.jscore.JSValue;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.velvatra.lux.widget.LuxTextFiled;
import com.velvatra.util.base.ScreenUtil;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricMethod;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.shader.ViewNode;

@DoricPlugin(name = "LuxInputView")
public class DoricLuxInputViewNode extends ViewNode<LuxTextFiled> implements View.OnFocusChangeListener {

    /**
     * Callback ids are set through blend. A null or empty id means the matching listener reports
     * nothing.
     */
    private String onDoneClickId;
    private String onTextChangeId;
    private String onFocusChangeId;
    private String onHeightChangeId;

    public DoricLuxInputViewNode(DoricContext doricContext) {
        super(doricContext);
    }

    protected LuxTextFiled build() {
        LuxTextFiled inputView = new LuxTextFiled(getContext());
        final EditText editText = inputView.getEditText();
        // Done is the default action until returnKeyType picks another.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false when no id is set lets the editor handle the action itself.
                if(TextUtils.isEmpty(onDoneClickId)){
                    return false;
                }
                // A soft-keyboard action arrives with a null event. For example, Done gives
                // actionId IME_ACTION_DONE with a null event, so this is true. IME_ACTION_PREVIOUS
                // with a null event gives false.
                boolean extraCondition = event == null &&
                        (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_NULL ||
                                actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT ||
                                actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND);
                boolean actionDown = event != null
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                // Either case sends the current text to onDoneClick and consumes the action. A
                // hardware key release (ACTION_UP) falls through to false, so one key press fires
                // only once.
                if (extraCondition || actionDown) {
                    callJSResponse(onDoneClickId, editText.getText());
                    return true;
                }
                return false;
            }
        });
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text and height callbacks are each reported whenever their own id is set.
                if (!TextUtils.isEmpty(onTextChangeId) && null != editable) {
                    callJSResponse(onTextChangeId, editable.toString());
                }
                if(TextUtils.isEmpty(onHeightChangeId)){
                    return ;
                }
                if (onHeightChangeId.length() > 0 && null != mView) {
                    // The view's current pixel height is converted to dp through QMUIDisplayHelper
                    // before it is sent.
                    callJSResponse(onHeightChangeId, QMUIDisplayHelper.px2dp(getDoricContext().f(),mView.getHeight()));
                }
            }
        });
        inputView.getEditText().setOnFocusChangeListener(this);
        return inputView;
    }

    @Override
    protected void blend(LuxTextFiled view, String key, JSValue jsValue) {
        switch (key) {
            case "text":
                // Text that fails the check becomes empty. The cursor is then put at the end, so
                // setting abc leaves it at position 3.
                final String text = jsValue.o() ? jsValue.u().toString() : "";
                view.getEditText().setText(text);
                view.getEditText().setSelection(text.length());
                break;
            case "hintText":
                view.setHint((jsValue.u()).toString());
                break;
            case "textColor":
                view.setTextColor(jsValue.s().c());
                break;
            case "textSize":
                view.setTextSize(jsValue.s().d());
                break;
            case "hintTextSize":
                break;
            case "hintTextColor":
                view.setHintTextColor(jsValue.s().c());
                break;
            case "returnKeyType":
                // Codes 1 to 5 map to GO, NEXT, SEARCH, SEND and DONE. Any other code leaves the
                // current action unchanged, which is DONE from build unless an earlier code
                // changed it.
                int imeOptions = jsValue.s().c();
                switch (imeOptions) {
                    case 1:
                        view.getEditText().setImeOptions(EditorInfo.IME_ACTION_GO);
                        break;
                    case 2:
                        view.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        break;
                    case 3:
                        view.getEditText().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                        break;
                    case 4:
                        view.getEditText().setImeOptions(EditorInfo.IME_ACTION_SEND);
                        break;
                    case 5:
                        view.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
                        break;
                }
                break;
            case "singleLine":
                boolean isSingleLine = jsValue.t().a();
                view.getEditText().setSingleLine(isSingleLine);
                break;
            case "maxLength":
                view.setMaxLength(jsValue.s().c());
                break;
            case "maxHeight":
                view.setMaxHeight(jsValue.s().c());
                break;
            case "type":
                view.setType(jsValue.s().c());
                break;
            case "cornerRadius":
                // The radius arrives in dp and is converted to pixels for the widget.
                view.setRadius(ScreenUtil.dp2px(getContext(), jsValue.s().d()));
                break;
            case "onDoneClick":
                // Each callback id is replaced, or cleared to null when the value fails the check.
                // A removed callback therefore stops firing.
                if (jsValue.o()) {
                    onDoneClickId = jsValue.u().a();
                } else {
                    onDoneClickId = null;
                }
                break;
            case "onTextChange":
                if (jsValue.o()) {
                    onTextChangeId = jsValue.u().a();
                } else {
                    onTextChangeId = null;
                }
                break;
            case "onFocusChange":
                if (jsValue.o()) {
                    onFocusChangeId = jsValue.u().a();
                } else {
                    onFocusChangeId = null;
                }
                break;
            case "onHeightChange":
                if (jsValue.o()) {
                    onHeightChangeId = jsValue.u().a();
                } else {
                    onHeightChangeId = null;
                }
                break;
            default:
                // Keys not handled here go to ViewNode's own blend.
                super.blend(view, key, jsValue);
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(!TextUtils.isEmpty(onFocusChangeId)){
            callJSResponse(onFocusChangeId, hasFocus);
        }
    }

    /**
     * These three methods are callable from script and act on the built widget. getText returns
     * the current text as a plain String.
     */
    @DoricMethod
    public void requestFocus(){
        mView.requestInputFocus();
    }

    @DoricMethod
    public void releaseFocus(){
        mView.releaseInputFocus();
    }

    @DoricMethod
    public String getText(){
        return mView.getEditText().getText().toString();
    }
}
