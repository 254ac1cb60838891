/*
 * Builds a multi-step workflow screen with a decorative header and a content column, all driven by
 * one CapturedWorkflowDetails value. CapturedWorkflowView compares the available width and height,
 * then arranges HeaderView and ContentView either side by side (wide) or stacked. It passes isWide
 * down so that each piece decides where the title, Back and Cancel links go, and each of them
 * appears only once. The header background is painted on two canvases: icon tiles clipped by the
 * calculateNegativeSpace outline, and a blurred white stroke from drawCurvedEdge along that same
 * curve. ProgressDotsView draws one dot per step and stretches the current one into a tinted pill.
 */
package com.brivitra.patientengagement.core.compose.capturedworkflow

import android.graphics.BitmapFactory
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.core.view.WindowInsetsCompat
import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.component.util.getApplicationApi
import com.brivitra.patientengagement.core.compose.MyChartText
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp
import com.brivitra.patientengagement.core.ui.buttons.ButtonPriority
import com.brivitra.patientengagement.core.ui.buttons.ButtonTone
import com.brivitra.patientengagement.core.utilities.SystemBarsUtils
import kotlin.math.max

/**
 * Entry point for the screen. When detectOrientation or showBackButton is true, it intercepts the
 * system back press even if both back callbacks are null, so in that case the press is consumed
 * and nothing happens.
 */
@Composable
internal fun CapturedWorkflowView(details: CapturedWorkflowDetails,
                                  customWindowInsets: WindowInsetsCompat? = null,
                                  detectOrientation: Boolean = true) {
    if (detectOrientation || details.showBackButton) {
        BackHandler(enabled = true) {
            // The system-back callback runs first. The on-screen Back callback follows only when
            // the Back link is shown, so a hardware back press then takes the same route as
            // tapping Back.
            details.onSystemBackButtonPressed?.invoke()
            if (details.showBackButton) {
                details.onBackButtonPressed?.invoke()
            }
        }
    }

    SystemBarsUtils.ApplyThemeToSystemBars()

    BoxWithConstraints(
        modifier = Modifier
            .background(colorResource(id = R.color.wp_ExtremelyLightGrey))
    ) {
        // Overwritten on every recomposition from the current constraints, so it only ever holds
        // the latest comparison; a square area counts as narrow.
        val isWide: MutableState<Boolean> = remember { mutableStateOf(false) }
        isWide.value = (maxWidth > maxHeight)

        if (isWide.value) {
            // these are relative weights
            val headerWidth = if (details.headerImageContent != null) 0.5f else 0.15f
            Row(modifier = Modifier
                .fillMaxSize()) {
                HeaderView(details = details, isWide = true, Modifier.weight(headerWidth),
                    customWindowInsets = customWindowInsets)
                ContentView(details = details, isWide = true, Modifier.weight(1 - headerWidth))
            }
        } else {
            // With a header image the header takes 40% of the height, for example 320dp of 800dp.
            // Without one it takes 15%, or 120dp.
            val headerHeight = if (details.headerImageContent != null) maxHeight / 2.5f else maxHeight * 0.15f
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // The higher zIndex draws the header over the content wherever the two overlap.
                HeaderView(details = details, isWide = false, modifier = Modifier.zIndex(2f).height(headerHeight),
                    customWindowInsets = customWindowInsets)
                ContentView(details = details, isWide = false, modifier = Modifier.zIndex(1.0f))
            }
        }
    }
}

