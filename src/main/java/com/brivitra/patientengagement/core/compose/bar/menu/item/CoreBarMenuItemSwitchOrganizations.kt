/*
 * Shows a dropdown menu entry that asks the application API to switch organization with the
 * current context, then closes the menu.
 */
package com.brivitra.patientengagement.core.compose.bar.menu.item

import android.content.Context
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.brivitra.patientengagement.core.component.util.getApplicationApi

@Composable
fun CoreBarMenuItemSwitchOrganizations(onDismiss: () -> Unit) {
    val context: Context = LocalContext.current
    // If no application API is available, the switch is skipped but the menu still closes.
    val onClick = remember(onDismiss, context) {
        {
            getApplicationApi()?.switchOrg(context)
            onDismiss()
        }
    }
    DropdownMenuItem(
        onClick = onClick,
        content = {
            Text(
                text = CoreResources.str_bar_switchorgs_button_title.getStringResource()
            )
        }
    )
}
