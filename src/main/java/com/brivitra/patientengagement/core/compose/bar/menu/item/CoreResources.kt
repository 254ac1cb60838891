/*
 * Maps the top bar menu items' labels to string resources. getStringResource resolves one during
 * composition, so it can only be called from a composable and follows the current configuration's
 * locale.
 */
package com.brivitra.patientengagement.core.compose.bar.menu.item

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.brivitra.patientengagement.core.R

/**
 * The strings of the top bar menu items.
 */
enum class CoreResources(@StringRes val resId: Int) {
    str_bar_switchorgs_button_title(R.string.wp_bar_switchorgs_button_title),
    str_menu_item_log_out(R.string.wp_menu_item_log_out);

    @Composable
    fun getStringResource(): String = stringResource(resId)
}