@Composable
private fun ContentView(details: CapturedWorkflowDetails, isWide: Boolean, modifier: Modifier) {
    // Bottom edge-to-edge padding keeps the buttons clear of the system bar. The horizontal 20dp
    // and bottom 16dp are added inside that.
    Column (modifier = with(SystemBarsUtils) { modifier.fillMaxSize().addEdgeToEdgePaddingBottom() }
        .padding(horizontal = 20.dp)
        .padding(bottom = 16.dp)
    ) {
        // Filling weight lets this column take all the height the button box does not need, which
        // pins the buttons to the bottom.
        Column(
            modifier = Modifier
                .weight(1f, true),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        )
        {
            // In wide mode the row reads Back, spacer, optional title, dots, spacer, Cancel. In
            // narrow mode it holds only the centred dots, because the header row shows the title
            // and links there.
            Row(modifier = Modifier
                .padding(top = if (isWide) 32.dp else 8.dp)
                .fillMaxWidth(),
                horizontalArrangement = if (isWide) Arrangement.spacedBy(8.dp) else Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically) {
                if (isWide) {
                    if (details.showBackButton) {
                        MyChartText(
                            LocalContext.current.getString(R.string.wp_core_onboarding_back),
                            Modifier.clickable(onClick = { details.onBackButtonPressed?.invoke() }),
                            FontRamp.Link,
                            TextAlign.Start
                        )
                    }
                    // This spacer and the one before Cancel have equal weight, so the title and
                    // dots sit centred between the two links.
                    Spacer(Modifier.weight(1.0f))
                }
                // The title goes here only when wide and without a header image.
                // LandscapeActivityHeaderView draws nothing in that case, and every other case
                // shows the title in the header.
                if (isWide && details.headerImageContent == null && details.activityTitle.isNotEmpty()) {
                    MyChartText(
                        details.activityTitle,
                        Modifier
                            .semantics { heading() },
                        FontRamp.Subtle,
                        TextAlign.Center
                    )
                }

                val contentAlign = if (isWide) Alignment.CenterStart else Alignment.Center

                // The 8dp vertical padding stays in the row even when progressDots is null.
                Box(modifier = Modifier.padding(top = 8.dp, bottom = 8.dp), contentAlignment = contentAlign) {
                    if (details.progressDots != null) {
                        ProgressDotsView(progressDotDetails = details.progressDots, isWide)
                    }
                }
                if (isWide) {
                    Spacer(Modifier.weight(1.0f))
                    if (details.showCancelButton) {
                        MyChartText(
                            LocalContext.current.getString(R.string.wp_captured_workflow_cancel),
                            Modifier.clickable(onClick = { details.onCancelButtonPressed?.invoke() }),
                            FontRamp.Link,
                            TextAlign.End
                        )
                    }
                }
            }

            // This spacer depends only on progressDots being non-null. It is still added when
            // ProgressDotsView hides a single-step indicator.
            if (details.progressDots != null) {
                Spacer(Modifier.height(8.dp))
            }
            details.bodyContent()
        }
        // The background matches the screen colour, so body content never shows through behind the
        // buttons.
        Box(modifier = Modifier
            .background(colorResource(R.color.wp_ExtremelyLightGrey))
            .padding(top = 4.dp))
        {
            details.buttonContent()
        }
    }
}

/**
 * Paints the header backdrop as two stacked canvases: first the blurred curve stroke, then the
 * clipped tiles on top. iconSpacing is 32dp in pixels, for example 96px at density 3. It sets both
 * the curve depth and the clip, so the stroke and the tile edge line up.
 */
@Composable private fun HeaderBackgroundImage(modifier: Modifier, isWide: Boolean) {
    val icon = BitmapFactory.decodeResource(LocalContext.current.resources,
        R.drawable.captured_workflow_icon_background).asImageBitmap()
    val iconSpacing = 32 * LocalContext.current.resources.displayMetrics.density

    Box (modifier = modifier) {
        // Only the stroke canvas is blurred, which softens the white edge line while the tiles
        // stay sharp.
        Canvas(modifier = modifier.blur(4.dp)) {
            drawCurvedEdge(isWide, iconSpacing)
        }
        Canvas(modifier = modifier) {
            drawTiles(tile = icon, spacing = iconSpacing, isWide = isWide)
        }
    }
}

/**
 * Traces the same curve as calculateNegativeSpace with horizOffset 0. In wide mode the curve runs
 * down the right edge; otherwise it runs along the bottom edge.
 */
private fun DrawScope.drawCurvedEdge(isWide: Boolean, spacing: Float) {
    val h = size.height
    val w = size.width
    val path = Path()
    // Worked example for the narrow branch at spacing 64px and h 400. The curve starts at y 336 on
    // both sides. A quadratic curve's midpoint is a quarter of each end plus half the control
    // point, so it reaches y = h - spacing/4 - 3 = 381 and stays inside the canvas.
    if (isWide) {
        path.moveTo(w - spacing, 0f)
        path.quadraticBezierTo(w + spacing / 2 - 6, h / 2, w - spacing, h)
    } else {
        path.moveTo(0f, h - spacing)
        path.quadraticBezierTo(w / 2, h + spacing / 2 - 6, w, h - spacing)
    }
    // The stroke is 2dp but never under 4px. That gives 4px at density 1.5 and 6px at density 3.
    drawPath(path = path, color = Color.White,
        style = Stroke(
            width = max(density * 2f, 4f),
        ))
}

