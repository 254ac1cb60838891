package edu.ralritor.mobile

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.app.AlarmManager
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.hardware.biometrics.BiometricPrompt
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.Settings
import android.service.notification.StatusBarNotification
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.drawerlayout.widget.DrawerLayout
import androidx.health.connect.client.HealthConnectClient
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessagingService
import java.io.File
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

/** Asks [web]'s client, as the web view does, where a main-frame load of [url] goes (a link tapped, or a redirect). */
fun follow(web: WebView, url: Uri, redirect: Boolean = false, gesture: Boolean = false) =
    shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
        override fun getUrl() = url
        override fun isForMainFrame() = true
        override fun isRedirect() = redirect
        override fun hasGesture() = gesture
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    })

/** The first web view in [v]'s tree. */
fun webView(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

/**
 * Stands in for the phone's screen and finger: starts the launcher activity named in the manifest, runs the main
 * looper until the screen settles, follows the activities the app starts and finishes, and taps, types and goes back
 * as a user would. Used by the start command (LaunchApp) and by the job tests.
 */
class AppDriver {
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val intents = HashMap<ActivityController<out Activity>, Intent>()
    val activity: Activity get() = stack.last().get()
    /** Intents the app handed to other apps (dialer, calendar, browser), in order. */
    val outside = ArrayList<Intent>()
    /** Toasts shown before the last action began: the screen prints a toast shown since. */
    private var toastsBefore = 0
    private fun begin() { toastsBefore = ShadowToast.shownToastCount(); outsideBefore = outside.size; pushed = false }

    fun start(): AppDriver {
        StandIns.start()
        val app = RuntimeEnvironment.getApplication()
        // The phone's animations are off (its developer setting): Robolectric draws a frame as soon as one is asked for, so
        // an animation that never ends (a spinner) would keep the looper from ever being idle.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // A spinner tells its listener of a new selection when it lays out, as on a phone (Robolectric's default tells it at
        // once, even of the same row again, so a listener that sets another spinner would call itself for ever).
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        // Where the phone is (-Dlocation=LAT,LNG, Chicago by default): the app reads it once location is allowed.
        val (lat, lng) = System.getProperty("location", "41.8781,-87.6298").split(",").map { it.trim().toDouble() }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() })
        online(app)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LOCATION, true) // the phone has location hardware
        // The phone has a camera app: it answers a photo or video capture (answerWith writes the file where the app asks).
        val camera = android.content.ComponentName("com.android.camera", "com.android.camera.Camera").also { shadowOf(app.packageManager).addActivityIfNotPresent(it) }
        shadowOf(app.packageManager).addIntentFilterForActivity(camera, android.content.IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addAction(MediaStore.ACTION_VIDEO_CAPTURE); addCategory(Intent.CATEGORY_DEFAULT) })
        // The health data app ([PhoneHealthConnect]) answers its settings action with its settings page (back comes back from it).
        val healthSettings = android.content.ComponentName("com.android.healthconnect", "com.android.healthconnect.Settings").also { shadowOf(app.packageManager).addActivityIfNotPresent(it) }
        shadowOf(app.packageManager).addIntentFilterForActivity(healthSettings, android.content.IntentFilter(HealthConnectClient.ACTION_HEALTH_CONNECT_SETTINGS).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no launcher activity in the manifest")
        launch(intent)
        return this
    }

    /** The phone is online: its Wi-Fi network reaches the internet (the portal's web pages check that before they sign in). */
    private fun online(app: Context) {
        val network = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            org.robolectric.shadow.api.Shadow.extract<ShadowNetworkCapabilities>(it).run {
                addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            }
        })
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent) {
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        val below = stack.indexOfLast { it.get().javaClass == cls }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 && below >= 0) {
            // As Android does: the screens above it close; with SINGLE_TOP it gets the intent, else it is made anew.
            val single = intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0
            while (stack.size > (if (single) below + 1 else below)) stack.removeAt(stack.size - 1).also { intents.remove(it); runCatching { it.pause().stop().destroy() } }
            if (single) { stack.last().restart().newIntent(intent).resume(); return }
        }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            stack.forEach { runCatching { it.pause().stop().destroy() } }
            stack.clear()
        } else if (stack.isNotEmpty()) {
            runCatching { stack.last().pause().stop() }
        }
        val controller = Robolectric.buildActivity(cls, intent)
        intents[controller] = intent
        stack.add(controller.setup().visible())
    }

    /** Runs the main looper (and the clock) until no new screen opens, no stand-in request is in flight and the background work has had its time. */
    fun settle(maxMillis: Long = 15000): AppDriver {
        val end = System.currentTimeMillis() + maxMillis
        var quiet = 0
        while (System.currentTimeMillis() < end && quiet < 6) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            if (stack.isEmpty()) break
            runServices()
            slideDrawers(activity.window.decorView)
            val next = shadowOf(activity).nextStartedActivity
            if (next != null && next.component != null && isActivity(next)) { launch(next); quiet = 0; continue }
            next?.let { outside += it; openSettings(it); if (settingsPage?.intent !== it) awaitAnswer(it) }
            if (activity.isFinishing) { finishTop(); quiet = 0; continue }
            Thread.sleep(100)
            quiet = if (stubs.Traffic.busy()) 0 else quiet + 1
        }
        return this
    }

    /** A drawer slides in and out on the frames a phone draws, which Robolectric does not draw: each step of the clock moves it on. */
    private fun slideDrawers(v: View) {
        if (v is DrawerLayout) v.computeScroll()
        if (v is ViewGroup) for (i in 0 until v.childCount) slideDrawers(v.getChildAt(i))
    }

    private fun isActivity(intent: Intent) = runCatching { Activity::class.java.isAssignableFrom(Class.forName(intent.component!!.className)) }.getOrDefault(false)

    private fun finishTop() {
        val top = stack.removeAt(stack.size - 1)
        val finished = shadowOf(top.get())
        val intent = intents.remove(top)
        runCatching { top.pause().stop().destroy() }
        if (stack.isEmpty()) return
        // The screen below gets the finished one's result when it had asked for it (startActivityForResult).
        if (intent != null) runCatching { shadowOf(stack.last().get()).receiveResult(intent, finished.resultCode, finished.resultIntent) }
        runCatching { stack.last().restart().resume() }
    }

    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /**
     * The popup windows shown over the screen or its dialog (an auto-complete field's suggestions, a spinner's
     * drop-down, a popup menu), newest first: each adds its own root view through the window manager.
     */
    private fun popups(): List<View> {
        val screens = listOfNotNull(dialog()?.window?.decorView, activity.window.decorView).mapNotNull { it.windowToken }
        return WindowManagerGlobal.getInstance().windowViews
            .filter { it.isShown && (it.layoutParams as? WindowManager.LayoutParams)?.token in screens }.reversed()
    }

    private fun roots(): List<View> = popups() + listOfNotNull(dialog()?.window?.decorView) + activity.window.decorView

    /**
     * Taps the view showing [target] (text or #id; TEXT[N] or #id[N] the Nth of them, as in a list of rows each with
     * its Yes and No); a screen still loading gets a few more settles to show it.
     */
    fun tap(target: String): AppDriver {
        begin()
        val nth = Regex("""(.+)\[(\d+)]""").matchEntire(target)?.groupValues
        repeat(4) { attempt ->
            if (attempt > 1) roots().forEach(::swipeUp)
            if (attempt > 0) settle()
            for (root in roots()) {
                val v = if (nth == null) find(root, target) else findAll(root, nth[1]).getOrNull(nth[2].toInt() - 1)
                if (v != null) {
                    // A row of a list (ListView, spinner) is tapped through its list, as a touch on the row does.
                    val row = generateSequence(v) { it.parent as? View }.firstOrNull { it.isClickable || it.parent is AdapterView<*> }
                    if (row != null && !row.isClickable) (row.parent as AdapterView<*>).let { l ->
                        val p = l.getPositionForView(row); l.performItemClick(row, p, l.getItemIdAtPosition(p)); return settle()
                    }
                    var c: View? = v
                    while (c != null && !c.isClickable) c = c.parent as? View
                    if (c != null && touchTaken(c)) return settle()
                    check((c ?: v).performClick() || c != null) { "tap $target did nothing" }
                    return settle()
                }
                if (tapCompose(root, target)) return settle()
            }
        }
        error("nothing to tap: $target\n" + screen())
    }

    /** Scrolls the lists shown down by their height, as a swipe does, so that rows below come into view. */
    private fun swipeUp(v: View) {
        if (!v.isShown) return
        if (v is RecyclerView && v.canScrollVertically(1)) v.scrollBy(0, v.height)
        if (v is AbsListView && v.canScrollList(1)) v.scrollListBy(v.height) // a list, also a spinner's drop-down
        if (v is ViewGroup) for (i in 0 until v.childCount) swipeUp(v.getChildAt(i))
    }

    fun type(id: String, text: String): AppDriver {
        begin()
        val v = roots().firstNotNullOfOrNull { find(it, id) } as? EditText ?: error("no field $id\n" + screen())
        // A field a finger's tap does not focus takes no typing: the tap opens what the app offers instead (a picker).
        check(v.isFocusableInTouchMode) { "field $id takes no typing; tap it\n" + screen() }
        v.requestFocus() // as the user's tap on the field does
        v.setText(text)
        if (v !is AutoCompleteTextView) return settle(2000)
        // Each keystroke of a typing user filters the suggestions the app gave the field for the keystrokes before; the
        // text typed at once was filtered before the app gave them, so the last keystroke's filtering comes after.
        v.refreshAutoCompleteResults()
        settle(2000)
        // What the field then finds shows as in the phone's window, focused and shown (Robolectric's windows have no
        // focus, and with legacy graphics are hidden, so the field does not show them itself).
        if (v.hasFocus() && !v.isPopupShowing && v.enoughToFilter() && (v.adapter?.count ?: 0) > 0) v.showDropDown()
        return settle(2000)
    }

    /** From the start: terms, notice, then the login of the stand-ins' user jdoe, to the home screen past its notice. */
    fun loggedInHome(user: String = "jdoe", password: String = "Rush-2024"): AppDriver = start().settle().tap("I agree").tap("OK").tap("Log in")
        .type("#edittext_login_username", user).type("#edittext_login_pass", password).tap("Log in").tap("OK")

    /**
     * Sends the shown web page's form as the web view would when Enter is pressed in a field: to its action (relative to the
     * page's address), with its method, its hidden fields, its first button's name and value, and [fields]; then follows where
     * the answer leads.
     */
    fun submit(vararg fields: Pair<String, String>): AppDriver {
        begin()
        val web = webView(activity.window.decorView)!!
        val page = shadowOf(web).lastLoadedUrl
        // The web view in Robolectric loads nothing: the driver reads the page from the stand-in.
        val html = Regex("""(?s)<form\b.*?</form>""", RegexOption.IGNORE_CASE).find(URL(page).readText())?.value ?: error("no form on $page\n" + screen())
        fun attr(tag: String, name: String) = Regex("""\b$name\s*=\s*"([^"]*)"""", RegexOption.IGNORE_CASE).find(tag)?.groupValues?.get(1)
            ?.replace("&quot;", "\"")?.replace("&lt;", "<")?.replace("&gt;", ">")?.replace("&#39;", "'")?.replace("&amp;", "&")
        val tags = Regex("""<(input|button)\b[^>]*>""", RegexOption.IGNORE_CASE).findAll(html).map { it.value }.toList()
        val form = LinkedHashMap<String, String>()
        tags.filter { attr(it, "type").equals("hidden", true) }.forEach { t -> attr(t, "name")?.let { form[it] = attr(t, "value").orEmpty() } }
        tags.firstOrNull { t -> (attr(t, "type")?.lowercase() ?: if (t.startsWith("<b", true)) "submit" else "text") == "submit" }
            ?.let { t -> attr(t, "name")?.let { form[it] = attr(t, "value").orEmpty() } }
        form += fields
        val action = URL(URL(page), attr(html.substringBefore('>'), "action") ?: page).toString()
        val query = form.entries.joinToString("&") { URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8") }
        if (attr(html.substringBefore('>'), "method").equals("post", true)) load(web, action, query)
        else go(web, Uri.parse(action).buildUpon().encodedQuery(query).build().toString(), gesture = true)
        return settle()
    }

    /** A page goes to [url] (a link, a redirect, a page's refresh): the app's client is asked first, as by the web view. */
    private fun go(web: WebView, url: String, redirect: Boolean = false, gesture: Boolean = false, hops: Int = 10) {
        val before = shadowOf(web).lastLoadedUrl
        if (!follow(web, Uri.parse(url), redirect, gesture)) return load(web, url, null, hops)
        // The client took it; a page it loads itself instead loads on.
        shadowOf(web).lastLoadedUrl?.takeIf { it != before && hops > 0 }?.let { load(web, it, null, hops - 1) }
    }

    /** The web view loads [url] (with a form's [post] body): each redirect goes to the client, the page shown then takes the web view's address. */
    private fun load(web: WebView, url: String, post: String?, hops: Int = 10) {
        val c = URL(url).openConnection() as HttpURLConnection
        c.instanceFollowRedirects = false
        if (post != null) {
            c.requestMethod = "POST"
            c.doOutput = true
            c.outputStream.use { it.write(post.toByteArray()) }
        }
        val location = c.getHeaderField("Location")
        if (c.responseCode in 300..399 && location != null) return go(web, URL(URL(url), location).toString(), redirect = true, hops = hops - 1)
        val answer = (if (c.responseCode < 400) c.inputStream else c.errorStream)?.bufferedReader()?.readText().orEmpty()
        val next = Regex("""refresh"[^>]*url=([^"]+)""", RegexOption.IGNORE_CASE).find(answer)?.groupValues?.get(1)
        if (next != null && hops > 0) go(web, next, hops = hops - 1)
        else if (post == null && url != shadowOf(web).lastLoadedUrl) web.loadUrl(url)
    }

    fun back(): AppDriver {
        begin()
        if (settingsPage != null) return answerSettings(false) // back from the settings page: nothing changed there
        waiting?.let { (asker, intent) -> waiting = null; shadowOf(asker).receiveResult(intent, Activity.RESULT_CANCELED, null); return settle() }
        dialog()?.let { it.dismiss(); return settle() }
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        return settle()
    }

    /** Chooses an item of the screen's options menu (the action bar's buttons) by its id name. */
    fun menu(id: String): AppDriver {
        begin()
        check(shadowOf(activity).clickMenuItem(activity.resources.getIdentifier(id.removePrefix("#"), "id", activity.packageName))) { "no menu item $id" }
        return settle()
    }

    /** The phone's biometric prompt waiting for a finger (one the app has not canceled), or null. */
    private fun fingerPrompt(): BiometricPrompt? = ReflectionHelpers.getStaticField<Any?>(ShadowBiometricPrompt::class.java, "currentAuthenticateSession")
        ?.takeUnless { ReflectionHelpers.getField<CancellationSignal>(it, "cancel").isCanceled }?.let { ShadowBiometricPrompt.getCurrentPrompt() }

    /** A finger the phone knows on its sensor: the biometric prompt shown succeeds. */
    fun finger(): AppDriver {
        begin()
        checkNotNull(fingerPrompt()) { "no biometric prompt waits for a finger\n" + screen() }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        return settle()
    }

    private val answered = HashSet<ShadowActivity.PermissionsRequest>()

    /** The screen's request for permissions that the phone's prompt shows, not yet answered, or null. */
    private fun permissionRequest(): ShadowActivity.PermissionsRequest? = shadowOf(activity).lastRequestedPermission?.takeIf { it !in answered }

    /** The user answers the phone's permission prompt: the phone grants or denies the permissions and the screen gets the answer. */
    fun allow(): AppDriver = answer(true)

    fun deny(): AppDriver = answer(false)

    private fun answer(allowed: Boolean): AppDriver {
        begin()
        if (permissionRequest() == null && settingsPage != null) return answerSettings(allowed)
        val request = checkNotNull(permissionRequest()) { "no permission request waits for an answer\n" + screen() }
        answered += request
        val names = request.requestedPermissions
        shadowOf(RuntimeEnvironment.getApplication()).run { if (allowed) grantPermissions(*names) else denyPermissions(*names) }
        activity.onRequestPermissionsResult(request.requestCode, names, IntArray(names.size) { if (allowed) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
        return settle()
    }

    /**
     * One action of the start command: tap:TEXT, tap:#id, type:#id=TEXT, menu:#id, submit:NAME=VALUE&NAME=VALUE, finger, allow, deny,
     * answer:FILE, code:USER, push:NAME=VALUE&NAME=VALUE, notification:TEXT, notification:TEXT>ACTION, settings:notifications, back, wait.
     */
    fun act(action: String): AppDriver = when {
        action.startsWith("tap:") -> tap(action.substring(4))
        action.startsWith("menu:") -> menu(action.substring(5))
        action.startsWith("type:") -> action.substring(5).split("=", limit = 2).let { type(it[0], it.getOrElse(1) { "" }) }
        action.startsWith("submit:") -> submit(*action.substring(7).split("&").filter { it.isNotEmpty() }
            .map { it.split("=", limit = 2).let { f -> f[0] to f.getOrElse(1) { "" } } }.toTypedArray())
        action == "finger" -> finger()
        action == "allow" -> allow()
        action == "deny" -> deny()
        action.startsWith("answer:") -> answerWith(File(action.substring(7)))
        action.startsWith("code:") -> typeCodeSentTo(action.substring(5))
        action.startsWith("push:") -> push(action.substring(5).split("&").filter { it.isNotEmpty() }.map { it.split("=", limit = 2).let { f -> f[0] to Uri.decode(f.getOrElse(1) { "" }) } })
        action.startsWith("notification:") -> action.substring(13).let { t -> if ('>' in t) tapNotification(t.substringBeforeLast('>'), t.substringAfterLast('>')) else tapNotification(t) }
        action == "settings:notifications" -> notificationSettings()
        action == "back" -> back()
        action == "wait" -> { begin(); settle() }
        else -> error("unknown action $action (tap:TEXT, tap:#id, type:#id=TEXT, menu:#id, submit:NAME=VALUE&NAME=VALUE, finger, allow, deny, answer:FILE, code:USER, push:NAME=VALUE&NAME=VALUE, notification:TEXT, notification:TEXT>ACTION, settings:notifications, back, wait)")
    }

    /** code:USER: the user reads the two-step code that the portal stand-in sent to USER and types it into the screen's field. */
    private fun typeCodeSentTo(user: String): AppDriver {
        val code = stubs.portal.PortalServer.ensureStarted().state()["twofactor:sent:$user"] as? String ?: error("no code sent to $user\n" + screen())
        begin()
        fun field(v: View): EditText? = (v as? EditText)?.takeIf { it.isShown } ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { field(g.getChildAt(it)) } }
        (roots().firstNotNullOfOrNull { field(it) } ?: error("no field for the code\n" + screen())).setText(code)
        return settle()
    }

    private fun idName(v: View): String? =
        if (v.id == View.NO_ID || v.id == 0) null else runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()

    private fun find(v: View, target: String): View? = findAll(v, target).firstOrNull()

    /** The shown views showing [target] (text or #id), in the screen's order. */
    private fun findAll(v: View, target: String): List<View> {
        if (!v.isShown) return emptyList()
        val self = if (target.startsWith("#")) idName(v) == target.substring(1) else v is TextView && v.text.toString().trim().equals(target, ignoreCase = true)
        return listOfNotNull(v.takeIf { self }) + (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { findAll(g.getChildAt(it), target) } }.orEmpty()
    }

    private fun composeNodes(v: View, out: MutableList<SemanticsNode>) {
        if (v is ViewRootForTest) collect(v.semanticsOwner.unmergedRootSemanticsNode, out)
        if (v is ViewGroup) for (i in 0 until v.childCount) composeNodes(v.getChildAt(i), out)
    }

    private fun collect(n: SemanticsNode, out: MutableList<SemanticsNode>) { out += n; n.children.forEach { collect(it, out) } }

    private fun tapCompose(root: View, target: String): Boolean {
        val nodes = ArrayList<SemanticsNode>().also { composeNodes(root, it) }
        val hit = nodes.firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text.equals(target, true) } == true }
            ?: return false
        var n: SemanticsNode? = hit
        while (n != null) {
            n.config.getOrNull(SemanticsActions.OnClick)?.action?.let { it(); return true }
            n = n.parent
        }
        return false
    }

    /** A page of the phone's settings that the app opened for itself, open over the app until the user answers it. */
    private class SettingsPage(val intent: Intent, val what: String, val requestCode: Int?)

    private var settingsPage: SettingsPage? = null
    private var senderSeen: ShadowActivity.IntentSenderRequest? = null

    /** The settings pages the start command plays, by the action that opens them. */
    private val settingsPages = mapOf(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS to "\"App info: location, allow all the time\"",
        Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM to "\"Alarms & reminders\"",
        Settings.ACTION_LOCATION_SOURCE_SETTINGS to "\"Location: use location\"",
        Settings.ACTION_APP_NOTIFICATION_SETTINGS to "\"App info: notifications\"")

    /** [intent] opened one of the phone's settings pages: it shows over the app, which stops until the user comes back. */
    private fun openSettings(intent: Intent) {
        val what = settingsPages[intent.action] ?: return
        // Opened for a result through a pending intent (a Play services resolution): its request code.
        val sender = shadowOf(activity).lastIntentSenderRequest?.takeIf { it !== senderSeen }
        senderSeen = shadowOf(activity).lastIntentSenderRequest
        settingsPage = SettingsPage(intent, what, sender?.requestCode)
        runCatching { stack.last().pause().stop() }
    }

    /** The user allows or leaves it on the settings page and comes back: the phone's setting changes, and the app gets the page's result. */
    private fun answerSettings(allowed: Boolean): AppDriver {
        val page = settingsPage!!
        settingsPage = null
        val app = RuntimeEnvironment.getApplication()
        var result = Activity.RESULT_CANCELED // a settings page sets no result
        if (allowed) when (page.intent.action) {
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS ->
                shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION)
            Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM -> {
                ShadowAlarmManager.setCanScheduleExactAlarms(true)
                app.sendBroadcast(Intent(AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED).setPackage(app.packageName))
            }
            Settings.ACTION_APP_NOTIFICATION_SETTINGS -> {
                // What the app posted while its notifications were off never showed: the phone dropped it.
                if (!notificationManager.areNotificationsEnabled()) notificationManager.cancelAll()
                shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
            }
            Settings.ACTION_LOCATION_SOURCE_SETTINGS -> {
                shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
                result = Activity.RESULT_OK // Play services' resolution tells the app that location is now on
            }
        }
        val top = stack.last()
        runCatching { top.restart() }
        val screen = shadowOf(top.get())
        if (page.requestCode != null) screen.callOnActivityResult(page.requestCode, result, null)
        else runCatching { screen.receiveResult(page.intent, result, null) } // when started for a result
        runCatching { top.resume() }
        return settle()
    }

    private val services = HashMap<Class<*>, ServiceController<out Service>>()
    private val startsRun = java.util.Collections.newSetFromMap(java.util.IdentityHashMap<Intent, Boolean>())
    private var startId = 0
    private var stopsSeen = 0

    /** The services the app started run as on a phone: made once, each start handed to it, ended when it stops itself. */
    @Suppress("UNCHECKED_CAST")
    private fun runServices() {
        // A service the app stopped (stopService) ends, as on the phone.
        val stopped = ReflectionHelpers.getField<List<Intent.FilterComparison>>(shadowOf(ShadowInstrumentation.getInstrumentation()), "stoppedServices")
        stopped.drop(stopsSeen).forEach { s -> runCatching { Class.forName(s.intent.component!!.className) }.getOrNull()?.let { services.remove(it)?.destroy() } }
        stopsSeen = stopped.size
        for (intent in shadowOf(RuntimeEnvironment.getApplication()).allStartedServices) {
            if (!startsRun.add(intent)) continue
            val cls = runCatching { Class.forName(intent.component!!.className) }.getOrNull()?.takeIf { Service::class.java.isAssignableFrom(it) } ?: continue
            val service = services.getOrPut(cls) { Robolectric.buildService(cls as Class<Service>, intent).create() }
            service.withIntent(intent).startCommand(0, ++startId)
        }
        services.values.removeIf { s -> shadowOf(s.get()).isStoppedBySelf.also { if (it) s.destroy() } }
    }

    /** The running service of class [cls], if the app started it and it has not stopped. */
    fun <T : Service> service(cls: Class<T>): T? = services[cls]?.get()?.let(cls::cast)

    /**
     * A push with the data [fields] (values as given; "from" if not among them) arrives as Firebase hands it over: an intent
     * com.google.android.c2dm.intent.RECEIVE with the fields as extras, to the handleIntent of the manifest's messaging service
     * (the one taking com.google.firebase.MESSAGING_EVENT), made for it and ended after, as on the phone.
     */
    @Suppress("UNCHECKED_CAST")
    fun push(fields: List<Pair<String, String>>): AppDriver {
        begin()
        val app = RuntimeEnvironment.getApplication()
        val name = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
            .firstOrNull()?.serviceInfo?.name ?: error("no messaging service in the manifest")
        val intent = Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "/topics/push")
        fields.forEach { (k, v) -> intent.putExtra(k, v) }
        val service = Robolectric.buildService(Class.forName(name) as Class<FirebaseMessagingService>, intent).create()
        service.get().handleIntent(intent)
        service.destroy()
        pushed = true
        return settle()
    }

    /** A push arrived since the last action began (the screen tells when the app's notifications are off). */
    private var pushed = false

    private val notificationManager get() = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)!!

    /** The notifications the phone shows for the app: those the app posted, while its notifications are on ([PhoneNotifications]). */
    private fun notifications(): List<StatusBarNotification> =
        if (notificationManager.areNotificationsEnabled()) shadowOf(notificationManager).activeNotifications.toList() else emptyList()

    private fun StatusBarNotification.text(key: String) = notification.extras.getCharSequence(key)?.toString().orEmpty()

    /**
     * The user taps the notification shown whose title or text holds [text], as in the phone's notification shade: its content
     * intent is sent (the notification goes if it cancels itself on a tap), or with [action] that action's pending intent.
     */
    fun tapNotification(text: String, action: String? = null): AppDriver {
        begin()
        val shown = notifications().firstOrNull { n -> listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT).any { n.text(it).contains(text, true) } }
            ?: error("no notification shows $text\n" + screen())
        val n = shown.notification
        if (action != null) (n.actions.orEmpty().firstOrNull { it.title.toString().equals(action, true) } ?: error("no action $action on the notification\n" + screen())).actionIntent.send()
        else n.contentIntent?.let { it.send(); if (n.flags and Notification.FLAG_AUTO_CANCEL != 0) notificationManager.cancel(shown.tag, shown.id) }
        return settle()
    }

    /** settings:notifications: the user opens the phone's settings page of the app's notifications (allow turns them on). */
    private fun notificationSettings(): AppDriver {
        begin()
        settingsPage = SettingsPage(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS), settingsPages.getValue(Settings.ACTION_APP_NOTIFICATION_SETTINGS), null)
        runCatching { stack.last().pause().stop() }
        return settle()
    }

    /** The screen as text: the activity shown, a toast shown since the last action, its popups and dialog, then its visible texts, fields and buttons in order. */
    fun screen(): String {
        val sb = StringBuilder("== ${activity.javaClass.name}\n")
        if (ShadowToast.shownToastCount() > toastsBefore) sb.append("-- toast \"${ShadowToast.getTextOfLatestToast()}\"\n")
        outside.drop(outsideBefore).filter { it.action != PackageManager.ACTION_REQUEST_PERMISSIONS }.forEach { sb.append("-- opens ${opened(it)}\n") }
        popups().forEach { sb.append("-- popup\n"); dump(it, sb); sb.append("-- behind the popup\n") }
        dialog()?.let { sb.append("-- dialog\n"); dump(it.window!!.decorView, sb); sb.append("-- behind the dialog\n") }
        fingerPrompt()?.let { sb.append("-- biometric prompt \"${it.title}\" (finger answers it)\n") }
        permissionRequest()?.let { r -> sb.append("-- permission request ${r.requestedPermissions.joinToString { it.substringAfterLast('.') }} (allow or deny answers it)\n") }
        settingsPage?.let { sb.append("-- settings page ${it.what} (allow or deny answers it)\n") }
        notifications().forEach { n -> sb.append("-- notification \"${n.text(Notification.EXTRA_TITLE)}\" \"${n.text(Notification.EXTRA_TEXT)}\"" + n.notification.actions.orEmpty().joinToString("") { " [${it.title}]" } + "\n") }
        if (pushed && !notificationManager.areNotificationsEnabled() && shadowOf(notificationManager).activeNotifications.isNotEmpty())
            sb.append("-- the app's notifications are off: the push shows none (settings:notifications, then allow, turns them on)\n")
        dump(activity.window.decorView, sb)
        return sb.toString()
    }

    private fun dump(v: View, sb: StringBuilder) {
        if (v.visibility != View.VISIBLE) return
        val id = idName(v)?.let { " #$it" } ?: ""
        when (v) {
            is EditText -> sb.append("  field$id \"${v.text}\" hint=\"${v.hint ?: ""}\"\n")
            is CompoundButton -> sb.append("  [${if (v.isChecked) "x" else " "}] ${v.text}$id\n")
            is Button -> sb.append("  button \"${v.text}\"$id\n")
            // A page loaded as data has the data URL as its address, as on the phone (shown decoded).
            is WebView -> sb.append("  web \"${v.url ?: shadowOf(v).lastLoadData?.let { "data:${it.mimeType},${Uri.decode(it.data)}" } ?: ""}\"$id\n")
            is TextView -> if (v.text.isNotBlank()) sb.append("  ${if (v.isClickable) "button " else ""}\"${v.text.toString().trim()}\"$id\n")
            else -> if (v.isClickable && id.isNotEmpty() && v !is ViewGroup) sb.append("  button$id\n")
        }
        if (v is ViewRootForTest) {
            val nodes = ArrayList<SemanticsNode>().also { collect(v.semanticsOwner.unmergedRootSemanticsNode, it) }
            for (n in nodes) {
                // A switch (or check box) shows whether it is on, before the texts of its row, as "[x]" or "[ ]" with its row's first text.
                n.config.getOrNull(SemanticsProperties.ToggleableState)?.let { state ->
                    val label = ArrayList<SemanticsNode>().also { collect(n, it) }.firstNotNullOfOrNull { it.config.getOrNull(SemanticsProperties.Text)?.firstOrNull()?.text }
                    sb.append("  [${if (state == ToggleableState.On) "x" else " "}]${label?.let { " \"$it\"" } ?: ""}\n")
                }
                n.config.getOrNull(SemanticsProperties.Text)?.forEach {
                    sb.append("  ${if (n.config.getOrNull(SemanticsActions.OnClick) != null) "button " else ""}\"${it.text}\"\n")
                }
            }
        }
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), sb)
    }

    /** Outside intents printed before the last action began: the screen prints those the app handed on since. */
    private var outsideBefore = 0

    /** The other app the app waits for an answer from (a photo taken or picked, the place a document is saved to), with the screen that asked. */
    private var waiting: Pair<Activity, Intent>? = null

    /** An intent the app started for a result (startActivityForResult, an activity-result launcher) waits for the other app's answer. */
    private fun awaitAnswer(intent: Intent) {
        if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) return // the phone's permission prompt: allow or deny answers it
        val asked = ReflectionHelpers.callInstanceMethod<Any?>(shadowOf(ShadowInstrumentation.getInstrumentation()), "getTargetAndRequestCodeForIntent",
            ReflectionHelpers.ClassParameter.from(Intent::class.java, intent))
        if (asked != null && ReflectionHelpers.getField<Int>(asked, "requestCode") >= 0) waiting = activity to intent
    }

    /** An outside intent as printed: its action and data (a chooser's with the intent it offers), the package it names, whether the app waits for an answer. */
    private fun opened(intent: Intent): String {
        fun plain(i: Intent) = listOfNotNull(i.action, i.dataString).joinToString(" ") + (i.`package`?.let { " (package $it)" } ?: "")
        @Suppress("DEPRECATION") val offered = (intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))?.takeIf { intent.action == Intent.ACTION_CHOOSER }
        return plain(intent) + (offered?.let { ": " + plain(it) } ?: "") + (if (waiting?.second === intent) " (waits for an answer: answer:FILE or back)" else "")
    }

    /**
     * The other app the app waits for answers with [file], as the tests' receiveResult does: a camera writes the photo
     * where the app asks (EXTRA_OUTPUT), or, asked for none, hands back a thumbnail; a picker or a save dialog hands back the file.
     */
    fun answerWith(file: File): AppDriver {
        begin()
        val (asker, intent) = checkNotNull(waiting) { "no other app waits for an answer\n" + screen() }
        check(file.isFile) { "no file $file" }
        waiting = null
        @Suppress("DEPRECATION") val output = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
        val result = when {
            intent.action != MediaStore.ACTION_IMAGE_CAPTURE -> Intent().setData(Uri.fromFile(file.absoluteFile))
            output != null -> { asker.contentResolver.openOutputStream(output)!!.use { out -> file.inputStream().use { it.copyTo(out) } }; null }
            else -> Intent().putExtra("data", BitmapFactory.decodeFile(file.path))
        }
        shadowOf(asker).receiveResult(intent, Activity.RESULT_OK, result)
        return settle()
    }

    /**
     * A view that listens to touches (not only clicks) sees the finger's touch on its middle, down then up, as on the
     * phone, before the click; true when its listener takes the touch (then there is no click).
     */
    private fun touchTaken(v: View): Boolean {
        val listener = ReflectionHelpers.getField<Any?>(v, "mListenerInfo")?.let { ReflectionHelpers.getField<View.OnTouchListener?>(it, "mOnTouchListener") } ?: return false
        val t = SystemClock.uptimeMillis()
        return listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).mapIndexed { i, what ->
            MotionEvent.obtain(t, t + 50L * i, what, v.width / 2f, v.height / 2f, 0).let { e -> listener.onTouch(v, e).also { e.recycle() } }
        }.any { it }
    }

    fun screenshot(file: File): File {
        val root = activity.window.decorView
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        root.draw(canvas)
        dialog()?.window?.decorView?.let { d -> canvas.translate(((root.width - d.width) / 2).toFloat(), ((root.height - d.height) / 2).toFloat()); d.draw(canvas) }
        file.parentFile?.mkdirs()
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}

