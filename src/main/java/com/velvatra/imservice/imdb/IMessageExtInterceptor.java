package com.velvatra.imservice.imdb;

import com.velvatra.imservice.constant.MsgDirectionEnum;

import java.util.Map;

/**
 * Rewrites a message's extension before it is stored, by direction.
 */
public interface IMessageExtInterceptor {
    Map<String, Object> intercept(Map<String, Object> original, MsgDirectionEnum msgDirectionEnum);
}
