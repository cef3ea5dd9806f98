/*
 * Builds child components from the classes listed by components() and forwards every lifecycle,
 * room and orientation callback to them. Each child shares the container's root view. The
 * container acts first on create, resume and pause but last on destroy, so children are torn down
 * before the container drops its own subscriptions and view.
 */
package com.ixrovio.baselive.base

import android.view.ViewGroup
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType

/**
 * 组件容器
 */
abstract class BaseContainer : BaseComponent() {

    /**
     * Filled lazily on the first setup and emptied in onDestroy, so the next setup after a destroy
     * builds fresh instances.
     */
    protected val mComponents = ArrayList<BaseComponent>()

    protected abstract fun components(): List<Class<out BaseComponent>>

    override fun setup(rootView: ViewGroup) {
        super.setup(rootView)
        // A repeated setup reuses the existing children and only hands them the new root view.
        if (mComponents.isEmpty()) {
            components().forEach {
                try {
                    // Each class needs a public no-argument constructor; a class that fails is
                    // logged and skipped, so the remaining children still load.
                    val component = it.getConstructor().newInstance()
                    if (component != null) {
                        mComponents.add(component)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        mComponents.forEach {
            it.setup(rootView)
        }
    }

    override fun onCreate() {
        super.onCreate()
        mComponents.forEach {
            it.onCreate()
        }
    }

    override fun onResume() {
        super.onResume()
        mComponents.forEach {
            it.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        mComponents.forEach {
            it.onPause()
        }
    }

    override fun onDestroy() {
        mComponents.forEach {
            it.onDestroy()
        }
        // Emptied before super.onDestroy so the next setup builds new children instead of reusing
        // destroyed ones.
        mComponents.clear()
        super.onDestroy()
    }

    override fun onDestroyView() {
        mComponents.forEach {
            it.onDestroyView()
        }
        super.onDestroyView()
    }

    override fun onRoomReset(type: WhereType) {
        mComponents.forEach {
            it.onRoomReset(type)
        }
    }

    override fun onRoomEnter(type: WhereType) {
        mComponents.forEach {
            it.onRoomEnter(type)
        }
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        mComponents.forEach {
            it.onRoomRefresh(type, roomType, liveType)
        }
    }

    override fun onRoomExit(type: WhereType) {
        mComponents.forEach {
            it.onRoomExit(type)
            // Each child disposes its tracked work right after handling the exit, and the
            // container then disposes its own.
            it.clear()
        }
        clear()
    }

    override fun onChangeOrientation(isVertical: Boolean) {
        mComponents.forEach {
            it.onChangeOrientation(isVertical)
        }
    }
}
