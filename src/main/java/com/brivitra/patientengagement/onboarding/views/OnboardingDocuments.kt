package com.brivitra.patientengagement.onboarding.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.brivitra.patientengagement.onboarding.R
import java.util.Locale

/** The documents the welcome screen asks the user to accept. */
enum class DocumentType {
    EULA,
    PRIVACY_POLICY
}

private const val EXTRA_USE_PRIVACY_URL = "USE_PRIVACY_URL"

/** Shows the end user licence agreement to accept. */
fun openEula(context: Context) {
    context.startActivity(Intent(context, OnboardingEulaContentsView::class.java).putExtra(EXTRA_USE_PRIVACY_URL, false))
}

/** Shows the privacy policy to accept. */
fun openPrivacyPolicy(context: Context) {
    context.startActivity(Intent(context, OnboardingEulaContentsView::class.java).putExtra(EXTRA_USE_PRIVACY_URL, true))
}

/**
 * The name (without ".html") of the app's licence agreement among its assets: the one for the
 * device language ("eula_de") when there is one, else "eula".
 */
fun getEulaContentFileName(context: Context): String {
    val localized = "eula_" + Locale.getDefault().language
    val assets = context.assets.list("").orEmpty()
    return if (assets.contains("$localized.html")) localized else "eula"
}

/** The document was read and accepted: it is marked accepted and the document screen closes. */
fun acceptEULAFromContentView(context: Context) {
    acceptEula(context)
}

fun acceptPrivacyPolicyFromContentView(context: Context) {
    acceptPrivacyPolicy(context)
}

/** The user went back without accepting. */
fun returnFromEULAOrPrivacyPolicy(context: Context) {
    finishActivity(context)
}

/**
 * A document to accept: the page at [url] with a button to accept it and one to go back.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun EulaContent(
    usePrivacyUrl: Boolean,
    url: String?,
    onAcceptEula: (Context) -> Unit,
    onAcceptPrivacyPolicy: (Context) -> Unit,
    onReturn: (Context) -> Unit,
) {
    val context = LocalContext.current
    Column(modifier = Modifier.fillMaxSize()) {
        AndroidView(
            factory = { ctx ->
                WebView(ctx).apply {
                    webViewClient = WebViewClient()
                    settings.javaScriptEnabled = true
                    url?.let { loadUrl(it) }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        )
        Row(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            TextButton(onClick = { onReturn(context) }, modifier = Modifier.weight(1f)) {
                Text(stringResource(R.string.wp_core_onboarding_back))
            }
            Button(
                onClick = { if (usePrivacyUrl) onAcceptPrivacyPolicy(context) else onAcceptEula(context) },
                modifier = Modifier.weight(1f)
            ) {
                Text(stringResource(R.string.wp_core_generic_continue))
            }
        }
    }
}
