package com.brivitra.patientengagement.core.compose.capturedworkflow

import androidx.compose.runtime.Composable
import com.brivitra.patientengagement.core.R

/**
 * Clip style header image showing the hospital building
 */
internal val hospitalBuildingClipHeaderImage: @Composable (Boolean) -> Unit = { isHighlighted ->
    ClipHeaderImageView(R.drawable.wp_globe_hospitalbuilding, isHighlighted)
}
