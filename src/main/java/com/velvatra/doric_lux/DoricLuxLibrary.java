/*
 * Registers the Lux widgets with Doric. It first gives Lux an application if Lux has none. Twelve
 * classes, among them the input view, notice cell and main button nodes, then go through one
 * registry call. Four classes, among them the dialog plugin, go through the other registry call.
 */
package com.velvatra.doric_lux;

import com.velvatra.lux.Lux;

import pub.doric.DoricLibrary;
import pub.doric.DoricRegistry;

public class DoricLuxLibrary extends DoricLibrary {
    @Override
    public void a(DoricRegistry registry){
        //先初始化Lux
        if(Lux.getApplication() == null){
            // An application already given to Lux is kept as it is.
            Lux.setApplication(pub.doric.Doric.a());
        }
        registry.b(DoricLuxToolbarNode.class);
        registry.b(DoricLuxOnlinePoint.class);
        registry.b(DoricLuxSwitchNode.class);
        registry.b(DoricLuxMainButtonNode.class);
        registry.b(DoricLuxSubButtonNode.class);
        registry.b(DoricLuxAvatarViewNode.class);
        registry.b(DoricLuxTabLayoutNode.class);
        registry.b(DoricLuxSearchBarNode.class);
        registry.b(DoricLuxInputViewNode.class);
        registry.b(DoricLuxNoticeCellNode.class);
        registry.b(DoricLuxBaseCellNode.class);
        registry.b(DoricLuxBannerViewNode.class);
        registry.a(DoricLuxToastPlugin.class);
        registry.a(DoricLuxActionSheetPlugin.class);
        registry.a(DoricLuxDialogPlugin.class);
        registry.a(DoricLuxAlertDialogPlugin.class);
    }
}
