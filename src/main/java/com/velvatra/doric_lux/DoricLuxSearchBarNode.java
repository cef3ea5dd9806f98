/*
 * A Doric node wrapping LuxSearchBar. build() installs one listener that forwards search and
 * text-change events to JS. blend() records the hint and the callback ids as properties arrive.
 * The listener reads the id fields when an event fires, so callbacks set after build still take
 * effect, and events before that are not sent.
 */
package com.velvatra.doric_lux;

import android.text.Editable;
import android.widget.EditText;

import com.github.pengfeizhou.jscore.JSValue;
import com.velvatra.lux.widget.LuxSearchBar;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricMethod;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.shader.ViewNode;

/**
 * LuxSearchBar for JS: "placeholder" is the hint, "onSearch" gets the text on search and
 * "onTextChange" each change.
 */
@DoricPlugin(name = "LuxSearchBar")
public class DoricLuxSearchBarNode extends ViewNode<LuxSearchBar> {
    /**
     * JS callback ids stored by blend; both stay null until the page sets them.
     */
    private String onSearchFuncId;
    private String onTextChangeFuncId;

    public DoricLuxSearchBarNode(DoricContext context) {
        super(context);
    }

    @Override
    protected LuxSearchBar build() {
        LuxSearchBar searchBar = new LuxSearchBar(getContext());
        searchBar.setSearchBarListener(new LuxSearchBar.SearchBarListener() {
            @Override
            public boolean onSearchClick(LuxSearchBar bar, EditText editText, Editable s) {
                // Without an onSearch id nothing reaches JS and the click is answered with false.
                if (onSearchFuncId == null) {
                    return false;
                }
                // String.valueOf turns a null Editable into "null" instead of throwing.
                callJSResponse(onSearchFuncId, String.valueOf(s));
                return true;
            }

            @Override
            public void onTextChanged(LuxSearchBar bar, EditText editText, Editable s) {
                if (onTextChangeFuncId != null) {
                    callJSResponse(onTextChangeFuncId, String.valueOf(s));
                }
            }

            // Clicks on the text field or the bar itself are not forwarded to JS.
            @Override
            public void onEditTextClick(LuxSearchBar bar, EditText editText) {
            }

            @Override
            public void onSearchBarClick(LuxSearchBar bar) {
            }
        });
        return searchBar;
    }

    @Override
    protected void blend(LuxSearchBar view, String name, JSValue prop) {
        // Each known property is taken only when prop.o() holds for its value; otherwise it falls
        // through to the base blend like an unknown name.
        if ("placeholder".equals(name) && prop.o()) {
            view.setHint(prop.u().a());
        } else if ("onSearch".equals(name) && prop.o()) {
            onSearchFuncId = prop.u().a();
        } else if ("onTextChange".equals(name) && prop.o()) {
            onTextChangeFuncId = prop.u().a();
        } else {
            super.blend(view, name, prop);
        }
    }

    @DoricMethod
    public String getText() {
        // Reads the text from the inner EditText when called, so JS can ask for it without an
        // onTextChange callback.
        return getView().getEditText().getText().toString();
    }
}
