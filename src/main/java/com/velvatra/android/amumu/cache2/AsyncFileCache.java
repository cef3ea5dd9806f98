/*
 * Adds typed put and get methods on top of FileCache and runs the file work on the ThreadPoolUtil
 * pool. Each value type is stored under the caller's key plus a CacheConst prefix, so the same key
 * used with two types names two separate entries, and a value must be read back with the getter of
 * the type it was written with. Puts convert the value to bytes with CacheUtil and call the
 * inherited write. Gets read bytes on the pool and post the conversion and callback to
 * Utils.MAIN_EXECUTOR. Puts and removes give no completion signal, and nothing here orders a later
 * get after an earlier put.
 */
package com.velvatra.android.amumu.cache2;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.amumu.utils.CacheUtil;
import com.velvatra.android.amumu.utils.ThreadPoolUtil;
import com.velvatra.android.amumu.utils.Utils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Describe: 异步存取 缓存数据
 */
public class AsyncFileCache extends FileCache {

    /**
     * All four arguments go to FileCache unchanged; savePath is expected to be one of the
     * CacheConfig PATH_ codes.
     */
    public AsyncFileCache(int savePath, @CacheConfig.BusinessName String businessName, String subDir, boolean shareAllPackage) {
        super(savePath, businessName, subDir, shareAllPackage);
    }

    /**
     * @param key 同步删除本地某key值缓存
     */
    private void removeSync(String key) {
        AppMethodBeat.i(35183);
        remove(key);
        AppMethodBeat.o(35183);
    }

    /**
     * @param key 异步删除本地某key值缓存
     */
    public void removeAsync(String key) {
        AppMethodBeat.i(35128);
        // Returns at once; the removal runs later on a pool thread.
        ThreadPoolUtil.getInstance().execute(() -> removeSync(key));
        AppMethodBeat.o(35128);
    }

    /**
     * 同步清除所有本地key缓存
     */
    private void clearSync() {
        AppMethodBeat.i(35181);
        clear();
        AppMethodBeat.o(35181);
    }

    /**
     * 异步清除所有本地key缓存
     */
    public void clearAsync() {
        AppMethodBeat.i(35131);
        // Returns at once; the whole cache is cleared later on a pool thread.
        ThreadPoolUtil.getInstance().execute(() -> clearSync());
        AppMethodBeat.o(35131);
    }

    /**
     * 同步存字节缓存
     *
     * @param key   key值
     * @param value 存字节缓存
     */
    private void putBytesSync(String key, byte[] value) {
        AppMethodBeat.i(35178);
        // Stored as "by_" plus the key, so putBytes("avatar", …) writes "by_avatar", which only
        // getBytes reads back.
        write(CacheConst.PREFIX_BYTES + key, value);
        AppMethodBeat.o(35178);
    }

    /**
     * 异步存字节缓存
     *
     * @param key   key值
     * @param value 存类型为byte[]的value
     */
    public void putBytes(String key, byte[] value) {
        AppMethodBeat.i(35134);
        ThreadPoolUtil.getInstance().execute(() -> putBytesSync(key, value));
        AppMethodBeat.o(35134);
    }

