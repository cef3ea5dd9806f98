/*
 * Marks a view as a header. All of its callbacks come from RefreshInternal.
 */
package com.velvatra.refresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
