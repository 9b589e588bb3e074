package fr.quatano.reinbow.ui.view

import com.bumptech.glide.module.AppGlideModule

/**
 * Extends AppGlideModule without overriding anything, so Glide's default options apply.
 */
class HKGlideModule : AppGlideModule()
