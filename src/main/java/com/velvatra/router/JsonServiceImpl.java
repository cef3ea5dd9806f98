/*
 * An ARouter serialization service registered at /router/json that hands each conversion to
 * fastjson's JSON class. init does nothing, so no setup call is needed first.
 */
package com.velvatra.router;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.fastjson.JSON;
import com.bx.soraka.trace.core.AppMethodBeat;

import java.lang.reflect.Type;

@Route(path = "/router/json")
public class JsonServiceImpl implements SerializationService {

    @Override
    public void init(Context context) {

    }

    @Override
    public <T> T json2Object(String s, Class<T> aClass) {
        AppMethodBeat.i(19174);
        // The Class overload suits plain, non-generic target types.
        T t = JSON.parseObject(s, aClass);
        AppMethodBeat.o(19174);
        return t;
    }

    @Override
    public String object2Json(Object o) {
        AppMethodBeat.i(19175);
        String str = JSON.toJSONString(o);
        AppMethodBeat.o(19175);
        return str;
    }

    @Override
    public <T> T parseObject(String s, Type type) {
        AppMethodBeat.i(19176);
        // The Type overload accepts parameterized types such as a List of a bean; T is whatever
        // the caller's assignment infers.
        T t = JSON.parseObject(s, type);
        AppMethodBeat.o(19176);
        return t;
    }
}
