package com.brivitra.patientengagement.core.compose

import android.content.Context
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.brivitra.patientengagement.core.session.IPETheme

/**
 * A switch in the theme's tint color. Without [onCheckedChange] it only shows the state (taps go
 * to the enclosing row).
 */
@Composable
fun MyChartToggleSwitch(
    context: Context,
    isChecked: Boolean,
    theme: IPETheme,
    modifier: Modifier = Modifier,
    onCheckedChange: ((Boolean) -> Unit)? = null,
) {
    val tint = Color(theme.getBrandedColor(context, IPETheme.BrandedColor.TINT_COLOR))
    Switch(
        checked = isChecked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        colors = SwitchDefaults.colors(
            checkedThumbColor = tint,
            checkedTrackColor = tint,
        ),
    )
}
