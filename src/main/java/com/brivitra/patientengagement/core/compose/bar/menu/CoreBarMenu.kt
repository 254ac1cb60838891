/*
 * Draws the top bar's overflow button and its drop-down menu, whose items switch organizations and
 * log out. One remembered flag holds whether the menu is open: the button sets it, and dismissing
 * the menu or either item's onDismiss callback clears it.
 */
package com.brivitra.patientengagement.core.compose.bar.menu

import androidx.compose.foundation.layout.Box
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.compose.bar.menu.item.CoreBarMenuItemLogOut
import com.brivitra.patientengagement.core.compose.bar.menu.item.CoreBarMenuItemSwitchOrganizations
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.session.PEThemeProvider

/**
 * The top bar's overflow menu: switch organizations and log out.
 */
@Composable
fun CoreBarMenu(modifier: Modifier = Modifier) {
    // Remembered so the open state survives recomposition; the menu starts closed.
    var expanded by remember { mutableStateOf(false) }
    Box(modifier = modifier) {
        IconButton(onClick = { expanded = true }) {
            Icon(
                imageVector = Icons.Filled.MoreVert,
                contentDescription = stringResource(R.string.wp_generic_more_options),
                tint = PEThemeProvider.getCurrentTheme().getBrandedColor(IPETheme.BrandedColor.BAR_BUTTON_COLOR),
            )
        }
        // onDismissRequest fires when the user taps outside the menu or presses back, closing it
        // without choosing an item.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Each item receives a callback that closes the menu; when the item calls it is up to
            // the item.
            CoreBarMenuItemSwitchOrganizations(onDismiss = { expanded = false })
            CoreBarMenuItemLogOut(onDismiss = { expanded = false })
        }
    }
}
