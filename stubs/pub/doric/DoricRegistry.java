// Stand-in for Doric (pub.doric, not served): the registry of native plugins and view nodes, filled by the registered
// libraries and looked up by the names in their @DoricPlugin annotations.
package pub.doric;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.plugin.DoricJavaPlugin;
import pub.doric.shader.ViewNode;

public class DoricRegistry {
    private static final DoricRegistry INSTANCE = new DoricRegistry();
    private static final List<DoricLibrary> libraries = new ArrayList<>();

    private final Map<String, Class<? extends DoricJavaPlugin>> plugins = new LinkedHashMap<>();
    private final Map<String, Class<? extends ViewNode>> nodes = new LinkedHashMap<>();
    private final List<IDoricMonitor> monitors = new ArrayList<>();

    public static synchronized void register(DoricLibrary library) {
        if (!libraries.contains(library)) {
            libraries.add(library);
            library.a(INSTANCE);
        }
    }

    public static DoricRegistry getInstance() {
        return INSTANCE;
    }

    /** registerNativePlugin */
    public void a(Class<? extends DoricJavaPlugin> pluginClass) {
        plugins.put(nameOf(pluginClass), pluginClass);
    }

    /** registerViewNode */
    public void b(Class<? extends ViewNode> nodeClass) {
        nodes.put(nameOf(nodeClass), nodeClass);
    }

    /** registerMonitor */
    public void a(IDoricMonitor monitor) {
        monitors.add(monitor);
    }

    public Class<? extends DoricJavaPlugin> getPluginClass(String name) {
        return plugins.get(name);
    }

    public Class<? extends ViewNode> getViewNodeClass(String name) {
        return nodes.get(name);
    }

    public List<IDoricMonitor> getMonitors() {
        return monitors;
    }

    private static String nameOf(Class<?> type) {
        DoricPlugin annotation = type.getAnnotation(DoricPlugin.class);
        if (annotation == null) {
            throw new IllegalArgumentException(type.getName() + " has no @DoricPlugin");
        }
        return annotation.name();
    }
}
