/*
 * Gson-mapped A/B test entry. The constructor sets testId to 0 before parsing fills in the fields.
 */
package com.velvatra.abtestservice.net;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.Serializable;

public class AbTestBean implements Serializable {
    public String testGroup;
    public String testKey;
    public Long testId;

    public AbTestBean() {
        AppMethodBeat.i(15402);
        testId = 0L;
        AppMethodBeat.o(15402);
    }
}
