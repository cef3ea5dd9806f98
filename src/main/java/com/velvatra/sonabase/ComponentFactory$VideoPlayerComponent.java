/*
 * Supplies the video player component: each create call builds a fresh SonaVideoPlayerComponent
 * and returns it as a VideoPlayerComponent, so callers depend only on that type.
 */
package com.velvatra.sonabase;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.sona.component.video.VideoPlayerComponent;
import com.velvatra.sonavideoplayer.SonaVideoPlayerComponent;

public class ComponentFactory$VideoPlayerComponent {
    public VideoPlayerComponent create() {
        AppMethodBeat.i(87);
        SonaVideoPlayerComponent sonaVideoPlayerComponent = new SonaVideoPlayerComponent();
        AppMethodBeat.o(87);
        return sonaVideoPlayerComponent;
    }
}
