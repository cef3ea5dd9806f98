/*
 * Hook that receives a contact's extension map and returns the map to use.
 */
package com.velvatra.imservice.imdb;

import java.util.Map;

public interface IContactExtensionInterceptor {
    Map<String, Object> intercept(Map<String, Object> extension);
}
