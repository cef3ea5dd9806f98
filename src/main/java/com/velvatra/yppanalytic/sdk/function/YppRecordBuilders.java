/*
 * Builds string-to-string parameter maps for analytics records. A base builder collects key/value
 * pairs in a HashMap and rejects empty keys and null values. It can also fold a whole map of extra
 * arguments into one comma-joined string under the ARGS field. build() strips null and empty keys
 * and hands back the map. The event and page subclasses preset EVENT_ID "19999" or "2001" with
 * ARG3 "0", and the background subclass presets "1010" with id and version in ARG1 and ARG2. The
 * tracker subclass starts empty and chooses between "19999" and "2001" through setEventFlag.
 */
package com.velvatra.yppanalytic.sdk.function;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.yppanalytic.sdk.bean.AnalyticField;
import com.velvatra.yppanalytic.sdk.utils.AnalyticLogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据记录构造类
 */
public class YppRecordBuilders {

    private static final String logTag = "YppCustomAnalytic";
    /**
     * Fluent base builder: each setter returns this so calls chain, and build() ends the chain.
     */
    public static class YppRecordBuider {

        /**
         * Owned by this builder and returned as-is by build(), so entries added after build() also
         * appear in the map already handed out.
         */
        private Map<String, String> params;

        public YppRecordBuider() {
            AppMethodBeat.i(32770);
            this.params = new HashMap<String, String>();
            AppMethodBeat.o(32770);
        }

        /**
         * @param key   键值不能为空和为空字符串，value不能为空可以为空字符串
         */
        public YppRecordBuider addParam(String key, String value) {
            AppMethodBeat.i(32771);
            // TextUtils.isEmpty is true for null or "", so a rejected pair is only logged at debug
            // level and the builder comes back unchanged; an empty-string value is still accepted.
            if (TextUtils.isEmpty(key) || value==null) {
                AnalyticLogUtils.logDebug(logTag,"key is null or key is empty or value is null,please check it!");
            } else {
                // Together with the put, a repeated key keeps only the latest value, e.g. adding
                // ARG3 "0" then "5" leaves "5".
                this.params.remove(key);
                this.params.put(key, value);
            }
            AppMethodBeat.o(32771);
            return this;
        }

        /**
         * Writes straight into params without addParam's checks and replaces any earlier ARGS
         * value; a null map leaves ARGS untouched.
         */
        public YppRecordBuider setArgs(Map<String, String> argsMap) {
            AppMethodBeat.i(32773);
            if (argsMap!=null) {
              params.put(AnalyticField.ARGS.value,formatArgs(argsMap));
            }
            AppMethodBeat.o(32773);
            return this;
        }

        public Map<String, String> build() {
            AppMethodBeat.i(32775);
            // The result is the same map object held in params, not a copy.
            Map<String, String> result = removeEmptyKeys(this.params);
            AppMethodBeat.o(32775);
            return result;

        }

        /**
         * 移出map中所有空的key
         */
        private static Map<String, String> removeEmptyKeys(Map<String, String> data) {
            AppMethodBeat.i(32776);
            if (data != null) {
                // HashMap accepts null as a key, so both a null key and an empty-string key are
                // removed here.
                data.remove(null);
                data.remove("");
            }
            AppMethodBeat.o(32776);
            return data;

        }

        /**
         * 格式化打点中所有扩展参数为string（key=value，以逗号分隔）
         */
        private String formatArgs(Map<String, String> args) {
            AppMethodBeat.i(32779);
            if (args == null) {
                String nullStr = "";
                AppMethodBeat.o(32779);
                return nullStr;
            }

            StringBuilder argsStr = new StringBuilder();
            // Pairs follow the map's own iteration order, and a null value is appended as the text
            // "null".
            for (String key : args.keySet()) {
                argsStr.append(key).append("=").append(args.get(key)).append(",");
            }
            String argsCon = argsStr.toString();
            // An empty map produces no text at all, so there is no trailing comma to cut.
            if (TextUtils.isEmpty(argsCon)) {
                String nullStr = "";
                AppMethodBeat.o(32779);
                return nullStr;
            }
            // Drops the final comma: {a=1, b=2} builds "a=1,b=2," and returns "a=1,b=2".
            String  result = argsCon.substring(0, argsCon.length() - 1);
            AppMethodBeat.o(32779);
            return result;
        }


    }

