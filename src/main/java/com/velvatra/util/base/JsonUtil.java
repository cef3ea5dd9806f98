/*
 * Static helpers that turn objects into JSON text with Gson and back, convert fastjson objects,
 * and read single fields from org.json objects. Each method opens with AppMethodBeat.i and calls
 * AppMethodBeat.o with the same id before each normal return. Methods with a try block swap bad
 * input for a fallback: null for Gson parsing, "" for text, -1 for numbers, empty containers for
 * objects and arrays. toJson, fromJson, fromJsonType, fromJsonObject and parseJavaObject have no
 * try, so parser exceptions reach the caller. Each Gson-based call builds its own Gson, so no
 * state is shared between calls.
 */
package com.velvatra.util.base;

import android.text.Html;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Json解析工具
 */
public class JsonUtil {

    public static <T> String toJson(T entity) {
        AppMethodBeat.i(15932);
        if (entity == null) {
            AppMethodBeat.o(15932);
            return "";
        }
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();
        String json = gson.toJson(entity);
        AppMethodBeat.o(15932);
        return json;
    }


    public static <T> T fromJson(String jsonStr,Class<T> clazz){

        AppMethodBeat.i(15934);
        // Null and "" both give null before Gson is called; malformed text still throws from Gson.
        if (TextUtils.isEmpty(jsonStr)) {
            AppMethodBeat.o(15934);
            return null;
        } else {
            Gson gson = new Gson();
            T result = gson.fromJson(jsonStr, clazz);
            AppMethodBeat.o(15934);
            return result;
        }

    }

    /**
     * 解析指定类型结果
     */
    public static <T> T fromJsonToken(String jsonStr, TypeToken<T> typeToken) {
        AppMethodBeat.i(15936);
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        try {
            // There is no empty check here. Every exception, including a null typeToken failing on
            // getType, is printed and mapped to null.
            T result = gson.fromJson(jsonStr, typeToken.getType());
            AppMethodBeat.o(15936);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            AppMethodBeat.o(15936);
            return null;
        }
    }

    public static <T> T fromJsonType(String jsonStr, Type t) {
        AppMethodBeat.i(15938);
        // Same empty handling as fromJson, but a Type lets generic targets such as a list of some
        // class be read.
        if (TextUtils.isEmpty(jsonStr)) {
            AppMethodBeat.o(15938);
            return null;
        } else {
            Gson gson = new Gson();
            T result = gson.fromJson(jsonStr, t);
            AppMethodBeat.o(15938);
            return result;
        }
    }



    /**
     * 解析指定类型结果
     */
    public static <T> T fromJsonObject(JsonObject jsonObject, Type t) {
        AppMethodBeat.i(15940);
        if (jsonObject == null){
            AppMethodBeat.o(15940);
            return null;
        }
        Gson gson = new Gson();
        // Reads from an already parsed Gson tree instead of text; a null tree has already returned
        // null above.
        T result = gson.fromJson(jsonObject, t);
        AppMethodBeat.o(15940);
        return result;
    }

    /**
     * 解析fastJson基本类型
     */
    public static <T> T parseJavaObject(com.alibaba.fastjson.JSONObject json,Class<T> clazz){
        AppMethodBeat.i(15942);
        if(json == null){
            AppMethodBeat.o(15942);
            return null;
        }
        // Converts with fastjson rather than Gson, so fastjson's field mapping applies and its
        // exceptions propagate.
        T result = JSON.toJavaObject(json,clazz);
        AppMethodBeat.o(15942);
        return result;
    }

    /**
     * Pull解析类型结果
     */
    public static <T> T fromJsonSafe(String jsonStr, Type t) {
        AppMethodBeat.i(15944);
        Gson gson = new Gson();
        T result;
        try {
            result = null;
            // Null and "" skip parsing, and any exception from Gson also yields null. A null
            // result therefore cannot tell empty, malformed and literal null input apart. The
            // conversion to T is unchecked, so a wrong type only fails where the caller stores the
            // result.
            if(jsonStr != null && !"".equals(jsonStr)) {
                result = gson.fromJson(jsonStr, t);
            } else {
                result = null;
            }
        } catch (Exception e) {
            result = null;
        }

        T value = result;
        AppMethodBeat.o(15944);
        return value;
    }

