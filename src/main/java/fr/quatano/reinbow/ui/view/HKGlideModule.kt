/*
 * Annotated app-level Glide module that overrides nothing, so Glide keeps its default
 * configuration.
 */
package fr.quatano.reinbow.ui.view

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class HKGlideModule : AppGlideModule()
