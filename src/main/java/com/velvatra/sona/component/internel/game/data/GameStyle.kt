package com.velvatra.sona.component.internel.game.data

/** How a game is rendered: a web page (needs a game url) or a native package. */
enum class GameStyle {
    WEB, NATIVE
}
