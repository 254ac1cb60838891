/*
 * Draws a card surface whose shadow, corner shape, fill color and optional border all come from
 * the style that MyChartCardView.getCardStyle returns for the selected flag, then places the
 * caller's content inside it. The private extension properties at the end of the file turn the
 * style's raw numeric and color values into Compose Dp, Color and BorderStroke values.
 */
package com.brivitra.patientengagement.core.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brivitra.patientengagement.core.session.theme.styles.ICardStyle
import com.brivitra.patientengagement.core.ui.MyChartCardView

@Composable
fun MyChartCard(
    modifier: Modifier = Modifier,
    isSelected: Boolean = false,
    content: @Composable () -> Unit
) {
    // The style is looked up again on each recomposition, so changing isSelected switches every
    // visual value at once.
    val cardView = MyChartCardView.getCardStyle(isSelected)
    // The same rounded shape goes to both the shadow and the Surface, so the shadow outline
    // follows the clipped corners. The style's elevation sets both the shadow modifier and the
    // Surface elevation.
    Surface(
        modifier = modifier.shadow(
            cardView.shadowElevation,
            RoundedCornerShape(cardView.cornerRadius),
            ambientColor = cardView.shadowColor,
            spotColor = cardView.shadowColor,
        ),
        shape = RoundedCornerShape(cardView.cornerRadius),
        color = cardView.fillColor,
        border = cardView.border,
        elevation = cardView.shadowElevation
    ) {
        content()
    }
}

/**
 * Stacks an unselected card and a selected card so both styles can be compared in one preview.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewMyChartCardView() {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        MyChartCard(isSelected = false) {
            Column(modifier = Modifier.padding(16.dp)) {
                Text(text = "Card view")
                Text(text = "Not selected")
            }
        }

        MyChartCard(isSelected = true) {
            Column(modifier = Modifier.padding(16.dp)) {
                Text(text = "Card view")
                Text(text = "Selected")
            }
        }
    }
}

/**
 * The border is always 1dp wide. When borderColor() returns null, this yields null and the Surface
 * draws no border.
 */
private val ICardStyle.border: BorderStroke?
    get() = borderColor()?.let { BorderStroke(1.dp, Color(it)) }

/**
 * A cornerRadius() of 8, for example, becomes 8.dp, which is used for both the card shape and the
 * shadow shape.
 */
private val ICardStyle.cornerRadius: Dp
    get() = cornerRadius().dp

private val ICardStyle.fillColor: Color
    get() = Color(fillColor())

// Falls back to black when the style defines no drop shadow color
private val ICardStyle.shadowColor: Color
    get() = dropShadow()?.let { Color(it) } ?: Color.Black

private val ICardStyle.shadowElevation: Dp
    get() = elevation().dp
