/*
 * Holds one nullable link uid. It has no default, so callers must pass it, even as null.
 */
package com.ixrovio.streaming.data.bean

import androidx.annotation.Keep

@Keep
data class VoiceLinkUser(var linkUid: String?)
