package epic.mychart.android.library.billing

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.brivitra.patientengagement.core.compat.getParcelableArrayListExtraCompat
import com.brivitra.patientengagement.core.session.ContextProvider
import com.brivitra.patientengagement.core.session.PatientContext
import com.brivitra.patientengagement.core.session.UserContext
import com.brivitra.patientengagement.core.utilities.AlertUtil
import com.brivitra.patientengagement.core.utilities.guard
import com.brivitra.patientengagement.core.utilities.StringUtils
import com.brivitra.patientengagement.core.utilities.documents.GeneratedBlobResourceWebServiceAPI
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException

import epic.mychart.android.library.R
import epic.mychart.android.library.customactivities.TitledMyChartActivity
import epic.mychart.android.library.customviews.PdfViewerActivity
import epic.mychart.android.library.general.SessionContext
import epic.mychart.android.library.prelogin.WebServer
import epic.mychart.android.library.utilities.DeviceUtils
import epic.mychart.android.library.webapp.Parameter

import java.util.Locale

/**
 * [BillingDocumentLauncherActivity] loads a billing document from a web service and shows it as a PDF. The
 * response holds either a key to a generated file or the raw document data.
 **/
class BillingDocumentLauncherActivity : TitledMyChartActivity() {

    /**
     * Set only from the matching "queryparameters" entries read in onCreate.
     */
    private lateinit var docID: String
    private lateinit var docType: String
    private lateinit var blobKey: String
    private var fileName: String? = null
    private lateinit var billSys: String
    private var pesId: String? = null
    private lateinit var earId: String

    private lateinit var loadingView: View

    /**
     * Nothing is restored from saved state. loadData requests the document again instead.
     */
    @SuppressLint("MissingSuperCall")
    fun onCreateFromSavedState(savedInstanceState: Bundle) {
        // Intentionally empty.
    }

    fun refresh() {
        // Intentionally empty.
    }

    override fun loadData() {
        loadDocument()
    }

    fun canRefresh() = false

    fun hasOptionsMenu() = false

    /**
     * No data is kept across recreation, so a recreated activity loads the document again.
     */
    override fun getRetainedObject(): Any? {
        return null
    }

    override fun restoreRetainedObject(request: Any?): Boolean = false

    override fun setupViews() {
        loadingView = findViewById(R.id.Loading_Container)
        val loadingText = findViewById<TextView>(R.id.wp_loading_message)
        loadingText.setText(R.string.wp_document_loading_title)
        showLoading()
    }

    override fun getLayoutId() = R.layout.wp_general_fragment_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read the document parameters passed with the intent.
        intent?.getParcelableArrayListExtraCompat("queryparameters", Parameter::class.java)?.filterNotNull()
            ?.forEach {
                when (it.name) {
                    "fileKey" -> blobKey = it.value
                    "fileName" -> fileName = it.value
                    "billSys" -> billSys = it.value
                    "id" -> docID = it.value
                    "type" -> docType = it.value
                    "PesId" -> pesId = it.value
                    "earId" -> earId = it.value
                }
            }

