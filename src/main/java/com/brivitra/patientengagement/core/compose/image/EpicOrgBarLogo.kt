/*
 * Shows the app's top-bar logo from a fixed drawable, labelled for screen readers with the app's
 * name, and sized and placed only by the caller's modifier.
 */
package com.brivitra.patientengagement.core.compose.image

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.brivitra.patientengagement.core.R

/**
 * The organization's logo for the top bar.
 */
@Composable
fun EpicOrgBarLogo(modifier: Modifier = Modifier) {
    // Fit scales the logo evenly to lie inside the bounds, so nothing is cropped.
    Image(
        painter = painterResource(R.drawable.wp_actionbar_logo_light),
        contentDescription = stringResource(R.string.app_name),
        contentScale = ContentScale.Fit,
        modifier = modifier,
    )
}
