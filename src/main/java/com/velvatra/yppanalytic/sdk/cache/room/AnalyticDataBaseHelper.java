/*
 * Converts between AnalyticBean and stored rows using Gson JSON, and wraps DAO calls so failures
 * are printed instead of thrown. Times are given in epoch millis and turned into decimal strings
 * for the TEXT comparison; for example, time 1500 becomes "1500". countBefore loads the matching
 * rows and returns the list size.
 */
package com.velvatra.yppanalytic.sdk.cache.room;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.velvatra.yppanalytic.sdk.bean.AnalyticBean;

import java.util.ArrayList;
import java.util.List;

public class AnalyticDataBaseHelper {
    /**
     * One shared Gson instance serves every conversion.
     */
    private static Gson gson;

    static {
        AppMethodBeat.i(32684);
        gson = new Gson();
        AppMethodBeat.o(32684);
    }

    /**
     * num is left unset so the insert assigns a new key; createTime is the current millis as a
     * string.
     */
    public static AnalyticRoomBean toRoomBean(AnalyticBean bean) {
        AppMethodBeat.i(32679);
        if (bean == null) {
            AppMethodBeat.o(32679);
            return null;
        }
        final AnalyticRoomBean roomBean = new AnalyticRoomBean();
        roomBean.jsonData = gson.toJson(bean);
        roomBean.createTime = String.valueOf(System.currentTimeMillis());
        AppMethodBeat.o(32679);
        return roomBean;
    }

    /**
     * Null or empty lists return early without opening the database; insert failures are printed,
     * not rethrown, so the caller cannot tell they happened.
     */
    public static void saveAll(List<AnalyticRoomBean> list) {
        AppMethodBeat.i(32680);
        if (list == null || list.size() == 0) {
            AppMethodBeat.o(32680);
            return;
        }
        try {
            AnalyticDataBase.getDatabase().getAnalyticDao().insertAll(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(32680);
    }


    /**
     * Returns 0 on failure, which looks the same as deleting nothing.
     */
    public static int deleteBefore(long time){
        AppMethodBeat.i(32681);
        int result = 0;
        try {
            String timeStr = String.valueOf(time);
            result = AnalyticDataBase.getDatabase().getAnalyticDao().deleteOlderThan(timeStr);
        }catch (Exception e){
            e.printStackTrace();
        }
        AppMethodBeat.o(32681);
        return result;
    }

    /**
     * Rows whose JSON fails to parse are skipped, so the result can be shorter than the stored row
     * count; a row with NULL jsonData yields a null entry because Gson returns null for null
     * input.
     */
    public static List<AnalyticBean> queryBefore(long time){
        AppMethodBeat.i(32682);
        List<AnalyticBean> dataBeans = new ArrayList<>();
        List<AnalyticRoomBean> roomBeans = null;
        try {
            String timeStr = String.valueOf(time);
            roomBeans = AnalyticDataBase.getDatabase().getAnalyticDao().queryOlderThan(timeStr);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (roomBeans!=null) {
            for (AnalyticRoomBean roomBean : roomBeans) {
                try {
                    final AnalyticBean dataBean = gson.fromJson(roomBean.jsonData, AnalyticBean.class);
                    dataBeans.add(dataBean);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        AppMethodBeat.o(32682);
        return dataBeans;
    }

    /**
     * Loads every matching row just to count them; returns 0 on failure.
     */
    public static int countBefore(long time) {
        AppMethodBeat.i(32683);
        int result = 0;
        try {
            String timeStr = String.valueOf(time);
            List<AnalyticRoomBean> roomBeanList = AnalyticDataBase.getDatabase().getAnalyticDao().queryOlderThan(timeStr);
            result = roomBeanList.size();
        }catch (Exception e){
            e.printStackTrace();
        }
        AppMethodBeat.o(32683);
        return result;
    }
}
