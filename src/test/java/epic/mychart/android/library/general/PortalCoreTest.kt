/*
 * Tests the portal core layers against a local portal server started once for the class. It covers
 * password login and the session it fills, a login redirected to a home server, XML and JSON
 * web-service answers and their failures, and stored preferences and keys. Each setUp initialises
 * the library and points it at that server. Every asynchronous step waits through await, which
 * runs the main looper where answers arrive. The login helper returns whatever the success or
 * error callback delivered, so tests cast it to the type they expect.
 */
package epic.mychart.android.library.general

import android.os.Looper
import com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2017
import com.brivitra.patientengagement.authentication.login.utilities.LoginStatus
import com.brivitra.patientengagement.authentication.login.utilities.LoginWebServiceAPI
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI.LoginRequest
import com.brivitra.patientengagement.core.session.IPEPhonebookEntry
import com.brivitra.patientengagement.core.utilities.EncryptionUtil
import com.brivitra.patientengagement.core.utilities.GsonUtil
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider
import com.brivitra.patientengagement.core.webservice.WebService
import com.brivitra.patientengagement.core.webservice.WebServiceExceptionType
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat
import epic.mychart.android.library.application.MyChartLibrary
import epic.mychart.android.library.customobjects.MyChartManager
import epic.mychart.android.library.customobjects.ServiceError
import epic.mychart.android.library.sharedmodel.OrganizationInfo
import epic.mychart.android.library.utilities.CustomAsyncTask
import epic.mychart.android.library.utilities.KeyStorage
import epic.mychart.android.library.utilities.PreferenceUtils
import epic.mychart.android.library.utilities.XmlParseHandler
import epic.mychart.android.library.utilities.XmlParserUtil
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import edu.ralritor.mobile.PhoneRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.portal.PortalServer
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

