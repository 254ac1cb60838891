/*
 * Works out where the list of web servers comes from and hands it to a PhonebookCallback.
 * getPhonebook chooses one of four sources: a custom server URL, a single branded server, a
 * download for release builds, or the configured URL for internal builds. A download asks a
 * phonebook service whether the copy saved in PhonebookDatabase for that URL is still current.
 * Changed XML is saved per URL, and the in-memory cachedPhonebook is then rebuilt from the
 * database by getCachedPhonebook. Any failure falls back to loadWebServers, which fetches and
 * parses the XML through WebServerSearchTask. A preference records which URL the cached data
 * belongs to, and initialize must run first or every database-backed step finds phonebookDb null.
 */
package epic.mychart.android.library.prelogin.phonebook

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI
import com.brivitra.patientengagement.core.component.util.getApplicationApi
import com.brivitra.patientengagement.core.webservice.UserAgentProvider
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider
import com.brivitra.patientengagement.core.webservice.WebService
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat
import com.brivitra.patientengagement.core.webservice.processor.MyChartJsonResponseProcessor
import epic.mychart.android.library.customobjects.MyChartManager
import epic.mychart.android.library.customobjects.PhonebookResult
import epic.mychart.android.library.customobjects.ServiceError
import epic.mychart.android.library.preferences.PreferenceUrlPair
import epic.mychart.android.library.prelogin.WebServer
import epic.mychart.android.library.prelogin.WebServerPreferences
import epic.mychart.android.library.utilities.CustomAsyncTask
import epic.mychart.android.library.utilities.PreferenceUtils
import epic.mychart.android.library.utilities.XmlParserUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import kotlin.coroutines.suspendCoroutine

object PhonebookCache {

    /**
     * Coroutines run on the IO dispatcher under a SupervisorJob that is a child of the process
     * lifecycle job. One failed launch does not cancel the others, and all of them are cancelled
     * with that parent.
     */
    private val scope = CoroutineScope(
        Dispatchers.IO + SupervisorJob(ProcessLifecycleOwner.get().lifecycleScope.coroutineContext.job)
    )

    /**
     * Stays null when initialize was not called or failed. loadPhonebook then throws, so downloads
     * fall back, and WebServerListLoader returns null.
     */
    private var phonebookDb: PhonebookDatabase? = null
    /**
     * Set to null before each rebuild so that getCachedPhonebook reads the database again instead
     * of returning the old copy.
     */
    private var cachedPhonebook: PhonebookResult<WebServer>? = null

    @JvmStatic
    fun getPhonebookDb(): PhonebookDatabase? = phonebookDb

