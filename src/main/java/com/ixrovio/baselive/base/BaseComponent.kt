/*
 * Base for live-room UI components that bind to a root view, route incoming events, SEI data and
 * room messages to overridable hooks, and dispose tracked Rx work. A host calls setup to attach
 * the root view, then onCreate, which subscribes the component to EventBus, SEIManager and IMSdk
 * only for the hooks its concrete class overrides. onDestroy undoes those subscriptions, clears
 * the tracked disposables and drops the view. Between those calls the room-lifecycle and
 * orientation callbacks are abstract and left to subclasses; IProvider calls are delegated to the
 * supplied provider.
 */
package com.ixrovio.baselive.base

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.im.core.MessageConsumer
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.sei.SEIConsumer
import com.ixrovio.baselive.sei.SEIData
import com.ixrovio.baselive.sei.SEIManager
import com.velvatra.pattern.Observable
import com.velvatra.util.app.AppLifecycleManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException

/**
 * Every IProvider member is forwarded to provider, which defaults to Provider.INSTANCE when a
 * subclass passes nothing.
 */
abstract class BaseComponent constructor(private val provider: IProvider = Provider.INSTANCE) : IProvider by provider, Serializable {

    /**
     * 用于各个组件的布局
     */
    var rootView: ViewGroup? = null
        private set

    /**
     * With no root view there is no context, so this falls back to true and reports portrait.
     */
    val isVertical: Boolean
        get() = getContext()?.let { it.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT } ?: true //是否是竖屏

    @JvmName("isVerticalNow")
    fun isVertical(): Boolean = isVertical

    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Forwards each room message received from IMSdk to onReceiveMsg; it is registered only when
     * the concrete class declares that method.
     */
    private val messageConsumer = object : MessageConsumer<CRoomMessage> {
        override fun consume(message: CRoomMessage) {
            AppMethodBeat.i(17354)
            dispatchMessage(message)
            AppMethodBeat.o(17354)
        }

        fun dispatchMessage(msg: CRoomMessage) {
            AppMethodBeat.i(17355)
            onReceiveMsg(msg)
            AppMethodBeat.o(17355)
        }
    }

    /**
     * Forwards each SEI payload from SEIManager to onReceiveSEI, registered under the same rule as
     * the message consumer.
     */
    private val seiConsumer = object : SEIConsumer<SEIData> {
        override fun consume(data: SEIData) {
            AppMethodBeat.i(17356)
            dispatchData(data)
            AppMethodBeat.o(17356)
        }

        fun dispatchData(data: SEIData) {
            AppMethodBeat.i(17357)
            onReceiveSEI(data)
            AppMethodBeat.o(17357)
        }
    }

    /**
     * Tracks the disposable so that clear and onDestroy dispose it, and returns the same instance
     * so the call can end a subscription chain.
     */
    fun Disposable.addToComposite(): Disposable {
        mCompositeDisposable.add(this)
        return this
    }

    @JvmName("addDisposable")
    fun addToComposite(disposable: Disposable): Disposable = disposable.addToComposite()

    @get:JvmName("contextValue")
    val context: Context?
        get() = getContext()

    fun getContext(): Context? {
        return rootView?.context
    }

    /**
     * The cast to T is unchecked, so asking for the wrong view type fails at the use site, not
     * here.
     */
    fun <T : View> getView(@IdRes id: Int): T? {
        return rootView?.findViewById(id)
    }

    open fun setup(rootView: ViewGroup) {
        this.rootView = rootView
    }

    @get:JvmName("fragmentManagerValue")
    val fragmentManager: FragmentManager?
        get() = getFragmentManager()

    /**
     * Reads only the current activity: with no names any FragmentActivity qualifies, otherwise its
     * simple class name must be listed. For example, names "A" and "B" with current activity B
     * return B's manager, and with current activity C return null.
     */
    fun getFragmentManager(vararg names: String): FragmentManager? {
        val activity = AppLifecycleManager.getInstance().currentActivity
        return when {
            activity == null -> null
            names.isEmpty() -> activity.let {
                if (it is FragmentActivity)
                    it.supportFragmentManager
                else null
            }
            names.contains(activity::class.java.simpleName) -> {
                activity.let {
                    if (it is FragmentActivity)
                        it.supportFragmentManager
                    else null
                }
            }
            else -> null
        }
    }

    /**
     * Searches every tracked activity instead of just the current one and takes the first whose
     * simple name is listed. An empty name list always gives null, and a finishing or non-fragment
     * match also gives null.
     */
    fun getFragmentManagerForce(vararg names: String): FragmentManager? {
        return AppLifecycleManager.getInstance().activities?.firstOrNull {
            names.isNotEmpty() && names.contains(it::class.java.simpleName)
        }?.let {
            if (!it.isFinishing && it is FragmentActivity)
                it.supportFragmentManager
            else null
        }
    }

    open fun onCreate() {
        // declaredMethods holds only methods declared on the runtime class itself, so a hook
        // overridden in an intermediate superclass does not trigger its subscription.
        javaClass.declaredMethods.forEach {
            when (it.name) {
                "onReceiveEvent" -> {
                    // The isRegistered check keeps a repeated onCreate from registering twice with
                    // EventBus.
                    if (!EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().register(this)
                    }
                }
                "onReceiveSEI" -> {
                    SEIManager.instance.addConsumer(seiConsumer)
                }
                "onReceiveMsg" -> {
                    IMSdk.instance.addConsumer(messageConsumer)
                }
            }
        }
    }

    open fun onResume() {

    }

    open fun onPause() {

    }

    open fun onDestroy() {
        // Mirrors the reflection in onCreate so each subscription made there is undone.
        javaClass.declaredMethods.forEach {
            when (it.name) {
                "onReceiveEvent" -> {
                    if (EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().unregister(this)
                    }
                }
                "onReceiveSEI" -> {
                    SEIManager.instance.removeConsumer(seiConsumer)
                }
                "onReceiveMsg" -> {
                    IMSdk.instance.removeConsumer(messageConsumer)
                }
            }
        }

        // clear disposes every tracked disposable but leaves the container usable for later
        // additions.
        mCompositeDisposable.clear()
        rootView = null
    }

    /**
     * Drops only the view; subscriptions and disposables stay active until onDestroy.
     */
    open fun onDestroyView() {
        rootView = null
    }

    abstract fun onRoomReset(type: WhereType)

    @Deprecated(message = "replace by PreRoomEnter&RoomRefresh")
    abstract fun onRoomEnter(type: WhereType)

    abstract fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType)

    abstract fun onRoomExit(type: WhereType)

    /**
     * Disposes tracked work without touching subscriptions or the view, so the component can keep
     * running after a room exit.
     */
    fun clear() {
        mCompositeDisposable.clear()
    }

    fun postEvent(event: LiveEvent) {
        EventBus.getDefault().post(event)
    }

    //接收LiveEvent
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun receiveEvent(event: LiveEvent) {
        // EventBus calls this on the main thread, and registration happens only when the concrete
        // class overrides onReceiveEvent.
        onReceiveEvent(event)
    }

    @Throws(JSONException::class)
    open fun onReceiveEvent(event: LiveEvent) {

    }

    //接收SEI
    open fun onReceiveSEI(data: SEIData) {

    }

    //接收房间消息
    open fun onReceiveMsg(message: CRoomMessage) {

    }

    abstract fun onChangeOrientation(isVertical: Boolean = true)
}