@RunWith(PhoneRunner::class)
class PortalCoreTest {
    companion object {
        private lateinit var server: PortalServer

        /**
         * Port 0 lets the server take any free port; its base URL is read back from the server
         * afterwards.
         */
        @BeforeClass @JvmStatic fun startServer() { server = PortalServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    @Before fun setUp() {
        MyChartLibrary.initialize(RuntimeEnvironment.getApplication())
        // Sets the server URL before each test. The login helper's default URL comes from
        // MyChartManager.getUrlForWebServices.
        MyChartManager.setServerUrl(server.baseUrl() + "MyChart")
    }

    /** Runs the main looper until [done] holds (the web-service layer answers on the main thread). */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("no answer from the portal stand-in", done())
    }

    /**
     * Builds a phonebook entry for organisation 1001 at the given URL and runs a password login.
     * Success and error both store into result, so the return value may be of either kind.
     */
    private fun login(username: String, password: String, url: String = MyChartManager.getUrlForWebServices()): Any? {
        var result: Any? = null
        val entry = object : IPEPhonebookEntry {
            override fun getOrgId() = "1001"
            override fun getUrl() = url
            override fun getWebsiteName() = "MyChart"
            override fun getOrgLoginLogoUrl() = ""
            override fun getWebsiteBrandingUrl() = ""
        }
        // run() starts the request, and its answer comes back through the main looper, which is
        // why the await follows.
        LoginWebServiceAPI.getApi().performLogin(
            LoginRequest(entry, username, password, LoginRequest.AuthType.PASSWORD, false),
            { result = it }, { result = it }).run()
        await { result != null }
        return result
    }

    /** The user's patients are added after this answer by the login chain (LoginHelper; LoginJobsTest checks them). */
    @Test fun loginGivesTheSessionItsUser() {
        val response = login("jdoe", "Rush-2024") as AuthenticateResponse
        assertEquals(LoginStatus.Success, response.loginStatus)
        val gson = GsonUtil.getGson()
        // Converts the user data to a JSON tree and reads it back as a SessionContext. That
        // context then supplies the current user, the auth token and the available services.
        SessionContext.setSessionContext(gson.fromJson(gson.toJsonTree(response.userData), SessionContext::class.java))

        val user = SessionContext.getCurrentUser()!!
        assertEquals("jdoe", user.username)
        assertNotNull(SessionContext.getAuthToken())
        // The server's answer lists this service as available.
        assertTrue(SessionContext.isServiceAvailable(EpicServicesAvailable2017.HAPPY_TOGETHER))
    }

    @Test fun wrongPasswordIsAFailedLogin() {
        assertEquals(LoginStatus.Failed, (login("jdoe", "nope") as AuthenticateResponse).loginStatus)
    }

    /** A server that answers the login with a move to the user's home gets it again there, and that answer is the login's. */
    @Test fun aLoginRedirectedToItsHomeIsSentThereAndAnswered() {
        val home = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${home.address.port}/"
        // A second server on a free port plays the user's home. Paths under /home/ answer Success,
        // and any other path answers RedirectToHome with a home URL on this server, so Success can
        // only come from following the redirect.
        home.createContext("/") { exchange ->
            val body = (if (exchange.requestURI.path.startsWith("/home/")) "{\"LoginStatus\":\"Success\"}"
                else "{\"LoginStatus\":\"RedirectToHome\",\"UserData\":{\"HomeUrl\":\"${base}home/authenticate\"}}").toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        home.start()
        try {
            // The login starts at base plus "MyChart", which receives the redirect.
            assertEquals(LoginStatus.Success, (login("jdoe", "Rush-2024", base + "MyChart") as AuthenticateResponse).loginStatus)
        } finally {
            // The home server is stopped even if the assertion fails.
            home.stop(0)
        }
    }

    @Test fun xmlResponseIsReadIntoTheModelAndFailuresBecomeServiceErrors() {
        val answers = mutableListOf<Any?>()
        val handler = object : XmlParseHandler {
            // Parsed models and errors both go into answers, so its size counts completed
            // requests.
            override fun parse(document: Any?) { answers.add(XmlParserUtil.parseResponse(document as String, "OrganizationInfo", OrganizationInfo::class.java)) }
            override fun onResult(error: ServiceError?) { answers.add(error) }
        }
        // A known organisation id is parsed into OrganizationInfo fields.
        CustomAsyncTask(handler).executeForOrganization("1001")
        await { answers.size == 1 }
        val org = answers[0] as OrganizationInfo
        assertEquals("1001", org.organizationID)
        assertEquals("Ralritor Health", org.organizationName)
        assertFalse(org.isExternal)

        CustomAsyncTask(handler).executeForOrganization("9999")
        await { answers.size == 2 }
        // An unknown id gives a 404 service error that is not based on an exception.
        assertEquals(404, (answers[1] as ServiceError).statusCode)
        assertFalse((answers[1] as ServiceError).isExceptionBased)

        // A request that needs a session, sent without one, fails with 401 through the JSON layer too.
        var failure: WebServiceFailedException? = null
        // A GET to the patients endpoint with no session fails as unauthorized, and ServiceError
        // converts that failure to status 401.
        WebService<Any>(false).apply {
            setUrl(server.baseUrl() + "MyChart_2019/patients")
            setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.Get))
            setErrorListener { failure = it }
        }.run()
        await { failure != null }
        assertEquals(WebServiceExceptionType.UnauthorizedError, failure!!.type)
        assertEquals(401, ServiceError.fromWebServiceFailure(failure).statusCode)
    }

    @Test fun preferencesAndKeystoreRoundTrip() {
        // Stores a value, reads it, removes it, then reads again to get the fallback.
        PreferenceUtils.putString("core-test", "value")
        assertEquals("value", PreferenceUtils.getString("core-test", null))
        PreferenceUtils.remove("core-test")
        assertEquals("fallback", PreferenceUtils.getString("core-test", "fallback"))

        // The key is prepared by name before encrypt and decrypt use it. The ciphertext differs
        // from the input and decrypts back to it.
        KeyStorage.prepareKey("MyChart_TokenKey", false)
        val secret = "device-token-123".toByteArray()
        val encrypted = KeyStorage.encrypt("MyChart_TokenKey", secret)
        assertFalse(encrypted.contentEquals(secret))
        assertArrayEquals(secret, KeyStorage.decrypt("MyChart_TokenKey", encrypted))

        // Scrambling is deterministic: the same input and key always give the same output, and
        // decrypt with that key returns the original input.
        val scrambled = EncryptionUtil.encrypt("pref-key", EncryptionUtil.WP_SCRAMBLE_KEY)
        assertEquals(scrambled, EncryptionUtil.encrypt("pref-key", EncryptionUtil.WP_SCRAMBLE_KEY))
        assertEquals("pref-key", EncryptionUtil.decrypt(scrambled, EncryptionUtil.WP_SCRAMBLE_KEY))
    }
}
