package com.brivitra.patientengagement.core.compose.capturedworkflow

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.brivitra.patientengagement.core.compose.MyChartText
import com.brivitra.patientengagement.core.compose.button.CoreButton
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp

/** A header illustration, centred and scaled to fit. */
@Composable
fun BasicHeaderImageView(@DrawableRes image: Int) {
    Image(
        painter = painterResource(image),
        contentDescription = null,
        contentScale = ContentScale.Fit,
        modifier = Modifier.fillMaxWidth().padding(16.dp),
    )
}

/**
 * A header banner that fills the header width; with [clipToBottom] its bottom edge is kept and
 * the top cut off, otherwise it is centred.
 */
@Composable
fun ClipHeaderImageView(@DrawableRes banner: Int, clipToBottom: Boolean) {
    Image(
        painter = painterResource(banner),
        contentDescription = null,
        contentScale = ContentScale.Crop,
        alignment = if (clipToBottom) Alignment.BottomCenter else Alignment.Center,
        modifier = Modifier.fillMaxWidth().clipToBounds(),
    )
}

/** The body of a workflow step: a heading and its explanation. */
@Composable
fun BasicBodyView(headerText: String, contentText: String) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.padding(vertical = 16.dp)) {
        MyChartText(text = headerText, modifier = Modifier.semantics { heading() }, ramp = FontRamp.H2)
        MyChartText(text = contentText, ramp = FontRamp.Body)
    }
}

/**
 * The body of a workflow step with an optional in-body heading (none when null) and a slot under the
 * text for a link of the step.
 */
@Composable
fun BasicBodyView(internalHeader: String?, body: String, bodyLink: @Composable () -> Unit = {}) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.padding(vertical = 16.dp)) {
        if (!internalHeader.isNullOrEmpty()) {
            MyChartText(text = internalHeader, modifier = Modifier.semantics { heading() }, ramp = FontRamp.H2)
        }
        MyChartText(text = body, ramp = FontRamp.Body)
        bodyLink()
    }
}

/** The step's buttons, stacked full width. */
@Composable
fun BasicButtonView(buttonDetails: List<ButtonDetail>) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
        buttonDetails.forEach { detail ->
            CoreButton(
                onClick = detail.basicButtonClicked,
                modifier = Modifier.fillMaxWidth(),
                type = detail.type,
                enabled = detail.isDisabled?.value != true,
                text = detail.title,
                priority = detail.priority,
                tone = detail.tone,
            )
        }
    }
}

/** Sample body used by the previews. */
@Composable
internal fun CapturedWorkflowBody() {
    BasicBodyView(headerText = "Header text", contentText = "Content text")
}

/** Sample header image used by the previews. */
@Composable
internal fun CapturedWorkflowGraphic(isWide: Boolean) {
    hospitalBuildingBasicHeaderImage(isWide)
}

/** Sample clipped header image used by the previews. */
@Composable
internal fun CapturedWorkflowGraphicClipped(isWide: Boolean) {
    hospitalBuildingClipHeaderImage(!isWide)
}
