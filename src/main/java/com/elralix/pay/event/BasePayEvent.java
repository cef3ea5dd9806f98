package com.elralix.pay.event;

/**
 * A pay result posted on the EventBus: a state code (0 is success, below 0 a local failure) and
 * its message.
 */
public abstract class BasePayEvent {
    public int stateCode;
    public String errorMsg;
}