// Tiles the icon across the header, clipped to the region inside the curved edge
private fun DrawScope.drawTiles(tile: ImageBitmap, spacing: Float, isWide: Boolean) {
    val h = size.height
    val w = size.width
    // The clip is the region inside the curve, so tiles past the curved edge are cut off along it.
    val path = calculateNegativeSpace(len = h, wid = w, curveAmt = spacing, isLandscape = isWide)
    clipPath(path) {
        val iconW = tile.width
        val iconH = tile.height
        // Adding one to the floored count covers the last partial tile. For w 1000 and a 240px
        // icon, 5 columns span 0 to 1200 and the clip trims the excess. An exact multiple gives
        // one extra column that lies wholly outside and is clipped away.
        for (i in 0 until (w / iconW).toInt() + 1) {
            for (j in 0 until (h / iconH).toInt() + 1) {
                // Tiles sit edge to edge; the spacing argument shapes only the clip path, not any
                // gap between tiles.
                drawImage(tile,
                    dstOffset = IntOffset(i * iconW, j * iconH))
            }
        }
    }
}

/**
 * Layers the tiled background under a column holding the title row, the caller's header image and
 * a bottom spacer. The column is pushed below the top system bar using customWindowInsets when
 * given.
 */
@Composable
private fun HeaderView(details: CapturedWorkflowDetails,
                       isWide: Boolean,
                       modifier: Modifier,
                       customWindowInsets: WindowInsetsCompat?) {
    Box (modifier = modifier) {
        Box(modifier = modifier) {
            // bkgd for header
            HeaderBackgroundImage(modifier = Modifier.fillMaxSize(), isWide = isWide)

            Box(modifier = with(SystemBarsUtils) {
                modifier.fillMaxSize().addEdgeToEdgePaddingTop(customWindowInsets)
            }) {
                Column(modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally) {
                    if (!isWide) {
                        Spacer(Modifier.height(4.dp))
                    }
                    // A Spacer with only padding is twice the padding tall. That is 32dp when
                    // wide, and 16dp plus the 4dp above, so 20dp, when narrow.
                    Spacer(Modifier.padding(vertical = if (isWide) 16.dp else 8.dp))
                    if (isWide) {
                        LandscapeActivityHeaderView(details = details, isWide = isWide)
                    } else {
                        PortraitActivityHeaderView(details = details, isWide = isWide)
                    }
                    Box(modifier = Modifier.padding(end = if (isWide) 20.dp else 0.dp)) {
                        // The header image lambda receives isWide so it can adapt its own layout.
                        // A null lambda leaves this box empty.
                        details.headerImageContent?.invoke(isWide)
                    }
                    // When wide, the bottom gap is a 0.08 weight of the column's leftover height;
                    // when narrow, it is a fixed 64dp.
                    Spacer(modifier = if (isWide) Modifier.weight(0.08f) else Modifier.padding(vertical = 32.dp))
                }
            }
        }
    }
}

/**
 * Shows the title row in the wide header only when there is a header image. Passing isWide true
 * suppresses Back and Cancel here, since ContentView shows them in wide mode.
 */
@Composable
private fun LandscapeActivityHeaderView(details: CapturedWorkflowDetails, isWide: Boolean) {
    if (details.headerImageContent != null) {
        PortraitActivityHeaderView(Modifier.padding(end = 20.dp), details = details, isWide = isWide)
    }
}

/**
 * Builds a three-slot row weighted 1:2:1. A placeholder Spacer fills the empty side when only one
 * of Back and Cancel is shown, which keeps the title centred. For example, with Back shown and
 * Cancel hidden, the right-hand spacer balances Back. When both are hidden, or the view is wide,
 * the title alone takes the whole row.
 */
