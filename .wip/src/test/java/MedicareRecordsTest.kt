package edu.ralritor.mobile.ui.bluebutton

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ListView
import edu.ralritor.mobile.R
import edu.ralritor.mobile.StandIns
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Issue 8, link Medicare: the Blue Button screen loads the stand-in's authorization page, the
 * beneficiary signs in there, the redirect's code is exchanged for a token, the records menu opens
 * and the explanation-of-benefit list shows the beneficiary's active claims.
 */
@RunWith(RobolectricTestRunner::class)
class MedicareRecordsTest {

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    /** Signs in on the stand-in's page as a browser would and returns where it redirects. */
    private fun signIn(authorizeUrl: String, user: String, password: String): String {
        val page = Uri.parse(authorizeUrl)
        val decide = page.buildUpon().path(page.path!!.trimEnd('/') + "/decide")
            .appendQueryParameter("username", user).appendQueryParameter("password", password)
            .appendQueryParameter("allow", "true").build().toString()
        val connection = URL(decide).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        assertEquals(302, connection.responseCode)
        return connection.getHeaderField("Location")
    }

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = true
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    @Test fun linkMedicareAndListTheActiveClaims() {
        StandIns.start()
        val link = Robolectric.buildActivity(BlueButtonActivity::class.java).setup().get()
        val web = link.findViewById<WebView>(R.id.webView_blue_button)
        waitFor("the authorization page") { shadowOf(web).lastLoadedUrl != null }
        val authorizeUrl = shadowOf(web).lastLoadedUrl
        assertTrue(authorizeUrl, authorizeUrl.startsWith("http://127.0.0.1:18080/bluebutton/v2/o/authorize"))

        val redirect = signIn(authorizeUrl, "BBUser00001", "PW00001!")
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request(redirect))
        waitFor("the records menu") { shadowOf(link).nextStartedActivity?.let { next = it; true } ?: false }
        assertEquals(MyMedicareRecordsActivity::class.java.name, next!!.component!!.className)
        val patientId = next!!.getStringExtra("patient_id")
        assertEquals("-19990000000001", patientId)

        val eob = Robolectric.buildActivity(EOBActivity::class.java, link.createIntent(patientId)).setup().get()
        val list = eob.findViewById<ListView>(R.id.eob_details)
        // 12 claims on two pages; the cancelled hospice claim is left out.
        waitFor("all claim pages") { list.adapter?.count == 11 }
        assertEquals(11, list.adapter.count)
    }

    private var next: android.content.Intent? = null
}
