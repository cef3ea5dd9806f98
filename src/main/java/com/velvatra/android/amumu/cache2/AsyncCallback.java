/*
 * Receives the result of an asynchronous cache read: onResult does nothing unless overridden.
 * getTypeArgument reports the type that a subclass binds to T.
 */
package com.velvatra.android.amumu.cache2;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 *  异步环境读取缓存后，利用AsyncCallback进行结果回调
 */
public class AsyncCallback<T> {

    /**
     * 回调结果
     *
     * @param t 缓存数据
     */
    public void onResult(T t){

    }

    /**
     * Works only on a subclass that binds T directly. For example, new AsyncCallback<Foo>(){}
     * yields Foo.class. A plain new AsyncCallback<Foo>() has Object as its superclass, so the
     * ParameterizedType cast throws ClassCastException.
     */
    public Type getTypeArgument(){
        AppMethodBeat.i(35052);
        Type genericSuperclass = getClass().getGenericSuperclass();
        ParameterizedType superType = (ParameterizedType) genericSuperclass;
        Type tType =  superType.getActualTypeArguments()[0];
        AppMethodBeat.o(35052);
        return tType;
    }
}
