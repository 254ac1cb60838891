/*
 * Renders the account settings screen as a Compose-based view component and keeps it in sync with
 * its settings model. The companion factories build a fresh instance, put launch options into its
 * arguments bundle and wrap it in an intent. During the lifecycle, two local broadcast receivers
 * and onResume drive reloads of the lazily created model. The composables read the model's
 * observable state to draw the visible groups as cards of rows with switch, status or arrow
 * indicators, and they lay a spinner overlay on top while anything loads. Row taps call back into
 * this fragment through onSelected, and launchForResult lets items start an activity and receive
 * its result through one stored listener.
 */
package epic.mychart.android.library.accountsettings.accountsettings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.brivitra.patientengagement.core.compose.ComposableViewComponent
import com.brivitra.patientengagement.core.compose.MyChartCard
import com.brivitra.patientengagement.core.compose.MyChartText
import com.brivitra.patientengagement.core.compose.MyChartTextSegment
import com.brivitra.patientengagement.core.compose.MyChartTextSegmentAttribute
import com.brivitra.patientengagement.core.compose.MyChartToggleSwitch
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.session.PEThemeProvider
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager
import epic.mychart.android.library.R
import epic.mychart.android.library.accountsettings.accountsettings.settings.SettingItem
import epic.mychart.android.library.accountsettings.accountsettings.settings.SettingsSection
import epic.mychart.android.library.accountsettings.accountsettings.settings.PushNotificationSettings
import epic.mychart.android.library.accountsettings.accountsettings.settings.SettingsItemBase
import epic.mychart.android.library.accountsettings.accountsettings.settings.TitledSettingItem
import epic.mychart.android.library.components.ComponentActivity
import epic.mychart.android.library.springboard.BaseFeatureType

class AccountSettingsView: ComposableViewComponent() {

    /**
     * Each factory creates a new AccountSettingsView, attaches a freshly built Bundle as its
     * arguments and returns the intent that ComponentActivity.makeIntent produces for that
     * instance.
     */
    companion object {
        /**
         * Java-callable overload that passes a null password, so the arguments bundle stays empty.
         */
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return createIntent(context, null)
        }

        fun createIntent(context: Context, verifiedPassword: String?): Intent {
            val accountSettingsView = AccountSettingsView()
            val args = Bundle()
            // The key is written only when a password is given, so the bundle never holds a null
            // entry and a missing key is the only sign that no password was passed.
            if (verifiedPassword != null) {
                args.putString("EXTRA_VERIFIED_PASSWORD", verifiedPassword)
            }
            accountSettingsView.arguments = args
            return ComponentActivity.makeIntent(context, accountSettingsView)
        }

