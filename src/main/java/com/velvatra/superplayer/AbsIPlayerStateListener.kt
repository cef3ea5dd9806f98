/*
 * Abstract base for state listeners that adds an optional, empty onEnded hook.
 */
package com.velvatra.superplayer

abstract class AbsIPlayerStateListener: IPlayerStateListener{

    open fun onEnded(){
        // 结束
    }
}
