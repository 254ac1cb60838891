package com.brivitra.patientengagement.core.compose.capturedworkflow

import androidx.compose.runtime.Composable

/**
 * Sample header/body content of the captured workflow view
 */
internal val sampleBodyContent: @Composable () -> Unit = {
    BasicBodyView(
        headerText = "Header text",
        contentText = "Content text"
    )
}
