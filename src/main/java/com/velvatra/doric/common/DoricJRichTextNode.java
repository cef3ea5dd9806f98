/*
 * Doric view node registered as JsonLabel that shows a JRichTextView. build creates the view
 * through buildRichTextView, and blend handles the jsonString and linkTextClickAction properties,
 * passing any other property to the base node.
 */
package com.velvatra.doric.common;

import com.bx.jrich.JRichTextView;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.github.pengfeizhou.jscore.JSValue;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.shader.ViewNode;

@DoricPlugin(name = "JsonLabel")
public class DoricJRichTextNode extends ViewNode<JRichTextView> {
    public DoricJRichTextNode(DoricContext context) {
        super(context);
    }

    /**
     * build returns whatever this method creates, so overriding it changes the view the node uses.
     */
    protected JRichTextView buildRichTextView() {
    	AppMethodBeat.i(18539);
        JRichTextView jRichTextView = new JRichTextView(getContext());
        AppMethodBeat.o(18539);
        return jRichTextView;
    }


    @Override
    protected JRichTextView build() {
    	AppMethodBeat.i(18542);
    	JRichTextView view = buildRichTextView();
    	AppMethodBeat.o(18542);
        return view;
    }

    @Override
    protected void blend(JRichTextView view, String extra, JSValue jsValue) {
    	AppMethodBeat.i(18540);
        // Declared final outside the switch and assigned only in the link branch, so the click
        // lambda can capture it.
        final String action;
        switch (extra) {
            case "jsonString": {
                String content = null;
                // Rich text is set only when the value passes jsValue.o(); otherwise the view
                // keeps its current content.
                if (jsValue.o()) {
                    content = jsValue.u().a();
                    view.setRichText(content);
                }
                break;
            }
            case "linkTextClickAction": {
                if (jsValue.o()) {
                    action = jsValue.u().a();
                    // Each click calls callJSResponse with the stored action name, the original
                    // string and the clicked string.
                    view.setOnTextClickListener((originString, clickString) -> {
                    	AppMethodBeat.i(18543);
                        callJSResponse(action, originString, clickString);
                    	AppMethodBeat.o(18543);
                    });
                }
                break;
            }
            default:
                super.blend(view, extra, jsValue);
        }
        AppMethodBeat.o(18540);
    }

}
