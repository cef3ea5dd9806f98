/*
 * Builds the game component by constructing the internal GameComponent implementation and
 * returning it under the public GameComponent type.
 */
package com.velvatra.sonabase;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.sona.component.game.GameComponent;

public class ComponentFactory$GameComponent {
    public GameComponent create() {
        AppMethodBeat.i(19516);
        GameComponent gameComponent = new com.velvatra.sona.component.internel.game.GameComponent();
        AppMethodBeat.o(19516);
        return gameComponent;
    }
}
