/*
 * Shows a couple-love pendant in a live room and reacts to taps on it by opening a server-supplied
 * scheme or a detail dialog. Pendant data comes from two places: a room-parts fetch on each room
 * refresh, and couple-love messages from the room's message stream. Both paths end in updatePart,
 * which inflates the view from a ViewStub the first time and then shows, refreshes or hides it.
 * The view, the dialog and the pending scheme request are fields shared by these callbacks; reset
 * hides the view and dismisses the dialog, and destroy drops both references.
 */
package com.ixrovio.live.liveroom.pendantcontainer.cplove

import android.view.ViewStub

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.CRoomCpLoveMessage
import com.ixrovio.baselive.im.msg.CRoomCpLoveValentineMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CpLoveInfo
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.LiveRoomParts
import com.ixrovio.live.liveroom.common.data.bean.ValentineScheme
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.ixrovio.live.liveroom.pendantcontainer.cplove.view.CpLoveView
import com.ixrovio.network.ApiSubscriber
import com.velvatra.accountservice.AccountService
import com.velvatra.tracker.YppTracker

import io.reactivex.disposables.Disposable

class XYZCpLoveComponent : BaseComponent() {
    /**
     * Stays null until updatePart first runs and inflates it from the ViewStub.
     */
    private var cpLoveView: CpLoveView? = null
    /**
     * Assigned only by showCpLoveDialog; while it exists, updatePart pushes new info into it or
     * dismisses it.
     */
    private var cpDialog: LiveCpLoveDialog? = null
    /**
     * Keeps the latest scheme request so that a new tap disposes the previous one before starting
     * another.
     */
    private var routerJob: Disposable? = null
    /**
     * Hides and dismisses but keeps the references, so the same view and dialog are reused after
     * the next refresh.
     */
    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(49303)
        cpLoveView?.hide()
        cpDialog?.dismiss()
        AppMethodBeat.o(49303)
    }

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(49304)
        AppMethodBeat.o(49304)
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(49305)
        // Each of the listed refresh types reloads the parts from the server.
        when (type) {
            RefreshType.INIT,
            RefreshType.RESTORE -> {
                loadRoomParts()
            }

            RefreshType.CLOSE -> {
                loadRoomParts()
            }
        }
        AppMethodBeat.o(49305)
    }

    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(49306)
        AppMethodBeat.o(49306)
    }

    override fun onDestroy() {
        AppMethodBeat.i(49307)
        super.onDestroy()

        // With the reference cleared, a later updatePart would look up the ViewStub again instead
        // of reusing the inflated view.
        cpLoveView = null
        cpDialog = null

        AppMethodBeat.o(49307)
    }

    override fun onChangeOrientation(isVertical: Boolean) {
    }

    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(49308)
        AppMethodBeat.o(49308)
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(49309)
        // Both message kinds carry a CpLoveInfo, so the else branch below is never reached; cpInfo
        // is null only when the message's own field is null.
        if (message is CRoomCpLoveMessage || message is CRoomCpLoveValentineMessage) {
            val cpInfo: CpLoveInfo? = when {
                message is CRoomCpLoveMessage -> {
                    message.cpLoveInfo
                }

                message is CRoomCpLoveValentineMessage -> {
                    message.cpLoveInfo
                }

                else -> {
                    null
                }
            }
            // The view is updated on the UI thread, whichever thread delivered the message.
            runOnUiThread {
                AppMethodBeat.i(49296)
                cpInfo?.apply {
                    updatePart(this)
                }
                AppMethodBeat.o(49296)
            }
        }
        AppMethodBeat.o(49309)
    }

    private fun loadRoomParts() {
        AppMethodBeat.i(49310)
        (LiveApi.getLiveRoomParts(LiveRepository.instance.liveRoomId).subscribeWith(object : ApiSubscriber<LiveRoomParts>(false) {
            override fun onData(result: LiveRoomParts?) {
                AppMethodBeat.i(49294)
                applyRoomParts(result)
                AppMethodBeat.o(49294)
            }

            protected fun applyRoomParts(parts: LiveRoomParts?) {
                AppMethodBeat.i(49293)
                parts?.apply {
                    // A null result or a null cpLove leaves the pendant as it is.
                    cpLove?.let {
                        updatePart(it)
                    }
                }
                AppMethodBeat.o(49293)
            }
        })).addToComposite()
        AppMethodBeat.o(49310)
    }

    private fun updatePart(cpInfo: CpLoveInfo) {
        AppMethodBeat.i(49311)
        if (cpLoveView == null) {
            // ViewStub.inflate replaces the stub in the layout, so this lookup finds the stub only
            // once.
            cpLoveView = (getView(R.id.cpViewStub) as ViewStub?)?.inflate() as CpLoveView?
            cpLoveView?.setClickListeners({ info ->
                AppMethodBeat.i(49300)
                // If the user is not logged in, a tap only triggers an account refresh. Otherwise
                // it fetches the scheme and navigates to it.
                if (!AccountService.getInstance().isLogin) {
                    AccountService.getInstance().refresh()
                } else {
                    routerJob?.dispose()
                    // Passes 1 when the current user is the room's anchor and 0 otherwise; the
                    // tracking call below maps the anchor to "0" instead.
                    routerJob = (LiveApi.getValentineScheme(if (LiveRepository.instance.isSelfAnchor()) 1 else 0).subscribeWith(object : ApiSubscriber<ValentineScheme>() {
                        override fun onData(result: ValentineScheme?) {
                            AppMethodBeat.i(49298)
                            openValentineScheme(result)
                            AppMethodBeat.o(49298)
                        }

                        protected fun openValentineScheme(scheme: ValentineScheme?) {
                            AppMethodBeat.i(49297)
                            RouterUtils.navigate(scheme?.scheme)
                            AppMethodBeat.o(49297)
                        }
                    })).addToComposite()
                    YppTracker.trackPage("ElementId-9G57GCA4", "PageId-H89A69BG", mapOf("userType" to if (LiveRepository.instance.isSelfAnchor()) "0" else "1", "widgetType" to "${info.valid}"))
                }
                AppMethodBeat.o(49300)
            }, {
                AppMethodBeat.i(49302)
                // In landscape, an orientation change event with value 1 is posted before the
                // dialog opens.
                if (!isVertical) {
                    postEvent(LiveEvent.OrientationChangeEvent(1))
                }
                showCpLoveDialog(it)
                YppTracker.trackPage("ElementId-9G57GCA4", "PageId-H89A69BG", mapOf("userType" to if (LiveRepository.instance.isSelfAnchor()) "0" else "1", "widgetType" to "${it.valid}"))
                AppMethodBeat.o(49302)
            })
        }
        // Only visible == 1 shows the pendant. For example, visible 0 hides the view and dismisses
        // the dialog. With visible 1, the view is updated only in NORMAL rooms, and other room
        // types leave it unchanged.
        if (cpInfo.visible == 1) {
            if (LiveRepository.instance.roomTypeEnum == RoomType.NORMAL) {
                cpLoveView?.updateCpInfo(cpInfo)
                cpDialog?.refreshInfo(cpInfo)
                YppTracker.trackPage("ElementId-4AD34E48", "PageId-H89A69BG", mapOf("userType" to if (LiveRepository.instance.isSelfAnchor()) "0" else "1", "widgetType" to "${cpInfo.valid}"))
            }
        } else {
            cpLoveView?.hide()
            cpDialog?.dismiss()
        }
        AppMethodBeat.o(49311)
    }

    private fun showCpLoveDialog(cpInfo: CpLoveInfo) {
        AppMethodBeat.i(49312)
        if (!AccountService.getInstance().isLogin) {
            AccountService.getInstance().refresh()
        } else {
            // A new dialog is built on each tap and replaces the stored one. It is shown only when
            // a fragmentManager is available.
            cpDialog = LiveCpLoveDialog.newInstance(cpInfo)
            fragmentManager?.let { cpDialog?.show(it) }
        }
        AppMethodBeat.o(49312)
    }
}
