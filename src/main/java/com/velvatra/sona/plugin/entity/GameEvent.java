/*
 * Events of a game's team, the game itself and its rendering.
 */
package com.velvatra.sona.plugin.entity;

public enum GameEvent {
    GAME_TEAM_ING, GAME_TEAM_END, GAME_START, GAME_END, GAME_RENDER_START, GAME_RENDER_END
}
