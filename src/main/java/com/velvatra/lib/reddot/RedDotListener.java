package com.velvatra.lib.reddot;

/** A view bound to a badge key; RedDotManager tells it each change of the badge. */
public interface RedDotListener {

    void onRedDotChanged(RedDotInfo info);
}
