/*
 * Converts cached data between byte arrays and Java objects, Strings, JSONObject and JSONArray
 * values. Text conversions use UTF-8, so bytes written by one method read back with its partner,
 * while objects go through standard Java serialization. Most methods report failure by printing
 * the stack trace and returning null instead of throwing, so callers must check for null.
 */
package com.velvatra.android.amumu.utils;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONObject;

public class CacheUtil {
    /**
     * Shared by every encode and decode here so a String or JSON value round-trips unchanged.
     */
    private static final String CHARSET_NAME = "UTF-8";

    /**
     * 将对象序列化
     */
    public static byte[] serialize(Object obj){
        AppMethodBeat.i(36520);
        // Returns null when writing fails; an object that does not implement Serializable raises
        // NotSerializableException, which is caught below.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = null;
        try {
            ObjectOutputStream oos = new ObjectOutputStream(os);
            oos.writeObject(obj);
            oos.flush();
            // The array is taken after flush so object data still buffered in the stream is
            // included.
            buffer = os.toByteArray();
            oos.close();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(36520);
        return buffer;
    }

    /*
     * 将序列化数据还原为对象
     * */
    public static Object deserialize(byte[] objs){
        AppMethodBeat.i(36521);
        Object o = null;
        try {
            // A null array throws in the ByteArrayInputStream constructor and is caught, so null
            // input yields null; corrupt bytes or a class absent from the classpath also yield
            // null.
            ByteArrayInputStream bis = new ByteArrayInputStream(objs);
            ObjectInputStream ois = new ObjectInputStream(bis);
            o = ois.readObject();
            ois.close();
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(36521);
        return o;
    }

    /**
     * 将string转化为byte[]类型的数据
     * @param input 要保存的内容
     * @return 返回byte[]类型的数据
     */
    public static byte[] stringToBytes(String input){
        AppMethodBeat.i(36522);
        if ( input == null ) {
            AppMethodBeat.o(36522);
            return null;
        }
        try {
            byte[] bb = input.getBytes(CHARSET_NAME);
            AppMethodBeat.o(36522);
            return bb;
        } catch (Exception e) {
            // This fallback encodes with the platform default charset instead of UTF-8.
            e.printStackTrace();
            byte[] bb = input.getBytes();
            AppMethodBeat.o(36522);
            return bb;
        }
    }

    /**
     * 将缓存中的byte[]数据转化为String
     * @param bytes 缓存中的数据
     * @return 返回String
     */
    public static String bytesToString(byte[] bytes){
        AppMethodBeat.i(36524);
        if ( bytes == null ) {
            AppMethodBeat.o(36524);
            return null;
        }
        try {
            // Malformed UTF-8 sequences are replaced rather than thrown, so the catch is reached
            // only if the charset name is rejected.
            String temp = new String(bytes, CHARSET_NAME);
            AppMethodBeat.o(36524);
            return temp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(36524);
        return null;
    }

    /**
     * 将缓存中的byte[]数据转化为JsonObject
     * @param bytes 缓存中的数据
     * @return 返回JsonObject
     */
    public static JSONObject bytesToJsonObject(byte[] bytes){
        AppMethodBeat.i(36527);
        if (bytes == null) {
            AppMethodBeat.o(36527);
            return null;
        }
        try {

            // Text that is not a JSON object, such as "[1,2]" or empty bytes, throws
            // JSONException, caught below so the method returns null.
            JSONObject jo = new JSONObject(new String(bytes, CHARSET_NAME));
            AppMethodBeat.o(36527);
            return jo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(36527);
        return null;
    }

    /**
     * 将jsonObject转成byte[]格式
     * @param jo 要转化的jsonObject
     * @return 返回byte[]
     */
    public static byte[] jsonObjectToBytes(JSONObject jo){
        AppMethodBeat.i(36530);
        if ( jo == null ){
            AppMethodBeat.o(36530);
            return null;
        }
        byte[] bytes = null;
        try {
            // bytes stays null if encoding fails.
            bytes = jo.toString().getBytes(CHARSET_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(36530);
        return bytes;
    }



    /**
     * 将缓存中的byte[]数据转化为JsonArray
     * @param bytes 缓存中的数据
     * @return 返回jsonArray
     */
    public static JSONArray bytesToJsonArray(byte[] bytes){
        AppMethodBeat.i(36532);
        if (bytes == null){
            AppMethodBeat.o(36532);
            return null;
        }
        try {
            // The text must be a JSON array; an object or other text returns null.
            JSONArray jra = new JSONArray(new String(bytes, CHARSET_NAME));
            AppMethodBeat.o(36532);
            return jra;
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(36532);
        return null;
    }

    /**
     * 将jsonArray转成byte[]格式
     * @param ja 要转化的jsonArray
     * @return 返回byte[]
     */
    public static byte[] jsonArrayToBytes(JSONArray ja){
        AppMethodBeat.i(36533);
        if ( ja == null )
        {
            AppMethodBeat.o(36533);
            return null;
        }

        try {
            byte[] bytes = ja.toString().getBytes(CHARSET_NAME);
            AppMethodBeat.o(36533);
            return bytes;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            AppMethodBeat.o(36533);
            return null;
        }
    }
}
