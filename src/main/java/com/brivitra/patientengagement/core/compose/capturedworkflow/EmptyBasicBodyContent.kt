package com.brivitra.patientengagement.core.compose.capturedworkflow

import androidx.compose.runtime.Composable

/**
 * Composable content that renders nothing
 */
internal val emptyBasicBodyContent: @Composable () -> Unit = {}
