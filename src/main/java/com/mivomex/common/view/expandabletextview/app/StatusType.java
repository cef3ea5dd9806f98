package com.mivomex.common.view.expandabletextview.app;

/** Whether a folded text is shown in full or cut back to its first lines. */
public enum StatusType {
    STATUS_EXPAND,
    STATUS_CONTRACT
}
