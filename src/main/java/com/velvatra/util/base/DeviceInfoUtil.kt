/*
 * Reports the device's CPU ABIs from Build.SUPPORTED_ABIS through two static properties, each
 * giving an empty or null result below Lollipop, or when reading the array throws, instead of
 * failing.
 */
package com.velvatra.util.base

import android.os.Build
import com.bx.soraka.trace.core.AppMethodBeat

class DeviceInfoUtil {

    companion object {
        @JvmStatic
        val primaryAbi: String
            get() {
                AppMethodBeat.i(17366);
                // SUPPORTED_ABIS needs API 21, so older devices get an empty string.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                {
                    AppMethodBeat.o(17366);
                    return ""
                }

                try {
                    if (Build.SUPPORTED_ABIS != null) {
                        // The array is ordered by preference, so the first non-blank entry is
                        // taken as the primary ABI; if every entry is blank, the empty string
                        // below is returned.
                        for (item in Build.SUPPORTED_ABIS) {
                            if (!item.isNullOrBlank()) {
                                AppMethodBeat.o(17366);
                                return item
                            }
                        }
                    }
                } catch (t: Throwable) {
                    //忽略所有错误
                }

                AppMethodBeat.o(17366);
                return ""
            }

        @JvmStatic
        val supportedAbis: List<String>?
            get() {
                AppMethodBeat.i(17367);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                {
                    AppMethodBeat.o(17367);
                    return null
                }

                try {
                    // Null entries are dropped but blank ones are kept, in the array's order.
                    val supportAbis = Build.SUPPORTED_ABIS?.toList()?.filterNotNull()
                    AppMethodBeat.o(17367);
                    return supportAbis
                } catch (t: Throwable) {
                    //忽略所有错误
                }
                AppMethodBeat.o(17367);
                return null
            }
    }

}
