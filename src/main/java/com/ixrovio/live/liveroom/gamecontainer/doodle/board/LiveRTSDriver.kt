/*
 * A single shared driver that sends whiteboard session calls down one of two channels. The
 * IIMChannel overrides (create, join, leave, dissolve, validate) forward to the primary channel,
 * and the matching "Secondary" methods forward to the secondary channel. setDefaultMode and
 * setMode replace the primary or secondary channel with a new instance, but only when the
 * requested mode differs from the stored one. Each method brackets its work with AppMethodBeat.i/o
 * calls that use the same number, so trace entry and exit pair up on every return path.
 */
package com.ixrovio.live.liveroom.gamecontainer.doodle.board

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.mercury.library.whiteboard.RTSConference
import com.velvatra.mercury.library.whiteboard.RTSConferenceData
import com.velvatra.mercury.library.whiteboard.RTSError

/**
 * 房间白板驱动（通信驱动）
 */
class LiveRTSDriver private constructor() : IIMChannel {

    companion object {

        /**
         * The SYNCHRONIZED lazy runs the private constructor once, even when several threads read
         * instance at the same time. The nested trace pairs close in the reverse order they
         * opened.
         */
        private val instanceLazy = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AppMethodBeat.i(45490)
            AppMethodBeat.i(45491)
            LiveRTSDriver().apply {
                AppMethodBeat.o(45491)
            }.apply {
                AppMethodBeat.o(45490)
            }
        }

        @JvmStatic
        fun getInstance(): LiveRTSDriver = instance

        /**
         * Java callers see this getter as instance(), alongside the explicit getInstance().
         */
        @get:JvmName("instance")
        val instance: LiveRTSDriver
            get() = AppMethodBeat.i(45493).let {
                instanceLazy.value.apply {
                    AppMethodBeat.o(45493)
                }
            }

        /**
         * Both modes start at modeOne, which matches the IMMercuryChannel that each channel field
         * starts with. On a fresh driver, setMode(modeOne) or setDefaultMode(modeOne) therefore
         * changes nothing.
         */
        private var mode = IIMChannel.modeOne
        private var defaultMode = IIMChannel.modeOne
    }

    /**
     * 设置第二通道模式
     */
    fun setMode(newMode: Int) {
        AppMethodBeat.i(45494)
        // An unchanged mode keeps the current channel object. This early return still closes the
        // trace with o(45494).
        if (mode == newMode) {
            AppMethodBeat.o(45494)
            return
        }
        mode = newMode
        // modeTwo and modeOne both give a new IMMercuryChannel, and any other value gives
        // IMAllChannel. For example, switching from modeOne to modeTwo still replaces the old
        // object with a fresh one, and the old channel is not left or dissolved here.
        secondaryChannel = when (newMode) {
            IIMChannel.modeTwo -> IMMercuryChannel()
            IIMChannel.modeOne -> IMMercuryChannel()
            else -> IMAllChannel()
        }
        AppMethodBeat.o(45494)
    }

    /**
     * 获取第二通道模式
     */
    fun getMode(): Int {
        return mode
    }

    /**
     * 设置主通道模式
     */
    fun setDefaultMode(newDefaultMode: Int) {
        AppMethodBeat.i(45495)
        if (defaultMode == newDefaultMode) {
            AppMethodBeat.o(45495)
            return
        }
        defaultMode = newDefaultMode
        // Both branches build IMMercuryChannel, so any change of defaultMode swaps in a new object
        // of the same class.
        primaryChannel = when (newDefaultMode) {
            IIMChannel.modeOne -> IMMercuryChannel()
            else -> IMMercuryChannel()
        }
        AppMethodBeat.o(45495)
    }

    /**
     * 获取主通道模式
     */
    fun getDefaultMode(): Int {
        return defaultMode
    }

    /**
     * This is read by every IIMChannel override, and only setDefaultMode reassigns it.
     */
    private var primaryChannel: IIMChannel = IMMercuryChannel()
    private var secondaryChannel: IIMChannel = IMMercuryChannel()

    /**
     * Returns the primary channel's RTSError (or null) unchanged. The listener is passed straight
     * through, so results arrive through that channel's callbacks.
     */
    override fun createSession(conference: RTSConference, listener: OnRTSResultListener?): RTSError? {
        AppMethodBeat.i(45496)
        val createSession = primaryChannel.createSession(conference, listener)
        AppMethodBeat.o(45496)
        return createSession
    }

    override fun joinSession(conference: RTSConference, listener: OnRTSResultListener?): RTSError? {
        AppMethodBeat.i(45497)
        val joinSession = primaryChannel.joinSession(conference, listener)
        AppMethodBeat.o(45497)
        return joinSession
    }

    override fun leaveSession(conference: RTSConference, listener: OnRTSResultListener?): RTSError? {
        AppMethodBeat.i(45498)
        val leaveSession = primaryChannel.leaveSession(conference, listener)
        AppMethodBeat.o(45498)
        return leaveSession
    }

    override fun dissolveSession(conference: RTSConference, listener: OnRTSResultListener?): RTSError? {
        AppMethodBeat.i(45499)
        val destroySession = primaryChannel.dissolveSession(conference, listener)
        AppMethodBeat.o(45499)
        return destroySession
    }

    /**
     * Forwards to the primary channel and returns its Boolean unchanged.
     */
    override fun validateData(data: RTSConferenceData): Boolean {
        AppMethodBeat.i(45500)
        val submitData = primaryChannel.validateData(data)
        AppMethodBeat.o(45500)
        return submitData
    }


    /**
     * 第二通道：创建会话
     */
    fun createSecondarySession(conference: RTSConference, listener: OnRTSResultListener?): RTSError? {
        AppMethodBeat.i(45501)
        val createSession = secondaryChannel.createSession(conference, listener)
        AppMethodBeat.o(45501)
        return createSession
    }

    /**
     * 第二通道：加入会话
     */
    fun joinSecondarySession(conference: RTSConference, listener: OnRTSResultListener?): RTSError? {
        AppMethodBeat.i(45502)
        val joinSession = secondaryChannel.joinSession(conference, listener)
        AppMethodBeat.o(45502)
        return joinSession
    }

    /**
     * 第二通道：离开会话
     */
    fun leaveSecondarySession(conference: RTSConference, listener: OnRTSResultListener?): RTSError? {
        AppMethodBeat.i(45503)
        val leaveSession = secondaryChannel.leaveSession(conference, listener)
        AppMethodBeat.o(45503)
        return leaveSession
    }

    /**
     * 第二通道：解散会话
     */
    fun dissolveSecondarySession(conference: RTSConference, listener: OnRTSResultListener?): RTSError? {
        AppMethodBeat.i(45504)
        val destroySession = secondaryChannel.dissolveSession(conference, listener)
        AppMethodBeat.o(45504)
        return destroySession
    }

    /**
     * 第二通道：提交数据
     */
    fun submitSecondaryData(data: RTSConferenceData): Boolean {
        // Sends the data through the secondary channel's validateData, which is the same
        // IIMChannel entry that the primary path uses.
        AppMethodBeat.i(45505)
        val submitData = secondaryChannel.validateData(data)
        AppMethodBeat.o(45505)
        return submitData
    }

}
