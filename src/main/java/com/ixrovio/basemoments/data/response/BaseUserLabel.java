/*
 * Holds a label's numeric id and its name in two public fields.
 */
package com.ixrovio.basemoments.data.response;

public class BaseUserLabel {
    public int labelId;
    public String labelName;
}
