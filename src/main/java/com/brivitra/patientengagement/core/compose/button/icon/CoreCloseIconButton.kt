/*
 * Draws the top bar's close button, labelled for accessibility with the generic close string and
 * tinted with the current theme's bar button color. The caller's onClick decides what closing
 * does.
 */
package com.brivitra.patientengagement.core.compose.button.icon

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.session.PEThemeProvider

/**
 * The top bar's close ("X") button, drawn in the branded bar button color.
 */
@Composable
fun CoreCloseIconButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    IconButton(onClick = onClick, modifier = modifier) {
        // The tint is read from PEThemeProvider when the icon is composed, so it matches whichever
        // theme is current at that moment.
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = stringResource(R.string.wp_generic_close),
            tint = PEThemeProvider.getCurrentTheme().getBrandedColor(IPETheme.BrandedColor.BAR_BUTTON_COLOR),
        )
    }
}
