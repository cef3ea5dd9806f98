package com.velvatra.android.h5container.plugin.page;

/** A host that closes its page through a WebDialogCloseEvent instead of finishing. */
public interface IH5PageClose {
}
