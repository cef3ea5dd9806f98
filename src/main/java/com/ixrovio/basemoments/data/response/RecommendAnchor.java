package com.ixrovio.basemoments.data.response;

import java.io.Serializable;

/**
 * An anchor recommended beside the followed moments.
 */
public class RecommendAnchor extends PeopleInfo implements Serializable {
}
