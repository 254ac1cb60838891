package com.brivitra.patientengagement.core.compose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment

import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI
import com.brivitra.patientengagement.core.component.IComponentFragment
import com.brivitra.patientengagement.core.component.IComponentHost
import com.brivitra.patientengagement.core.component.util.getRefApi
import com.brivitra.patientengagement.core.compose.bar.CoreTopBar
import com.brivitra.patientengagement.core.compose.bar.menu.CoreBarMenu
import com.brivitra.patientengagement.core.compose.button.icon.CoreCloseIconButton
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.session.PEThemeProvider
import com.brivitra.patientengagement.core.utilities.SystemBarsUtils.addEdgeToEdgePadding

/**
 * This class acts as a base class for composable view components in the application.
 * It combines Jetpack Compose with the traditional fragment-based approach.
 * Subclasses must implement the `ComposableContent` abstract method to define the
 * primary content of the view.
 *
 * This class is part of the component infrastructure and is typically hosted
 * within an `IComponentHost`.
 *
 * ### Key functionalities:
 *
 * - Provides a predefined layout that includes a top bar and a customizable content section.
 * - Offers a close button that finishes the hosting activity.
 * - Integrates edge-to-edge system bar insets through the [WindowInsetsCompat] to ensure proper padding.
 * - Controls the expansion of the top bar based on the content's scroll state.
 *
 * ### Methods to override for customization:
 *
 * - `ComposableContent(maxScrollLength: Float)`: Defines the primary content of the fragment view.
 * - `getTitle(): String?`: Specifies the title displayed in the top navigation bar.
 * - `shouldShowTopBar(): Boolean`: Determines whether the top navigation bar should be shown.
 * - `shouldShowCloseButton(): Boolean`: Determines whether a close button should be displayed in the top bar.
 * - `shouldShowUserInfoInNavBar(): Boolean`: Indicates whether user details should be included in the navigation bar.
 *
 * ### Lifecycle and Services:
 *
 * This fragment uses services provided via `Patient Engagement Core`, including the application's user context,
 * through `ComponentAPIProvider`.
 */
abstract class ComposableViewComponent : Fragment(), IComponentFragment {
    // Track the state of Window Insets to handle edge-to-edge updates
    val insetsState by lazy { mutableStateOf(WindowInsetsCompat.Builder().build()) }

    // How far the top bar is expanded, from 0 (collapsed) to 1 (fully expanded)
    private val expandTopBar by lazy { mutableFloatStateOf(1f) }

    /**
     * Retrieves the host of the component. If the fragment's parent or its context implements `IComponentHost`,
     * it will be returned. Otherwise, the method returns null.
     *
     * @return The host implementing the `IComponentHost` interface if available, or null if not.
     */
    open fun getComponentHost(): IComponentHost? {
        // A parent fragment that is a host takes precedence over a host context, so a nested
        // component reports to its parent and not to the activity. Null when neither qualifies.
        return if (parentFragment is IComponentHost) {
            parentFragment as IComponentHost
        } else if (context is IComponentHost) {
            context as IComponentHost
        } else {
            null
        }
    }

    /**
     * Defines the primary content of the fragment.
     */
    @Composable
    abstract fun ComposableContent(maxScrollLength: Float)

    /**
     * Allows for customizing the header text in topBar
     */
    @Composable
    abstract fun getTitle(): String?

    /**
     * Defines whether the toolbar will be shown or not
     *
     * @return true if shown, false otherwise.
     */
    open fun shouldShowTopBar(): Boolean = true

    /**
     * Defines whether the toolbar close button will be shown or not
     *
     * @return true if shown, false otherwise.
     */
    open fun shouldShowCloseButton(): Boolean = true

    /**
     * Defines whether the current user's info will be shown in the toolbar or not
     *
     * @return true if shown, false otherwise.
     */
    open fun shouldShowUserInfoInNavBar(): Boolean = false

    /**
     * Function that column scroll variable can plug into. The top bar collapses over the first 56dp of scrolling.
     *
     * @return ScrollState variable
     */
    @Composable
    fun expandBasedOnColumn(): ScrollState {
        // The remembered state survives recomposition, and this block recomputes expandTopBar
        // every time it runs. With density 2, 56dp is 112px, so a scroll of 56px gives 1 - 56/112
        // = 0.5. Anything at or beyond 112px clamps to 0.
        return rememberScrollState().apply {
            // ScrollState.value is in pixels, so the 56dp collapse distance is converted with the
            // current density before dividing.
            val maxColumnScrollHeight = LocalDensity.current.run { 56.dp.toPx() }
            // Reading the derived value here subscribes this composable to scroll changes, so the
            // bar keeps tracking the column as it moves.
            val topBarCondition by remember {
                derivedStateOf { this.value }
            }
            // If a column block, calculate+format in percent opaque of AppBar
            expandTopBar.floatValue =
                (1 - (topBarCondition.toFloat() / maxColumnScrollHeight)).coerceIn(
                    0f,
                    1f
                )
        }
    }

    /**
     * Function that calculates the correct scroll position and if a lazy block uses it to make a height and thus the top bar
     * color return the correct percentage. The top bar collapses over the first 56dp of scrolling.
     *
     * @return LazyListState variable
     */
    @Composable
    fun expandBasedOnLazyList(): LazyListState {
        // This works like expandBasedOnColumn, but a lazy list only exposes the first visible item
        // and its offset, not a total scroll position.
        return rememberLazyListState().apply {
            val maxLazyScrollHeight = LocalDensity.current.run { 56.dp.toPx() }
            val offset by remember {
                derivedStateOf { this.firstVisibleItemScrollOffset }
            }
            val firstIndex by remember {
                derivedStateOf { this.firstVisibleItemIndex }
            }

            // The offset only measures distance from the top while item 0 is first; past it the
            // bar stays collapsed. With density 2, index 0 and offset 28px the value is 1 - 28/112
            // = 0.75.
            if (firstIndex == 0) {
                // If a lazy block, we've reached the real top before adjusting the color of AppBar
                expandTopBar.floatValue =
                    (1 - (offset.toFloat() / maxLazyScrollHeight)).coerceIn(
                        0f,
                        1f
                    )
            } else {
                // Setting percent opaque of AppBar to 0% instead of overdrawn value
                expandTopBar.floatValue = 0f
            }
        }
    }

