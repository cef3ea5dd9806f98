/*
 * Supplies seven fixed session ids, each with one value for the production environment and another
 * for every other environment. The getter of each public property checks the environment through
 * DebugService again on every read, so nothing is cached and a change of environment shows on the
 * next access.
 */
package com.ixrovio.im.helper

import com.velvatra.debugservice.DebugService

/**
 * 根据测试/正式环境返回不同的固定sessionId
 */
object NotifySessionIdManager {

    private const val releaseIdA: String = "575a9d9d6c91e1b934a92d1b07b69e55"
    private const val releaseIdB: String = "f64808d6279a4b88ef412e24addd06b5"
    private const val releaseIdC: String = "4cb34d3584a546cbd8717ca4f20f1bee"
    private const val releaseIdD: String = "efe2e88c370069460ecc972a8c3d3dd1"
    private const val releaseIdE: String = "76ad3f243c33ab92462cf5ec5d3d4de2"
    private const val releaseIdF: String = "463db4274a60491db38cba58c9b48f51"
    private const val releaseIdG: String = "30b538ed6554f6113192ca4cf37dcaf4"

    private const val debugIdA: String = "45d2412c31353261d77a17abf68106cd"
    private const val debugIdB: String = "8595f695afe39ee39032592cdb5d5e16"
    private const val debugIdC: String = "4bfdebbe76d90992a1dc82b589e95240"
    private const val debugIdD: String = "658b737fd46fb84417b590a7a1374c90"
    private const val debugIdE: String = "8cde964cba1fb3fc8d33b228d4d6e97b"
    private const val debugIdF: String = "046a758c3a6ce06f1201a55fa61224f7"
    private const val debugIdG: String = "d26728979537606f0f649bb9952ad4e9"

    /**
     * Keeping the returned string fixes the environment of that moment; reading the property again
     * picks up a change.
     */
    val sessionIdA: String
        get() = if (isDebugEnabled()) debugIdA else releaseIdA
    val sessionIdB: String
        get() = if (isDebugEnabled()) debugIdB else releaseIdB
    val sessionIdC: String
        get() = if (isDebugEnabled()) debugIdC else releaseIdC
    val sessionIdD: String
        get() = if (isDebugEnabled()) debugIdD else releaseIdD
    val sessionIdE: String
        get() = if (isDebugEnabled()) debugIdE else releaseIdE
    val sessionIdF: String
        get() = if (isDebugEnabled()) debugIdF else releaseIdF
    val sessionIdG: String
        get() = if (isDebugEnabled()) debugIdG else releaseIdG

    /**
     * The debug ids are used whenever isProEnv is false, not only in a dedicated debug build.
     */
    private fun isDebugEnabled(): Boolean {
        return !DebugService.getInstance().isProEnv()
    }

}
