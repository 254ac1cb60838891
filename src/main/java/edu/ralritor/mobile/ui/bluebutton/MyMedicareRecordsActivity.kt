/*
 * Shows a list of five Medicare record actions and, for the download action, builds an HTML report
 * from three remote results fetched one after another. A download tap asks the user-info view
 * model for data. Its success stores an HTML fragment and requests patient info, whose success
 * stores a fragment and requests the explanation-of-benefit (EOB) data. The EOB success assembles
 * all three fragments and writes them to a file under the app's external downloads folder, then
 * opens the download screen. The access token and related Blue Button values live in the injected
 * preferences under keys built from the toolbar title, and a refresh-token error at any step
 * clears them and returns to the Blue Button screen.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.content.SharedPreferences
import android.graphics.Paint
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.Button
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import dagger.android.AndroidInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.data.local.prefs.PreferencesHelper
import edu.ralritor.mobile.databinding.ActivityMyMedicareRecordsBinding
import edu.ralritor.mobile.domain.interactor.bluebutton.BlueButtonConsentInteractor
import edu.ralritor.mobile.domain.model.bluebutton.CmsAuthorization
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.ViewUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class MyMedicareRecordsActivity : BaseInjectionActivity() {
    /**
     * Holds the stored access token under the toolbar title as key, and the patient id, expiry
     * date and refresh token under that title plus a suffix.
     */
    @Inject
    lateinit var preference: SharedPreferences
    lateinit var binding: ActivityMyMedicareRecordsBinding
    lateinit var medicareRecordsListAdapter: MedicareMenuAdapter
    /**
     * Filled once by init; a list position in onItemClick indexes straight into this list, so its
     * order is the menu order.
     */
    val items = ArrayList<CMSMenuITem>()

    /**
     * One factory creates the patient-info, user-info and EOB view models in init.
     */
    @Inject
    lateinit var patientInfoModelFactory: ViewModelProvider.Factory
    lateinit var patientInfoViewModel: PatientInfoViewModel
    lateinit var eobViewModel: EobAttributesViewModel
    lateinit var userInfoViewModel: UserInfoViewModel

    /**
     * Receives the CmsAuthorization built in onSendToRushConfirm through execute.
     */
    @Inject
    lateinit var shareMedicareRecordsUsingWorker: BlueButtonConsentInteractor
    override fun onCreate(savedInstanceState: Bundle?) {
        // Dagger's Android injection runs before super.onCreate so the injected fields are set
        // before any base-class setup reads them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = ActivityMyMedicareRecordsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(getString(R.string.my_medicare_records_list_title), true)
        // init needs the content view for findViewById and fills items, so it runs after
        // setContentView and before the adapter is built on that list.
        init()
        medicareRecordsListAdapter = MedicareMenuAdapter(this@MyMedicareRecordsActivity, items)
        binding.medicareRecords.adapter = medicareRecordsListAdapter
        // Forwards every tap to onItemClick, which dispatches on the tapped item's action.
        binding.medicareRecords.onItemClickListener =
            OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                onItemClick(
                    parent,
                    view,
                    position,
                    id
                )
            }
        hideProgress()
    }

    private fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // items[position] relies on the adapter showing items in the same order, so positions 0 to
        // 4 map to the five actions added in init.
        when(items[position].action) {
            Action.PatientInformation -> {
                val accessToken: String? = preference.getString(getToolbarTitle(),"")
                // A missing patient_id extra becomes an empty string rather than null.
                val patientId: String = intent?.getStringExtra("patient_id") ?: ""
                startActivity(patientInfoIntent(patientId))
            }
            // Here the patient_id extra is passed through as is and may be null.
            Action.EOB -> startActivity(this@MyMedicareRecordsActivity.createIntent(intent.getStringExtra("patient_id")))

            Action.SendToRush -> {
                // Cancel does nothing; only OK goes on to build and send the authorization.
                val confirmListener = View.OnClickListener { v: View? -> onSendToRushConfirm(v) }
                val cancelListener = View.OnClickListener { v: View? -> onSendToRushCancel(v) }
                val message = getString(R.string.send_to_rush_dialog)
                DialogHelper.showNonCancelableDialog(
                    this,
                    message,
                    false,
                    getString(R.string.ok),
                    getString(R.string.cancel),
                    confirmListener,
                    cancelListener
                )
            }
            Action.DownloadRecords -> {
                // Starts the download chain: user info, then patient info, then EOB data, then the
                // report file; each later step is fired from the previous step's success handler.
                val accessToken: String = preference.getString(getToolbarTitle(),"") ?: ""
                val patientId: String = intent?.getStringExtra("patient_id") ?: ""
                userInfoViewModel.fetchUserInfo(accessToken, patientId)
            }
            Action.Logout -> {
                // Yes runs onLogoutConfirm, which clears the stored Blue Button values; No leaves
                // the dialog with no effect.
                val confirmListener = View.OnClickListener { v: View? -> onLogoutConfirm(v) }
                val cancelListener = View.OnClickListener { v: View? -> onLogoutCancel(v) }
                val message = getString(R.string.blue_button_list_logout_desc)
                DialogHelper.showCancelableDialog(
                    this,
                    message,
                    false,
                    getString(R.string.yes),
                    getString(R.string.no),
                    confirmListener,
                    cancelListener
                )
            }
        }
    }

    private fun onSubmitFeedbackClick(view: View) {
        ViewUtils.sendFeedbackEmail(this)
    }

    private fun onSendToRushConfirm(view: View?) {
        // The token and the BBPatientID value are read from preferences with empty strings as
        // defaults, so a cleared or absent entry yields "".
        val accessToken: String = preference.getString(getToolbarTitle(),"") ?: ""
        val epicPatientId: String = preference
            .getString(getToolbarTitle() + "BBPatientID", "") ?: ""
        val currentUser = RushApplication.defaultConfig
        // The !! throws if the app's default config has no patient id.
        val authorization = CmsAuthorization(accessToken, currentUser.patientId!!, epicPatientId)
        shareMedicareRecordsUsingWorker.execute(authorization)
    }

    private fun onSendToRushCancel(view: View?) {}
    /**
     * Blanks the same four preference keys that the refresh-token error paths clear, then closes
     * the screen without opening another one.
     */
    private fun onLogoutConfirm(view: View?) {
        PreferencesHelper.putPreference(
            preference,
            getToolbarTitle() + "BBPatientID",
            ""
        )
        PreferencesHelper.putPreference(
            preference,
            getToolbarTitle(),
            ""
        )
        PreferencesHelper.putPreference(
            preference,
            getToolbarTitle() + "BBExpiryDate",
            ""
        )
        PreferencesHelper.putPreference(
            preference,
            getToolbarTitle() + "BBRefreshToken",
            ""
        )
        finish()
    }

    private fun onLogoutCancel(view: View?) {}
    private fun init() {
        // The second argument of each item is passed to the adapter unchanged alongside the title,
        // description and action.
        items.add(
            CMSMenuITem(
                getString(R.string.blue_button_list_patient_info),
                "\ue960",
                getString(R.string.blue_button_list_patient_info_desc),
                Action.PatientInformation
            )
        )
        items.add(
            CMSMenuITem(
                getString(R.string.blue_button_list_eob),
                "\ue95f",
                getString(R.string.blue_button_list_eob_desc),
                Action.EOB
            )
        )
        items.add(
            CMSMenuITem(
                getString(R.string.blue_button_list_send_to_rush),
                "\ue962",
                getString(R.string.blue_button_list_send_to_rush_desc),
                Action.SendToRush
            )
        )
        items.add(
            CMSMenuITem(
                getString(R.string.blue_button_list_download_records),
                "\ue961",
                getString(R.string.blue_button_list_download_records_desc),
                Action.DownloadRecords
            )
        )
        items.add(
            CMSMenuITem(
                getString(R.string.blue_button_list_logout),
                "\ue91f",
                getString(R.string.blue_button_list_logout_desc),
                Action.Logout
            )
        )
        // The !! throws if the layout has no button with this id.
        val submitFeedback = findViewById<Button>(R.id.button_submit_feedback)!!
        submitFeedback.paintFlags =
            submitFeedback.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        submitFeedback.setOnClickListener { v: View -> onSubmitFeedbackClick(v)}
        // Each view model is observed right after it is created, so the observers exist before any
        // fetch in onItemClick can post a result.
        patientInfoViewModel = ViewModelProvider(this, patientInfoModelFactory)[PatientInfoViewModel::class.java]
        observePatientInfo()
        userInfoViewModel = androidx.lifecycle.ViewModelProvider(this, patientInfoModelFactory)[UserInfoViewModel::class.java]
        observeUserInfo()
        eobViewModel = androidx.lifecycle.ViewModelProvider(this, patientInfoModelFactory)[EobAttributesViewModel::class.java]
        observeEobData()
    }

    /**
     * Shows or hides the single progress bar shared by all three fetch steps.
     */
    private fun setLoading(loading: Boolean) {
        if (loading) {
            binding.progressBar.visibility = View.VISIBLE
        } else {
            binding.progressBar.visibility = View.GONE
        }
    }

    /**
     * Fills the asset template's {{content}} placeholder with the report body and writes it to
     * externalFilesDir/Downloads/BlueButton/<username>/Medicare_Download_<date>.html.
     */
    fun saveMedicareReport(medicareInfoHTML: String) {
        val fileName: String
        val reportTemplate =
            application.assets.open("MedicareReport.html").bufferedReader()
                .use { it.readText() }
        val html = reportTemplate.replace("{{content}}", medicareInfoHTML)
        // A user without a username gets the folder name guest.
        val userName = RushApplication.defaultConfig.username ?: "guest"
        // The pattern gives an abbreviated month, the day and a two-digit year joined by hyphens,
        // so a second download on the same day targets the same file name.
        val format = SimpleDateFormat("MMM-dd-yy", Locale.US)
        val result = format.format(Date())
        fileName = "Medicare_Download_${result.replace("/","-")}.html"
        val folder =
            File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "BlueButton/$userName/")
        val file = File(folder.toString() + "/" + fileName)
        // Any earlier file with the same name is deleted first, because createNewFile below
        // returns false for an existing file and the text would then not be written.
        if (file.exists()) file.delete()
        // mkdirs creates the per-user folder on first use and does nothing when it already exists.
        folder.mkdirs()
        val sourceFile = File(folder, fileName)
        if (sourceFile.createNewFile()) {
            sourceFile.writeText(html)
        }
    }

    /**
     * Builds one table row with the key as header cell and the value as data cell, both
     * HTML-escaped.
     */
    fun buildRow(key: String?, value: String?): String {
        return "<tr><th>${escapeHtml(key)}</th><td>${escapeHtml(value)}</td></tr>"
    }

    /**
     * A null argument goes through Kotlin's toString as the text "null", so a null key or value
     * shows as null in the row.
     */
    private fun escapeHtml(text: String?): String = TextUtils.htmlEncode(text.toString())

    /**
     * Concatenates, for each entry with a non-null resource, a clickable summary table inside a
     * button followed by a detail table in a div; an entry list that is null or empty gives an
     * empty string.
     */
    fun buildEobHtml(eobDetailModel: EOBAttributesModel): String {
        var eobHtml = ""
        eobDetailModel.entry?.forEach {
            val resource = it.resource
            if (resource != null) {
                var value: String = ""
                run {
                    value = resource.id ?: ""
                    eobHtml += "<button class=\"accordion table-responsive\">\n"
                    // The templates inline the numbers, so this emits border=6 cellspacing=0
                    // cellpadding=20.
                    eobHtml += "<table  width=\"100%\" border=${6} cellspacing=${0} cellpadding=${20}>"
                    eobHtml += buildRow("Id", value)

                    // A missing field shows as an empty value
                    value = resource?.patient?.reference ?: ""
                    eobHtml += buildRow("PatientInfo", value)

                    value = resource?.insurance?.coverage?.reference ?: ""

                    eobHtml += buildRow("Insurance", value)

                    // The amount value and code are joined with a space, so value 12.5 and code
                    // USD give 12.5 USD.
                    value = if (resource?.payment?.amount?.value != null || resource?.payment?.amount?.code != null) "${resource?.payment?.amount?.value} ${resource?.payment?.amount?.code}" else ""
                    eobHtml += buildRow("Payment", value)

                    value = resource?.status?.trimIndent() ?: ""

                    eobHtml += buildRow("Status", value)

                    value = if (resource.billablePeriod != null) "${resource?.billablePeriod?.start} to ${resource?.billablePeriod?.end}" else value

                    eobHtml += buildRow("Billable Period", value)

                    eobHtml += "</table>"
                    eobHtml += "</button>"

                    //start of table
                    eobHtml += "<div class=\"table-responsive\" >"
                    // The detail table starts with a Care Team header row, and every care team,
                    // type, item and location row below is added to this one table.
                    eobHtml += "<table width=\"100%\" border=${6} cellspacing=${0} cellpadding=${20}>"
                    eobHtml += """
                                <tr>
                                <td colspan=2>Care Team</td>
                                </tr>
                            """
                    // From care team
                    resource.careTeam?.forEach { team ->
                        val responsible = if (team?.responsible != null) "true" else "false"
                        // This throws unless the provider, its identifier and its value are all
                        // present. A missing role shows as an empty value.
                        var tableData =
                            buildRow("NPI", team.provider!!.identifier!!.value!!)
                        // Responsible is true whenever the responsible field is present at all,
                        // whatever it holds.
                        tableData += buildRow("Responsible", responsible)
                        // The role is the first coding's display, else that coding's code, else an
                        // empty value.
                        val role =
                            if (team.role?.coding?.firstOrNull()?.display != null) team.role?.coding?.firstOrNull()?.display
                            else
                                team.role?.coding?.firstOrNull()?.code
                        tableData += buildRow("Claim Care Team Role", role ?: "")
                        team.qualification?.coding?.forEach { qualification ->
                            val value = if (qualification.code != null) qualification.code else ""
                            tableData += buildRow("Line CMS Provider Specialty", value)
                        }
                        // A blank spacer row closes the qualification rows only when the coding
                        // list exists, even if it is empty.
                        if (team.qualification?.coding != null) tableData += "<tr><td colspan=2></td></tr>"
                        eobHtml += tableData
                    }
                    // Each claim type coding becomes one row, labelled by the last segment of its
                    // system.
                    resource.type?.coding?.forEach {
                        // The label comes from the text after the last slash, so a system ending
                        // in /nch_clm_type_cd maps to NCH Claim Type and any unknown or null
                        // system maps to EOB Type.
                        var key = it.system?.split("/")?.last()
                        key = when (key) {
                            "ex-claimtype" -> "FHIR Claim Type"
                            "nch_clm_type_cd" -> "NCH Claim Type"
                            "nch_near_line_rec_ident_cd" -> "NCH Claim Record"
                            else -> "EOB Type"
                        }
                        // The display is preferred over the code, and the !! below throws when
                        // both are null.
                        var value = if (it.display != null) it.display else it.code
                        eobHtml += buildRow(key, value!!)
                    }
                    // Every item adds its category, identifier, service, modifier, period,
                    // adjudication and location rows to the same detail table.
                    resource.item?.forEach { item ->
                        //Category
                        item.category?.coding?.forEach { category ->
                            var key = category.system!!.split("/").last()
                            // category.system!! throws when a category coding has no system; only
                            // line_cms_type_srvc_cd is relabelled and any other last segment is
                            // used as the key as is.
                            key =
                                if (key == "line_cms_type_srvc_cd") "Line CMS Type Service Code" else key
                            // The display is preferred over the code; the !! throws when both are
                            // null.
                            value = (if (category.display != null) category.display else category.code)!!
                            eobHtml += buildRow(key, value)
                        }
                        // Identifier in each item
                        resource.identifier?.forEach { identifier ->
                            if (identifier.system != null) {
                                // These identifiers are read from the claim resource rather than
                                // the item, so the same rows repeat once per item; identifiers
                                // without a system add no row.
                                var key = identifier.system?.split("/")?.last()
                                key = when (key) {
                                    "clm_id" -> "Claim Id"
                                    "claim-group" -> "Claim Group"
                                    else -> key
                                }
                                // An identifier with no value shows an empty value in its row.
                                val value = if (identifier.value != null) identifier.value else ""
                                eobHtml += buildRow(key, value)
                            }

                        }
                        //Service
                        item.service?.coding?.forEach { service ->
                            var key = service.system!!.split("/").last()
                            // service.system!! throws on a missing system; a code that is absent
                            // shows as an empty value.
                            key = if (key == "hcpcs") "HCPCS service" else key
                            value = service.code ?: ""
                            eobHtml += buildRow(key, value)
                        }
                        //Modifier
                        item.modifier?.forEach { modifier ->
                            modifier.coding?.forEach { modifierCode ->
                                var key = modifierCode.system!!.split("/").last()
                                // Each coding of each modifier adds a row; the system must be
                                // present or the !! throws.
                                key = if (key == "hcpcs") "HCPCS modifier" else key
                                value = modifierCode.code ?: ""
                                eobHtml += buildRow(key, value)
                            }
                        }
                        //Serviced Period
                        if (item.servicedPeriod != null) {
                            // The period prints as "start to end"; both bounds missing gives an
                            // empty value.
                            value =
                                if (item.servicedPeriod?.start != null || item.servicedPeriod?.end != null) "${item.servicedPeriod?.start} to " + item.servicedPeriod?.end else ""
                            eobHtml += buildRow("Serviced Period", value)
                        }
                        //Adjudications
                        item.adjudication?.forEachIndexed { index, adjudication ->
                            when (index) {
                                // The first adjudication adds its category and reason display rows
                                // only when it has a reason; without one it adds nothing.
                                0 -> {
                                    if (adjudication.reason != null) {
                                        adjudication.category?.coding?.forEach { category ->
                                            value = category.display ?: ""
                                            eobHtml += buildRow("Category", value)
                                        }
                                        adjudication.reason?.coding?.forEach { reason ->
                                            value = reason.display ?: ""
                                            eobHtml += buildRow("Reason", value)
                                        }
                                    }
                                }
                                // The second adjudication adds, per category coding, a Category
                                // row, a Line Payment row per extension and an Amount row, all
                                // grouped under that category.
                                1 -> {
                                    adjudication.category?.coding?.forEach { category ->
                                        val key = "Category"
                                        // Requires a display on every category coding and on every
                                        // extension's valueCoding; a missing one throws through
                                        // the !!.
                                        value = category.display!!
                                        var tableData = buildRow(key, value)
                                        adjudication.extension?.forEach { extLine ->
                                            value =
                                                extLine.valueCoding?.display!!
                                            tableData += buildRow("Line Payment", value)
                                        }
                                        // The Amount row is added only when an amount exists, and
                                        // is repeated for each category coding.
                                        adjudication.amount?.let {
                                            tableData += buildRow("Amount", "${it.value} ${it.code}")
                                        }
                                        eobHtml += tableData
                                    }
                                }
                                // The tenth adjudication lists its category and reason displays,
                                // each of which must be present or the !! throws.
                                9 -> {
                                    adjudication.category?.coding?.forEach { category ->
                                        value = category.display!!

                                        eobHtml += buildRow("Category", value)

                                    }
                                    adjudication.reason?.coding?.forEach { reason ->
                                        value = reason.display!!

                                        eobHtml += buildRow("Reason", value)

                                    }
                                }
                                else -> {
                                    // Every other index uses only the first category coding's
                                    // display after its last slash; a coding list that exists but
                                    // is empty, or lacks a display, throws.
                                    value =
                                        if (adjudication.category?.coding != null) adjudication.category!!.coding!![0].display!!.split(
                                            "/"
                                        ).last() else ""
                                    // A missing amount shows as an empty value, while a present
                                    // one joins value and code with a space.
                                    val amount =
                                        if (adjudication.amount != null) "${adjudication.amount?.value} ${adjudication.amount?.code}" else ""
                                    eobHtml += buildRow("Category", value) + buildRow("Amount", amount)
                                }
                            }
                        }
                        //Location
                        eobHtml += """
                                <tr>
                                <td colspan=2>Location</td>
                                </tr>
                            """
                        // The Location header row is always added, but location rows follow only
                        // when the item has a location concept.
                        item.locationCodeableConcept?.let {
                            var key: String
                            item.locationCodeableConcept?.extension?.forEach {
                                if (it.valueCoding != null) {
                                    // The code is preferred over the display here, the reverse of
                                    // the other rows, and the key is the last segment of the
                                    // coding's system.
                                    value = if (it.valueCoding?.code != null || it.valueCoding?.display != null) {
                                        it.valueCoding?.code ?: it.valueCoding?.display!!
                                    } else {
                                        ""
                                    }
                                    key =
                                        if (it.valueCoding?.system != null) it.valueCoding?.system!!.split("/")
                                            .last() else ""
                                } else if (it.valueIdentifier == null) {
                                    // An extension with neither a coding nor an identifier still
                                    // adds a row, with an empty key and value.
                                    key = ""
                                    value = ""
                                } else {
                                    // An identifier without a value shows 0, and its key comes
                                    // from the identifier's system.
                                    value = it.valueIdentifier?.value ?: "0"
                                    key =
                                        if (it.valueIdentifier?.system != null) it.valueIdentifier?.system!!.split(
                                            "/"
                                        ).last() else ""
                                }
                                // Known location keys get readable labels, so prvdr_zip becomes
                                // Carrier Line Performing Provider ZIP Code; unknown keys stay as
                                // they are.
                                key = when (key) {
                                    "carr_line_prcng_lclty_cd" -> "Carrier Line Pricing Locality Code"
                                    "prvdr_state_cd" -> "NCH Provider SSA State Code"
                                    "carr_line_clia_lab_num" -> "Clinical Laboratory Improvement Amendments (CLIA) monitored laboratory number"
                                    "prvdr_zip" -> "Carrier Line Performing Provider ZIP Code"
                                    else -> key
                                }
                                eobHtml += buildRow(key, value)
                            }
                        }
                    }

                    // Closes the detail table and its div and adds a line break before the next
                    // entry.
                    eobHtml += "</table>"
                    eobHtml += "</div></br>"
                }
            }
        }
        return eobHtml
    }

    /**
     * Returns bare table rows with no table tags; openReport wraps them in its patient table after
     * the user rows.
     */
    fun buildPatientInfoHtml(patientModel: PatientInfoAttributesModel): String {
        var patientInfoHtml = ""
        var value: String?
        patientInfoHtml += buildRow("PatientInfo Id", patientModel.id)
        patientInfoHtml += buildRow("Gender", patientModel.gender)
        patientInfoHtml += buildRow("Birthdate", patientModel.birthDate)
        var key: String?
        patientModel.extension.forEach { extension ->
            value = if(extension.valueCoding?.display != null){
                extension.valueCoding?.display
            } else {
                extension.valueCoding?.code ?: "-"
            }
            // The key is the last slash-separated segment of the coding's system, or a dash when
            // there is no system.
            key = if(extension.valueCoding?.system != null) {
                extension.valueCoding?.system?.split("/")?.last()
            } else {
                "-"
            }
            patientInfoHtml += buildRow(key, value)
        }
        patientModel.identifier.forEach { identifier ->
            key = identifier.system.split("/").last()
            // Identifier keys come from the last segment of each identifier's system, with its
            // value beside it.
            value = identifier.value
            patientInfoHtml += buildRow(key, value)
        }
        // Only the first address is used. An empty address list adds no rows.
        patientModel.address.firstOrNull()?.let {
            patientInfoHtml += buildRow("State", it.state)
            patientInfoHtml += buildRow("District", it.district)
            patientInfoHtml += buildRow("Postal Code", it.postalCode);
        }
        return patientInfoHtml
    }
    /**
     * Assembles the report from the three stored fragments, saves it, then opens the download
     * screen.
     */
    fun openReport(){
        // The user rows are only placed inside the patient table, so with empty patient HTML the
        // user rows are left out too.
        var report = if(patientInfoHtml != ""){
            var reportHtml = "<h1>PatientInfo information</h1>"
            reportHtml += "<div class=\"table-responsive\">"
            reportHtml += "<table  width=\"100%\" border=${6} cellspacing=${0} cellpadding=${20}>"
            if(userInfoHtml != ""){
                reportHtml += userInfoHtml
            }
            reportHtml += patientInfoHtml
            // This concatenation is the value of the if branch and becomes the report.
            reportHtml + "</table></div>"
        } else  ""
        // A non-empty patient section is followed by a line break; an empty one stays empty.
        report = if(report.isNotEmpty()) "$report<br/>" else ""
        // The EOB heading is added only when the EOB HTML is not empty.
        if(eobHtml != ""){
            report += "<h1>Explanation of Benefits</h1>$eobHtml"
        }
        // The file is written before the download screen starts.
        saveMedicareReport(report)
        val intent = downloadRecordsIntent()
        startActivity(intent)
    }

    /**
     * Returns two bare rows for name and email, which openReport places first in the patient
     * table.
     */
    fun buildUserInfoHtml(userModel: UserInfo): String {
        var userInfoHtml = ""
        userInfoHtml += buildRow("Name", userModel.name)
        userInfoHtml += buildRow("Email", userModel.email)

        return userInfoHtml
    }
    /**
     * These three fragments carry results from one success handler to the next; each is
     * overwritten when its step succeeds and read together in openReport.
     */
    var userInfoHtml = ""
    var patientInfoHtml = ""
    var eobHtml = ""

    /**
     * Observing with the activity as lifecycle owner delivers results only while the screen is
     * active and drops the observer when it is destroyed.
     */
    fun observePatientInfo() {
        patientInfoViewModel.patientInfoResult.observe(this) { resource ->
            handlePatientInfoResult(resource)
        }
    }

    fun observeUserInfo() {
        userInfoViewModel.getUserInfoLiveData().observe(this) { resource ->
            handleUserInfoResult(resource)
        }
    }

    private fun observeEobData() {
        eobViewModel.getEobAttributesLiveData().observe(this) { resource ->
            handleEobResult(resource)
        }
    }

    /**
     * Handles the second step of the download chain.
     */
    private fun handlePatientInfoResult(resource: Resource<PatientInfoAttributesModel?>) {
        when (resource.status) {
            ResourceState.SUCCESS -> {
                setLoading(false)
                val accessToken: String = preference.getString(getToolbarTitle(),"") ?: ""
                // The !! throws when a SUCCESS result has null data.
                patientInfoHtml = buildPatientInfoHtml(resource.data!!)
                val patientId: String = intent?.getStringExtra("patient_id") ?: ""
                // Only now is the EOB fetch started, so the EOB success always follows a stored
                // patient fragment in this chain.
                eobViewModel.fetchEobAttributes(accessToken, patientId, null)
            }

            ResourceState.ERROR -> {
                setLoading(false)
                // Only this exact message triggers the reset; it blanks the same four keys as
                // logout, then reopens the Blue Button screen and closes this one.
                if (resource.message.toString() == "CMS REFRESH TOKEN ERROR") {
                    PreferencesHelper.putPreference(
                        preference,
                        getToolbarTitle() + "BBPatientID",
                        ""
                    )
                    PreferencesHelper.putPreference(
                        preference,
                        getToolbarTitle(),
                        ""
                    )
                    PreferencesHelper.putPreference(
                        preference,
                        getToolbarTitle() + "BBExpiryDate",
                        ""
                    )
                    PreferencesHelper.putPreference(
                        preference,
                        getToolbarTitle() + "BBRefreshToken",
                        ""
                    )
                    // blueButtonIntent is started before finish, so the user lands on the Blue
                    // Button screen instead of the previous one.
                    startActivity(blueButtonIntent(this))
                    finish()
                } else {
                    // Any other error is shown briefly as a toast and the chain stops here.
                    Toast.makeText(this, resource.message.toString(), Toast.LENGTH_SHORT).show()
                }
            }

            ResourceState.LOADING -> setLoading(true)
            else -> {}
        }
    }

    /**
     * Handles the first step of the download chain.
     */
    private fun handleUserInfoResult(resource: Resource<UserInfo?>) {
        when (resource.status) {
            ResourceState.SUCCESS -> {
                setLoading(false)
                // The !! throws when a SUCCESS result has null data.
                userInfoHtml = buildUserInfoHtml(resource.data!!)
                val accessToken: String = preference.getString(getToolbarTitle(),"") ?: ""
                val patientId: String = intent?.getStringExtra("patient_id") ?: ""
                // Success here starts the patient-info fetch with the same stored token and
                // patient_id extra.
                patientInfoViewModel.loadPatientInfo(accessToken, patientId)
            }

            ResourceState.ERROR -> {
                setLoading(false)
                if (resource.message.toString() == "CMS REFRESH TOKEN ERROR") {
                    PreferencesHelper.putPreference(
                        preference,
                        getToolbarTitle() + "BBPatientID",
                        ""
                    )
                    PreferencesHelper.putPreference(
                        preference,
                        getToolbarTitle(),
                        ""
                    )
                    PreferencesHelper.putPreference(
                        preference,
                        getToolbarTitle() + "BBExpiryDate",
                        ""
                    )
                    PreferencesHelper.putPreference(
                        preference,
                        getToolbarTitle() + "BBRefreshToken",
                        ""
                    )
                    startActivity(blueButtonIntent(this))
                    finish()
                } else {
                    // Unlike the other two steps, errors here other than the refresh-token one are
                    // shown in a dialog with an OK button and no listener.
                    DialogHelper.showSimpleDialog(
                        this,
                        resource.message.toString(),
                        getString(R.string.ok),
                        null
                    )
                }
            }

            ResourceState.LOADING -> setLoading(true)

            else -> {}
        }
    }

    /**
     * Handles the last step of the download chain; its data arrives untyped and is cast to
     * EOBAttributesModel.
     */
    private fun handleEobResult(resource: Resource<*>) {
        when (resource.status) {
            ResourceState.SUCCESS -> {
                // A SUCCESS with null data does nothing, so the progress bar keeps its state and
                // no report is written.
                resource.data?.let {
                    setLoading(false)
                    // The cast throws if the data is not an EOBAttributesModel; the built HTML is
                    // stored before openReport reads it.
                    eobHtml = buildEobHtml(eobDetailModel = it as EOBAttributesModel)
                    openReport()
                }
            }

            ResourceState.ERROR -> {
                setLoading(false)
                if (resource.message.toString() == "CMS REFRESH TOKEN ERROR") {
                    PreferencesHelper.putPreference(
                        preference,
                        getToolbarTitle() + "BBPatientID",
                        ""
                    )
                    PreferencesHelper.putPreference(
                        preference,
                        getToolbarTitle(),
                        ""
                    )
                    PreferencesHelper.putPreference(
                        preference,
                        getToolbarTitle() + "BBExpiryDate",
                        ""
                    )
                    PreferencesHelper.putPreference(
                        preference,
                        getToolbarTitle() + "BBRefreshToken",
                        ""
                    )
                    startActivity(blueButtonIntent(this))
                    finish()
                } else {
                    Toast.makeText(this, resource.message.toString(), Toast.LENGTH_SHORT).show()
                }
            }

            ResourceState.LOADING -> setLoading(true)

            else -> {}
        }
    }
}
