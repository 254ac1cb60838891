/*
 * Draws the app's branded top bar and keeps it in step with the system status bar. CoreTopBar
 * resolves the theme and whether expansion is allowed, then tints the system bars and fills the
 * status-bar area with the same color. It stacks a collapsed row and, when expanded, a second row
 * that slides down and fades in according to expandedAmount. The collapsed row swaps its centre
 * between the organization logo and the person's photo plus title once expandedAmount passes 0.3.
 * Both rows use TitleWithUserPhoto, which picks the forced person, else the patient in context,
 * else the signed-in user.
 */
package com.brivitra.patientengagement.core.compose.bar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material.Icon
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

import com.brivitra.patientengagement.core.component.util.applicationApi
import com.brivitra.patientengagement.core.component.util.refApi
import com.brivitra.patientengagement.core.compose.MyChartActivityTitleText
import com.brivitra.patientengagement.core.compose.image.EpicOrgBarLogo
import com.brivitra.patientengagement.core.compose.image.PersonPhoto
import com.brivitra.patientengagement.core.session.IPEPerson
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.session.IPETheme.BrandedColor
import com.brivitra.patientengagement.core.session.PEThemeProvider
import com.brivitra.patientengagement.core.utilities.SystemBarsUtils

/**
 * Sets up the toolbar for the activity to look the way it's supposed to.
 *
 * @param title if null, fetches either the context user or the selected patient respectively (with the patient scenario winning)
 */
@Composable
internal fun CoreTopBar(
        modifier: Modifier = Modifier,
        title: String? = null,
        canExpand: Boolean,
        expandedAmount: Float = 1f,
        actions: @Composable RowScope.() -> Unit,
        forcePerson: IPEPerson? = null,
        theme: IPETheme? = null,
        customWindowInsets: WindowInsetsCompat? = null,
) {
    // An explicit theme wins over the provider's current theme, and the resolved theme is passed
    // down so both rows and the title share one set of colors.
    val currentTheme = theme ?: PEThemeProvider.getCurrentTheme()
    // Update canExpand (by setting it to false) if app includes the toolbar hide.
    val canExpandOva = if (refApi?.shouldHideToolBar() == true) false else canExpand

    // Set the status bar color to be the top bar.
    val statusBarColor = currentTheme.getBrandedColor(BrandedColor.STATUS_BAR_TINT_COLOR)
    // Runs on every recomposition with the status-bar tint, the same color the Spacer below paints
    // behind the status bar.
    SystemBarsUtils.ApplyColorToSystemBars(statusBarColor)

    // Box children stack at the same origin, so the Spacer fills the status-bar strip while the
    // inner Box draws over it, padded only on its top edge.
    Box(modifier = modifier) {
        // Handle EdgeToEdge as expected.
        // Put the active bar behind the status bar.
        Spacer(
            modifier = Modifier
                .background(color = statusBarColor)
                .fillMaxWidth()
                .height(
                    // handle fetching directly from window insets
                    with(LocalDensity.current) {
                        // Inset values are in pixels and are converted to dp with the current
                        // density. This is null only when no custom insets are given; a custom top
                        // of 0 gives 0.dp and does not fall back to the status-bar inset.
                        customWindowInsets?.getInsets(WindowInsetsCompat.Type.systemBars())?.top?.toDp()
                    }
                    // or fall back on the status bar insets
                        ?: WindowInsets.statusBars.asPaddingValues().calculateTopPadding(),
                )
        )
        // Then layer the title on the over the toolbar
        Box(modifier = SystemBarsUtils
                .addEdgeToEdgePadding(
                    modifier = Modifier,
                    customWindowInsets = customWindowInsets,
                    consumeEdgeStart = false,
                    consumeEdgeTop = true,
                    consumeEdgeEnd = false,
                    consumeEdgeBottom = false,
                )
                .background(color = Color.Transparent)
        ) {
            // Start with the regular title, which will be shown when the view is collapsed
            CoreTopBarRow1(
                title = title,
                canExpand = canExpandOva,
                expandedAmount = expandedAmount,
                actions = actions,
                forcePerson = forcePerson,
                theme = currentTheme,
                customWindowInsets = customWindowInsets,
            )
            // If the view can be expanded, fade in the expanded row
            if (canExpandOva && expandedAmount > 0) {
                // Push the expanded row down by its own height, scaled by expandedAmount
                val contentMeasurePolicy = remember(expandedAmount) {
                    // The policy captures expandedAmount, so remember is keyed on it to rebuild
                    // the policy whenever the fraction changes. The content holds one composable,
                    // so measurables[0] is the expanded row.
                    MeasurePolicy { measurables, constraints ->
                        val placeable = measurables[0].measure(constraints)
                        // The reported height is the row's own height, not height plus offset, so
                        // sliding the row down does not make the enclosing Box taller.
                        layout(
                                width = constraints.maxWidth,
                                height = placeable.height,
                        ) {
                            // Offset is the row height times the fraction, truncated to whole
                            // pixels: a 150 px row at 0.5 is placed at y = 75, and at 1f it sits
                            // fully below the collapsed row.
                            placeable.place(
                                    x = 0,
                                    y = (placeable.height * expandedAmount).toInt(),
                            )
                        }
                    }
                }
                // Only composed when expansion is allowed and expandedAmount is above 0, so at 0
                // the second row does not exist at all, rather than being drawn invisibly.
                Layout(
                        modifier = Modifier,
                        content = {
                            CoreTopBarRow2(
                                    title = title,
                                    expandedAmount = expandedAmount,
                                    forcePerson = forcePerson,
                                    theme = currentTheme,
                                    customWindowInsets = customWindowInsets,
                            )
                        },
                        measurePolicy = contentMeasurePolicy,
                )
            }
        }
    }
}

