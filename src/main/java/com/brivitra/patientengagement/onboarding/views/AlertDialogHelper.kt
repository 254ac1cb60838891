package com.brivitra.patientengagement.onboarding.views

import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextDecoration

/**
 * A link-styled button under an onboarding step's text that opens more help about the step (usually
 * an alert explaining it).
 */
@Composable
fun AlertDialogHelper(text: String, onClick: () -> Unit) {
    TextButton(onClick = onClick) {
        Text(text = text, textDecoration = TextDecoration.Underline)
    }
}
