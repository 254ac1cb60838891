package epic.mychart.android.library.accountsettings.accountsettings.defaultperson

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.material.RadioButtonColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color

/**
 * Implementation of [RadioButtonColors]. A radio button can be in the following
 * states: checked, enabled/unchecked, and disabled.
 *
 * @param checkedColor the color of the ring of a checked [RadioButton] when enabled
 * @param uncheckedColor the colour of the ring of an unchecked [RadioButton] when enabled
 * @param disabledColor the colour of the ring for this item when not enabled, regardless of whether it is checked or
 *        not
 */
class DefaultRadioButtonColors(
    val checkedColor: Color,
    val uncheckedColor: Color,
    val disabledColor: Color
) : RadioButtonColors {
    /**
     * Represents the radio color for this Radio button, depending on [enabled] and [selected].
     *
     * @param enabled Whether the component is enabled or grayed out
     * @param selected Whether the component is selected or unchecked
     */
    @Composable
    override fun radioColor(enabled: Boolean, selected: Boolean): State<Color> {
        // Disabled takes precedence over selection, so a checked but disabled button still uses
        // disabledColor.
        val color = when {
            !enabled -> disabledColor
            !selected -> uncheckedColor
            else -> checkedColor
        }
        // Only enabled buttons animate, with a 200 ms tween between colors.
        return if (enabled) {
            animateColorAsState(color, tween(durationMillis = 200))
        } else {
            // Disabled buttons switch to disabledColor at once, with no animation.
            rememberUpdatedState(color)
        }
    }
}
