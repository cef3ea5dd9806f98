/*
 * Declares an empty class that has no fields or methods.
 */
package com.bumptech.glide.annotation.compiler;

public class GlideIndexer_GlideModule_com_velvatra_animation_glide_GlideAnimationModule {
}
