/*
 * Adds a public list of UserLabel entries to the UserBaseDTO fields, and marks the class
 * Serializable.
 */
package com.ixrovio.basemoments.data.response;

import com.ixrovio.baselive.user.model.UserLabel;
import com.ixrovio.basemoments.data.UserBaseDTO;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentUserDTO extends UserBaseDTO implements Serializable {
    public ArrayList<UserLabel> labelList;
}
