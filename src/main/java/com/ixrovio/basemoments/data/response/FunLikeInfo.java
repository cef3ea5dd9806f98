package com.ixrovio.basemoments.data.response;

import java.io.Serializable;

/**
 * A user who liked a moment.
 */
public class FunLikeInfo implements Serializable {
    public String uid;
    public String avatar;
}
