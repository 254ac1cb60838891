/*
 * Shows a Compose screen, hosted in a ComponentActivity, where the signed-in user picks a person
 * from the session's person list, or a trailing remove row, as their default person.
 * ComposableContent loads the list and keeps the on-screen choice in remembered state. It also
 * copies that choice into the plain fields selectedPerson and selectionChanged, which
 * handleBackNavigation reads outside composition. A choice reaches saveDefaultPerson either from
 * the inline Save button or from the confirm dialog shown on back navigation, and both paths then
 * close the component through its host. The title texts depend on whether the current session user
 * has a patient.
 */
package epic.mychart.android.library.accountsettings.accountsettings.defaultperson

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.RadioButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.invisibleToUser
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentManager
import com.brivitra.patientengagement.core.R as CoreR
import com.brivitra.patientengagement.core.component.IComponentHost
import com.brivitra.patientengagement.core.component.util.getRefApi
import com.brivitra.patientengagement.core.compose.ComposableViewComponent
import com.brivitra.patientengagement.core.compose.MyChartCard
import com.brivitra.patientengagement.core.compose.MyChartText
import com.brivitra.patientengagement.core.compose.image.PersonPhoto
import com.brivitra.patientengagement.core.session.ContextProvider
import com.brivitra.patientengagement.core.session.IPEPerson
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.session.PEThemeProvider
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp
import com.brivitra.patientengagement.core.ui.buttons.ButtonPriority
import com.brivitra.patientengagement.core.ui.buttons.ButtonTone
import com.brivitra.patientengagement.core.ui.buttons.CoreButton
import com.brivitra.patientengagement.core.utilities.AlertUtil
import epic.mychart.android.library.R
import epic.mychart.android.library.accountsettings.accountsettings.settings.DefaultPersonItem
import epic.mychart.android.library.components.ComponentActivity
import epic.mychart.android.library.general.CustomStrings
import epic.mychart.android.library.general.SessionContext
import epic.mychart.android.library.prelogin.WebServer

/** A component for presenting a person selection experience for
 * users to tap to change their default person.
 */
class DefaultPersonSelectionView : ComposableViewComponent() {

    /**
     * loadPersonList reads this first and, when it is non-null, returns it instead of querying the
     * session.
     */
    private var personList: List<IPEPerson>? = null
    /**
     * Set on every row tap to whether the tapped person differs from the initial dialog item.
     * handleBackNavigation uses it to choose between the confirm dialog and ordinary back
     * handling.
     */
    private var selectionChanged: Boolean = false
    /**
     * The last tapped person. Null means either the remove row was chosen or nothing has been
     * tapped yet. showConfirmDialog builds its message from this value and saves it.
     */
    private var selectedPerson: IPEPerson? = null

    companion object IntentFactory {
        /**
         * Wraps a fresh instance in the ComponentActivity intent, so callers launch the screen
         * without building the component themselves.
         */
        fun makeIntent(context: Context): Intent {
            val component = DefaultPersonSelectionView()
            return ComponentActivity.makeIntent(context, component)
        }
    }

