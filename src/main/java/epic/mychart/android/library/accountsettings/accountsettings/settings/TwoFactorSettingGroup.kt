/*
 * Groups the general two-factor item and the TOTP item under one section. The section has a
 * description whose "learn more" text is styled as a link, and an action that launches two-factor
 * onboarding. The description is built at construction and rebuilt on each refreshAnyEnabled, so
 * it follows changes to whether two-factor is required.
 */
package epic.mychart.android.library.accountsettings.accountsettings.settings

import android.content.Context
import com.brivitra.patientengagement.core.component.util.authenticationApi
import com.brivitra.patientengagement.core.compose.MyChartTextSegment
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp
import epic.mychart.android.library.R
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsModel
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsView
import epic.mychart.android.library.components.ComponentActivity
import epic.mychart.android.library.general.SessionContext

/**
 * The description builder and the onboarding action are companion functions because Kotlin forbids
 * using instance members in superclass constructor arguments.
 */
internal class TwoFactorSettingGroup(
    private val viewModel: AccountSettingsModel,
    context: Context
) : SettingsSection(
    R.string.wp_account_settings_group_two_factor,
    listOf(
        TwoFactorSettingsItem(viewModel, context),
        TotpSettingItem(viewModel, context)
    ),
    buildDescriptionSegments(viewModel, context),
    { model, fragment -> launchOnboarding(model, fragment) }) {

    override fun refreshAnyEnabled(context: Context) {
        super.refreshAnyEnabled(context)

        // Rebuilt after the base refresh so it reflects the current twoFactorInformation.
        this.description = buildDescriptionSegments(viewModel, context)
    }

    companion object {
        /**
         * Builds the group description, styling the "learn more" text as a link
         */
        private fun buildDescriptionSegments(
            viewModel: AccountSettingsModel,
            context: Context
        ): List<MyChartTextSegment> {
            val learnMoreText =
                context.getString(R.string.wp_account_settings_group_two_factor_description_learn_more)
            // Only an explicit true picks the required wording. Null information or false picks
            // the regular wording. Both wordings embed learnMoreText.
            val description = if ((viewModel.twoFactorInformation.value?.isTwoFactorRequired == true)) {
                context.getString(R.string.wp_account_settings_group_two_factor_description_required, learnMoreText)
            } else {
                context.getString(R.string.wp_account_settings_group_two_factor_description, learnMoreText)
            }
            // The segment templates have empty text and carry only a style. Link goes to the
            // learn-more substring and Subtle goes to the rest.
            return MyChartTextSegment.styleSubstringInText(
                text = description,
                substringToStyle = learnMoreText,
                textStyle = MyChartTextSegment("", FontRamp.Subtle),
                substringStyle = MyChartTextSegment("", FontRamp.Link)
            )
        }

        /**
         * Does nothing when there is no session user context. It also does nothing when
         * authenticationApi is null or returns no fragment. Otherwise the fragment is wrapped in a
         * ComponentActivity intent.
         */
        private fun launchOnboarding(viewModel: AccountSettingsModel, view: AccountSettingsView) {
            val context = SessionContext.currentUserContext() ?: return
            authenticationApi?.getFragmentForTwoFactorOnboarding(context, viewModel.twoFactorInformation.value)?.let {
                view.startActivity(ComponentActivity.createIntent(view.requireContext(), it, true, false, false))
            }
        }
    }
}
