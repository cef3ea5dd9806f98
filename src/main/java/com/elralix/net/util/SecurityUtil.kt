/*
 * Keeps a process-wide mutable set of gateway hosts that need encryption, seeded with five fixed
 * gateways. Callers can add or remove hosts at run time and test a URL against the set.
 */
package com.elralix.net.util

import kotlin.jvm.JvmStatic

class SecurityUtil {
    companion object {

        const val TEST_GATEWAY = "edge-qa.service-one.example"
        const val UAT_GATEWAY = "edge-staging.service-one.example"
        const val BIXIN_GATEWAY = "edge.service-two.example"
        const val YUER_GATEWAY = "edge.service-three.example"
        const val XXQ_GATEWAY = "edge.service-four.example"

        @JvmField
        val encryptHostList = mutableSetOf(
            TEST_GATEWAY,
            UAT_GATEWAY,
            BIXIN_GATEWAY,
            YUER_GATEWAY,
            XXQ_GATEWAY
        )

        @JvmStatic
        fun addEncryptHost(host: String?) {
            if (host.isNullOrBlank()) return
            encryptHostList.add(host)
        }

        @JvmStatic
        fun removeEncryptHost(host: String?) {
            if (host.isNullOrBlank()) return
            encryptHostList.remove(host)
        }

        @JvmStatic
        fun needEncrypt(host: String?): Boolean {
            val domain = host?.substringAfter("://")
            return encryptHostList.contains(domain)
        }
    }
}
