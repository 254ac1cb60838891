package com.brivitra.patientengagement.core.compat

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

/** The color resource's value on every API level (no theme). */
fun Resources.getColorCompat(@ColorRes id: Int): Int = ResourcesCompat.getColor(this, id, null)

/** The drawable resource if it is of the given type, else null. */
fun <T : Drawable> Context.getDrawableTypeCompat(@DrawableRes id: Int, type: Class<T>): T? =
    ContextCompat.getDrawable(this, id)?.let { if (type.isInstance(it)) type.cast(it) else null }
