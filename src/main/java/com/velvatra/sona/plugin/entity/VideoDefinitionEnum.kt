package com.velvatra.sona.plugin.entity

/** Push definition chosen when a video push starts. */
enum class VideoDefinitionEnum {
    LOW, MEDIUM, HIGH
}