        @JvmStatic
        fun createPasscodeIntent(context: Context): Intent {
            val accountSettingsView = AccountSettingsView()
            val args = Bundle()
            // When present, this flag is always true; the other factories leave the key out
            // entirely.
            args.putBoolean("EXTRA_OPEN_PASSCODE_IMMEDIATELY", true)
            accountSettingsView.arguments = args
            return ComponentActivity.makeIntent(context, accountSettingsView)
        }
    }

    /**
     * Built on first access instead of at construction, because requireContext() throws while the
     * fragment has no context attached.
     */
    private val viewModel: AccountSettingsModel by lazy { AccountSettingsModel(false, requireContext()) }
    /**
     * One-shot flag set through setNeedsRefresh and cleared in onResume, which turns it into a
     * single full reload.
     */
    private var needsRefresh = false
    /**
     * Only one listener is held at a time, so a second launchForResult before the first result
     * arrives replaces the earlier callback.
     */
    private var resultListener: ((ActivityResult) -> Unit)? = null
    /**
     * Handles the push registration completion broadcast: it shows a failure toast when needed,
     * then passes the same intent to every push notification setting so each can update itself.
     */
    private val pushReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The toast appears only when the result extra is present and false; a missing extra
            // or a true value skips it, because hasExtra guards the default of false.
            if (intent.hasExtra("RegistrationIntentService#EXTRA_PUSH_NOTIFICATION_REGISTRATION_RESULT")
                && !intent.getBooleanExtra("RegistrationIntentService#EXTRA_PUSH_NOTIFICATION_REGISTRATION_RESULT", false)
            ) {
                Toast.makeText(context, R.string.wp_account_settings_push_registration_failed_message, Toast.LENGTH_SHORT).show()
            }

            // Every group and every PushNotificationSettings item gets the intent, whether or not
            // it is visible and whether or not the toast was shown.
            viewModel.settingGroups.forEach { group ->
                group.settings.forEach { setting ->
                    if (setting is PushNotificationSettings) {
                        setting.onRegistrationResult(requireContext(), intent)
                    }
                }
            }
        }
    }
    /**
     * Any broadcast on the refresh action triggers a full reload, and its extras are ignored.
     */
    private val refreshReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModel.reloadAll(context)
        }
    }

    /**
     * Setting true does not reload right away; the reload happens at the next onResume, for
     * example when the user returns from another screen.
     */
    fun setNeedsRefresh(value: Boolean) {
        needsRefresh = value
    }

    @Composable
    override fun getTitle(): String {
        val context = LocalContext.current
        return BaseFeatureType.ACCOUNT_SETTINGS.getName(context)
    }

    /**
     * Registered while properties initialise, that is at fragment construction, because the
     * Activity Result API requires registration before the fragment is created. The callback
     * forwards to whatever listener is current, and the result is dropped when none is set.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        resultListener?.invoke(it)
    }

    /**
     * Launches the provided intent for a given result and sets up a result listener
     */
    fun launchForResult(intent: Intent, listener: (ActivityResult) -> Unit) {
        // The listener is stored before the launch so it is already in place when resultLauncher
        // calls back.
        resultListener = listener
        resultLauncher.launch(intent)
    }

    @Composable
    override fun ComposableContent(bottomNavHeightDp: Float) {
        // Calls the composable member of the same name, which hands it the lazily created model
        // and the nav height.
        AccountSettingsView(viewModel, bottomNavHeightDp)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both receivers are registered here and unregistered in onDestroy, so they stay live
        // across pause and resume for the fragment's whole created lifetime.
        BroadcastManager.registerLocalReceiver(
            requireContext(),
            pushReceiver,
            "epic.mychart.android.library.broadcast.RegistrationIntentService#ACTION_PUSH_NOTIFICATION_REGISTRATION_COMPLETE"
        )
        BroadcastManager.registerLocalReceiver(
            requireContext(),
            refreshReceiver,
            "epic.mychart.android.library.broadcast.IMyChartRefComponentAPI#ACTION_REFRESH_ACCOUNT_SETTINGS"
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        BroadcastManager.unregisterReceiver(requireContext(), pushReceiver)
        BroadcastManager.unregisterReceiver(requireContext(), refreshReceiver)
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag before reloading makes one request produce exactly one reload.
        // refreshSettingGroups still runs on every resume, with or without that reload.
        if (needsRefresh) {
            needsRefresh = false
            viewModel.reloadAll(requireContext())
        }
        viewModel.refreshSettingGroups(requireContext())
    }

    override fun shouldShowCloseButton(): Boolean {
        return false
    }

    override fun shouldShowUserInfoInNavBar(): Boolean {
        return true
    }

    @Composable
    @Suppress("MagicNumber")
    fun AccountSettingsView(viewModel: AccountSettingsModel, bottomNavHeightDp: Float) {
        // The Box stacks its children, so the loading overlay added after the scrolling column is
        // drawn above it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(
                    Color(
                        PEThemeProvider.currentTheme.getBrandedColor(
                            LocalContext.current,
                            IPETheme.BrandedColor.BACKGROUND_COLOR
                        )
                    )
                )
        ) {
            Column(
                modifier = Modifier
                    .padding(12.dp, 8.dp, 12.dp, 8.dp)
                    .verticalScroll(expandBasedOnColumn())
            ) {
                // Leading gap whose height is bottomNavHeightDp taken as dp, placed before any
                // settings content.
                Spacer(modifier = Modifier.height(bottomNavHeightDp.dp))

                // Until the model reports content ready, the column holds only the two spacers.
                if (viewModel.isContentReady.value) {
                    // showAllSettings overrides each group's isVisible. The index counts only the
                    // filtered groups, so the 28dp gap goes only between shown groups: if A is
                    // hidden and B and C are visible, B has index 0 and gets no gap, while C gets
                    // one.
                    val activeGroups = viewModel.settingGroups.filter { group ->
                        viewModel.showAllSettings || group.isVisible.value
                    }
                    activeGroups.forEachIndexed { index, group ->
                        if (index > 0) Spacer(modifier = Modifier.height(28.dp))
                        AccountSettingsGroupView(viewModel, group)
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
            }

            // Add a transparent loading overlay above the content when any settings are currently loading
            if (viewModel.isBusy.value || viewModel.isLoadingPreferences.value || viewModel.isLoadingDevices.value || viewModel.isLoadingTwoFactor.value) {
                // Full-size black layer at 30% alpha, centred on the spinner, shown while any of
                // the four loading flags is true.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0f, 0f, 0f, 0.3f)),
                    contentAlignment = Alignment.Center
                ) {
                    // Add an indefinite progress indicator to communicate a loading state
                    CircularProgressIndicator(
                        color = Color(
                            PEThemeProvider.currentTheme.getBrandedColor(
                                LocalContext.current,
                                IPETheme.BrandedColor.TINT_COLOR
                            )
                        )
                    )
                }
            }
        }
    }

    @Composable
    @Suppress("MagicNumber")
    fun AccountSettingsGroupView(viewModel: AccountSettingsModel, group: SettingsSection) {
        // Outer container
        Column {
            // Section header, read as a heading by assistive technologies
            MyChartText(
                textResId = group.titleResId,
                modifier = Modifier.semantics { heading() },
                ramp = FontRamp.H3
            )
            // Section descriptor
            group.description?.let { desc ->
                val isClickable = group.onDescriptionClick != null
                // The description always carries the clickable modifier, but it is enabled only
                // when onDescriptionClick exists; the handler receives the model and this
                // fragment.
                MyChartText(
                    segments = desc,
                    modifier = Modifier.clickable(enabled = isClickable) {
                        group.onDescriptionClick?.invoke(viewModel, this@AccountSettingsView)
                    }
                )
            }

            // Actually build the card view
            MyChartCard(
                Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp),
                false
            ) {
                Column(
                    modifier = Modifier.padding(12.dp, 8.dp, 12.dp, 8.dp)
                ) {
                    // Counts only rendered items, so a 1dp light gray divider comes before each
                    // visible item except the first. For items hidden, X, Y, X gets index 0 and no
                    // divider, and Y gets one.
                    var index = 0
                    group.settings.forEach { item ->
                        if (viewModel.showAllSettings || item.isVisible.value) {
                            if (index > 0) {
                                Box(
                                    modifier = Modifier.padding(vertical = 8.dp)
                                ) {
                                    Spacer(
                                        modifier = Modifier
                                            .height(1.dp)
                                            .background(Color.LightGray)
                                            .fillMaxWidth()
                                    )
                                }
                            }
                            // Each rendered row reports its taps back to this fragment through
                            // item.onSelected.
                            AccountSettingEntryView(item)
                            index++
                        }
                    }
                }
            }
        }
    }

    @Composable
    @Suppress("CyclomaticComplexMethod", "LongMethod")
    fun AccountSettingEntryView(item: SettingItem) {
        // Reading the State values here makes the row recompose whenever title, subtitle or detail
        // text changes.
        val textTitle = item.title.value
        val textSubtitle = item.subtitle.value
        val textValue = item.detailText.value

        val interactionSource = remember { MutableInteractionSource() }
        // Single-line entries are centered vertically, others are aligned to the top
        val rowAlignment = if (textValue == null && textSubtitle == null) {
            Alignment.CenterVertically
        } else {
            Alignment.Top
        }

        // For SettingsItemBase rows that cannot be toggled inline, this gives assistive technology
        // a click label for the tap that opens another page. Other rows pass null and keep the
        // default label.
        val accessibilityToggleOffDescription =
            if (item is SettingsItemBase && !item.isToggleable.value) {
                stringResource(R.string.wp_account_settings_toggle_new_page_ax_android)
            } else {
                null
            }

        // clickable has its indication turned off, and a separate indication on the same
        // interaction source draws the ripple in the theme tint. For SettingsItemBase, toggleable
        // exposes the isToggled value, and both handlers call onSelected. The final semantics
        // block sets the row's content description to the text built by buildAccessibilityText.
        Row(
            modifier = Modifier
                .height(IntrinsicSize.Max)
                .heightIn(min = 52.dp)
                .padding(top = 6.dp, bottom = 6.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClickLabel = accessibilityToggleOffDescription,
                    onClick = { item.onSelected(this@AccountSettingsView) }
                )
                .indication(
                    interactionSource, ripple(
                        color = Color(
                            PEThemeProvider.currentTheme.getBrandedColor(
                                LocalContext.current,
                                IPETheme.BrandedColor.TINT_COLOR
                            )
                        )
                    )
                )
                .semantics(mergeDescendants = true) {}
                .then(
                    if (item is SettingsItemBase) {
                        Modifier.toggleable(
                            value = item.isToggled.value,
                            enabled = true,
                            onValueChange = {
                                item.onSelected(this@AccountSettingsView)
                            }
                        )
                    } else {
                        Modifier
                    }
                )
                .clearAndSetSemantics {
                    contentDescription = item.buildAccessibilityText(requireContext())
                },
            verticalAlignment = rowAlignment
        ) {
            // The weighted text column takes whatever width is left after the trailing indicator
            // column.
            Column(
                modifier = Modifier
                    .weight(1f)
            ) {
                MyChartText(
                    text = textTitle,
                    ramp = FontRamp.Body
                )
                textSubtitle?.let { subtitle ->
                    MyChartText(
                        segments = listOf(
                            MyChartTextSegment(
                                text = subtitle,
                                fontRamp = FontRamp.Subtle,
                                attributes = listOf(MyChartTextSegmentAttribute.BOLD)
                            )
                        ),
                        modifier = Modifier
                            .padding(top = 8.dp)
                    )
                }
                textValue?.let { value ->
                    MyChartText(
                        text = value,
                        modifier = Modifier.padding(top = 8.dp),
                        ramp = FontRamp.Subtle
                    )
                }
            }

            // The trailing column fills the row's height so the weighted spacers inside it can
            // position the indicator vertically, and it keeps a 48dp minimum width.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(start = 16.dp, end = 4.dp)
                    .widthIn(min = 48.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // TitledSettingItem is checked first; an item of neither type gets an empty
                // trailing column.
                if (item is TitledSettingItem) {
                    ShowButtonDetailEntry()
                } else if (item is SettingsItemBase) {
                    ShowToggleDetailEntry(item)
                }
            }
        }
    }

    @Composable
    private fun ColumnScope.ShowButtonDetailEntry() {
        // Two equal weighted spacers centre the arrow in the full-height column.
        Spacer(modifier = Modifier.weight(1f))
        Image(
            painter = painterResource(R.drawable.arrowrightsmall),
            contentDescription = null,
            modifier = Modifier.size(28.dp, 28.dp),
            colorFilter = ColorFilter.tint(Color.Gray)
        )
        Spacer(modifier = Modifier.weight(1f))
    }

    @Composable
    fun ColumnScope.ShowToggleDetailEntry(item: SettingsItemBase) {
        // Delegated reads subscribe this composable to each State, so the indicator updates when
        // the model changes them.
        val isToggled by item.isToggled
        val toggleDetailText by item.detailText
        val highlightTextSegments by item.subtitle
        val isToggleable by item.isToggleable
        if (isToggleable) {
            // With no detail and no subtitle, this top spacer pairs with the one below to centre
            // the switch, matching a centred single-line row; otherwise the switch sits level with
            // the title.
            if (toggleDetailText == null && highlightTextSegments == null) {
                Spacer(Modifier.weight(1f))
            }
            // isChecked mirrors item.isToggled, so the switch follows the state after onSelected
            // changes it.
            MyChartToggleSwitch(
                LocalContext.current,
                isChecked = isToggled,
                theme = PEThemeProvider.currentTheme,
            )
            Spacer(Modifier.weight(1f))
        } else {
            // Non-toggleable items show their status as text instead of a switch: a checkmark with
            // the on label in the positive color when toggled, the off label otherwise, followed
            // by the arrow.
            if (isToggled) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(R.drawable.wp_checkmark),
                        contentDescription = null,
                        modifier = Modifier
                            .size(28.dp, 28.dp)
                            .padding(4.dp)
                            .background(
                                Color(
                                    PEThemeProvider.currentTheme.getBrandedColor(
                                        LocalContext.current,
                                        IPETheme.BrandedColor.POSITIVE_SEMANTIC_COLOR
                                    )
                                ),
                                CircleShape
                            ),
                        colorFilter = ColorFilter.tint(Color.White)
                    )
                    MyChartText(
                        segments = listOf(
                            MyChartTextSegment(
                                LocalContext.current.getString(R.string.wp_account_settings_toggle_on),
                                FontRamp.Subtle,
                                listOf(MyChartTextSegmentAttribute.BOLD),
                                PEThemeProvider.currentTheme.getBrandedColor(
                                    LocalContext.current,
                                    IPETheme.BrandedColor.POSITIVE_SEMANTIC_COLOR
                                )
                            )
                        )
                    )
                }
            } else {
                MyChartText(
                    textResId = R.string.wp_account_settings_toggle_off,
                    ramp = FontRamp.Subtle
                )
            }
            // As in ShowButtonDetailEntry, the equal weighted spacers around the arrow centre it
            // in the space left below the status.
            Spacer(modifier = Modifier.weight(1f))
            Image(
                painter = painterResource(R.drawable.arrowrightsmall),
                contentDescription = null,
                modifier = Modifier.size(28.dp, 28.dp),
                colorFilter = ColorFilter.tint(Color.Gray)
            )
            Spacer(modifier = Modifier.weight(1f))
        }
    }

    /**
     * Joins the item's parts with newlines in a fixed order: title, then the on or off phrase for
     * SettingsItemBase, then subtitle, then detail, skipping null parts. Example: a toggled item
     * titled T with detail D and no subtitle gives T, newline, on phrase, newline, D.
     */
    fun SettingItem.buildAccessibilityText(
        context: Context
    ): String {
        val textTitle = this.title
        // This holds the State object rather than its value, so null means only that the item is
        // not a SettingsItemBase.
        val isToggled = if (this is SettingsItemBase) this.isToggled else null
        val textSubtitle = this.subtitle
        val textValue = this.detailText

        val string = StringBuilder()

        // The title always comes first and is the only part that is never skipped.
        string.append(textTitle.value)

        if (isToggled != null) {
            string.append("\n")
            string.append(
                if (isToggled.value) {
                    context.getString(R.string.wp_account_settings_toggle_on_ax)
                } else {
                    context.getString(R.string.wp_account_settings_toggle_off_ax)
                }
            )
        }

        textSubtitle.value?.let {
            string.append("\n")
            string.append(it)
        }

        textValue.value?.let {
            string.append("\n")
            string.append(it)
        }

        // Used as the whole row's content description, so a screen reader reads this text for the
        // row.
        return string.toString()
    }
}
