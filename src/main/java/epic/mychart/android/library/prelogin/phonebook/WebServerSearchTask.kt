/*
 * Receives the raw XML fetched for loadWebServers and turns it into the phonebook that callers
 * receive. parse passes the text to handleSearchResult, which builds a PhonebookResult, adds demo
 * servers in demo mode and puts the branded server in place of matching entries. It then stores
 * the result as the cached phonebook, records its URL and reports it as not from the cache.
 * onResult handles failure: the primary URL is retried once against the secondary URL, and
 * otherwise a valid cached phonebook is reported before the error is.
 */
package epic.mychart.android.library.prelogin.phonebook

import com.brivitra.patientengagement.core.component.util.getApplicationApi
import epic.mychart.android.library.customobjects.PhonebookResult
import epic.mychart.android.library.customobjects.ServiceError
import epic.mychart.android.library.prelogin.WebServer
import epic.mychart.android.library.prelogin.phonebook.PhonebookCache.PhonebookCallback
import epic.mychart.android.library.utilities.XmlParseHandler
import epic.mychart.android.library.utilities.XmlParserUtil

class WebServerSearchTask(
    private val brandedServer: WebServer?,
    private val callback: PhonebookCallback,
    private val url: String?
) : XmlParseHandler {

    override fun onResult(info: ServiceError) {
        if (url?.equals(
                "https://primary.phonebook.example/mychart/orginfo.xml",
                ignoreCase = true
            ) == true
        ) {
            // The retry keeps the same callback and branded server. Its URL no longer matches the
            // primary, so a second failure does not retry again.
            PhonebookCache.loadWebServers(
                "https://secondary.phonebook.example/mychart/orginfo.xml",
                callback,
                brandedServer
            )
        } else {
            val webServers: PhonebookResult<WebServer>? =
                PhonebookCache.getCachedPhonebook()?.takeIf { it.isValid == true }
            if (webServers != null) {
                callback.onPhonebookLoaded(webServers, true)
            } else {
                callback.onError(info)
            }
        }
    }

    override fun parse(input: Any?) {
        handleSearchResult(input as String?)
    }

    fun handleSearchResult(xml: String?) {
        val phonebookResult = XmlParserUtil.getObjectList(
            xml,
            "WebServer",
            WebServer::class.java
        )
        // A null XML or a failed parse is reported as an empty ServiceError through the fallback
        // path above.
        if (xml == null || phonebookResult == null) {
            onResult(ServiceError())
        } else {
            if (getApplicationApi()?.isDemoModeEnabled() == true) {
                val demoResults: PhonebookResult<WebServer> =
                    XmlParserUtil.getObjectList(
                        xml,
                        "DemoWebServer",
                        WebServer::class.java
                    )
                for (webServer: WebServer? in demoResults.webServers) {
                    // Each demo entry is marked before it is merged, and a null entry throws.
                    webServer!!.markAsDemoServer()
                }
                phonebookResult.webServers.addAll(demoResults.webServers)
            }
            PhonebookCache.onPhonebookParsed(phonebookResult.webServerMap)
            // Every entry with the branded server's org id (any letter case) is removed and the
            // branded server is appended at the end, so it appears exactly once.
            brandedServer?.let { server: WebServer ->
                phonebookResult.getWebServers().removeIf { webServer ->
                    sameOrganization(
                        server,
                        webServer
                    )
                }
                phonebookResult.getWebServers().add(server)
            }
            PhonebookCache.setCachedPhonebook(phonebookResult)
            // Recorded so getCurrentUrl names the source of the cached phonebook.
            PhonebookCache.setCurrentUrl(url)
            callback.onPhonebookLoaded(phonebookResult, false)
        }
    }

    private fun sameOrganization(branded: WebServer?, webServer: WebServer?): Boolean =
        webServer!!.orgId.equals(branded!!.orgId, ignoreCase = true)
}