    /**
     * Pull解析类型结果
     */
    public static Object fromJsonSafeObject(String jsonStr, Type t) {
        AppMethodBeat.i(15946);
        Gson gson = new Gson();
        Object result;
        try {
            result = null;
            if(jsonStr != null && !"".equals(jsonStr)) {
                result = gson.fromJson(jsonStr, t);
            } else {
                result = null;
            }
        } catch (Exception e) {
            result = null;
        }

        Object value = result;
        AppMethodBeat.o(15946);
        return value;
    }

    /**
     * Pull解析类型结果
     */
    public static Object fromJsonSafeRaw(String jsonStr, Type t) {
        AppMethodBeat.i(15948);
        Gson gson = new Gson();
        Object result;
        try {
            result = null;
            if(jsonStr != null && !"".equals(jsonStr)) {
                result = gson.fromJson(jsonStr, t);
            } else {
                result = null;
            }
        } catch (Exception e) {
            result = null;
        }

        Object value = result;
        AppMethodBeat.o(15948);
        return value;
    }

    /**
     * Same body as fromJsonSafe.
     */
    public static <T> T fromJsonSafeGeneric(String jsonStr, Type t) {
        AppMethodBeat.i(15950);
        Gson gson = new Gson();
        T result;
        try {
            result = null;
            if(jsonStr != null && !"".equals(jsonStr)) {
                result = gson.fromJson(jsonStr, t);
            } else {
                result = null;
            }
        } catch (Exception e) {
            result = null;
        }

        T value = result;
        AppMethodBeat.o(15950);
        return value;
    }

    /**
     * Pull解析pjStr
     */
    public static String getHtmlText(JSONObject jsStr,String strName){

        AppMethodBeat.i(15952);
        String pjStr = "";
        try {
            // A missing key leaves "". A null jsStr fails inside the try, is caught, and also
            // gives "".
            if (jsStr.containsKey(strName)) {
                // Html.fromHtml drops tags and decodes entities, e.g. "<b>A&amp;B</b>" becomes
                // "A&B".
                pjStr = Html.fromHtml(jsStr.getString(strName)).toString();
            }
        } catch (Exception e) {
            pjStr = "";
            AppMethodBeat.o(15952);
            return pjStr;
        }

        AppMethodBeat.o(15952);
        return pjStr;
    }

    /**
     * 解析指定类型结果
     */
    public static <T> T fromJsonClass(String jsonStr, Class<T> clazz) {
        AppMethodBeat.i(15954);
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        try {
            // Like fromJsonToken but for a plain class; exceptions are printed and mapped to null.
            T result = gson.fromJson(jsonStr, clazz);
            AppMethodBeat.o(15954);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            AppMethodBeat.o(15954);
            return null;
        }
    }


    /*************************非全范围的解析器***********************************/

    /**
     * Pull解析Int
     */
    public static int getInt(org.json.JSONObject jsStr,String strName){
        AppMethodBeat.i(15956);
        int result = -1;
        try {
            // isNull is true for a missing key and for a JSON null. Both give -1, as does a value
            // getInt cannot convert, so a stored -1 looks the same to the caller.
            if (jsStr.isNull(strName)){
                AppMethodBeat.o(15956);
                return result;
            }
            result = jsStr.getInt(strName);
        } catch (Exception e) {
            result = -1;
            AppMethodBeat.o(15956);
            return result;
        }

        AppMethodBeat.o(15956);
        return result;
    }

    /**
     * Pull解析pjStr
     */
    public static String getJsonHtmlText(org.json.JSONObject jsStr,String strName){

        AppMethodBeat.i(15958);
        String pjStr = "";
        try {
            if (jsStr.isNull(strName)){
                AppMethodBeat.o(15958);
                return pjStr;
            }
            // Same HTML stripping as getHtmlText, for an org.json object. Missing, null or failing
            // values give "".
            pjStr = Html.fromHtml(jsStr.getString(strName)).toString();
        } catch (Exception e) {
            pjStr = "";
            AppMethodBeat.o(15958);
            return pjStr;
        }

        AppMethodBeat.o(15958);
        return pjStr;
    }

