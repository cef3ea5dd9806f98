package com.velvatra.sona.driver

import com.velvatra.sona.base.Constants
import com.velvatra.sona.util.SonaLogger

/**
 * Finds the implementation of a component type through its factory class in the base package
 * (com.velvatra.sonabase.ComponentFactory$<simple name>), so the room core does not depend on the
 * engines. Null when no factory is built in.
 */
object ComponentFinder {

    fun <T> find(clazz: Class<T>): T? {
        return try {
            val factory = Class.forName(Constants.packageName + "." + Constants.factoryPrefix + clazz.simpleName)
            val created = factory.getMethod("create").invoke(factory.newInstance())
            clazz.cast(created)
        } catch (e: Exception) {
            SonaLogger.logError("no component for ${clazz.simpleName}: $e")
            null
        }
    }
}
