package com.bx.soraka

/**
 * Names the page an activity stands for in Soraka's lifecycle timings.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class SorakaLifecycle(val pageName: String)
