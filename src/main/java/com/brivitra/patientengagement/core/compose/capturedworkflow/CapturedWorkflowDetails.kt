package com.brivitra.patientengagement.core.compose.capturedworkflow

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brivitra.patientengagement.core.ui.buttons.ButtonPriority
import com.brivitra.patientengagement.core.ui.buttons.ButtonTone
import com.brivitra.patientengagement.core.ui.buttons.CoreButton

/**
 * What a captured-workflow screen shows: its title, an optional header image (told whether the
 * layout is wide), the body and buttons, optional progress dots, and its back and cancel buttons.
 */
data class CapturedWorkflowDetails(
    val activityTitle: String,
    val headerImageContent: (@Composable (Boolean) -> Unit)?,
    val bodyContent: @Composable () -> Unit,
    val buttonContent: @Composable () -> Unit,
    val progressDots: ProgressDotDetails? = null,
    val showCancelButton: Boolean = false,
    val showBackButton: Boolean = false,
    val onBackButtonPressed: (() -> Unit)? = null,
    val onCancelButtonPressed: (() -> Unit)? = null,
    val onSystemBackButtonPressed: (() -> Unit)? = null,
)

/** Which step (0-based) of how many the workflow is on. */
data class ProgressDotDetails(
    val currentStep: Int,
    val totalSteps: Int,
)

/** One button of a [BasicButtonView]; it is disabled while [isDisabled] holds true. */
data class ButtonDetail(
    val title: String,
    val basicButtonClicked: () -> Unit,
    val type: CoreButton.ButtonType = CoreButton.ButtonType.STANDARD,
    val priority: ButtonPriority = ButtonPriority.PRIMARY,
    val tone: ButtonTone = ButtonTone.POSITIVE,
    val isDisabled: MutableState<Boolean>? = null,
)