    /**
     * Pull解析double
     */
    public static double getDouble(org.json.JSONObject jsStr,String strName){

        AppMethodBeat.i(15960);
        double var;
        try {
            // -1 stands for missing, null or unconvertible, as in getInt.
            if (jsStr.isNull(strName)){
                var = -1;
                AppMethodBeat.o(15960);
                return var;
            }
            var =  jsStr.getDouble(strName);
        } catch (Exception e) {
            var = -1;
            AppMethodBeat.o(15960);
            return var;
        }

        AppMethodBeat.o(15960);
        return var;
    }


    /**
     * Pull解析long
     */
    public static long getLong(org.json.JSONObject jsStr,String strName){

        AppMethodBeat.i(15962);
        long var;
        try {
            // -1 stands for missing, null or unconvertible, as in getInt.
            if (jsStr.isNull(strName)){
                var = -1;
                AppMethodBeat.o(15962);
                return var;
            }
            var =  jsStr.getLong(strName);
        } catch (Exception e) {
            var = -1;
            AppMethodBeat.o(15962);
            return var;
        }

        AppMethodBeat.o(15962);
        return var;
    }



    /**
     * Pull解析JSONArray
     */
    public static JSONArray getJsonArray(org.json.JSONObject jsStr,String strName){

        AppMethodBeat.i(15964);
        JSONArray var;
        try {
            // getJSONArray throws for a missing key or a non-array value. Both give a new empty
            // array, so the result is not null.
            var = jsStr.getJSONArray(strName);
        } catch (Exception e) {
            var = new JSONArray();
            AppMethodBeat.o(15964);
            return var;
        }

        AppMethodBeat.o(15964);
        return var;
    }


    /**
     * Pull解析boolean
     */
    public static boolean getBoolean(org.json.JSONObject jsStr,String strName){
        AppMethodBeat.i(15966);
        boolean var;
        try {
            // Reads the value as text through getJsonHtmlText, so a missing key gives "" and then
            // false.
            String str = getJsonHtmlText(jsStr, strName);
            // Case-sensitive match: only text exactly "true" gives true, while "TRUE", "1" or
            // "yes" give false.
            var = str.equals("true")? true:false;
        } catch (Exception e) {
            var = false;
            AppMethodBeat.o(15966);
            return var;
        }

        AppMethodBeat.o(15966);
        return var;
    }

    /**
     * 解析重要JSON对象
     */
    public static org.json.JSONObject parseJsonObject(String jsonStr){

        AppMethodBeat.i(15968);
        org.json.JSONObject result;
        try {
            // Null or malformed text gives an empty object, so callers can read fields without a
            // null check.
            result = new org.json.JSONObject(jsonStr);
        }catch (Exception e){

            result = new org.json.JSONObject();
            AppMethodBeat.o(15968);
            return result;
        }

        AppMethodBeat.o(15968);
        return result;
    }


    /**
     * Pull解析JSONObject
     */
    public static org.json.JSONObject getJsonObject(org.json.JSONObject jsStr,String strName){
        AppMethodBeat.i(15969);
        org.json.JSONObject var;
        try {
            // A missing key or a non-object value falls back to a new empty object.
            var = jsStr.getJSONObject(strName);
        } catch (Exception e) {
            var = new org.json.JSONObject();
            AppMethodBeat.o(15969);
            return var;
        }

        AppMethodBeat.o(15969);
        return var;
    }

    public static <T> T getJsonValue(String jsonString, String key, T defaultValue) {
        AppMethodBeat.i(15971);
        T value = defaultValue;
        try {
            // Only JSONException is caught. Malformed text or an absent key keeps defaultValue.
            org.json.JSONObject object = new org.json.JSONObject(jsonString);
            if (object.has(key)) {
                // Unchecked cast: the runtime type comes from the parser, e.g. a stored 5 comes
                // back as an Integer. T must match that type, or the mismatch shows up only where
                // the caller uses the value.
                value = (T)object.get(key);
            }
        } catch (JSONException e) {
           e.printStackTrace();
        }
        AppMethodBeat.o(15971);
        return value;
    }

}
