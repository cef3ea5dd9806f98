/*
 * Lets an item carry a StatusType that callers read and update.
 */
package com.mivomex.common.view.expandabletextview.model;

import com.mivomex.common.view.expandabletextview.app.StatusType;

public interface ExpandableStatusFix {

    StatusType getStatus();

    void setStatus(StatusType status);
}
