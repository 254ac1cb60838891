/*
 * Builds the Compose onboarding welcome screen: a scrolling or branded background, a logo,
 * acknowledgement checkboxes for the EULA (only when OnboardingConfig requires it) and the privacy
 * policy, and an access button that is enabled only once both flags are true. The two acceptance
 * flags live in file-level lateinit properties that OnboardingWelcomeView rebinds to its saved
 * state on every composition. acceptEula and acceptPrivacyPolicy write to those properties, so
 * they must run only after the view has been composed at least once. AnimatedBG runs a timer
 * coroutine that grows a counter, and drawScrollingBackground turns that counter into a
 * horizontal, wrapping image offset.
 */
package com.brivitra.patientengagement.onboarding.views

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.traversalIndex
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import androidx.compose.ui.viewinterop.AndroidView

import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI
import com.brivitra.patientengagement.core.compose.MyChartText
import com.brivitra.patientengagement.core.compose.MyChartTextSegment
import com.brivitra.patientengagement.core.compose.MyChartTextSegmentAttribute
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp
import com.brivitra.patientengagement.core.ui.buttons.ButtonPriority
import com.brivitra.patientengagement.core.ui.buttons.ButtonTone
import com.brivitra.patientengagement.core.ui.buttons.CoreButton
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil
import com.brivitra.patientengagement.core.utilities.SystemBarsUtils
import com.brivitra.patientengagement.onboarding.R
import com.brivitra.patientengagement.onboarding.ui.OnboardingConfig

import kotlin.math.ceil

import kotlinx.coroutines.delay

// Set by OnboardingWelcomeView; updated when a document is accepted.
private lateinit var eulaAccepted: MutableState<Boolean>
private lateinit var privacyPolicyAccepted: MutableState<Boolean>

/**
 * Returns the opposite play state; the play/pause image calls it on each tap to flip isAnimating.
 */
private fun togglePlayback(isPlaying: Boolean): Boolean = !isPlaying

/**
 * Displays the initial splash screen for managing user access to the app.
 */
