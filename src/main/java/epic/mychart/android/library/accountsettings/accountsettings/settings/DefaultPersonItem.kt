/*
 * A settings row for choosing which person the app treats as the default, offered only to users
 * who have proxy subjects. Its value text holds the current default person's nickname. That text
 * is filled once in init, after the superclass constructor has run, and again each time the
 * selection screen returns, whatever its result. The default is found by asking the ref API for a
 * stored identifier and matching it against the signed-in user's person list.
 */
package epic.mychart.android.library.accountsettings.accountsettings.settings

import android.content.Context

import androidx.activity.result.ActivityResult

import com.brivitra.patientengagement.core.component.util.getRefApi
import com.brivitra.patientengagement.core.session.ContextProvider
import com.brivitra.patientengagement.core.session.IPEPerson
import com.brivitra.patientengagement.core.session.SupportedFeature

import epic.mychart.android.library.R
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsModel
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsView
import epic.mychart.android.library.accountsettings.accountsettings.defaultperson.DefaultPersonSelectionView
import epic.mychart.android.library.customobjects.MyChartManager
import epic.mychart.android.library.general.CustomStrings
import epic.mychart.android.library.general.SessionContext
import epic.mychart.android.library.prelogin.WebServer

class DefaultPersonItem(viewModel: AccountSettingsModel, context: Context) : TitledSettingItem(viewModel,
        context,
        titleFor(context),
        context.getString(R.string.wp_account_settings_default_person_description)) {

    companion object {
        /**
         * A companion lambda, because the title is a superclass constructor argument.
         */
        private val titleFor = { context: Context -> DefaultPersonText.titleFor(context) }

        /** The current default person, null when none is set or it cannot be resolved. */
        val default: IPEPerson?
            get() = DefaultPersonText().getDefaultPerson()

        private val handleActivityResult = { self: DefaultPersonItem, view: AccountSettingsView, _: ActivityResult ->
            self.refreshDefaultPerson(view.requireContext())
        }
    }

    init {
        refreshDefaultPerson(context)
    }

    override fun isAvailable(context: Context): Boolean {
        // Any missing piece of session state (server, user or organization) hides the row. A
        // self-submitted app must also allow the home page, and the organization must support
        // HOME_PAGE.
        val server = WebServer.currentServer ?: return false
        val sessionContext = SessionContext.getCurrentUser() ?: return false
        val organization = SessionContext.getCurrentOrganization() ?: return false

        if (MyChartManager.isSelfSubmittedApp() && !server.shouldShowHomePage()) return false
        if (!organization.isFeatureAvailable(SupportedFeature.HOME_PAGE)) return false

        return sessionContext.hasProxySubjects()
    }

    override fun onSelected(fragment: AccountSettingsView) {
        fragment.launchForResult(DefaultPersonSelectionView.makeIntent(fragment.requireContext())) { handleActivityResult(this, fragment, it) }
    }

    private fun refreshDefaultPerson(context: Context) {
        val person = DefaultPersonText().getDefaultPerson()
        // A null value clears the text when there is no default or the stored id matches no one in
        // the person list.
        if (person == null) {
            valueState.value = null
        } else {
            valueState.value = context.getString(R.string.wp_account_settings_current_default_person_setting_text, person.getNickname())
        }
    }

    private class DefaultPersonText {
        companion object {
            fun titleFor(context: Context) = DefaultPersonText().getTitle(context)
        }

        fun getTitle(context: Context): String {
            // The custom CHANGE_DEFAULT_PATIENT string is used only when the resolved context's
            // user is a SessionContext with a non-null patient. Any other case, including a null
            // context, falls back to the stock title.
            val sessionContext = ContextProvider.get().getContext(SessionContext.getCurrentOrganization(), SessionContext.getCurrentUser())
            val patient = (sessionContext?.user as? SessionContext)?.patient
            return if (patient != null) {
                CustomStrings.getString(context, CustomStrings.StringType.CHANGE_DEFAULT_PATIENT)
            } else {
                context.getString(R.string.wp_account_settings_default_person_title)
            }
        }

        fun getDefaultPerson(): IPEPerson? {
            val context = SessionContext.getCurrentUser() ?: return null
            val user: IPEPerson = context

            // The match ignores case, so a stored id "ABC" finds a person whose identifier is
            // "abc". No API, no stored id or no match each yield null.
            return getRefApi()?.getDefaultPersonWprId(user.getIdentifier(), false)?.let { personWprId ->
                context.personList.firstOrNull { it.getIdentifier().equals(personWprId, true) }
            }
        }
    }
}
