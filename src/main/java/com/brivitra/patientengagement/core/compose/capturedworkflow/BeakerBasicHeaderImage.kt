package com.brivitra.patientengagement.core.compose.capturedworkflow

import androidx.compose.runtime.Composable
import com.brivitra.patientengagement.core.R

/**
 * Basic style header image showing a beaker; the boolean argument is not used
 */
internal val beakerBasicHeaderImage: @Composable (Boolean) -> Unit = {
    BasicHeaderImageView(R.drawable.beaker)
}
