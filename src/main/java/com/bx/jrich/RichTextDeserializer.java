/*
 * Gson deserializer that picks the concrete content class from the JSON's type field. A value of 1
 * gives ButterflyImageInfo; any other value, or a missing field, gives ButterflyTextInfo. Input
 * that is not a JSON object, such as JSON null, an array or a primitive, yields an empty
 * ButterflyTextInfo.
 */
package com.bx.jrich;

import com.bx.jrich.model.ButterflyContentInfo;
import com.bx.jrich.model.ButterflyImageInfo;
import com.bx.jrich.model.ButterflyTextInfo;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * <pre>
 *     desc   : 内容详情反序列化
 * </pre>
 */
public class RichTextDeserializer implements JsonDeserializer {

    /**
     * A plain Gson without this adapter, so parsing a subclass here does not route back into
     * deserialize and recurse.
     */
    private static Gson gson;

    static {
        AppMethodBeat.i(31818);
        gson = new Gson();
        AppMethodBeat.o(31818);
    }

    /**
     * 内容详情反序列化
     */
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        AppMethodBeat.i(31817);
        ButterflyContentInfo info = parseContent(json, typeOfT, context);
        AppMethodBeat.o(31817);
        return info;
    }

    /**
     * 根据内容类型，映射属性参数
     */
    public ButterflyContentInfo parseContent(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        AppMethodBeat.i(31816);
        if (!(json instanceof JsonObject)) {      //result为空时，构造ButterflyTextInfo父类赋值
            ButterflyTextInfo info = new ButterflyTextInfo();
            // Each return path calls AppMethodBeat.o with the same id as the entry call before
            // returning.
            AppMethodBeat.o(31816);
            return info;
        }

        JsonObject jsonObject = json.getAsJsonObject();
        int contentType = 0;
        // The plain "type" key wins; the alias from RichTextKey.keyAliases is only tried when it
        // is absent. getAsInt throws if the value is not numeric.
        if (jsonObject.has(RichTextKey.typeKey)) {
            contentType = jsonObject.get(RichTextKey.typeKey).getAsInt();
        } else if (jsonObject.has(RichTextKey.keyAliases.get(RichTextKey.typeKey))) {
            contentType = jsonObject.get(RichTextKey.keyAliases.get(RichTextKey.typeKey)).getAsInt();
        }

        // 类型 1 为图片内容
        if (contentType == 1) {
            ButterflyContentInfo info = gson.fromJson(json, ButterflyImageInfo.class);
            AppMethodBeat.o(31816);
            return info;
        } else {
            ButterflyContentInfo info = gson.fromJson(json, ButterflyTextInfo.class);
            AppMethodBeat.o(31816);
            return info;
        }
    }
}
