package com.ixrovio.basemoments.data.response;

import java.io.Serializable;

/**
 * A user who rewarded a moment.
 */
public class FunRewardInfo implements Serializable {
    public String uid;
    public String avatar;
}
