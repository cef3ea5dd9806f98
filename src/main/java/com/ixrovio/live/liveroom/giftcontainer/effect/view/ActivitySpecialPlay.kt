/*
 * Declares a subclass of EffectSpecialInfo that adds no fields or behavior.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.view

class ActivitySpecialPlay : EffectSpecialInfo() {
}