@Composable
fun OnboardingWelcomeView(
    brandingSplashScreen: Boolean? = null,
    acceptAction: () -> Unit
) {

    // May be null, and every use below guards it: a null API counts as a non-branded app, and its
    // display name falls back to an empty string.
    val componentAPI = ComponentAPIProvider
        .getComponentAPIProvider()
        .get(
            ComponentAPIKey.Application,
            IApplicationComponentAPI::class.java
        )
    val context = LocalContext.current
    // rememberSaveable keeps the flags across configuration changes, and reassigning the lateinit
    // on each composition points acceptEula and acceptPrivacyPolicy at that same saved state. When
    // no EULA is required the EULA flag starts true, so only the privacy checkbox gates the access
    // button.
    eulaAccepted = rememberSaveable { mutableStateOf(!OnboardingConfig.isEulaRequired()) }
    privacyPolicyAccepted = rememberSaveable { mutableStateOf(false) }
    // Animation starts off when the system reduce-animations setting is on; the play/pause button
    // can change it afterwards.
    val isAnimating = rememberSaveable { mutableStateOf(!AccessibilityUtil.isReduceAnimationsEnabled(context)) }

    // Prevent backout from this view
    BackHandler(true) {}

    BoxWithConstraints(
        modifier = Modifier.fillMaxSize(),
    ){
        val containerHeight = maxHeight
        // Wider than tall
        val longerContent = remember { mutableStateOf(false) }
        // Recomputed on every pass so rotating the device flips the layout; for example, 800dp
        // wide by 400dp tall gives true, which selects the tighter spacings and height limits
        // below.
        longerContent.value = maxWidth > containerHeight

        // The second argument is the branded-app flag, so branded apps get the static branding
        // image instead of the scrolling background.
        AnimatedBG(
            isAnimating.value,
            componentAPI?.isBrandedApp() == true
        )


        // The play/pause control appears only with the scrolling background, because the branded
        // background never animates.
        if (componentAPI?.isBrandedApp() != true) {
            Box(
                modifier = with(SystemBarsUtils) { Modifier.addEdgeToEdgePadding(null) }
                    .padding(8.dp)
                    .align(Alignment.BottomEnd),
                contentAlignment = Alignment.BottomEnd
            ) {
                val animationPlayOrPause = painterResource(
                    if (isAnimating.value) R.drawable.pause_in_circle else R.drawable.play_in_circle
                )

                val buttonDescription = context.getString(
                    if (isAnimating.value) R.string.wp_onboarding_pause_button else R.string.wp_onboarding_play_button
                )
                Image(
                    painter = animationPlayOrPause,
                    contentDescription = buttonDescription,
                    modifier = Modifier
                        .size(48.dp)
                        .clickable {
                            // Changing isAnimating recomposes AnimatedBG with a new animate value,
                            // which restarts its LaunchedEffect and so starts or stops the scroll.
                            isAnimating.value = togglePlayback(isAnimating.value)
                        }
                )
            }
        }

        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = with(SystemBarsUtils) { Modifier.addEdgeToEdgePadding(null) }
                .padding(horizontal = 24.dp)
                .fillMaxSize(1f)
        ) {
            Spacer(modifier = Modifier.height(if (longerContent.value) 16.dp else 48.dp))
            // The logo and the document column share the remaining height by weight: in portrait,
            // 0.2 against 0.85 gives the logo about 19 percent, and in landscape, 0.25 against
            // 0.85 gives it about 23 percent.
            WelcomeScreenLogo(modifier = Modifier.weight(if (longerContent.value) 0.25f else 0.2f))

            Column(
                modifier = Modifier
                    .weight(0.85f)
                    .semantics { }
            ) {
                Spacer(modifier = Modifier.padding(top = if (longerContent.value) 8.dp else 16.dp))

                val spacing = 8
                // The maximum height is a fraction of the whole screen height; for example, an
                // 800dp portrait screen caps the panel at 400dp, and longer content scrolls inside
                // it.
                Box(
                    modifier = Modifier
                        .width(416.dp)
                        .heightIn(
                            0.dp,
                            if (longerContent.value) 0.45f * containerHeight else 0.5f * containerHeight
                        )
                        .background(
                            color = Color(1f, 1f, 1f, 0.75f),
                            shape = RoundedCornerShape(spacing.dp)
                        )
                        .padding(4.dp)
                ) {
                    val scrollableState = rememberScrollState()
                    Column(
                        modifier = Modifier.verticalScroll(scrollableState)
                    ) {
                        // Shows the EULA row only when the config requires it, which matches the
                        // flag starting true when the EULA is not needed.
                        if (OnboardingConfig.isEulaRequired()) {
                            // Tapping the label opens the document, while tapping the box itself
                            // toggles the flag directly.
                            DocumentCheckbox(
                                checked = eulaAccepted,
                                documentType = DocumentType.EULA,
                                onCheckedChanged = {
                                    openEula(context)
                                }
                            )
                            Spacer(modifier = Modifier.height(16.dp))
                        }
                        DocumentCheckbox(
                            checked = privacyPolicyAccepted,
                            documentType = DocumentType.PRIVACY_POLICY,
                            onCheckedChanged = {
                                openPrivacyPolicy(context)
                            }
                        )
                    }
                }

                Spacer(modifier = Modifier.padding(bottom = if (longerContent.value) spacing.dp else 16.dp))

                // Only an explicit true shows the login disclaimer in place of the access button;
                // null and false both show the button.
                if (brandingSplashScreen != null && brandingSplashScreen) {
                    BoxWithConstraints(
                        modifier = Modifier
                            .height(48.dp)
                            .width(384.dp)
                            .background(Color.White)
                            .align(Alignment.CenterHorizontally)
                    ) {
                        Text(
                            modifier = Modifier.padding(4.dp),
                            text = stringResource(R.string.wp_onboarding_welcome_login_disclaimer),
                            fontSize = 10.sp,
                            textAlign = TextAlign.Center,
                        )
                    }
                } else {
                    // Enabled only while both flags are true; each change recomposes AccessButton
                    // and reaches the view through its update block.
                    AccessButton(
                        eulaAccepted.value && privacyPolicyAccepted.value,
                        componentAPI?.getAppDisplayName(context) ?: "",
                        acceptAction,
                        modifier = Modifier
                            .width(384.dp)
                            .align(Alignment.CenterHorizontally)
                            .padding(horizontal = spacing.dp)
                    )
                }
            }
        }
    }
}

