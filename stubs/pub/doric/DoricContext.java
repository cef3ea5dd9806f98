// Stand-in for Doric (pub.doric, not served): one loaded JS bundle (script, source, extra) and its native side: plugin
// instances, head nodes, navigator. No JS engine runs the script; native plugin calls come in through callNative, and
// what a promise answers is kept by callback id (getSettled). Calls into the script (callEntity) are kept in order.
package pub.doric;

import android.content.Context;
import android.view.View;

import com.github.pengfeizhou.jscore.JSDecoder;
import com.github.pengfeizhou.jscore.JSValue;
import com.github.pengfeizhou.jscore.JavaValue;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pub.doric.async.AsyncResult;
import pub.doric.extension.bridge.DoricMethod;
import pub.doric.extension.bridge.DoricPromise;
import pub.doric.navigator.IDoricNavigator;
import pub.doric.plugin.DoricJavaPlugin;
import pub.doric.shader.ViewNode;

public class DoricContext {
    private final Context context;
    private final String script;
    private final String source;
    private final String extra;
    private View rootView;
    private IDoricNavigator navigator;
    private final Map<String, DoricJavaPlugin> plugins = new HashMap<>();
    private final Map<String, List<ViewNode>> headNodes = new LinkedHashMap<>();
    private final Map<String, Settled> settled = new HashMap<>();
    private final List<Object[]> entityCalls = new ArrayList<>();
    private int callbackCount;

    public DoricContext(Context context, String script, String source, String extra) {
        this.context = context;
        this.script = script;
        this.source = source;
        this.extra = extra;
    }

    /** getContext */
    public Context f() { return context; }

    /** getSource */
    public String b() { return source; }

    /** getScript */
    public String c() { return script; }

    /** getExtra */
    public String o() { return extra; }

    /** the root view (the panel) */
    public View l() { return rootView; }

    void setRootView(View view) { this.rootView = view; }

    /** getDriver */
    public DoricNativeDriver d() { return DoricNativeDriver.a(); }

    /** setDoricNavigator */
    public void a(IDoricNavigator navigator) { this.navigator = navigator; }

    public IDoricNavigator getDoricNavigator() { return navigator; }

    /** addHeadNode */
    public void a(String type, ViewNode node) {
        List<ViewNode> nodes = headNodes.get(type);
        if (nodes == null) {
            nodes = new ArrayList<>();
            headNodes.put(type, nodes);
        }
        nodes.add(node);
    }

    /** clearHeadNodes */
    public void b(String type) { headNodes.remove(type); }

    public List<ViewNode> getHeadNodes(String type) {
        List<ViewNode> nodes = headNodes.get(type);
        return nodes == null ? new ArrayList<ViewNode>() : nodes;
    }

    /** callEntity: a call into the script; with no JS engine it is kept and answered with an error */
    public AsyncResult<JSDecoder> a(String method, Object... args) {
        entityCalls.add(new Object[]{method, args});
        AsyncResult<JSDecoder> result = new AsyncResult<>();
        result.a(new UnsupportedOperationException("no JS engine: " + method));
        return result;
    }

    public List<Object[]> getEntityCalls() { return entityCalls; }

    /** a plugin of this context by its registered name, made on first use */
    public DoricJavaPlugin obtainPlugin(String name) {
        DoricJavaPlugin plugin = plugins.get(name);
        if (plugin == null) {
            Class<? extends DoricJavaPlugin> type = DoricRegistry.getInstance().getPluginClass(name);
            if (type == null) {
                throw new IllegalArgumentException("no plugin " + name);
            }
            try {
                // The declared (context) constructor, public or not, as the engine makes them.
                Constructor<? extends DoricJavaPlugin> constructor = type.getDeclaredConstructor(DoricContext.class);
                constructor.setAccessible(true);
                plugin = constructor.newInstance(this);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            plugins.put(name, plugin);
        }
        return plugin;
    }

    /**
     * A native call as JS would make it: plugin and method by their @DoricPlugin/@DoricMethod names, the argument
     * (or null), and a new callback id for the promise. Returns the callback id; the answer is in getSettled.
     */
    public String callNative(String pluginName, String methodName, JSValue argument) {
        DoricJavaPlugin plugin = obtainPlugin(pluginName);
        Method method = findMethod(plugin.getClass(), methodName);
        String callbackId = String.valueOf(++callbackCount);
        DoricPromise promise = new DoricPromise(this, callbackId);
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == DoricPromise.class) {
                args[i] = promise;
            } else if (types[i].isInstance(argument)) {
                args[i] = argument;
            }
        }
        try {
            method.setAccessible(true);
            Object returned = method.invoke(plugin, args);
            if (returned instanceof JavaValue) {
                promise.resolve((JavaValue) returned);
            } else if (returned instanceof Boolean) {
                promise.resolve(new JavaValue((Boolean) returned));
            } else if (returned instanceof Number) {
                promise.resolve(new JavaValue(((Number) returned).doubleValue()));
            } else if (returned instanceof String) {
                promise.resolve(new JavaValue((String) returned));
            }
        } catch (InvocationTargetException e) {
            promise.reject(new JavaValue(String.valueOf(e.getCause())));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return callbackId;
    }

    private static Method findMethod(Class<?> type, String name) {
        for (Method method : type.getMethods()) {
            DoricMethod annotation = method.getAnnotation(DoricMethod.class);
            if (annotation != null
                    && (annotation.name().isEmpty() ? method.getName() : annotation.name()).equals(name)) {
                return method;
            }
        }
        throw new IllegalArgumentException("no method " + name + " in " + type.getName());
    }

    /** a promise's answer, kept by its callback id */
    public void settle(String callbackId, boolean success, JavaValue... values) {
        settled.put(callbackId, new Settled(success, values));
    }

    public Settled getSettled(String callbackId) { return settled.get(callbackId); }

    public void teardown() {
        for (DoricJavaPlugin plugin : plugins.values()) {
            plugin.onTearDown();
        }
        plugins.clear();
    }

    public static class Settled {
        public final boolean success;
        public final JavaValue[] values;

        Settled(boolean success, JavaValue[] values) {
            this.success = success;
            this.values = values;
        }
    }
}