        // pesId and fileName are optional. The other five must be present and not blank, or the
        // activity closes without loading.
        if (!::blobKey.isInitialized || !::docType.isInitialized || !::docID.isInitialized ||
            !::billSys.isInitialized || !::earId.isInitialized ||
            listOf(blobKey, docType, docID, billSys, earId).any { StringUtils.isNullOrWhiteSpace(it) }) {
            // A required document parameter is blank.
            finish()
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun restoreState(savedInstanceState: Bundle) {
        // Intentionally empty.
    }

    /**
     * Loads the document PDF for display.
     */
    private fun loadDocument() {
        // Prefer the patient context when one is available.
        var userContext: UserContext? =
            ContextProvider.get().getContext(WebServer.currentServer, SessionContext.getCurrentUser())
        val patientContext: PatientContext? = ContextProvider.get()
            .getContext(WebServer.currentServer, SessionContext.getCurrentUser(), SessionContext.getCurrentPatient())
        // A PatientContext is used as the UserContext whenever one exists. Otherwise the user-only
        // context is used, and it may be null.
        if (patientContext != null) {
            userContext = patientContext
        }

        GeneratedBillingWebServiceAPI.getApi().getBillingDocument(
            userContext,
            blobKey,
            docType,
            docID,
            billSys,
            earId,
            pesId,
            true
        )
            .setCompleteListener { response: GetBillingDocumentResponse ->
                val documentCategory = response.documentCategory?.lowercase(Locale.ROOT)
                val blobData = response.documentData

                // Order matters. A non-"pdf" category always fails, even if data came back. Inline
                // documentData wins over fileKey, and fileKey is only fetched when there is no
                // inline data.
                when {
                    documentCategory != "pdf" ->
                        handleLoadError(null)
                    blobData != null -> {
                        showPdf(blobData, response.decryptedDocId)
                    }
                    !StringUtils.isNullOrWhiteSpace(response.fileKey) -> {
                        // A second request, made with the same context, loads the bytes for the
                        // returned fileKey.
                        GeneratedBlobResourceWebServiceAPI.getApi()
                            .getBlobResource(userContext, response.fileKey, null)
                            .setCompleteListener { wsResult ->
                                showPdf(wsResult, response.decryptedDocId)
                            } // wsResult is a byte array from the Generated Blob Resource response.
                            .setErrorListener {
                                // Every failure of the second request shows the same dialog, with
                                // no error passed on.
                                handleLoadError(null)
                            }
                            .run()
                    }
                    else -> {
                        // PDF category but no data to show.
                        handleLoadError(null)
                    }
                }
            }
            .setErrorListener { error ->
                handleLoadError(error)
            }
            .run()
    }

    /**
     * Opens the PDF document in the PDF viewer.
     *
     * @param data The data for the pdf document that should be shown.
     * @param decryptedDocID The document identifier used in the receipt title, if any.
     */
    fun showPdf(data: ByteArray, decryptedDocID: String?) {
        // The response can arrive after the user has left. Showing the viewer from a finishing or
        // destroyed activity is skipped.
        guard(!isFinishing && !isDestroyed)?.let { return }

        // The title depends on the document type.
        val title = when(docType) {
            "1" ->
                getString(R.string.wp_billing_document_statement_title)
            "2" -> if (StringUtils.isNullOrWhiteSpace(pesId))
                    getString(R.string.wp_billing_document_letter_title)
                else getString(R.string.wp_billing_document_dental_estimate_title)
            "3" ->
                if (StringUtils.isNullOrWhiteSpace(decryptedDocID)) {
                    getString(R.string.wp_billing_document_receipt_default_title)
                } else {
                    getString(R.string.wp_billing_document_receipt_title, decryptedDocID)
                }
            else -> getString(R.string.wp_billing_document_default_title)
        }

        hideLoading()
        val intent = PdfViewerActivity.makeIntent(
            baseContext,
            data,
            title,
            true,
            true,
            ""
        )
        // The viewer is started before this activity finishes, so leaving the viewer skips this
        // loading screen.
        startActivity(intent)
        setTitle(title)
        DeviceUtils.setScreenTitle("")
        finish()
    }

    /**
     * Called when the initial document request fails or the returned document payload cannot be loaded.
     *
     * @param error The exception associated with the failed request, when available.
     */
    private fun handleLoadError(error: WebServiceFailedException?) {
        // Same guard as showPdf: no dialog once the activity is finishing or destroyed. The error
        // itself is not used; every failure shows one message.
        guard(!isFinishing && !isDestroyed)?.let { return }

        showLoadFailedDialog()
    }

    /**
     * Shows the dialog that indicates the billing document failed to load.
     */
    private fun showLoadFailedDialog() {
        hideLoading()
        val message = getString(
            R.string.wp_document_center_load_Failed,
            WebServer.getActiveServer().myChartBrandName
        )

        val dialog = AlertUtil.makeAlertFragment(
            this,
            ContextProvider.getThemeForCurrentOrganization(),
            null,
            message,
            true
        )

        // Closing the dialog also closes this activity, since there is nothing else for it to
        // show.
        dialog.addOKButton(this) { _, _ ->
            dialog.dismiss()
            finish()
        }
        dialog.show(supportFragmentManager, null)
    }

    private fun showLoading() {
        loadingView.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        loadingView.visibility = View.GONE
    }
}
