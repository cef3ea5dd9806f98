/*
 * Supplies a list of virtual session ids.
 */
package com.velvatra.imservice.imdb;

import java.util.List;

public interface IVirtualContact {
    List<String> virtualSessionIds();
}
