package com.brivitra.patientengagement.core.compose

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode

import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.compat.getDrawableTypeCompat

/**
 * Yields the bitmap only in inspection mode, such as previews. At runtime it is always null, and
 * also null when the drawable is missing or is not a BitmapDrawable.
 */
val placeholderBitmap: Bitmap?
    @Composable
    get() {
        // Context to Retrieve Drawables
        val context = LocalContext.current
        // Retrieve a Placeholder ("Beaker") Drawable
        val placeholderBitmap =
            context.getDrawableTypeCompat(R.drawable.beaker, BitmapDrawable::class.java)?.bitmap
        // Only provide the bitmap when it exists and the composition is in inspection mode
        return if (placeholderBitmap != null && LocalInspectionMode.current) {
            placeholderBitmap
        } else {
            // If retrieval is not successful or not inspecting
            null
        }
    }