/**
 * Marks the privacy policy accepted in the welcome view's saved state, then finishes the activity
 * behind the given context. It throws if OnboardingWelcomeView has never been composed, because
 * the lateinit property is still unset.
 */
fun acceptPrivacyPolicy(context: Context) {
    privacyPolicyAccepted.value = true
    finishActivity(context)
}

/**
 * Same as acceptPrivacyPolicy, but for the EULA flag.
 */
fun acceptEula(context: Context) {
    eulaAccepted.value = true
    finishActivity(context)
}

/**
 * Does nothing when the context is not an Activity.
 */
fun finishActivity(context: Context) {
    val activity = context as? Activity
    activity?.finish()
}

/**
 * Draws one row with a checkbox and a styled label for the given document type. The label's text
 * and its two accessibility strings are all built from the document name and the app display name.
 */
@Composable
private fun DocumentCheckbox(
    checked: MutableState<Boolean>,
    documentType: DocumentType,
    onCheckedChanged: () -> Unit,
){
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .semantics { isTraversalGroup = true },
        verticalAlignment = Alignment.CenterVertically
    )
    {
        val context = LocalContext.current
        val componentAPI = ComponentAPIProvider
            .getComponentAPIProvider()
            .get(
                ComponentAPIKey.Application,
                IApplicationComponentAPI::class.java
            )
        val appDisplayName = componentAPI?.getAppDisplayName(context)
        val documentName = when(documentType) {
            DocumentType.EULA -> context.getString(R.string.wp_onboarding_eula_name)
            DocumentType.PRIVACY_POLICY -> context.getString(R.string.wp_onboarding_privacy_name)
        }
        // Format the custom text
        val checkboxText = when(documentType) {
            DocumentType.EULA -> context.getString(
                R.string.wp_onboarding_welcome_eula_checkbox,
                documentName,
                appDisplayName
            )

            DocumentType.PRIVACY_POLICY -> context.getString(
                R.string.wp_privacy_policy_acknowledge_checkbox_label,
                documentName,
                appDisplayName
            )
        }
        // Style the document name as an underlined link
        val styledCheckboxText = MyChartTextSegment.styleSubstringInText(
            checkboxText,
            documentName,
            MyChartTextSegment(
                "",
                FontRamp.Body,
                listOf()
            ),
            MyChartTextSegment(
                "",
                FontRamp.Link,
                listOf(MyChartTextSegmentAttribute.UNDERLINE)
            )
        )
        // This is the same string as checkboxText; the checkbox announces it, and the clickable
        // label announces the separate description built below.
        val accessibilityLabel = when(documentType) {
            DocumentType.EULA -> context.getString(
                R.string.wp_onboarding_welcome_eula_checkbox,
                documentName,
                appDisplayName
            )

            DocumentType.PRIVACY_POLICY -> context.getString(
                R.string.wp_privacy_policy_acknowledge_checkbox_label,
                documentName,
                appDisplayName
            )
        }
        val accessibilityLabelDescription = when(documentType) {
            DocumentType.EULA -> context.getString(
                R.string.wp_onboarding_ax_welcome_view_eula,
                documentName,
                appDisplayName
            )

            DocumentType.PRIVACY_POLICY -> context.getString(
                R.string.wp_onboarding_ax_welcome_view_privacy,
                documentName,
                appDisplayName
            )
        }
        Checkbox(
            checked = checked.value,
            onCheckedChange = {
                checked.value = !checked.value
            },
            modifier = Modifier
                .scale(1.6f)
                .padding(end = 4.dp)
                .semantics {
                    contentDescription = accessibilityLabel
                    role = Role.Checkbox
                    // A negative traversal index makes the checkbox read before its label within
                    // the row's traversal group.
                    traversalIndex = -1f
                },
            colors = CheckboxDefaults.colors(checkedColor = Color(0xFF4080FF))
        )
        // The label acts as a button that runs onCheckedChanged; it does not change the checked
        // state itself.
        MyChartText(
            styledCheckboxText,
            Modifier
                .semantics {
                    this.contentDescription = accessibilityLabelDescription
                    role = Role.Button
                }
                .clickable {
                    onCheckedChanged()
                }
        )
    }
}

/**
 * Wraps the view-based CoreButton for Compose. The factory runs once to create and configure the
 * button, and its text and click action come from the values at that moment.
 */
