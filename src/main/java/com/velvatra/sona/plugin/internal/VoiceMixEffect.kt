package com.velvatra.sona.plugin.internal

/** A voice change applied to the microphone's audio: pitch and tempo factors (1 = unchanged). */
class VoiceMixEffect(var pitch: Float = 1f, var tempo: Float = 1f)
