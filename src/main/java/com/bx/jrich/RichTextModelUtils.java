/*
 * Shared Gson with RichTextDeserializer registered for ButterflyContentInfo and every subclass, so
 * any such value, whether top-level or nested, is built by its type-based choice.
 */
package com.bx.jrich;

import com.bx.jrich.model.ButterflyContentInfo;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.Primitives;

import java.lang.reflect.Type;

/**
 * <pre>
 *     desc   : 使用 Gson ，适配内容动态类型映射
 * </pre>
 */
public class RichTextModelUtils {

    private static Gson gson;

    static {
        AppMethodBeat.i(31826);
        gson = new GsonBuilder().registerTypeHierarchyAdapter(ButterflyContentInfo.class, new RichTextDeserializer()).create();
        AppMethodBeat.o(31826);
    }

    /**
     * 反序执行
     */
    public static <T> T fromJson(String json, Class<T> classOfT) throws JsonSyntaxException {
        AppMethodBeat.i(31823);
        // Malformed JSON throws JsonSyntaxException to the caller.
        Object object = gson.fromJson(json, (Type) classOfT);
        // Primitives.wrap lets a primitive class such as int.class cast through Integer; a result
        // of the wrong type throws ClassCastException.
        T result = Primitives.wrap(classOfT).cast(object);
        AppMethodBeat.o(31823);
        return result;
    }

    /**
     * 序列化执行
     */
    public static String toJson(Object src) {
        AppMethodBeat.i(31825);
        String json = gson.toJson(src);
        AppMethodBeat.o(31825);
        return json;
    }
}