    @Composable
    override fun ComposableContent(topPadding: Float) {
        // remember keeps the loaded list across recompositions, so loadPersonList is not called
        // again on every recomposition.
        val personListState = remember { mutableStateOf(loadPersonList()) }
        // Both items start from the same value, so the Save button stays hidden until a tap makes
        // them differ.
        val defaultPersonDialogItem = remember { mutableStateOf(DefaultPersonItem.default) }
        val selectedPersonDialogItem = remember { mutableStateOf(DefaultPersonItem.default) }
        // Updates the Compose state that drives the radios and the Save button, plus the two
        // fields read on back navigation. Because it compares against the initial item, tapping
        // back to that item resets selectionChanged to false.
        val onPersonChosen: (IPEPerson?) -> Unit = { person ->
            selectedPersonDialogItem.value = person
            selectionChanged = defaultPersonDialogItem.value != person
            selectedPerson = person
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(8.dp)
            ) {
                // topPadding arrives as a Float and is applied as dp to leave room above the
                // title.
                Spacer(modifier = Modifier.height(topPadding.dp))
                MyChartText(
                    text = titleString,
                    modifier = Modifier.semantics { heading() },
                    ramp = FontRamp.H2,
                )
                val stringRes = LocalContext.current.getString(R.string.wp_account_settings_choose_default_person_description)
                MyChartText(
                    text = stringRes,
                    ramp = FontRamp.Body
                )
                // Scrollable person list that only takes the height it needs
                Column(
                    modifier = Modifier
                        .wrapContentHeight()
                        .verticalScroll(rememberScrollState())
                        .weight(1f, fill = false)
                ) {
                    MyChartCard(
                        modifier = Modifier
                            .padding(top = 16.dp),
                    ) {
                        // selectableGroup marks the rows as one set of mutually exclusive options
                        // for accessibility services.
                        Column(modifier = Modifier.selectableGroup()) {
                            // A row is checked by equality with the chosen item, so normally
                            // exactly one radio is on at a time.
                            personListState.value.forEach { person ->
                                personOptionRow(
                                    person = person,
                                    selected = person == selectedPersonDialogItem.value,
                                    onSelected = { onPersonChosen(it) }
                                )
                                // A one-dp light gray line follows every person row, including the
                                // last, separating it from the next row or from the remove row.
                                Spacer(
                                    modifier = Modifier
                                        .height(1.dp)
                                        .background(Color.LightGray)
                                        .fillMaxWidth()
                                )
                            }
                            // This null-person row always follows the list, even when the list is
                            // empty. Choosing it makes saveDefaultPerson send a null person
                            // identifier.
                            personOptionRow(
                                person = null,
                                selected = selectedPersonDialogItem.value == null,
                                onSelected = { onPersonChosen(it) }
                            )
                        }
                    }
                }
                // Shown only while the choice differs from the initial item. The click listener
                // reads selectedPersonDialogItem.value when clicked, so it saves the latest choice
                // even though the factory builds the button once.
                if (selectedPersonDialogItem.value != defaultPersonDialogItem.value) {
                    AndroidView(
                        factory = { context ->
                            CoreButton(context).apply {
                                setType(CoreButton.ButtonType.STANDARD)
                                setText(context.getString(CoreR.string.wp_generic_save))
                                setPriority(ButtonPriority.PRIMARY)
                                setTone(ButtonTone.POSITIVE)
                                setDisabled(false)
                                setOnClickListener {
                                    saveDefaultPerson(selectedPersonDialogItem.value)
                                    // Closing follows the save call directly, passing this
                                    // fragment's id.
                                    getComponentHost()?.closeComponentFragment(id)
                                }
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(8.dp)
                    )
                }
            }
        }
    }

    /**
     * Draws one option: a radio, then either a photo and display name for a person or the remove
     * label for null. The row click and the radio click both call onSelected with the same person.
     * Merging descendants with the selected flag, and hiding the radio from accessibility, makes
     * the row read as one selectable item.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    fun personOptionRow(
        person: IPEPerson?,
        selected: Boolean,
        onSelected: (IPEPerson?) -> Unit
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(4.dp)
                .clickable { onSelected(person) }
                .semantics(mergeDescendants = true) {
                    this.selected = selected
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The first color comes from the current theme's tint color, resolved with the
            // composition's context; the two grays fill the remaining parameters.
            val radioColors = DefaultRadioButtonColors(
                Color(
                    PEThemeProvider.getCurrentTheme()
                        .getBrandedColor(LocalContext.current, IPETheme.BrandedColor.TINT_COLOR)
                ),
                Color.Gray,
                Color.Gray
            )
            RadioButton(
                selected = selected,
                onClick = { onSelected(person) },
                modifier = Modifier.semantics { invisibleToUser() },
                colors = radioColors
            )
            if (person != null) {
                PersonPhoto(
                    modifier = Modifier.size(30.dp),
                    person = person
                )
                // A nickname wins when present; otherwise the full name is shown. The dialog
                // message uses the same rule.
                val name = person.getNickname() ?: person.fullname
                MyChartText(
                    text = name,
                    modifier = Modifier.padding(start = 8.dp),
                    ramp = FontRamp.Body
                )
            }
            // Only the null row gets this label, with no photo.
            if (person == null) {
                val stringRes = LocalContext.current.getString(R.string.wp_account_settings_default_person_remove_button)
                MyChartText(
                    text = stringRes,
                    ramp = FontRamp.Body,
                )
            }
        }
    }

    /**
     * Returns the patient label when the context for the current organization and user holds a
     * SessionContext user with a patient. A missing context, a user of another type or no patient
     * falls back to the person label.
     */
    @Composable
    override fun getTitle(): String {
            val prefs = ContextProvider.get().getContext(SessionContext.getCurrentOrganization(), SessionContext.currentUser())
            val patient = (prefs?.user as? SessionContext)?.patient
            return if (patient != null)
                LocalContext.current.getString(R.string.wp_account_settings_default_patient)
            else
                LocalContext.current.getString(R.string.wp_account_settings_default_person)
        }

    /**
     * Uses the same patient test as getTitle. The patient case reads a configurable text from
     * CustomStrings, while the other case uses a fixed resource. It must be composable because it
     * reads LocalContext.
     */
    @get:Composable
    val titleString: String
        get() {
            val prefs = ContextProvider.get().getContext(SessionContext.getCurrentOrganization(), SessionContext.currentUser())
            val patient = (prefs?.user as? SessionContext)?.patient
            return if (patient != null)
                CustomStrings.getString(LocalContext.current, CustomStrings.StringType.CHANGE_DEFAULT_PATIENT)
            else
                LocalContext.current.getString(R.string.wp_account_settings_default_person_title)
        }

    /**
     * Returning true reports the back press as handled, so the screen stays open until a dialog
     * button closes it. With no change, the default handling runs.
     */
    override fun handleBackNavigation(): Boolean {
        return if (selectionChanged) {
            showConfirmDialog(requireContext(), parentFragmentManager, getComponentHost(), id)
            true
        } else {
            super.handleBackNavigation()
        }
    }

    override fun shouldShowCloseButton(): Boolean = false

    override fun shouldShowUserInfoInNavBar(): Boolean = true

    /**
     * The message names the chosen person, or uses the back-to-default text when selectedPerson is
     * null. Both buttons close the component, but only the positive button saves selectedPerson
     * first. The negative button closes without writing anything.
     */
    fun showConfirmDialog(
        context: Context,
        supportFragmentManager: FragmentManager,
        componentHost: IComponentHost?,
        id: Int
    ) {
        // For example, choosing a person with nickname null uses their full name in the formatted
        // message.
        val dialogMessage: String = selectedPerson?.let { person ->
            val name = person.getNickname() ?: person.fullname
            context.getString(R.string.wp_account_settings_choose_default_patient_dialog_to_person, name)
        }
            ?: context.getString(R.string.wp_account_settings_choose_default_patient_dialog_back_to_default)

        val alertFragment = AlertUtil.makeAlertFragment(
            context,
            PEThemeProvider.getCurrentPETheme(),
            context.getString(R.string.wp_account_settings_choose_default_patient_dialog_title),
            dialogMessage,
            true
        )
        // Saves before closing so the write is issued while the component is still attached. The
        // dialog is then dismissed explicitly.
        val positiveClickListener = DialogInterface.OnClickListener { dialog, _ ->
            saveDefaultPerson(selectedPerson)
            getComponentHost()?.closeComponentFragment(id)
            dialog.dismiss()
        }
        val btnNegativeClickListener = DialogInterface.OnClickListener { dialog, _ ->
            getComponentHost()?.closeComponentFragment(id)
            dialog.dismiss()
        }
        alertFragment.addPositiveButton(context.getString(CoreR.string.wp_generic_save), positiveClickListener)
        alertFragment.addNegativeButton(
            context.getString(R.string.wp_account_settings_choose_default_patient_dialog_negative_button),
            btnNegativeClickListener
        )
        alertFragment.show(supportFragmentManager, null)
    }

    /**
     * Does nothing when there is no current session context, its identifier is null, or getRefApi
     * returns null. Otherwise it sends the user's identifier with the person's identifier, which
     * is null for the remove row.
     */
    private fun saveDefaultPerson(person: IPEPerson?) {
        val sessionContext = SessionContext.currentContext()
        sessionContext?.identifier?.let { userId ->
            val refApi = getRefApi()
            refApi?.setDefaultPersonWprId(userId, person?.identifier)
        }
    }

    /**
     * Returns the cached list when set, otherwise the session's list. With no session context or
     * no person list, it asks the host to close the screen and still returns an empty list, so
     * composition can finish with only the remove row.
     */
    private fun loadPersonList(): List<IPEPerson> {
        val list = personList
        if (list != null) {
            return list
        }
        // The session is read at call time, so the result reflects whichever user is current when
        // the screen first composes.
        val sessionContext = SessionContext.currentContext()
        if (sessionContext == null) {
            getComponentHost()?.closeComponentFragment(id)
            return emptyList()
        }
        val resultList = sessionContext.personList
        if (resultList == null) {
            getComponentHost()?.closeComponentFragment(id)
            return emptyList()
        }
        return resultList
    }
}
