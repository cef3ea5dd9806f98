/*
 * Serves as a one-argument function for panel clicks; each call discards its argument and tells
 * the listener, if one was given, that the MORE button was clicked.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel

import com.ixrovio.streaming.room.bottomcontainer.bottompanel.BntPanelView.ButtonType
import com.ixrovio.streaming.room.bottomcontainer.bottompanel.BntPanelView.PanelItemClick

internal class BntPanelMoreClick(private val panelItemClick: PanelItemClick?) :
    Function1<Any, Unit> {

    override fun invoke(click: Any) {
        onClick(click)
    }

    private fun onClick(click: Any) {
        panelItemClick?.onItemClick(ButtonType.MORE)
    }
}