    /**
     * 异步读取字节缓存
     *
     * @param key  key值
     * @param callback 结果的回调
     */
    public void getBytes(String key, AsyncCallback<byte[]> callback) {
        AppMethodBeat.i(35137);
        // The read runs on a pool thread and the callback on MAIN_EXECUTOR. The callback must be
        // non-null and receives the bytes exactly as read returned them.
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(35062);
                byte[] bytes = read(CacheConst.PREFIX_BYTES + key);
                Utils.MAIN_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        AppMethodBeat.i(35057);
                        callback.onResult(bytes);
                        AppMethodBeat.o(35057);
                    }
                });
                AppMethodBeat.o(35062);
            }
        });
        AppMethodBeat.o(35137);
    }

    /**
     * 同步存字符串缓存
     *
     * @param key   key值
     * @param value 存字符串缓存
     */
    private void putStringSync(String key, String value) {
        AppMethodBeat.i(35176);
        // stringToBytes here pairs with bytesToString in getString; both use the "st_" prefix.
        write(CacheConst.PREFIX_STRING + key, CacheUtil.stringToBytes(value));
        AppMethodBeat.o(35176);
    }

    /**
     * 异步存字符串缓存
     *
     * @param key   key值
     * @param value 存类型为String的value
     */
    public void putString(String key, String value) {
        AppMethodBeat.i(35140);
        ThreadPoolUtil.getInstance().execute(() -> putStringSync(key, value));
        AppMethodBeat.o(35140);
    }

    /**
     * 异步读取字符串缓存
     *
     * @param key  key值
     * @param callback 异步返回字符串
     */
    public void getString(String key, AsyncCallback<String> callback) {
        AppMethodBeat.i(35142);
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(35077);
                byte[] bytes = read(CacheConst.PREFIX_STRING + key);
                Utils.MAIN_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        AppMethodBeat.i(35070);
                        callback.onResult(CacheUtil.bytesToString(bytes));
                        AppMethodBeat.o(35070);
                    }
                });
                AppMethodBeat.o(35077);
            }
        });
        AppMethodBeat.o(35142);
    }

    /**
     * 异步存序列化类
     *
     * @param key   key值
     * @param value 实现Serializable接口的类
     */
    public <T> void putSerializable(String key, T value) {
        AppMethodBeat.i(35146);
        // instanceof is false for null, so null and non-Serializable values are dropped silently,
        // with no write and no error.
        if (!(value instanceof Serializable)) {
            AppMethodBeat.o(35146);
            return;
        }
        ThreadPoolUtil.getInstance().execute(() -> putSerializableSync(key, value));
        AppMethodBeat.o(35146);
    }

    /**
     * 同步存序列化类
     *
     * @param key   key值
     * @param value 序列化类
     */
    private void putSerializableSync(String key, Object value) {
        AppMethodBeat.i(35173);
        // Serialisation happens when the pool task runs, not when putSerializable was called. A
        // caller that changes the object in between may therefore have the changed state stored.
        write(CacheConst.PREFIX_SERIALIZABLE + key, CacheUtil.serialize(value));
        AppMethodBeat.o(35173);
    }

    /**
     * 异步读取序列化类的列表
     *
     * @param key  key值
     * @param callback 根据泛型入参，异步返回泛型列表
     */
    public <T> void getSerializableList(String key, AsyncArrayCallback<T> callback) {
        AppMethodBeat.i(35149);
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(35087);
                read(CacheConst.PREFIX_SERIALIZABLE + key);
                Utils.MAIN_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        AppMethodBeat.i(35082);
                        byte[] bytes = read(CacheConst.PREFIX_SERIALIZABLE + key);
                        // Expects the stored value to be an array whose elements are T. A null
                        // deserialisation result gives onResult(null), and any exception in the
                        // block is printed and also gives onResult(null). Arrays.asList returns a
                        // fixed-size list backed by that array.
                        try {
                            T[] objects =
                                    (T[]) CacheUtil.deserialize(bytes);
                            if (objects != null) {
                                callback.onResult(Arrays.asList(objects));
                            } else {
                                callback.onResult(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onResult(null);
                        }
                        AppMethodBeat.o(35082);
                    }
                });
                AppMethodBeat.o(35087);
            }
        });
        AppMethodBeat.o(35149);
    }

    /**
     * 异步读取序列化类
     *
     * @param key  key值
     * @param callback 根据泛型入参，异步返回泛型对象
     */
    public <T> void getSerializable(String key, AsyncCallback<T> callback) {
        AppMethodBeat.i(35151);
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(35098);
                byte[] bytes = read(CacheConst.PREFIX_SERIALIZABLE + key);
                Utils.MAIN_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        AppMethodBeat.i(35092);
                        // The callback must be a subclass that binds T; otherwise getTypeArgument
                        // throws here on the main executor, outside any try.
                        Type type = callback.getTypeArgument();
                        Object object = CacheUtil.deserialize(bytes);
                        // Only an exact class match is delivered. A stored Dog read through
                        // AsyncCallback<Animal> gives null, and a generic argument such as
                        // List<String> is a ParameterizedType, which never equals a Class, so it
                        // also gives null.
                        if (object != null && object.getClass().equals(type)) {
                            callback.onResult((T) object);
                        } else {
                            callback.onResult(null);
                        }
                        AppMethodBeat.o(35092);
                    }
                });
                AppMethodBeat.o(35098);
            }
        });
        AppMethodBeat.o(35151);
    }

    /**
     * 同步存JSONObject类
     *
     * @param key        key值
     * @param jsonObject JSON对象
     */
    private void putJsonObjectSync(String key, JSONObject jsonObject) {
        AppMethodBeat.i(35170);
        // Written under "jo_" plus the key; getJsonObject reverses the conversion with
        // bytesToJsonObject.
        write(CacheConst.PREFIX_JSON_OBJECT + key, CacheUtil.jsonObjectToBytes(jsonObject));
        AppMethodBeat.o(35170);
    }

    /**
     * 异步存JSONObject类
     *
     * @param key        key值
     * @param jsonObject JSON对象
     */
    public void putJsonObject(String key, JSONObject jsonObject) {
        AppMethodBeat.i(35154);
        // Returns at once; conversion and write both run on the pool.
        ThreadPoolUtil.getInstance().execute(() -> putJsonObjectSync(key, jsonObject));
        AppMethodBeat.o(35154);
    }

    /**
     * 异步读取JSONObject类
     *
     * @param key  key值
     * @param callback 异步返回JSONObject
     */
    public void getJsonObject(String key, AsyncCallback<JSONObject> callback) {
        AppMethodBeat.i(35157);
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(35108);
                byte[] bytes = read(CacheConst.PREFIX_JSON_OBJECT + key);
                Utils.MAIN_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        AppMethodBeat.i(35102);
                        // The JSONObject is rebuilt on the main executor, so the parse cost falls
                        // on that thread.
                        callback.onResult(CacheUtil.bytesToJsonObject(bytes));
                        AppMethodBeat.o(35102);
                    }
                });
                AppMethodBeat.o(35108);
            }
        });
        AppMethodBeat.o(35157);
    }

    /**
     * 同步存JSONArray类
     *
     * @param key       key值
     * @param jsonArray JSON数组
     */
    private void putJsonArraySync(String key, JSONArray jsonArray) {
        AppMethodBeat.i(35166);
        // Written under "ja_" plus the key, separate from a JSONObject stored under the same key.
        write(CacheConst.PREFIX_JSON_ARRAY + key, CacheUtil.jsonArrayToBytes(jsonArray));
        AppMethodBeat.o(35166);
    }

    /**
     * 异步存JSONArray类
     *
     * @param key       key值
     * @param jsonArray JSON数组
     */
    public void putJsonArray(String key, JSONArray jsonArray) {
        AppMethodBeat.i(35161);
        ThreadPoolUtil.getInstance().execute(() -> putJsonArraySync(key, jsonArray));
        AppMethodBeat.o(35161);
    }

    /**
     * 异步读取JSONArray类
     *
     * @param key  key值
     * @param callback 异步返回JSONArray
     */
    public void getJsonArray(String key, AsyncCallback<JSONArray> callback) {
        AppMethodBeat.i(35163);
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(35121);
                byte[] bytes = read(CacheConst.PREFIX_JSON_ARRAY + key);
                Utils.MAIN_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        AppMethodBeat.i(35115);
                        // The bytes read on the pool are turned into a JSONArray by CacheUtil and
                        // handed to the callback on the main executor.
                        callback.onResult(CacheUtil.bytesToJsonArray(bytes));
                        AppMethodBeat.o(35115);
                    }
                });
                AppMethodBeat.o(35121);
            }
        });
        AppMethodBeat.o(35163);
    }

}