/**
 * Splits the bar width 1:2:1 with weights: a leading spacer, a centre slot for the logo or title,
 * and a trailing slot for the caller's actions.
 */
@Composable
private fun CoreTopBarRow1(
        modifier: Modifier = Modifier,
        title: String?,
        canExpand: Boolean,
        expandedAmount: Float,
        actions: @Composable RowScope.() -> Unit,
        forcePerson: IPEPerson?,
        theme: IPETheme,
        customWindowInsets: WindowInsetsCompat? = null,
) {
    // Content padding is zeroed on both sides and the side insets are applied to the inner Row
    // instead, so landscape cutouts are padded only once.
    TopAppBar(
        backgroundColor = theme.getBrandedColor(BrandedColor.BAR_TINT_COLOR),
        content = {
            Row(
                modifier = SystemBarsUtils
                    .addEdgeToEdgePadding(
                        modifier = Modifier,
                        customWindowInsets = customWindowInsets,
                        consumeEdgeStart = true,
                        consumeEdgeTop = false,
                        consumeEdgeEnd = true,
                        consumeEdgeBottom = false,
                    ),
                horizontalArrangement = Arrangement.Start,
            ) {
                // make sure we make room for the stuff on the end.
                Spacer(modifier = Modifier
                    .weight(1f))
                // Above 0.3 the logo fades in over the remaining 0.7 of the range: alpha is 0 at
                // 0.3, about 0.29 at 0.5, about 0.64 at 0.75 and 1 at 1f. At or below 0.3, or when
                // expansion is off, the title is shown instead.
                if (canExpand && expandedAmount > 0.3f) {
                    // show the organization logo
                    Box(
                            modifier = Modifier
                                .alpha((expandedAmount - 0.3f) / 0.7f)
                                .padding(6.dp)
                                .align(Alignment.CenterVertically)
                                .weight(2f),
                    ) {
                        // Shares the centre weight of 2 with the title branch, so switching
                        // between them does not shift the actions slot.
                        EpicOrgBarLogo()
                    }
                } else {
                    // show the title (plus user photo)
                    Box(
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .weight(2f),
                    ) {
                        // In the collapsed state this is the only title; when expanded, the same
                        // title moves to the second row.
                        TitleWithUserPhoto(
                                modifier = Modifier
                                    .align(Alignment.CenterStart),
                                title = title,
                                forcePerson = forcePerson,
                                theme = theme,
                        )
                    }
                }
                // shove the actions all the way to the end.
                Row(
                    modifier = Modifier
                        .fillMaxHeight()
                        .align(Alignment.CenterVertically)
                        .weight(1f),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.End,
                    content = actions,
                )
            }
        },
        contentPadding = PaddingValues(
                start = 0.0.dp,
                end = 0.0.dp,
        ),
        modifier = modifier,
    )
}

/**
 * This row renders below the top bar when `expandedAmount` is greater than 0.
 */
@Composable
private fun CoreTopBarRow2(
        modifier: Modifier = Modifier,
        title: String?,
        expandedAmount: Float,
        forcePerson: IPEPerson?,
        theme: IPETheme,
        customWindowInsets: WindowInsetsCompat? = null,
) {
    // The whole bar fades with expandedAmount directly, so at 0.25 it is a quarter opaque while
    // the first row still shows the title. Elevation 0 keeps it from casting a shadow onto the
    // content.
    TopAppBar(
            modifier = modifier.alpha(expandedAmount),
            backgroundColor = theme.getBrandedColor(BrandedColor.BAR_TINT_COLOR),
            content = {
                Row(
                        modifier = SystemBarsUtils
                                .addEdgeToEdgePadding(
                                        modifier = Modifier,
                                        customWindowInsets = customWindowInsets,
                                        consumeEdgeStart = true,
                                        consumeEdgeTop = false,
                                        consumeEdgeEnd = true,
                                        consumeEdgeBottom = false,
                                ),
                        horizontalArrangement = Arrangement.Start,
                ) {
                    // Fills the bar so the title can be pinned to the vertical centre of the start
                    // edge.
                    Box(modifier = modifier
                            .fillMaxSize()) {
                        TitleWithUserPhoto(
                                modifier = modifier
                                        .align(Alignment.CenterStart),
                                title = title,
                                forcePerson = forcePerson,
                                theme = theme,
                        )
                    }

                }
            },
            elevation = 0.dp,
    )
}

