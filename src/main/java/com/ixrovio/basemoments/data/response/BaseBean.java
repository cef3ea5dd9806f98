package com.ixrovio.basemoments.data.response;

import java.io.Serializable;

/**
 * The answer of the moment actions (follow, like, remove, reward), whose callers read no field.
 */
public class BaseBean implements Serializable {
}
