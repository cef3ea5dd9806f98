package com.ixrovio.basemoments.data.response;

import java.io.Serializable;

/**
 * One page of a user's own moments.
 */
public class UserFunInfo implements Serializable {
    public FunList funList;
}