@Composable
fun AccessButton(
    enabled: Boolean,
    brandName: String,
    action: () -> Unit,
    modifier: Modifier
){
    AndroidView(
        factory = { context ->
            val button = CoreButton(context)
            button.setType(CoreButton.ButtonType.STANDARD)
            val accessButtonString = context.getString(R.string.wp_onboarding_access_button, brandName)
            button.setText(accessButtonString)
            button.setPriority(ButtonPriority.PRIMARY)
            button.setTone(ButtonTone.POSITIVE)
            button.setDisabled(!enabled)
            button.setOnClickListener {
                action()
            }
            button
        },
        modifier = modifier.semantics {
            role = Role.Button
        }
    )
    {
        // Runs on every recomposition so the enabled state keeps up with the checkboxes, which the
        // one-time factory setup cannot do.
        it.setDisabled(!enabled)
    }
}

/**
 * Draws either a cropped full-screen branding bitmap or the scrolling background image, and tints
 * the status bar from whichever image is used.
 */
@Composable
fun AnimatedBG(
    animate: Boolean,
    brandingSplashScreen: Boolean
){

    val provider = ComponentAPIProvider.getComponentAPIProvider()
    val myChartRef: IMyChartRefComponentAPI? = provider.get(
        ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI::class.java
    )

    // A scroll counter saved across configuration changes, so the background resumes where it
    // stopped instead of jumping back to the start.
    val eulaState = rememberSaveable { mutableDoubleStateOf(0.0) }
    // Keyed on animate, so the effect is cancelled and relaunched whenever the play state flips;
    // when animate is false the loop body never runs.
    LaunchedEffect(animate) {
        while (animate && !brandingSplashScreen) {
            // One tick every 33 ms is about 30 ticks a second, which adds about 7.5 to the counter
            // each second.
            delay(33)
            eulaState.doubleValue += 0.25
        }
    }

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .clipToBounds()
    ) {
        val topMost = remember { mutableStateOf(false) }
        topMost.value = maxWidth > maxHeight
        // Display branding image if applicable
        if (brandingSplashScreen) {
            val brandingImage = myChartRef?.brandingSplashImage
            // Under edge-to-edge drawing the status bar takes its background from the branding
            // image as well.
            if (SystemBarsUtils.isEdgeToEdgeEnabled()) {
                SystemBarsUtils.ApplyImageBackgroundToStatusBar(
                    (brandingImage as BitmapDrawable).bitmap.asImageBitmap()
                )
            }
            Image(
                bitmap = (brandingImage as BitmapDrawable).bitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
        else {
            val backgroundImage =
                ImageBitmap.imageResource(R.drawable.onboarding_welcome_background)

            // The non-branded path applies the status bar background without checking for
            // edge-to-edge mode.
            SystemBarsUtils.ApplyImageBackgroundToStatusBar(backgroundImage)

            // Source size of the bitmap in pixels; the drawing code treats it as the window to
            // scale and wrap.
            val imageSize = IntSize(backgroundImage.width, backgroundImage.height)
            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .clipToBounds()
            ) {
                drawScrollingBackground(
                    state = eulaState,
                    sizeWindow = imageSize,
                    img = backgroundImage
                )
            }
        }
    }
}

/**
 * Draws the background image scrolled horizontally, wrapping around at its edge.
 */
