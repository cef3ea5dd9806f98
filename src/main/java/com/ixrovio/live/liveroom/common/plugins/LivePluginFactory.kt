/*
 * Supplies the container with this module's H5 bridge plugins: initManager registers each plugin
 * class with the given H5PluginManager, and getFactoryName identifies the set.
 */
package com.ixrovio.live.liveroom.common.plugins

import com.velvatra.android.h5container.core.H5PluginManager

class LivePluginFactory : H5PluginManager.PluginFactory {
    /**
     * Fourteen plugin classes are registered, each with null as the second argument; a null
     * manager registers none.
     */
    override fun initManager(manager: H5PluginManager?) {
        manager?.also {
            it.registerPlugin(JoinFansClubDialogPlugin::class.java, null)
            it.registerPlugin(RechargeFansClubPlugin::class.java, null)
            it.registerPlugin(ShowNobleDiamondTipPlugin::class.java, null)
            it.registerPlugin(H5LiveRoomInfoPlugin:: class.java, null)
            it.registerPlugin(LocalAngleRedPackagePlugin::class.java, null)
            it.registerPlugin(LocalAngleNoblePlugin::class.java, null)
            it.registerPlugin(LocalAngleRewardPlugin::class.java, null)
            it.registerPlugin(ShareToBxMomentPlugin::class.java, null)
            it.registerPlugin(FirstRechargePayPlugin::class.java, null)
            it.registerPlugin(OpenInteractPanelPlugin::class.java, null)
            it.registerPlugin(ActivityPlayerPlugin::class.java, null)
            // The play-with page's calls (queue jump, tasks, game launch): XYZPlayWithComponent, which registered them, is in no container.
            it.registerPlugin(QueueJumpPlugin::class.java, null)
            it.registerPlugin(PlayWithTaskPlugin::class.java, null)
            it.registerPlugin(PlayWithLaunchGamePlugin::class.java, null)
        }
    }

    /**
     * The name stays the same whatever plugins are added to or removed from the list above.
     */
    override fun getFactoryName(): String = "xxq-fans-club"
}
