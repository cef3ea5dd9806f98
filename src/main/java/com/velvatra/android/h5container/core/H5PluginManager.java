/*
 * Maps event names to the plugins that handle them, for one H5Context. Process-wide factories
 * added through registerFactory run against each manager as it is constructed. Registering a
 * plugin means asking it for event names through onPrepare, filing it under each name, and only
 * then calling onInitialize with the context. registerPlugin appends to an event's list, while
 * addPlugin makes the plugin the sole handler; lookups return the live lists.
 */
package com.velvatra.android.h5container.core;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.h5container.H5Manager;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * H5插件管理器
 */
public class H5PluginManager {

    public interface PluginFactory {

        /**
         * 插件工厂名字
         */
        String getFactoryName();

        /**
         * 初始化H5PluginManager
         */
        void initManager(H5PluginManager pluginManager);
    }

    /**
     * Static and shared by all managers; a factory registered after a manager is built does not
     * reach that manager.
     */
    private static Map<String, PluginFactory> factories;

    static {
        AppMethodBeat.i(398);
        factories = new ConcurrentHashMap<>();
        AppMethodBeat.o(398);
    }

    private H5Context context;
    private HashMap<String, List<H5Plugin>> pluginsByEvent = new HashMap<>();

    public H5PluginManager(H5Context context) {
        AppMethodBeat.i(384);
        H5Manager.requireApplication();

        this.context = context;
        if (factories != null && factories.size() > 0) {
            Collection<PluginFactory> pluginFactories = factories.values();
            if (!pluginFactories.isEmpty()) {
                for (PluginFactory pluginFactory : pluginFactories) {
                    if (pluginFactory != null) {
                        pluginFactory.initManager(this);
                    }
                }
            }
        }
        AppMethodBeat.o(384);
    }

    /**
     * With a null arg the no-argument constructor is used; otherwise the constructor whose single
     * parameter type is exactly arg's runtime class. Reflection failures are printed and leave the
     * manager unchanged.
     */
    public void registerPlugin(Class<? extends H5Plugin> clazz, Object arg) {
        AppMethodBeat.i(387);
        try {
            H5Plugin plugin;
            if (arg == null) {
                plugin = clazz.newInstance();
            } else {
                // getDeclaredConstructor matches parameter types exactly, so a constructor
                // declared with a supertype or interface of arg's class is not found, and the
                // NoSuchMethodException is caught below.
                plugin = clazz.getDeclaredConstructor(arg.getClass()).newInstance(arg);
            }
            H5EventFilter eventFilter = new H5EventFilter();
            plugin.onPrepare(eventFilter);
            Iterator<String> it = eventFilter.iterator();
            while (it.hasNext()) {
                String event = it.next();
                List<H5Plugin> plugins = pluginsByEvent.get(event);
                if (plugins == null) {
                    plugins = new ArrayList<H5Plugin>();
                    pluginsByEvent.put(event, plugins);
                }
                // A plugin registered twice for the same event appears twice in that event's list.
                plugins.add(plugin);
            }
            plugin.onInitialize(context);
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(387);
    }

    public void removeEventPlugins(String event) {
        AppMethodBeat.i(388);
        pluginsByEvent.remove(event);
        AppMethodBeat.o(388);
    }

    /**
     * Unlike registerPlugin, each event the plugin names has its existing list cleared first, so
     * this plugin becomes the only handler for those events; other events are untouched.
     */
    public void addPlugin(H5Plugin plugin) {
        AppMethodBeat.i(390);
        H5EventFilter eventFilter = new H5EventFilter();
        plugin.onPrepare(eventFilter);
        Iterator<String> it = eventFilter.iterator();
        while (it.hasNext()) {
            String event = it.next();
            List<H5Plugin> plugins = pluginsByEvent.get(event);
            if (plugins == null) {
                plugins = new ArrayList<H5Plugin>();
                pluginsByEvent.put(event, plugins);
            }else {
                plugins.clear();
            }
            plugins.add(plugin);
        }
        plugin.onInitialize(context);
        AppMethodBeat.o(390);
    }

    /**
     * Returns null for an event no plugin registered, and the live list otherwise.
     */
    public List<H5Plugin> getEventPlugins(String event) {
        AppMethodBeat.i(391);
        List<H5Plugin> list = pluginsByEvent.get(event);
        AppMethodBeat.o(391);
        return list;
    }

    public boolean hasEventPlugins(String event) {
        AppMethodBeat.i(392);
        boolean containsKey = pluginsByEvent.containsKey(event);
        AppMethodBeat.o(392);
        return containsKey;
    }

    public void clearPlugins() {
        AppMethodBeat.i(394);
        pluginsByEvent.clear();
        AppMethodBeat.o(394);
    }

    /**
     * 注册H5PluginManager的初始化工厂
     */
    public static void registerFactory(PluginFactory factory) {
        AppMethodBeat.i(396);
        // A null factory or one with an empty name is ignored; a second factory with the same name
        // replaces the first.
        if (factory == null || TextUtils.isEmpty(factory.getFactoryName())) {
            AppMethodBeat.o(396);
            return;
        }

        factories.put(factory.getFactoryName(), factory);
        AppMethodBeat.o(396);
    }
}
