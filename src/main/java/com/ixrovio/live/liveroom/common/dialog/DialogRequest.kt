/*
 * Carries one dialog for DialogManager: its fragment, tag, FragmentManager, priority (default -1),
 * optional dismiss callback and a prepareDialog() hook, which is called when no fragment is set.
 */
package com.ixrovio.live.liveroom.common.dialog

import androidx.fragment.app.FragmentManager

open class DialogRequest(dialog: ManagedDialogFragment?, val tag: String?, fragmentMgr: FragmentManager?) {

    open fun prepareDialog() {}

    var priority = -1
    var fragmentMgr: FragmentManager? = fragmentMgr
    var dialogFragment: ManagedDialogFragment? = dialog
    var dismissCallback: java.lang.Runnable? = null
}