    /**
     * Event preset: a null or empty arg1 leaves ARG1 unset, while EVENT_ID and ARG3 are written in
     * every case.
     */
    public static class YppRecordEventBuilder extends YppRecordBuider {
        public YppRecordEventBuilder(String arg1) {
            AppMethodBeat.i(32780);
            if (!TextUtils.isEmpty(arg1)){
                super.addParam(AnalyticField.ARG1.value, arg1);
            }
            super.addParam(AnalyticField.EVENT_ID.value, "19999");
            super.addParam(AnalyticField.ARG3.value, "" + 0);
            AppMethodBeat.o(32780);
        }

        public YppRecordEventBuilder setArg3(long arg3) {
            AppMethodBeat.i(33170);
            // Negative counts are clamped, so setArg3(-5) stores "0" and setArg3(120) stores
            // "120".
            if (arg3 < 0) {
                arg3 = 0;
            }
            super.addParam(AnalyticField.ARG3.value, "" + arg3);
            AppMethodBeat.o(33170);
            return this;
        }

        /**
         * A null or empty page is ignored, keeping any earlier PAGE value.
         */
        public YppRecordEventBuilder setPage(String page){
            AppMethodBeat.i(33171);
            if (!TextUtils.isEmpty(page)){
                super.addParam(AnalyticField.PAGE.value, page);
            }
            AppMethodBeat.o(33171);
            return this;
        }
    }

    /**
     * Page preset: PAGE comes from the constructor and ARG1 is optional through setArg1, the
     * reverse of the event builder.
     */
    public static class YppRecordPageBuilder extends YppRecordBuider {
        public YppRecordPageBuilder(String page) {
            AppMethodBeat.i(33172);
            if (!TextUtils.isEmpty(page)){
                super.addParam(AnalyticField.PAGE.value, page);
            }
            super.addParam(AnalyticField.EVENT_ID.value, "2001");
            super.addParam(AnalyticField.ARG3.value, "" + 0);
            AppMethodBeat.o(33172);
        }

        public YppRecordPageBuilder setArg1(String arg1){
            AppMethodBeat.i(33173);
            if (!TextUtils.isEmpty(arg1)){
                super.addParam(AnalyticField.ARG1.value, arg1);
            }
            AppMethodBeat.o(33173);
            return this;
        }

        public YppRecordPageBuilder setArg3(long arg3) {
            AppMethodBeat.i(33174);
            if (arg3 < 0) {
                arg3 = 0;
            }
            super.addParam(AnalyticField.ARG3.value, "" + arg3);
            AppMethodBeat.o(33174);
            return this;
        }
    }

    /**
     * Starts with no preset fields, so EVENT_ID stays absent unless setEventFlag is called.
     */
    public static class YppTrackerBuilder extends YppRecordBuider{
        public YppTrackerBuilder() {
            super();
        }

        public YppTrackerBuilder setElementId(String elementId){
            AppMethodBeat.i(33175);
            // No emptiness check here: addParam drops a null id with a debug log but stores an
            // empty string.
            super.addParam(AnalyticField.ELEMENTID.value, elementId);
            AppMethodBeat.o(33175);
            return this;
        }

        public YppTrackerBuilder setEventFlag(boolean isEvent){
            AppMethodBeat.i(33176);
            // true gives the event builder's id and false gives the page builder's.
            String eventFlage = isEvent ? "19999" : "2001";
            super.addParam(AnalyticField.EVENT_ID.value, eventFlage);
            AppMethodBeat.o(33176);
            return this;
        }

        public YppTrackerBuilder setArg1(String arg1){
            AppMethodBeat.i(33177);
            if (!TextUtils.isEmpty(arg1)){
                super.addParam(AnalyticField.ARG1.value, arg1);
            }
            AppMethodBeat.o(33177);
            return this;
        }

        public YppTrackerBuilder setPageId(String pageId){
            AppMethodBeat.i(33178);
            if (!TextUtils.isEmpty(pageId)){
                super.addParam(AnalyticField.PAGEID.value, pageId);
            }
            AppMethodBeat.o(33178);
            return this;
        }

    }

    /**
     * Background preset: id and version are stored as decimal text, e.g. 42 becomes "42". Unlike
     * the event and page builders, it sets no ARG3 default.
     */
    public static class YppRecordBackgroundBuilder extends YppRecordBuider {
        public YppRecordBackgroundBuilder(long id, long version) {
            AppMethodBeat.i(32766);
            try {
                super.addParam(AnalyticField.ARG1.value, String.valueOf(id));
                super.addParam(AnalyticField.ARG2.value, String.valueOf(version));
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.addParam(AnalyticField.EVENT_ID.value, "1010");
            AppMethodBeat.i(32766);
            AppMethodBeat.o(32766);
        }
    }
}
