package com.velvatra.android.h5container.plugin.page

/** Posted on the EventBus to close the web dialog; scheme, when given, opens after closing. */
class WebDialogCloseEvent(val scheme: String?)