/**
 * Play services' fused location provider on the phone (Robolectric's phone has no Play services, so their client gets no
 * location). It answers from the phone's LocationManager, where [AppDriver] puts the phone's position, once location is allowed.
 */
@Implements(className = "com.google.android.gms.location.LocationServices", isInAndroidSdk = false)
class PhoneFusedLocation {
    companion object {
        @JvmStatic @Implementation fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient = client(activity)

        @JvmStatic @Implementation fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient = client(context)

        // Play services' location settings and geofencing on the phone ([PhoneLocationSettings], [PhoneGeofencing]).
        @JvmStatic @Implementation fun getSettingsClient(context: Context): SettingsClient = PhoneLocationSettings.client(context)

        @JvmStatic @Implementation fun getSettingsClient(activity: Activity): SettingsClient = PhoneLocationSettings.client(activity)

        @JvmStatic @Implementation fun getGeofencingClient(context: Context): GeofencingClient = PhoneGeofencing.client(context)

        @JvmStatic @Implementation fun getGeofencingClient(activity: Activity): GeofencingClient = PhoneGeofencing.client(activity)

        private fun client(context: Context): FusedLocationProviderClient {
            val manager = context.applicationContext.getSystemService(LocationManager::class.java)!! // the phone's one (Robolectric keeps one per context)
            val listeners = HashMap<Any, LocationListener>()
            return Proxy.newProxyInstance(FusedLocationProviderClient::class.java.classLoader, arrayOf(FusedLocationProviderClient::class.java)) { proxy, m, args ->
                val a = args ?: emptyArray()
                val allowed = listOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION).any { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
                when {
                    m.name == "hashCode" -> System.identityHashCode(proxy)
                    m.name == "equals" -> proxy === a[0]
                    m.name == "toString" -> "the phone's fused location provider"
                    !allowed -> Tasks.forException<Any>(SecurityException("location is not allowed"))
                    m.name == "getLastLocation" -> Tasks.forResult(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER))
                    m.name == "requestLocationUpdates" && a[1] is LocationCallback -> {
                        val listener = LocationListener { (a[1] as LocationCallback).onLocationResult(LocationResult.create(listOf(it))) }
                        listeners[a[1]] = listener
                        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, a[2] as Looper)
                        // The provider's first fix, a moment after the request (not within the caller's own start-up): where the phone is.
                        manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let { fix -> Handler(a[2] as Looper).postDelayed({ if (listeners[a[1]] === listener) listener.onLocationChanged(fix) }, 1000) }
                        Tasks.forResult(null)
                    }
                    m.name == "removeLocationUpdates" -> { listeners.remove(a[0])?.let(manager::removeUpdates); Tasks.forResult(null) }
                    else -> Tasks.forException<Any>(UnsupportedOperationException(m.name))
                }
            } as FusedLocationProviderClient
        }
    }
}