@Composable
private fun PortraitActivityHeaderView(modifier: Modifier = Modifier, details: CapturedWorkflowDetails, isWide: Boolean) {
    Row(modifier = modifier.fillMaxWidth().padding(top = 8.dp)) {
        if (details.showBackButton && !isWide) {
            MyChartText(
                LocalContext.current.getString(R.string.wp_core_onboarding_back),
                Modifier
                    .weight(1f)
                    .padding(start = 16.dp)
                    .clickable {
                        details.onBackButtonPressed?.invoke()
                    },
                FontRamp.Link,
                TextAlign.Start
            )
        } else if (details.showCancelButton && !isWide) {
            Spacer(modifier = Modifier.weight(1f))
        }

        // An empty title leaves a weight-1 spacer in the middle slot instead of a heading.
        if (details.activityTitle.isNotEmpty()) {
            MyChartText(
                details.activityTitle,
                Modifier
                    .padding(bottom = 8.dp)
                    .semantics {
                        heading()
                    }
                    .weight(2f),
                FontRamp.Subtle,
                TextAlign.Center
            )
        } else {
            Spacer(modifier = Modifier.weight(1f))
        }

        if (details.showCancelButton && !isWide) {
            MyChartText(
                LocalContext.current.getString(R.string.wp_captured_workflow_cancel),
                Modifier
                    .weight(1f)
                    .padding(end = 16.dp)
                    .clickable {
                        details.onCancelButtonPressed?.invoke()
                    },
                FontRamp.Link,
                TextAlign.End
            )
        } else if (details.showBackButton && !isWide) {
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

// region Previews

@Composable
@Preview
private fun PreviewCapturedWorkflowNoHeaderView() {
    // Both preview buttons share this one state, so they enable and disable together.
    val isDisabled: MutableState<Boolean> = remember { mutableStateOf(false) }
    CapturedWorkflowView(
        details = CapturedWorkflowDetails(
            activityTitle = "Activity Title",
            bodyContent = { CapturedWorkflowBody() },
            headerImageContent = null,
            buttonContent = { BasicButtonView(
                buttonDetails =
                listOf(ButtonDetail(title = "Positive Action", basicButtonClicked = {}, isDisabled = isDisabled),
                    ButtonDetail(title = "Neutral Action", basicButtonClicked = {},
                        priority = ButtonPriority.TERTIARY, tone = ButtonTone.NEUTRAL, isDisabled = isDisabled)
                )
            ) },
            progressDots = ProgressDotDetails(currentStep = 0, totalSteps = 4),
            showCancelButton = true,
            showBackButton = true
                )
    )
}

@Composable
@Preview
private fun PreviewCapturedWorkflowView() {
    val isDisabled: MutableState<Boolean> = remember { mutableStateOf(false) }
    CapturedWorkflowView(
        details = CapturedWorkflowDetails(
            activityTitle = "Activity Title",
            bodyContent = { CapturedWorkflowBody() },
            headerImageContent = { CapturedWorkflowGraphic(isWide = it) },
            buttonContent = { BasicButtonView(
                buttonDetails =
                listOf(ButtonDetail(title = "Positive Action", basicButtonClicked = {}, isDisabled = isDisabled),
                    ButtonDetail(title = "Neutral Action", basicButtonClicked = {},
                        priority = ButtonPriority.TERTIARY, tone = ButtonTone.NEUTRAL, isDisabled = isDisabled)
                )
            ) },
            progressDots = ProgressDotDetails(currentStep = 0, totalSteps = 4),
            showCancelButton = true,
            showBackButton = true
        )
    )
}

@Composable
@Preview
private fun PreviewCapturedWorkflowViewClipped() {
    val isDisabled: MutableState<Boolean> = remember { mutableStateOf(false) }
    CapturedWorkflowView(
        details = CapturedWorkflowDetails(
            activityTitle = "Activity Title",
            bodyContent = { CapturedWorkflowBody() },
            headerImageContent = { CapturedWorkflowGraphicClipped(isWide = it) },
            buttonContent = { BasicButtonView(
                buttonDetails =
                listOf(ButtonDetail(title = "Positive Action", basicButtonClicked = {}, isDisabled = isDisabled),
                    ButtonDetail(title = "Neutral Action", basicButtonClicked = {},
                        priority = ButtonPriority.TERTIARY, tone = ButtonTone.NEUTRAL, isDisabled = isDisabled)
                )
            ) },
            progressDots = ProgressDotDetails(currentStep = 0, totalSteps = 4),
            showCancelButton = true,
            showBackButton = true
        )
    )
}

@Composable
@Preview
private fun PreviewLandscapeCapturedWorkflowNoHeaderView() {
    val isDisabled: MutableState<Boolean> = remember { mutableStateOf(false) }
    CapturedWorkflowView(
        details = CapturedWorkflowDetails(
            activityTitle = "Activity Title",
            bodyContent = { CapturedWorkflowBody() },
            headerImageContent = null,
            buttonContent = { BasicButtonView(
                buttonDetails =
                listOf(ButtonDetail(title = "Positive Action", basicButtonClicked = {}, isDisabled = isDisabled),
                    ButtonDetail(title = "Neutral Action", basicButtonClicked = {},
                        priority = ButtonPriority.TERTIARY, tone = ButtonTone.NEUTRAL, isDisabled = isDisabled)
                )
            ) },
            progressDots = ProgressDotDetails(currentStep = 0, totalSteps = 4),
            showCancelButton = true,
            showBackButton = true
        )
    )
}

@Composable
@Preview
private fun PreviewLandscapeCapturedWorkflowView() {
    val isDisabled: MutableState<Boolean> = remember { mutableStateOf(false) }
    CapturedWorkflowView(
        details = CapturedWorkflowDetails(
            activityTitle = "Activity Title",
            bodyContent = { CapturedWorkflowBody() },
            headerImageContent = { CapturedWorkflowGraphic(isWide = it) },
            buttonContent = { BasicButtonView(
                buttonDetails =
                listOf(ButtonDetail(title = "Positive Action", basicButtonClicked = {}, isDisabled = isDisabled),
                    ButtonDetail(title = "Neutral Action", basicButtonClicked = {},
                        priority = ButtonPriority.TERTIARY, tone = ButtonTone.NEUTRAL, isDisabled = isDisabled)
                )
            ) },
            progressDots = ProgressDotDetails(currentStep = 0, totalSteps = 4),
            showCancelButton = true,
            showBackButton = true
        )
    )
}

// endregion

@Composable
internal fun ProgressDot(isSelected: Boolean) {
    // The selected dot is a 32dp by 8dp pill and the others are 8dp circles. A 50 percent corner
    // shape rounds the ends fully.
    val size = 8.dp
    val config = getApplicationApi()?.defaultTheme
    // Takes the brand tint from the application theme. If there is no application API or no theme,
    // it falls back to a fixed colour.
    val tintColor = Color(
        (config?.getBrandedColor(
            LocalContext.current,
            IPETheme.BrandedColor.TINT_COLOR) ?:
        android.graphics.Color.parseColor("#246fb5")))

    Box(Modifier
        .size(width = if (isSelected) size * 4 else size, height = size)
        .clip(RoundedCornerShape(50))
        .background(
            color = if (isSelected) tintColor else Color.White
        )
    )
}

@Composable
private fun ProgressDotsView(progressDotDetails: ProgressDotDetails, isWide: Boolean) {
    // Steps are 0-based in the details but 1-based in the announcement: currentStep 0 of
    // totalSteps 4 is read with "1" and "4". The string is built even when the dots end up hidden.
    val progressDotsDescription = LocalContext.current.getString(
        R.string.wp_captured_workflow_progress_dots,
        (progressDotDetails.currentStep + 1).toString(),
        progressDotDetails.totalSteps.toString()
    )
    // only show progress dots when there is more than one step
    if (progressDotDetails.totalSteps > 1) {
        val padding = 8.dp
        // The 8dp start padding applies only in wide mode, where the row is left-aligned next to
        // the title.
        LazyRow(modifier = Modifier
            .padding(start = when (isWide){false -> 0.dp
            else -> padding})
            .semantics(mergeDescendants = true) {
                contentDescription = progressDotsDescription
                role = Role.Image
            },
            horizontalArrangement = Arrangement.spacedBy(padding),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // One dot per step. If currentStep is outside 0 until totalSteps, no dot is selected.
            items(progressDotDetails.totalSteps) { step ->
                ProgressDot(isSelected = step == progressDotDetails.currentStep)
            }
        }
    }
}

// Outline of the header area bounded by the curved edge
fun calculateNegativeSpace(horizOffset : Float = 0f, len : Float, wid : Float, curveAmt : Float, isLandscape: Boolean ) : Path {
    val path = androidx.compose.ui.graphics.Path()

    path.moveTo(-horizOffset, 0f)
    if (isLandscape) {
        // top line (left -> right)
        path.lineTo(wid - curveAmt, 0f)
        // curve (top right -> bottom right)
        path.quadraticBezierTo(wid + curveAmt / 2 - 6, len / 2, wid - curveAmt, len)
        // bottom (right -> left)
        path.lineTo(-horizOffset, len)
    } else {
        // left (top -> bottom)
        path.lineTo(-horizOffset, len - curveAmt)
        // curve (left -> right)
        path.quadraticBezierTo(wid / 2, len + curveAmt / 2 - 6, wid + horizOffset, len - curveAmt)
        // right (bottom -> top)
        path.lineTo(wid + horizOffset, 0f)
    }
    // Closing adds the final edge back to the start: the left edge in landscape, and the top edge
    // in portrait.
    path.close()
    return path
}
