/*
 * Shows a dropdown menu entry that, unless the application API turns logout off, calls that API's
 * logout with the current context and then closes the menu.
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
fun CoreBarMenuItemLogOut(onDismiss: () -> Unit) {
    // Render nothing if log out button should be disabled
    if (getApplicationApi()?.shouldEnableLogoutButton() == false) {
        // A missing application API gives null, which is not false, so the item still shows; only
        // an explicit false hides it.
        return
    }

    val context: Context = LocalContext.current
    // Keyed on onDismiss and context, so the click lambda is rebuilt only when either one changes.
    val onClick = remember(onDismiss, context) {
        {
            getApplicationApi()?.logout(context, null, false, false)
            onDismiss()
        }
    }
    DropdownMenuItem(
        onClick = onClick,
        content = {
            Text(
                text = CoreResources.str_menu_item_log_out.getStringResource()
            )
        }
    )
}

@DevicePreviews
@Composable
private fun CoreBarMenuItemLogOutPreview() {
    val onDismiss = remember {
        {}
    }

    CoreBarMenuItemLogOut(
        onDismiss = onDismiss
    )
}
