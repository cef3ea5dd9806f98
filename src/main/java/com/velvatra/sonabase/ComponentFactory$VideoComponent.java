/*
 * Supplies the video component: each create call constructs a new SonaVideoComponent and returns
 * it typed as VideoComponent.
 */
package com.velvatra.sonabase;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.sona.component.video.VideoComponent;
import com.velvatra.sonalive.SonaVideoComponent;

public class ComponentFactory$VideoComponent {
    public VideoComponent create() {
        AppMethodBeat.i(34382);
        SonaVideoComponent sonaVideoComponent = new SonaVideoComponent();
        AppMethodBeat.o(34382);
        return sonaVideoComponent;
    }
}
