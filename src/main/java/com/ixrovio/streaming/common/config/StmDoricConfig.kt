/*
 * Holds one mutable list of XxqDoricConfigItem entries, each named by a panel string, on a Kotlin
 * singleton object. The object is created on first access, and because items is a public var, any
 * caller can read, mutate or reassign the list.
 */
package com.ixrovio.streaming.common.config

import com.ixrovio.doric.load.XxqDoricConfigItem

object StmDoricConfig {

     /**
      * Entries keep the order written here. Most rely on the constructor's defaults, while a few
      * pass one or two booleans whose meaning is defined by XxqDoricConfigItem. The trailing comma
      * after the last entry is allowed by Kotlin.
      */
     var items:ArrayList<XxqDoricConfigItem> = arrayListOf(
         XxqDoricConfigItem("Live_CommonComponentPanel",false,true),
         XxqDoricConfigItem("Live_AnchorAdventurePanel"),
         XxqDoricConfigItem("Live_AnchorFlappybokePanel"),
         XxqDoricConfigItem("Live_FlappyHelpPanel"),
         XxqDoricConfigItem("Live_AnchorStrawberryApplyListPanel"),
         XxqDoricConfigItem("Live_AnchorStrawberryEditFeePanel"),
         XxqDoricConfigItem("Live_AnchorStrawberryPanel"),
         XxqDoricConfigItem("Live_AnchorWhiteBoardStartPanel"),
         XxqDoricConfigItem("Live_BokePetAnchorHomePanel"),
         XxqDoricConfigItem("Live_BokePetAnchorHomePanel"),
         XxqDoricConfigItem("Live_LinkPkDialogComponentPanel",true,true),
         XxqDoricConfigItem("Live_GiftPKRankPanel",true),
         XxqDoricConfigItem("Live_AnchorPannel"),
         XxqDoricConfigItem("Live_FlappybokeComponentPanel",false,true),
         XxqDoricConfigItem("Live_FlappybokeResultDialogPanel"),
         XxqDoricConfigItem("Live_FlappybokeAnchorWordPanel"),
         XxqDoricConfigItem("Live_AnchorLinkingApplyPanel"),
        XxqDoricConfigItem("Live_AccompanyCompontentPanel",false,true),
        XxqDoricConfigItem("Live_AccompanySettingPanel"),
         XxqDoricConfigItem("Live_AccompanyInviteMicPanel"),
         XxqDoricConfigItem("Live_AnchorGameComponentPanel",false,true),
         XxqDoricConfigItem("Live_AnchorGameStartPanel"),
     )
}
