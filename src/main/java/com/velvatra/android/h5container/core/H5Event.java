/*
 * A message passed between a page and the plugins, made of an action name, an optional callback id
 * and a fastjson object of parameters. toH5Event parses incoming JSON, toString serializes back
 * with fastjson, and Builder assembles outgoing events.
 */
package com.velvatra.android.h5container.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.Serializable;

public class H5Event implements Serializable {
    public String action;
    public String callbackId;
    public JSONObject params;

    /**
     * Any parse error is swallowed and yields null, so callers must check the result.
     */
    public static H5Event toH5Event(String json){
        AppMethodBeat.i(371);
        H5Event event = null;
        try {
            event = JSON.parseObject(json, H5Event.class);
        } catch (Throwable e) {
        }
        AppMethodBeat.o(371);
        return event;
    }
    public H5Event() {

    }

    public H5Event(String action) {
        this.action = action;
    }

    public H5Event(String action, JSONObject params) {
        this.action = action;
        this.params = params;
    }

    /**
     * Creates params on first use; an existing key is overwritten.
     */
    public void addParam(String key, Object value) {
        AppMethodBeat.i(372);
        if (params == null) {
            params = new JSONObject();
        }
        params.put(key, value);
        AppMethodBeat.o(372);
    }

    /**
     * Clears params in place instead of dropping it, so anyone still holding the object from
     * getParams sees it emptied.
     */
    public void reset(){
        AppMethodBeat.i(373);
        action = null;
        callbackId = null;
        if (params != null){
            params.clear();
        }
        AppMethodBeat.o(373);
    }

    public String getAction() {
        return action;
    }

    public JSONObject getParams() {
        return params;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(376);
        String json = JSON.toJSONString(this);
        AppMethodBeat.o(376);
        return json;
    }

    public static class Builder{
        private String action;
        private JSONObject params;
        private String callbackId;

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setParams(JSONObject params) {
            this.params = params;
            return this;
        }

        public Builder addParam(String key, Object value) {
            AppMethodBeat.i(369);
            if (params == null) {
                params = new JSONObject();
            }
            params.put(key, value);
            AppMethodBeat.o(369);
            return this;
        }

        public Builder setCallbackId(String callbackId) {
            this.callbackId = callbackId;
            return this;
        }

        /**
         * The built event shares the builder's params object rather than a copy, so later addParam
         * calls on this builder change the event too.
         */
        public H5Event build(){
            AppMethodBeat.i(370);
            H5Event h5Event = new H5Event(action, params);
            h5Event.callbackId = callbackId;
            AppMethodBeat.o(370);
            return h5Event;
        }
    }
}
