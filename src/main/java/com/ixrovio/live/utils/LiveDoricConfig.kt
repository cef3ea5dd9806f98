/*
 * Lists the Doric components as XxqDoricConfigItem entries, one per panel or dialog name, some
 * with one or two boolean flags. Entries keep their declaration order.
 */
package com.ixrovio.live.utils

import com.ixrovio.doric.load.XxqDoricConfigItem

/**
 * 组件列表
 */
object LiveDoricConfig {
    /**
     * items is a var holding a mutable ArrayList, so other code can replace the whole list or add
     * and remove entries. The name Live_AudienceFlappybokePanel is listed twice, so it produces
     * two separate entries.
     */
    var items = arrayListOf(
        XxqDoricConfigItem("Live_CommonComponentPanel", false, true),
        XxqDoricConfigItem("Live_NoncontractualGuidePanel"),
        XxqDoricConfigItem("Live_AccReceiveComponentPanel", false, true),
        XxqDoricConfigItem("Live_BokePetAnchorHomePanel"),
        XxqDoricConfigItem("Live_BokePetAudienceHomePanel"),
        XxqDoricConfigItem("Live_BokePetDialogPenal"),
        XxqDoricConfigItem("Live_AudienceAdventurePlayPanel"),
        XxqDoricConfigItem("Live_AudienceAdventureApplyPanel2"),
        XxqDoricConfigItem("Live_AudienceFlappybokePanel"),
        XxqDoricConfigItem("Live_AudiencePannel"),
        XxqDoricConfigItem("Live_VoiceNoticeBar"),
        XxqDoricConfigItem("Live_AudienceStrawberryPanel"),
        XxqDoricConfigItem("Live_AudienceWhiteBoardApplyPanel"),
        XxqDoricConfigItem("Live_AudienceFlappybokePanel"),
        XxqDoricConfigItem("Live_FlappyHelpPanel"),
        XxqDoricConfigItem("Live_FlappybokeComponentPanel", false, true),
        XxqDoricConfigItem("Live_FlappybokeResultDialogPanel"),
        XxqDoricConfigItem("Live_TimeBoxPanel"),
        XxqDoricConfigItem("Live_TimeBoxRewardDialog"),
        XxqDoricConfigItem("Live_TreasureBoxPrize"),
        XxqDoricConfigItem("Live_LinkPkDialogComponentPanel", true, true),
        XxqDoricConfigItem("Live_GiftPKRankPanel", true),
        XxqDoricConfigItem("Live_AudienceGameComponentPanel", true, true),
        XxqDoricConfigItem("Live_AudienceGameApplyPanel", true)


    )
}
