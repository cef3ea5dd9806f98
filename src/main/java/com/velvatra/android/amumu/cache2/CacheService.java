/*
 * Adds two stores on top of the file cache: serialized objects written as prefixed files, and
 * simple values kept in an SPCacheUtil store named after this cache's save path, business and
 * subspace.
 */
package com.velvatra.android.amumu.cache2;

import com.velvatra.android.amumu.cache2.sp.SPCacheUtil;
import com.velvatra.android.amumu.utils.CacheUtil;
import com.velvatra.environment.EnvironmentService;

/**
 * Describe: 一个业务线（及子空间）的缓存实例：文件缓存之外，同步存取序列化对象和简单键值
 */
public class CacheService extends AsyncFileCache {

    private final SPCacheUtil sp;

    public CacheService(int savePath, @CacheConfig.BusinessName String businessName, String subDir, boolean shareAllPackage) {
        super(savePath, businessName, subDir, shareAllPackage);
        // The store name joins savePath, businessName and subDir with no separator. For example,
        // savePath 1, business "live" and subDir "room" give NAME_AMUMU + "_1liveroom".
        sp = new SPCacheUtil(EnvironmentService.getInstance().getContext(), CacheConst.NAME_AMUMU + "_" + savePath + businessName + subDir);
    }

    /**
     * 同步存序列化对象，不是 Serializable 的值不存
     */
    public void put(String key, Object value) {
        byte[] bytes = CacheUtil.serialize(value);
        if (bytes != null) {
            // The prefix keeps serialized entries apart from other entry forms, and remove()
            // clears this prefix too.
            write(CacheConst.PREFIX_SERIALIZABLE + key, bytes);
        }
    }

    /**
     * 同步读取序列化对象，没有或类型不符时返回 null
     */
    public <T> T get(String key, Class<T> clazz) {
        Object object = CacheUtil.deserialize(read(CacheConst.PREFIX_SERIALIZABLE + key));
        // isInstance is false for null, so a missing file, a failed read or a different type all
        // return null.
        return clazz.isInstance(object) ? clazz.cast(object) : null;
    }

    public <T> void putValue(String key, T value) {
        // Simple values go to the SPCacheUtil store, not through write().
        sp.putValue(key, value);
    }

    public <T> T getValue(String key, T defaultValue) {
        return sp.getValue(key, defaultValue);
    }
}
