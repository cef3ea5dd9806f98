/*
 * Converts org.json data into plain Java collections. parseJsonToMap turns an object into a
 * HashMap, and convertValue handles array elements; the two call each other recursively for nested
 * objects and arrays. parseJsonObject only parses text.
 */
package com.velvatra.sona.plugin.internal;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageHelper {

    /**
     * Malformed text yields an empty map, because the constructor throws before any entry is
     * added. For example, {"a":1,"b":1.5,"c":[2,true]} gives {a=1, c=[2, null]}: the Double is
     * dropped, and convertValue turns the Boolean inside the array into null.
     */
    public static HashMap<String, Object> parseJsonToMap(String json) {
        AppMethodBeat.i(5902);
        HashMap<String, Object> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            String key = null;
            Object value = null;
            while (iterator.hasNext()) {
                key = iterator.next();
                // values of other types are skipped
                value = null;
                if (jsonObject.get(key) instanceof Integer) {
                    value = jsonObject.get(key);
                } else if (jsonObject.get(key) instanceof String) {
                    value = (String) jsonObject.get(key);
                } else if (jsonObject.get(key) instanceof Boolean) {
                    value = (Boolean) jsonObject.get(key);
                } else if (jsonObject.get(key) instanceof JSONObject) {
                    // Nested objects are serialized and parsed again, producing a nested HashMap.
                    value = parseJsonToMap(jsonObject.get(key).toString());
                } else if (jsonObject.get(key) instanceof JSONArray) {
                    ArrayList<Object> arrayList = new ArrayList<>();
                    for (int i = 0; i < ((JSONArray) jsonObject.get(key)).length(); i++) {
                        arrayList.add(convertValue(((JSONArray) jsonObject.get(key)).get(i)));
                    }
                    value = arrayList;
                }
                if (value != null){
                    map.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(5902);
        return map;
    }

    /**
     * Keeps Integer and String unchanged and recurses into objects and arrays. Everything else,
     * including Boolean, Double, Long and JSON null, becomes null, and array callers still add
     * that null as an element.
     */
    public static Object convertValue(Object object){
        AppMethodBeat.i(5904);
        if(object == null){
            AppMethodBeat.o(5904);
            return null;
        }else if (object instanceof Integer) {
            AppMethodBeat.o(5904);
            return object;
        } else if (object instanceof String) {
            AppMethodBeat.o(5904);
            return object;
        }else if (object instanceof JSONObject) {
            HashMap<String, Object> map = parseJsonToMap(object.toString());
            AppMethodBeat.o(5904);
            return map;
        }else if (object instanceof JSONArray) {
            ArrayList<Object> arrayList = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) object).length(); i++) {
                // A failing element is printed and skipped, so the list can be shorter than the
                // array while the other elements keep their order.
                try {
                    arrayList.add(convertValue(((JSONArray) object).get(i)));
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            AppMethodBeat.o(5904);
            return arrayList;
        } else {
            AppMethodBeat.o(5904);
            return null;
        }
    }

    /**
     * Returns null rather than throwing when the text is not a JSON object.
     */
    public static JSONObject parseJsonObject(String msg){
        AppMethodBeat.i(5906);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(msg);
        }catch (JSONException e){
            e.printStackTrace();
        }
        AppMethodBeat.o(5906);
        return jsonObject;
    }

}
