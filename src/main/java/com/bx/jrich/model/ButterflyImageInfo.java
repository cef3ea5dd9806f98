/*
 * Image piece of rich text holding url, size and name; the constructor sets the inherited type to
 * 1.
 */
package com.bx.jrich.model;

import com.bx.soraka.trace.core.AppMethodBeat;

public class ButterflyImageInfo extends ButterflyContentInfo {
    public String url;
    public Double width;
    public Double height;
    public String imagename;

    public ButterflyImageInfo() {
        AppMethodBeat.i(32331);
        type = 1;
        AppMethodBeat.o(32331);
    }
}
