/*
 * Declares the live room's top header container and the components it hosts.
 */
package com.ixrovio.streaming.room.headercontainer

import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer

/**
 *
 * 直播间顶部状态栏容器, 包括主播个人信息面板和贡献榜
 *
 */
class StmHeaderContainer : BaseContainer() {
    /**
     * The container builds these component classes, in this order.
     */
    override fun components(): List<Class<out BaseComponent>> {
        return listOf(
            StmHeaderComponent::class.java,
            StmContributeComponent::class.java
        )
    }
}
