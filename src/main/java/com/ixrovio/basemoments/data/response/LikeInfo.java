package com.ixrovio.basemoments.data.response;

import java.io.Serializable;

/**
 * The like configuration of the moments.
 */
public class LikeInfo implements Serializable {
}
