/*
 * Contract for tracking the current player state, switching it, and looking states up by name.
 */
package com.ixrovio.live.player.state;

import android.view.View;

public interface PlayerStateLoader {

    String getCurrentState();

    boolean switchState(BasePlayerState state);

    View getStateView(String stateName);

    boolean hasState(String stateName);
}
