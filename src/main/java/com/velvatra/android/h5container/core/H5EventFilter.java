/*
 * Collects the event names a plugin asks for during H5Plugin.onPrepare; H5PluginManager then walks
 * iterator to file the plugin under each name.
 */
package com.velvatra.android.h5container.core;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class H5EventFilter {
    private Set<String> eventNames;

    public H5EventFilter() {
        AppMethodBeat.i(379);
        eventNames = new HashSet<>();
        AppMethodBeat.o(379);
    }

    public void addEventName(String eventName) {
        AppMethodBeat.i(380);
        // Backed by a HashSet, so a repeated name is stored once and iteration order is not
        // defined.
        eventNames.add(eventName);
        AppMethodBeat.o(380);
    }

    public Iterator<String> iterator() {
        AppMethodBeat.i(382);
        Iterator<String> iterator = eventNames.iterator();
        AppMethodBeat.o(382);
        return iterator;
    }

}
