/*
 * Provides a numeric text field that holds at most six digits and reports to a single listener. A
 * tap asks the listener for the keyboard. Every text change is reported, and the full text is
 * passed on whenever its length reaches six. With no listener set, taps and edits are not
 * reported.
 */
package com.elralix.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Entry of an SMS code of six digits. The listener hears a tap (to ask for the keyboard), every
 * change, and the whole code once all digits are in.
 */
public class VerificationCodeView extends AppCompatEditText {

    private static final int CODE_LENGTH = 6;

    private OnPutCodeListener mOnPutCodeListener;

    public interface OnPutCodeListener {
        void onRequestKeyboard();

        void onCodeChanged();

        void onPutCode(String code);
    }

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter caps the text at six characters, so pasted longer text is cut to its first
        // six.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setOnClickListener(v -> {
            if (mOnPutCodeListener != null) {
                mOnPutCodeListener.onRequestKeyboard();
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mOnPutCodeListener == null) {
                    return;
                }
                // This fires for every edit, deletions included, and always before onPutCode.
                mOnPutCodeListener.onCodeChanged();
                // This fires each time the length is exactly six, so deleting one digit and typing
                // it again reports the code again.
                if (s.length() == CODE_LENGTH) {
                    mOnPutCodeListener.onPutCode(s.toString());
                }
            }
        });
    }

    public void setmOnPutCodeListener(OnPutCodeListener listener) {
        mOnPutCodeListener = listener;
    }
}
