/*
 * Marks the app's Glide module so Glide's annotation processing generates its app-level API.
 */
package com.mitalix.pbn.presentation

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class PaintGlide : AppGlideModule()
