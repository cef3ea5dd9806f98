/*
 * Mutable event carrying a status string and a message; createDefault and the no-argument
 * constructor leave both fields null, while the two-argument constructor sets them.
 */
package com.elralix.pay;

import com.bx.soraka.trace.core.AppMethodBeat;

public class PayEvent {
    public String status;
    public String message;
    public PayEvent() { }
    public PayEvent(String status, String msg) {
        this.status = status;
        this.message = msg;
    }

    public static PayEvent createDefault() {
        AppMethodBeat.i(33730);
        PayEvent payEvent = new PayEvent();
        AppMethodBeat.o(33730);
        return payEvent;
    }
}