private fun DrawScope.drawScrollingBackground(
    state: MutableDoubleState,
    sizeWindow: IntSize,
    img: ImageBitmap,
){
    val canvasHeight: Double = this.size.height.toDouble()
    val canvasWidth: Double = this.size.width.toDouble()
    val screenHeight = sizeWindow.height
    val screenWidth = sizeWindow.width
    val scrollAmount = state.doubleValue
    // Get the offset to scroll by
    val scrollOffset = (scrollAmount * density).toInt() % screenWidth
    // A bleed of 2dp in pixels, added above and below the image so no gap shows at the top or
    // bottom edge.
    val imageOffset = (density * 2).toInt()

    // Scale the image to the canvas height, or to the canvas width if that leaves a gap
    var scaleFactor = canvasHeight / screenHeight
    // Zero keeps the image top-aligned, and minus one marks the width-fit case that shifts the
    // image upward.
    var vertAlign = 0

    // Example: with a 1000x500 image on a 2000x600 canvas, the height fit gives 1.2 and only 1200
    // pixels of width, so the scale becomes 2.0 and the image is bottom-aligned.
    if (screenWidth * scaleFactor < canvasWidth){
        scaleFactor = canvasWidth / screenWidth
        vertAlign = -1 // Align the bottom of the image with the bottom of the canvas
    }
    // Source origin for the main slice, which starts at the scroll offset and runs to the image's
    // right edge.
    val lensMeasurement = IntOffset(scrollOffset,0)
    // Width of that slice: 1000 minus 200 leaves 800 source pixels in the example above.
    val backgroundScrollSize = IntSize(screenWidth - scrollOffset, screenHeight)
    // The wrapped slice covers the first scrollOffset source pixels, which were cut from the start
    // of the image.
    val offsetDest = IntSize(scrollOffset, screenHeight)
    val scaledHeight = ceil(screenHeight * scaleFactor).toInt()

    // In the width-fit case the image moves up by its overflow past the canvas bottom: with a
    // scaled height of 1000 on a 600 canvas it moves up 400, plus the bleed, giving -404 at
    // density 2.
    val offsetLense = IntOffset(0, -(if (vertAlign == -1) {
        ceil(scaledHeight - canvasHeight).toInt()
    } else {
        vertAlign
    }) - imageOffset)

    // The 800-pixel slice at a scale of 2.0 becomes 1600 wide, and the height grows by twice the
    // bleed so it covers both edges.
    val scrolledBackgroundScale = IntSize(ceil(backgroundScrollSize.width * scaleFactor).toInt(), scaledHeight + imageOffset * 2)
    // Starts the wrapped slice one pixel before the main slice ends, so the two overlap and no
    // seam appears.
    val backgroundScrolledOffset = IntOffset(
        scrolledBackgroundScale.width - 1,
        offsetLense.y
    )

    // The 200-pixel wrapped slice at a scale of 2.0 becomes 400 wide, the same height as the main
    // slice.
    val scaledNewSize = IntSize(
        ceil(offsetDest.width * scaleFactor).toInt(),
        scrolledBackgroundScale.height
    )

    // Scroll main bg image
    drawImage(
        image = img,
        srcOffset = lensMeasurement,
        srcSize = backgroundScrollSize,
        dstOffset = offsetLense,
        dstSize = scrolledBackgroundScale
    )

    // Draw the wrapped-around part after the main image
    if (scrollOffset >= 0) {
        // Fills the strip to the right of the main slice with the start of the image, so the
        // scroll loops without a break.
        drawImage(
            image = img,
            srcOffset = IntOffset.Zero,
            srcSize = offsetDest,
            dstOffset = backgroundScrolledOffset,
            dstSize = scaledNewSize,
        )
    }
}

/**
 * Shows the branding logo only when the app is branded and a logo resource exists; otherwise it
 * shows the default logo. Both use the same content description, built from the display name of
 * the MyChartRef API.
 */
@Composable
fun WelcomeScreenLogo(modifier: Modifier) {
    val componentAPI = ComponentAPIProvider.getComponentAPIProvider()
        .get(
            ComponentAPIKey.MyChartRef,
            IMyChartRefComponentAPI::class.java)
    val applicationComponentAPI = ComponentAPIProvider.getComponentAPIProvider()
        .get(
            ComponentAPIKey.Application,
            IApplicationComponentAPI::class.java
        )
    val context = LocalContext.current
    val appDisplayName = componentAPI?.getAppDisplayName(context)
    val brandingWelcomeLogo = componentAPI?.getBrandingWelcomeLogo()
    Box (
        modifier = modifier
    ){
        if (applicationComponentAPI?.isBrandedApp() == true && brandingWelcomeLogo != null) {
            val image = painterResource(id = brandingWelcomeLogo)
            Image(
                painter = image,
                contentDescription = context.getString(
                    R.string.wp_onboarding_ax_welcome_logo,
                    appDisplayName
                ),
                modifier = Modifier
                    .fillMaxSize()
            )
        }
        else {
            val image = painterResource(R.drawable.welcome_screen_logo)
            Image(
                painter = image,
                contentDescription = context.getString(R.string.wp_onboarding_ax_welcome_logo, appDisplayName),
                modifier = Modifier
                    .fillMaxSize()
            )
        }
    }
}