    @JvmStatic
    fun initialize(application: Application) {
        // A failure while creating the database is only printed. phonebookDb keeps its previous
        // value, null on first use.
        try {
            phonebookDb = PhonebookDatabase(application)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun getPhonebook(context: Context?, getPhonebookCallback: PhonebookCallback) {
        val brandedServer: WebServer? = WebServer.getBrandedServer(context)
        val isInternal: Boolean? = getApplicationApi()?.isInternalBuild()
        if (WebServer.getCustomServerType() === WebServer.CustomServerType.CUSTOM_SERVER_PHONEBOOK) {
            loadWebServers(
                PreferenceUtils.getString(MyChartManager.sPrefKeyCustomServerUrl),
                getPhonebookCallback,
                brandedServer
            )
        } else if (brandedServer != null) {
            // The result holds only the branded server and is reported as not coming from the
            // cache; its org id is also recorded as preferred.
            val phonebookResult = PhonebookResult<WebServer>(1)
            phonebookResult.getWebServers().add(brandedServer)
            WebServerPreferences.addPreferredOrgId(brandedServer.getOrgId())
            getPhonebookCallback.onPhonebookLoaded(phonebookResult, false)
        } else if (isInternal != true) {
            // In this branch the callback is invoked from the IO coroutine, not from the thread
            // that called getPhonebook.
            scope.launch {
                downloadPhonebook(
                    "https://primary.phonebook.example/mychart/web/Phonebook/GetPhonebook",
                    "https://primary.phonebook.example/mychart/orginfo.xml",
                    "orginfo.xml",
                    getPhonebookCallback
                )
            }
        } else {
            scope.launch { fetchPhonebook(getPhonebookCallback) }
        }
    }

    @JvmStatic
    fun setCachedPhonebook(phonebookResult: PhonebookResult<WebServer>?) {
        cachedPhonebook = phonebookResult
    }

    // Blocks the calling thread while the stored web servers are read
    @JvmStatic
    fun getCachedPhonebook(): PhonebookResult<WebServer>? {
        // A copy already in memory is returned without touching the database.
        cachedPhonebook?.let { return it }

        // If no current URL is recorded, nothing is read and the method returns cachedPhonebook,
        // which is null at this point.
        getCurrentUrl()?.let { url ->
            runBlocking {
                // If the read takes longer than 1000 ms, a TimeoutCancellationException leaves
                // runBlocking and reaches the caller. In loadPhonebook that lands in
                // downloadPhonebook's catch.
                val webServers: List<WebServer>? = withTimeout(1000) {
                    WebServerListLoader(url).loadList()
                }

                if (webServers != null) {
                    // The string forms of the stored entries are joined inside an ArrayOfWebserver
                    // root and parsed back into WebServer objects.
                    cachedPhonebook =
                        XmlParserUtil.getObjectList(
                            "<ArrayOfWebserver>" + webServers.joinToString(
                                separator = ""
                            ) + "</ArrayOfWebserver>",
                            "WebServer",
                            WebServer::class.java
                        )
                    if (getApplicationApi()?.isInternalBuild() == true) {
                        cachedPhonebook?.webServers?.let { cachedList ->
                            webServers.let { dbList ->
                                // Only the sizes of the two lists are compared; a mismatch is not reported.
                                if (cachedList.size != dbList.size) {
                                }
                            }
                        }
                    }
                }
            }
        }
        // Null when no URL is recorded, the database is missing or empty for that URL, or the
        // parse gives nothing.
        return cachedPhonebook
    }

    // Does nothing with the parsed web servers.
    fun onPhonebookParsed(webServers: Map<String, String?>?) {
    }

    private suspend fun loadPhonebook(
        response: GetPhonebookResponse,
        url: String,
        changed: Boolean
    ): PhonebookResult<WebServer> {
        // isCacheValid means the stored copy is current. If the URL changed, the current-URL
        // marker is moved so the rebuild reads the new URL's rows. Otherwise the new XML is split
        // per orgId and saved with the response's date and completeness before the rebuild. Any
        // throw here is caught by downloadPhonebook.
        return if (response.isCacheValid) {
            if (changed) {
                cachedPhonebook = null
                setCurrentUrl(url)
            }
            getCachedPhonebook() ?: throw Exception("Cached phonebook is null despite cache being valid")
        } else {
            // The throw happens before setCurrentUrl, so without a database the marker is left as
            // it was.
            val db = phonebookDb ?: throw Exception("Unexpected SQLLite error")
            setCurrentUrl(url)
            val parsedWebServers = parseWebServers(response.xml)
            // When response.xml is null, parseWebServers returns null and nothing is saved, but
            // the marker has already moved to url.
            parsedWebServers?.let { webServers ->
                db.savePhonebook(url, webServers, response.date, response.isComplete)
            }
            cachedPhonebook = null
            getCachedPhonebook() ?: throw Exception("Cached phonebook is null after parsing")
        }
    }

    private suspend fun fetchPhonebook(callback: PhonebookCallback) {
        // The preference must not be null or the `!!` throws; a blank value falls back to the
        // default URL.
        val url = PreferenceUtils.getString(MyChartManager.sPrefKeyPhoneBook)!!
            .takeIf { !it.isBlank() }
            ?: PreferenceUrlPair.defaultUrl
        // The filename is the text after the last '/', for example "orginfo-qa.xml" from
        // ".../mychart/orginfo-qa.xml". A URL with no '/' gives the whole string because
        // lastIndexOf returns -1. Any other filename is fetched directly.
        val filename = url.substring(url.lastIndexOf('/') + 1)
        when (filename) {
            "orginfo.xml" ->
                downloadPhonebook(
                    "https://primary.phonebook.example/mychart/web/Phonebook/GetPhonebook",
                    url,
                    filename,
                    callback
                )

            "orginfo-qa.xml", "orginfo-dev.xml" ->
                downloadPhonebook(
                    "https://qa.phonebook.example/PhonebookCache/Phonebook/GetPhonebook",
                    url,
                    filename,
                    callback
                )

            else -> loadWebServers(url, callback)
        }
    }

    private suspend fun downloadPhonebook(
        baseUrl: String,
        url: String,
        filename: String,
        callback: PhonebookCallback
    ) {
        // App review or demo mode skips the phonebook service and fetches the URL directly.
        if (isTestMode()) {
            loadWebServers(url, callback)
            return
        }

        // changed is true when the URL differs from the one the cached data belongs to, including
        // when none is recorded.
        val changed = url != getCurrentUrl()
        // When the database is missing or holds no date for this URL, the date parameter is sent
        // empty.
        val lastModified = phonebookDb?.getLastModified(url).orEmpty()

        val builder = Uri.Builder()
        // The result has the form baseUrl?date=<lastModified>&filename=<filename>, with both
        // values encoded by appendQueryParameter.
        builder.encodedPath(baseUrl)
        builder.appendQueryParameter("date", lastModified)
        builder.appendQueryParameter("filename", filename)
        val params = builder.build().toString()

        val result = requestPhonebook(params)
        // A null result means the service reported an error (PhonebookErrorListener resumes with
        // null) or returned no body.
        if (result == null) {
            loadWebServers(url, callback)
            return
        }

        try {
            onPhonebookParsed(result.parsedWebServers)
            val phonebookResult = loadPhonebook(result, url, changed)
            // fromCache carries the service's cache verdict, and isUpdated carries whether the URL
            // changed.
            callback.onPhonebookLoaded(phonebookResult, result.isCacheValid, changed)
            return
        } catch (e: Exception) {
            // Falls through to clearing the cache and loading the server list
        }

        // After any failure, the memory copy, this URL's rows and the matching marker are cleared
        // before fetching directly.
        clearCacheIfStale(url)
        loadWebServers(url, callback)
    }

    @Throws(Exception::class)
    fun parseWebServers(xml: String?): Map<String, String?>? {
        if (xml == null) return null
        val webServers: MutableMap<String, String?> = linkedMapOf()
        val factory: XmlPullParserFactory = XmlPullParserFactory.newInstance()
        val parser: XmlPullParser = factory.newPullParser()
        parser.setInput(xml.reader())
        val serverXml = StringBuilder()
        var eventType: Int = parser.eventType
        var content: String
        var orgId: String? = null
        var parsingServer = false
        while (eventType != XmlPullParser.END_DOCUMENT) {
            val name: String? = parser.name
            when (eventType) {
                XmlPullParser.START_TAG -> {
                    if (name.equals("webserver", ignoreCase = true)) {
                        parsingServer = true
                        // Starting a new webserver element drops any text left from the previous
                        // one.
                        serverXml.setLength(0)
                    }

                    if (parsingServer) {
                        serverXml.append("<$name>")
                        if (name.equals("orgId", ignoreCase = true)) {
                            // The orgId text event is consumed here, so the TEXT branch does not
                            // append it a second time.
                            parser.next()
                            content = parser.text
                                ?: throw Exception("orgID cannot be null")
                            orgId = content
                            serverXml.append(content)
                        }
                    }
                }

                XmlPullParser.END_TAG -> {
                    if (parsingServer) {
                        serverXml.append("</$name>")

                        if (name.equals("webserver", ignoreCase = true)) {
                            webServers[
                                orgId ?: throw Exception("orgID cannot be null")
                            ] = serverXml.toString()
                            // Resetting orgId makes each server supply its own; it is never
                            // inherited from the previous one.
                            orgId = null
                            parsingServer = false
                        }
                    }
                }

                XmlPullParser.TEXT -> {
                    if (parsingServer) {
                        content = parser.text
                        serverXml.append(content.replace("&", "&amp;"))
                    }
                }
            }
            eventType = parser.next()
        }
        return webServers
    }

    fun loadWebServers(url: String?, callback: PhonebookCallback, brandedServer: WebServer? = null) {
        // A null URL reports an empty, non-cached result at once.
        if (url == null) {
            callback.onPhonebookLoaded(PhonebookResult<WebServer>(), false)
            return
        }
        val task = CustomAsyncTask(WebServerSearchTask(brandedServer, callback, url))
        task.execute(url, 500)
    }

    private suspend fun requestPhonebook(url: String): GetPhonebookResponse? =
        suspendCoroutine { continuation ->
            val webService = WebService<GetPhonebookResponse>(true).apply {
                this.url = url
                userAgent = UserAgentProvider.getInstance().userAgentString
                setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.Get))
                setResponseProcessor(
                    MyChartJsonResponseProcessor(
                        GetPhonebookResponse::class.java,
                        null
                    )
                )
            }

            val listener = PhonebookCompleteListener(continuation)
            val errorListener = PhonebookErrorListener(continuation)
            webService.setCompleteListener(listener).setErrorListener(errorListener).run()
        }

