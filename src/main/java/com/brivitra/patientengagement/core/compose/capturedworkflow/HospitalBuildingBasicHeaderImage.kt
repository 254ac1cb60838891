package com.brivitra.patientengagement.core.compose.capturedworkflow

import androidx.compose.runtime.Composable
import com.brivitra.patientengagement.core.R

/**
 * Basic style header image showing the hospital building; the boolean argument is not used
 */
internal val hospitalBuildingBasicHeaderImage: @Composable (Boolean) -> Unit = {
    BasicHeaderImageView(R.drawable.wp_globe_hospitalbuilding)
}
