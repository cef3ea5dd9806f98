package com.bx.soraka

import androidx.annotation.StringDef

/**
 * Which app reports to Soraka: the source id each app passes to initSoraka.
 */
object SorakaType {

    @StringDef
    @Retention(AnnotationRetention.SOURCE)
    annotation class SourceType
}