    @JvmStatic
    suspend fun clearCacheIfStale(url: String) {
        cachedPhonebook = null
        phonebookDb?.deleteCache(url)
        if (url == getCurrentUrl()) {
            setCurrentUrl(null)
        }
    }

    fun setCurrentUrl(url: String?) {
        PreferenceUtils.setString("PHONEBOOK_CACHE_CURRENT_URL", url)
    }

    /**
     * Returns null when no URL has been recorded.
     */
    fun getCurrentUrl(): String? =
        PreferenceUtils.getString("PHONEBOOK_CACHE_CURRENT_URL", null)

    fun isTestMode(): Boolean {
        // Test mode is app review mode or demo mode; with no application API only the review flag
        // counts.
        if (MyChartManager.isAppReviewModeEnabled()) {
            return true
        }

        val applicationApi: IApplicationComponentAPI? = getApplicationApi()
        return applicationApi?.isDemoModeEnabled() == true
    }

    interface PhonebookCallback {
        /**
         * isUpdated defaults to false. Only downloadPhonebook passes it, as true when the URL
         * changed.
         */
        fun onPhonebookLoaded(
            phonebookResult: PhonebookResult<WebServer>,
            fromCache: Boolean,
            isUpdated: Boolean = false
        )
        fun onError(error: ServiceError)
    }
}
