/*
 * Merges the screen and camera push contracts onto the component base.
 */
package com.velvatra.sona.component.video

import com.velvatra.sona.component.SonaComponent

abstract class VideoComponent : SonaComponent(), IScreenPush, IVideoPush
