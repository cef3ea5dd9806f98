package com.velvatra.storage;

/**
 * <p>
 * 缓存服务接口
 */
public interface ICacheService {

    /**
     * 存储指定类型的t
     */
    <T> void put(String key, T t);

    /**
     * 获取指定类型的t
     */
    <T> T get(String key, T defaultValue);

    /**
     * 获取指定类型的t
     */
    <T> T getObject(String key, Class<T> clz);

    /**
     * 删除该key对应的缓存
     */
    void remove(String key);

    /**
     * 清除所有缓存
     */
    void clear();

}