/**
 * Puts a fixed-size photo before the title text in a row that takes the full height of its slot.
 */
@Composable
private fun TitleWithUserPhoto(
        modifier: Modifier = Modifier,
        title: String?,
        forcePerson: IPEPerson?,
        theme: IPETheme,
) {
    // A forced person always wins. Otherwise the current patient is used, then the current user;
    // each lookup yields null when the application API or its context is absent.
    val person = if (forcePerson != null) forcePerson else applicationApi?.currentPatientContext?.patient ?: applicationApi?.currentUserContext?.user
    Row(
            modifier = modifier
                    .fillMaxHeight(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
    ) {
        // requiredSize keeps the photo at 30 dp even when the row's constraints are tighter.
        PersonPhoto(
                modifier = Modifier.requiredSize(30.dp),
                person = person,
        )
        // An explicit title takes precedence; otherwise the person's nickname is shown, and the
        // text is empty when neither exists.
        MyChartActivityTitleText(
            text = title ?: person?.nickname ?: "",
            theme = theme,
        )
    }
}

// region Previews
@Preview(showBackground = true)
@Composable
private fun CoreTopBar50Preview() {
    // At 0.5 the first row shows the logo at about 0.29 alpha, and the second row is drawn
    // half-opaque and shifted down by half its height.
    CoreTopBar(
            title = "Title",
            canExpand = true,
            expandedAmount = 0.5f,
            actions = {
                Icon(
                        imageVector = Icons.Default.Menu,
                        contentDescription = null,
                        modifier = Modifier
                                .size(24.dp),
                )
            }
    )
}

/**
 * Exercises a long title in the collapsed state, where it has only the centre half of the bar's
 * width.
 */
@Preview(showBackground = true)
@Composable
private fun CoreTopBarLongTitleCollapsedPreview() {
    CoreTopBar(
        title = "Title, Long Title, Very Long Title, Very Very Long Title",
        canExpand = false,
        actions = {
            Icon(
                imageVector = Icons.Default.Menu,
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp),
            )
        },
    )
}

/**
 * expandedAmount takes its default of 1f, so the logo is fully opaque and the long title sits in a
 * fully shown second row.
 */
@Preview(showBackground = true)
@Composable
private fun CoreTopBarLongTitleExpandedPreview() {
    CoreTopBar(
        title = "Title, Long Title, Very Long Title, Very Very Long Title",
        canExpand = true,
        actions = {
            Icon(
                imageVector = Icons.Default.Menu,
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp),
            )
        },
    )
}

/**
 * At 0 the second row is skipped entirely and the first row shows the title, even though expansion
 * is allowed.
 */
@Preview(showBackground = true)
@Composable
private fun CoreTopBarCollapsedPreview() {
    CoreTopBar(
            title = "Title",
            canExpand = true,
            expandedAmount = 0f,
            actions = {
                Icon(
                        imageVector = Icons.Default.Menu,
                        contentDescription = null,
                        modifier = Modifier
                                .size(24.dp),
                )
            },
    )
}

/**
 * Supplies 150 px system-bar insets on every side, so the status-bar Spacer height and the edge
 * padding come from these values, not the device insets.
 */
@Preview(showBackground = true)
@Composable
private fun CoreTopBarExpandedPreview() {
    CoreTopBar(
        title = "Title",
        canExpand = true,
        expandedAmount = 1f,
        actions = {
            Icon(
                    imageVector = Icons.Default.Menu,
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp),
            )
        },
        customWindowInsets = WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(150, 150, 150, 150))
            .build(),
    )
}

/**
 * At 0.25, below the 0.3 logo threshold, both rows show the title, and the second is only a
 * quarter opaque.
 */
@Preview(showBackground = true)
@Composable
private fun CoreTopBarSwitched25Preview() {
    CoreTopBar(
        title = "Title",
        canExpand = true,
        expandedAmount = 0.25f,
        actions = {
            Icon(
                imageVector = Icons.Default.Menu,
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp),
            )
        }
    )
}

/**
 * At 0.75 the logo alpha is (0.75 - 0.3) / 0.7, about 0.64, and the second row is three-quarters
 * opaque and shifted by three-quarters of its height.
 */
@Preview(showBackground = true)
@Composable
private fun CoreTopBarPartial75Preview() {
    CoreTopBar(
            title = "Title",
            canExpand = true,
            expandedAmount = 0.75f,
            actions = {
                Icon(
                        imageVector = Icons.Default.Menu,
                        contentDescription = null,
                        modifier = Modifier
                                .size(24.dp),
                )
            }
    )
}
// endregion Previews
