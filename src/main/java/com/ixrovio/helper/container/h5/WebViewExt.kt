package com.ixrovio.helper.container.h5

import java.io.Serializable

/**
 * Title and url handed to XxqH5Activity under the "WEB_VIEW_EXT" extra; they override the link's own.
 */
data class WebViewExt(val title: String?, val url: String?) : Serializable
