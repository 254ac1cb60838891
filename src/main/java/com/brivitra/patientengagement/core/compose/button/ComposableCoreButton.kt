/*
 * Hosts the view-based CoreButton inside Compose through AndroidView by passing each parameter to
 * a matching view setter. The factory builds and sets up the view once. The update block applies
 * the same setters again on each recomposition, so new values and the newest onClick reach the
 * existing view.
 */
package com.brivitra.patientengagement.core.compose.button

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.viewinterop.AndroidView
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.ui.buttons.ButtonPriority
import com.brivitra.patientengagement.core.ui.buttons.ButtonTone
import com.brivitra.patientengagement.core.ui.buttons.CoreButton.ButtonType

/**
 * Compose wrapper around the CoreButton view.
 */
@Composable
fun CoreButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    type: ButtonType = ButtonType.STANDARD,
    enabled: Boolean = true,
    text: String,
    textColor: Color? = null,
    priority: ButtonPriority = ButtonPriority.PRIMARY,
    tone: ButtonTone = ButtonTone.POSITIVE,
    theme: IPETheme? = null
) {
    // Adds the Button role to the caller's modifier so that accessibility services announce the
    // element as a button.
    val semanticsModifier = modifier.semantics { role = Role.Button }

    AndroidView(
        factory = { context: Context ->
            com.brivitra.patientengagement.core.ui.buttons.CoreButton(context).apply {
                setType(type)
                // The view takes a disabled flag, so enabled is inverted here.
                setDisabled(!enabled)
                setText(text)
                // A null color passes null through; otherwise the view gets the color's ARGB int.
                setTextColorOverride(textColor?.toArgb())
                setPriority(priority)
                setTone(tone)
                setThemeOverride(theme)
                // The listener goes through a wrapper lambda, and update replaces it so clicks
                // always reach the current onClick.
                setOnClickListener { onClick() }
            }
        },
        modifier = semanticsModifier,
        update = { view ->
            view.setType(type)
            view.setDisabled(!enabled)
            view.setText(text)
            view.setTextColorOverride(textColor?.toArgb())
            view.setPriority(priority)
            view.setTone(tone)
            view.setThemeOverride(theme)
            view.setOnClickListener { onClick() }
        }
    )
}
