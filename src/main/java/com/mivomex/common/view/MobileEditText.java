/*
 * An EditText that regroups typed text with spaces at indexes 3, 8 and 13, so that 12345678901
 * becomes 123 4567 8901, and tells a listener about each formatted change. Every constructor
 * attaches one MobileWatcher, whose three callbacks share state. beforeTextChanged records the old
 * length and space count, and onTextChanged copies the new text and decides whether to format.
 * afterTextChanged rebuilds the spaced text, moves the cursor past any added spaces and writes the
 * result back with setText.
 */
package com.mivomex.common.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MobileEditText extends AppCompatEditText {
    private ResultInputListener resultListener;

    public MobileEditText(Context context) {
        super(context);
        addTextChangedListener(new MobileWatcher());
    }

    public MobileEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new MobileWatcher());
    }

    public MobileEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new MobileWatcher());
    }

    class MobileWatcher implements TextWatcher {
        int lastLength = 0;
        int currentLength = 0;
        /**
         * Guards re-entry: it is set when a change should be formatted, so the onTextChanged fired
         * by the watcher's own setText sees it, clears it and skips formatting.
         */
        boolean doFormat = false;
        int selectionPos = 0;
        /**
         * Holds the text as it is after the change; beforeTextChanged empties it on every edit.
         */
        private final StringBuffer mSb = new StringBuffer();
        private char[] mChars;
        /**
         * Spaces in the text before the change, compared later with the spaces inserted in order
         * to shift the cursor.
         */
        int mCountSpace = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastLength = s.length();
            if (mSb.length() > 0) {
                mSb.delete(0, mSb.length());
            }

            mCountSpace = 0;
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ' ') {
                    mCountSpace++;
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            currentLength = s.length();
            mSb.append(s.toString());
            // Formats only when the length changed and exceeds three characters, so a same-length
            // replacement or short text is left as typed; the listener gets the text before the
            // spaces are redone.
            if (currentLength != lastLength && currentLength > 3 && !doFormat) {
                doFormat = true;
                if (resultListener != null) {
                    resultListener.onInputResult(s);
                }
                return;
            }
            doFormat = false;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (doFormat) {
                selectionPos = getSelectionEnd();
                // 清除空格
                int index = 0;
                // Removes every space; the index advances only past a kept character, so
                // consecutive spaces are all caught.
                while (index < mSb.length()) {
                    if (mSb.charAt(index) == ' ') {
                        mSb.deleteCharAt(index);
                    } else {
                        index++;
                    }
                }

                int _countSpace = 0;
                // 插入空格
                for (int i = 0; i < mSb.length(); i++) {
                    // Indexes refer to the growing buffer, and the loop bound grows with each
                    // insert: 12345678901 gets a space at 3 (123 45678901), then at 8 (123 4567
                    // 8901).
                    if ((i == 3) || (i == 8) || (i == 13)) {
                        mSb.insert(i, ' ');
                        _countSpace++;
                    }
                }

                // The cursor moves right by the number of newly added spaces; when spaces drop, it
                // stays where it was.
                if (_countSpace > mCountSpace) {
                    selectionPos = selectionPos + (_countSpace - mCountSpace);
                }

                mChars = new char[mSb.length()];
                mSb.getChars(0, mSb.length(), mChars, 0);
                String str = mSb.toString();

                if (selectionPos > str.length()) {
                    selectionPos = str.length();
                } else if (selectionPos < 0) {
                    selectionPos = 0;
                }

                // setText re-enters this watcher, and doFormat still being true stops that pass
                // from formatting again.
                setText(str);
                Editable mEditable = getText();
                Selection.setSelection(mEditable, clampSelection(mEditable, selectionPos));
                doFormat = false;
            }
        }
    }

    /**
     * Caps a position at the text length and returns 0 for null text, so setSelection gets a valid
     * index.
     */
    private int clampSelection(Editable editable, int inPos) {
        if (editable == null) {
            return 0;
        }
        return editable.length() < inPos ? editable.length() : inPos;
    }


    public interface ResultInputListener {
        void onInputResult(CharSequence sequence);
    }

    public void setResultInputListener(ResultInputListener listener) {
        resultListener = listener;
    }

    /**
     * Replaces any existing input filters with this one alone; the limit counts the inserted
     * spaces too.
     */
    public void setMaxLength(int maxLength) {
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxLength);
        setFilters(filters);
    }
}
