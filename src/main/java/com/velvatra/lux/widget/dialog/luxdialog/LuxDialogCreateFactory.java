/*
 * Maps a LuxDialogLayoutType to a new style object that fills in a dialog's views. IMAGE and
 * CUSTOMEVIEW each get their own style, and every other value falls back to the normal text style.
 * Each call returns a fresh instance.
 */
package com.velvatra.lux.widget.dialog.luxdialog;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.lux.widget.dialog.luxdialog.style.ILuxDialogStyle;
import com.velvatra.lux.widget.dialog.luxdialog.style.LuxDialogCustomViewStyle;
import com.velvatra.lux.widget.dialog.luxdialog.style.LuxDialogImageStyle;
import com.velvatra.lux.widget.dialog.luxdialog.style.LuxDialogNormalStyle;

public class LuxDialogCreateFactory {
    public static ILuxDialogStyle create(LuxDialogLayoutType type) {
        AppMethodBeat.i(20983);
        // A null type throws NullPointerException at the switch. Every case calls AppMethodBeat.o
        // before returning so it pairs with the i call above, and any added case must do the same.
        switch (type) {
            case IMAGE: {
                LuxDialogImageStyle dialogStyle = new LuxDialogImageStyle();
                AppMethodBeat.o(20983);
                return dialogStyle;
            }
            case CUSTOMEVIEW: {
                LuxDialogCustomViewStyle dialogCustomViewStyle = new LuxDialogCustomViewStyle();
                AppMethodBeat.o(20983);
                return dialogCustomViewStyle;
            }
            default: {
                LuxDialogNormalStyle dialogNormalStyle = new LuxDialogNormalStyle();
                AppMethodBeat.o(20983);
                return dialogNormalStyle;
            }

        }
    }

}
