package com.velvatra.kassui.guide

/**
 * A fluent builder that collects settings into one GuideConfiguration and an optional
 * GuideBrightInfo. build hands both to a new GuideManager and then drops its own configuration.
 * The builder is single-use: later setter calls do nothing, and a second build yields a manager
 * with a null configuration.
 */
class GuideBuilder {

    /**
     * Null marks a builder that has already been built. Every setter goes through ?.apply, so
     * setters called after build are ignored.
     */
    private var configuration: GuideConfiguration? = GuideConfiguration()
    /**
     * Stays null unless brightInfo is called, and build passes it through as null.
     */
    private var brightInfo: GuideBrightInfo? = null

    /**
     * 设置遮罩层透明度
     *
     * @param maskAlpha 遮罩层透明度 0-255
     * @return GuideBuilder
     */
    fun maskAlpha(maskAlpha: Int): GuideBuilder {
        configuration?.apply {
            this.maskAlpha = maskAlpha
        }
        return this
    }

    /**
     * 设置高亮信息
     */
    fun brightInfo(guideBrightInfo: GuideBrightInfo): GuideBuilder {
        this.brightInfo = guideBrightInfo
        return this
    }

    /**
     * 设置遮罩的颜色
     */
    fun maskColor(maskColor: Int): GuideBuilder {

        configuration?.apply {
            this.maskColor = maskColor
        }
        return this
    }

    /**
     * 设置入场动画
     *
     * @param enterAnimationId 入场动画的ID
     * @return GuideBuilder
     */
    fun enterAnimationId(enterAnimationId: Int): GuideBuilder {
        configuration?.apply {
            this.enterAnimationId = enterAnimationId
        }
        return this
    }

    /**
     * 设置出场动画
     *
     * @param exitAnimationId 出场动画的ID
     * @return GuideBuilder
     */
    fun exitAnimationId(exitAnimationId: Int): GuideBuilder {
        configuration?.apply {
            this.exitAnimationId = exitAnimationId
        }
        return this
    }

    /**
     * 设置显示消失监听
     *
     * @param onShowOffListener 显示消失的监听
     * @return GuideBuilder
     */
    fun onShowOffListener(onShowOffListener: OnShowOffListener): GuideBuilder {
        configuration?.apply {
            this.mShowOffListener = onShowOffListener
        }
        return this
    }

    /**
     * 设置点击后是否关闭引导页em:false表示点击后不关闭
     */
    fun needClose(isNeedClose: Boolean): GuideBuilder {
        configuration?.apply {
            this.isNeedClose = isNeedClose
        }
        return this
    }

    fun build(): GuideManager {
        val manager = GuideManager()
        manager.brightInfo = brightInfo
        manager.configuration = configuration
        // The manager now owns this configuration object, so later builder calls cannot change it.
        configuration = null
        return manager
    }

    /**
     * Callers implement this. needClose and the other setters store their values in the
     * configuration, along with this listener.
     */
    interface OnShowOffListener {
        fun onShow()
        fun onDismiss()
    }
}