    /**
     * Content composable that defines the fragment's UI structure.
     *
     * This composable sets up a [Scaffold] layout ***with edge-to-edge*** window insets, including a top bar
     * ([CoreTopBar]) and the primary content area ([ComposableContent]).
     *
     * **Top Bar:**
     * - Implements [CoreTopBar], shown only when [shouldShowTopBar] returns `true`.
     * - The title content is provided by [getTitle] and is centered.
     * - Insets are propagated based on [insetsState].
     * - The expansion of the top bar follows [expandBasedOnColumn] or [expandBasedOnLazyList].
     * - Optionally includes the current user via [shouldShowUserInfoInNavBar].
     * - Always includes the [CoreBarMenu].
     *
     * **Close Button (Optional):**
     * - The close button ([CoreCloseIconButton]) is only visible when [shouldShowCloseButton] returns `true`.
     * - If there is an activity attached, the close button finishes it.
     *
     * **Content Area:**
     * - Populated via [ComposableContent] inside a column with the branded background color.
     * - Applies inset padding and the scaffold's padding.
     */
    @Composable
    fun FragmentContent() {
        // Insets are read from insetsState, so each new value stored by handleWindowInsets
        // recomposes the scaffold, the top bar and the content padding.
        Scaffold(
            modifier = Modifier.addEdgeToEdgePadding(insetsState.value, false, false, false, true),
            topBar = {
                if (shouldShowTopBar()) {
                    // Define what the toolbar will show, including the title
                    CoreTopBar(
                        title = getTitle(),
                        canExpand = true,
                        expandedAmount = expandTopBar.floatValue,
                        actions = {
                            if (shouldShowCloseButton()) {
                                // If the fragment has no attached activity, the click does
                                // nothing.
                                CoreCloseIconButton(onClick = { activity?.finish() })
                            }
                            CoreBarMenu()
                        },
                        forcePerson = if (shouldShowUserInfoInNavBar()) {
                            // This lookup runs on each composition of the top bar. A missing
                            // Application API or user context yields null, which looks the same as
                            // the option being off.
                            ComponentAPIProvider.getComponentAPIProvider()
                                .get(ComponentAPIKey.Application, IApplicationComponentAPI::class.java)
                                ?.getCurrentUserContext()?.user
                        } else {
                            null
                        },
                        customWindowInsets = insetsState.value
                    )
                }
            },
            content = {
                Column(
                    verticalArrangement = Arrangement.Top,
                    modifier = Modifier
                        .background(Color(PEThemeProvider.getCurrentTheme().getBrandedColor(LocalContext.current, IPETheme.BrandedColor.BACKGROUND_COLOR)))
                        .addEdgeToEdgePadding(insetsState.value, true, false, true, false)
                        .padding(it)
                ) {
                    // This is a plain 56, not converted to pixels. It drops to 0 when the ref API
                    // reports that the toolbar is hidden.
                    ComposableContent(
                        maxScrollLength = if (getRefApi()?.shouldHideToolBar() == true) 0f else 56f
                    )
                }
            }
        )
    }

    /**
     * Only the insets are kept, and the view argument is unused. Writing the state is what drives
     * the recomposition.
     */
    override fun handleWindowInsets(insets: WindowInsetsCompat, view: View) {
        insetsState.value = insets
    }

    /**
     * Handles back navigation for the fragment implementing this class.
     *
     * This method allows the fragment to intercept and handle a back navigation action.
     * By default it returns false, indicating that the back press should be handled
     * by the activity or the parent hierarchy.
     *
     * @return Boolean value indicating whether the fragment consumed the back navigation.
     *         If true, the back action is treated as "handled" and not propagated further.
     *         If false, the back action is passed to the host activity or the parent fragment.
     */
    override fun handleBackNavigation(): Boolean {
        // If we override the back button then we should return true for it to not be bubbled down to Core
        return false
    }

    /**
     * Determines whether the fragment should handle window insets to provide edge-to-edge screen layout
     * functionality. Defining if the system window insets (e.g., for gesture or navigation bar) should
     * be applied automatically to its layout.
     *
     * @return Boolean value indicating whether the fragment handles window insets.
     *         If true, the layout will include window insets handling for edge-to-edge behavior.
     *         If false, window insets management will not be applied automatically.
     */
    override fun shouldHandleWindowInsets(): Boolean {
        // Always true, so this component takes part in inset handling and receives its insets
        // through handleWindowInsets.
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val composeView = ComposeView(requireContext()).apply {
            // The composition is disposed when the fragment's view lifecycle is destroyed, not
            // when the view leaves the window. It can then be rebuilt with the next view.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                FragmentContent()
            }
        }

        return composeView
    }

    override fun onResume() {
        super.onResume()
        // This fragment draws its own top bar in FragmentContent. The host toolbar and the
        // activity action bar are therefore hidden on every resume, which also overrides anything
        // that showed them again meanwhile.
        getComponentHost()?.setToolBarVisibility(false)
        (activity as? AppCompatActivity)?.supportActionBar?.hide()
    }

    override fun onRetainedConfigurationChange() {
    }

}
