/*
 * A single shared store, INSTANCE, keeps at most one object per runtime class in a concurrent map
 * and hands out one Observable per requested class. An object reaches the store through provide,
 * or through an Observable's update. update passes the current object to a Setter, stores a
 * non-null result back, then sends that result to every observer. clear empties both maps. An
 * observable handed out earlier still updates the store and its own observers afterwards, but a
 * later observe call builds a new one.
 */
package com.ixrovio.baselive.base;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.pattern.IObserver;
import com.velvatra.pattern.Observable;
import com.velvatra.pattern.Setter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Provider implements IProvider {

    public static final Provider INSTANCE;

    /**
     * Keyed by the runtime class of each provided object. A second provide of the same class
     * replaces the first.
     */
    private Map<Class<?>, Object> objects;

    /**
     * Filled lazily by observe and emptied only by clear.
     */
    protected Map<Class, Observable> observables;

    static {
        AppMethodBeat.i(17315);
        INSTANCE = new Provider();
        AppMethodBeat.o(17315);
    }

    private Provider() {
        AppMethodBeat.i(17309);
        objects = new ConcurrentHashMap<>();
        observables = new ConcurrentHashMap<>();
        AppMethodBeat.o(17309);
    }

    @Override
    public void provide(Object object) {
        AppMethodBeat.i(17310);
        // The key is object.getClass(), not a declared type. An object of a subclass therefore
        // cannot be found by acquire with its superclass or interface, and provide(null) throws
        // NullPointerException.
        objects.put(object.getClass(), object);
        AppMethodBeat.o(17310);
    }

    @Override
    public <T> T acquire(Class<T> type) {
        Object temp;
        AppMethodBeat.i(17311);
        try {
            // ConcurrentHashMap.get throws NullPointerException for a null key. The catch turns
            // acquire(null) into a null result.
            temp = objects.get(type);
        } catch (Exception e) {
            AppMethodBeat.o(17311);
            return null;
        }
        AppMethodBeat.o(17311);
        // The cast is unchecked. A type with nothing stored returns null.
        return (T) temp;
    }

    @Override
    public <T> void remove(Class<T> type) {
        AppMethodBeat.i(17312);
        objects.remove(type);
        AppMethodBeat.o(17312);
    }

    public void clear() {
        AppMethodBeat.i(17313);
        objects.clear();
        observables.clear();
        AppMethodBeat.o(17313);
    }

    @Override
    public <T> Observable<T> observe(Class<T> type) {
        AppMethodBeat.i(17314);
        Observable observable;
        // The lock makes the get-then-put one step, so two threads observing the same new type
        // share one observable. The map's own thread safety covers only single calls.
        synchronized (observables) {
            observable = observables.get(type);
            if (observable == null) {
                observable = new ProviderObservable(type, this);
                observables.put(type, observable);
            }
        }
        AppMethodBeat.o(17314);
        return observable;
    }

    private static class ProviderObservable<M> implements Observable<M> {

        private final Class<M> clazz;
        /**
         * Held weakly, so once the provider is collected, update returns without calling the
         * setter or any observer.
         */
        private final WeakReference<IProvider> providerRef;
        private Set<IObserver<M>> observers;

        ProviderObservable(Class<M> clazz, IProvider provider) {
            AppMethodBeat.i(17305);
            // A synchronized set keeps add and remove safe across threads. Iterating it still
            // needs the copy taken in update.
            observers = Collections.synchronizedSet(new HashSet());

            this.clazz = clazz;
            providerRef = new WeakReference<>(provider);
            AppMethodBeat.o(17305);
        }

        @Override
        public void addObserver(IObserver<M> observer) {
            AppMethodBeat.i(17306);
            observers.add(observer);
            AppMethodBeat.o(17306);
        }

        @Override
        public void removeObserver(IObserver<M> observer) {
            AppMethodBeat.i(17307);
            observers.remove(observer);
            AppMethodBeat.o(17307);
        }

        @Override
        public void update(Setter<M> setter) {
            AppMethodBeat.i(17308);
            IProvider provider = providerRef.get();
            if (provider == null) {
                AppMethodBeat.o(17308);
                return;
            }
            // The setter receives the stored object, or null if none. A null result leaves the
            // store unchanged, yet observers still get null. For example, a setter returning null
            // keeps the old object and calls onChanged(null).
            M m = setter.update(provider.acquire(clazz));
            if (m != null) {
                provider.provide(m);
            }
            // Observers are notified from a copy, so one that adds or removes an observer does not
            // break the loop. An exception from one observer is printed, and the observers after it
            // still get this update.
            for (IObserver<M> observer : new ArrayList<>(observers)) {
                try {
                    observer.onChanged(m);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AppMethodBeat.o(17308);
        }
    }
}
