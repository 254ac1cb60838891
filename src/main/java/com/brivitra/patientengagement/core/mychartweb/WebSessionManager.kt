package com.brivitra.patientengagement.core.mychartweb

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI
import com.brivitra.patientengagement.core.component.util.applicationApi
import com.brivitra.patientengagement.core.extensions.removeAllButLast
import com.brivitra.patientengagement.core.mychartweb.cache.WebViewDeepCache
import com.brivitra.patientengagement.core.session.EncounterContext
import com.brivitra.patientengagement.core.session.OrganizationContext
import com.brivitra.patientengagement.core.session.PatientContext
import com.brivitra.patientengagement.core.session.SupportedFeature
import com.brivitra.patientengagement.core.session.UserContext
import com.brivitra.patientengagement.core.utilities.WebUtil
import com.brivitra.patientengagement.core.utilities.guard
import com.brivitra.patientengagement.core.webservice.annotation.UrlType

import java.io.ByteArrayInputStream
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.LinkedList

import kotlinx.coroutines.*
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.Continuation
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.max
import kotlin.math.min

/**
 * Single place to create, update, and destroy sessions for MyChart web users. If the application context
 * has not been changed by the user, calling a function to update it does nothing. Please read the naming
 * very carefully because some functions are named similarly but do very different things.
 *
 * The web session manager will add all calls to manage the session into a queue. The queue makes sure
 * to complete current calls before allowing other calls to execute so that operations will not be interrupted.
 * If a call to log out or switch the application context comes in, the queue will drop all pending calls except
 * the newest one and cancel the currently executing call. If an error occurs in initializing a session, the
 * session context is cleared.
 */
class WebSessionManager private constructor() {
	companion object {
		/**
		 * Read once when the companion is initialised.
		 */
		private val isInternalBuild: Boolean = ComponentAPIProvider.get(ComponentAPIKey.Application, IApplicationComponentAPI::class.java)?.isInternalBuild ?: false

		private var doNotCacheDirectUrls = false


		/**
		 * Accessing any companion member that forwards to instance before onLoginStart throws
		 * UninitializedPropertyAccessException.
		 */
		@SuppressLint("StaticFieldLeak")
		lateinit var instance: WebSessionManager


		/**
		 * Milliseconds between keep-alive pings, 30 s unless changed by the debug setter.
		 */
		private var KEEPALIVE_PING = 30000L

		@JvmStatic
		fun addWebSessionQueueCompleteListener(listener: IWebSessionEventListener) {
			addWebSessionQueueCompleteListener(false, listener)
		}

		@JvmStatic
		fun clearCurrentSession(context: Context) {
			val currentContext = currentContext
			if (currentContext != null) {
				queueEvent(context, WebSessionEvent.getCleanUpEvent(currentContext.user, currentContext.patient, currentContext.encounter))
			} else {
				queueEvent(context, WebSessionEvent.getClearContextEvent())
			}
		}

		@JvmStatic
		@OptIn(DoNotUseAccess::class)
		fun debugToolTipClearSession() {
			guard(isInternalBuild)?.let { return }
			currentContext = null
		}

		@JvmStatic
		@DoNotUseAccess
		fun doNotUseDebugClearLogoutRequest() {
			guard(isInternalBuild)?.let { return }
			instance.logoutRequest = null
		}

		@JvmStatic
		@DoNotUseAccess
		fun doNotUseDebugSetKeepAlive(newPingTimeInSeconds: Long) {
			guard(isInternalBuild)?.let { return }
			// Seconds are clamped to 1..60 and stored as milliseconds: 0 gives 1000, 15 gives
			// 15000, 90 gives 60000.
			KEEPALIVE_PING = min(max(newPingTimeInSeconds, 1L), 60L) * 1000
		}

		@JvmStatic
		@DoNotUseAccess
		fun doNotUseDebugSetNoCache() {
			guard(isInternalBuild)?.let { return }
			doNotCacheDirectUrls = true
		}

		@JvmStatic
		@DoNotUseAccess
		val debugStatusForManager: String
			get() {
				// Returns an empty string unless this is an internal build and the app is fully
				// authenticated. A missing application API counts as not authenticated.
				guard(isInternalBuild, applicationApi?.isFullyAuthenticated == true)?.let { return "" }
				val sB = java.lang.StringBuilder()
				sB.append("Current Session User: ")
				currentContext?.user?.user?.let { user ->
					sB.append(user.identifier + " - " + user.nickname)
				}
				sB.append("\nCurrent Session Patient: ")
				// Without a patient the text stops here and the encounter line is left out.
				val patient = currentContext?.patient?.patient ?: return sB.toString()
				sB.append(patient.identifier + " - " + patient.nickname)
				sB.append("\nCurrent Session Encounter: ")
				currentContext?.encounter?.encounter?.let {
					// The encounter's Interconnect URL falls back to the patient's.
					sB.append(it.identifier + " - " + (it.getWebServiceUrl(UrlType.Interconnect) ?: patient.getWebServiceUrl(UrlType.Interconnect)))
				}
				return sB.toString()
			}

		/*The manager contains the context it currently has set up. This keeps the session independent
		* from the component API: once the web session decides what patient it's in, it stays there.
		*
		* Developers should avoid referencing the Patient Context in code outside of the web session that
		* is called from background threads where a patient change could occur.
		* */
		@JvmStatic
		fun getSessionPatientContext(): PatientContext? {
			return currentContext?.patient
		}

		/*
		* Developers should avoid referencing the user context in code outside of the web session
		* that is called from background threads where a patient change could occur.
		* */
		@JvmStatic
		fun getSessionUserContext(): UserContext? {
			return currentContext?.user
		}

		/**
		 * Determine if we should attempt to use the direct url functionality to support web features
		 */
		@JvmStatic
		fun isDirectUrlSupported(organizationContext: OrganizationContext?): Boolean {
			val organization = organizationContext?.organization ?: return false
			return organization.isFeatureAvailable(SupportedFeature.MO_DIRECT_URL)
		}

		/**
		 * Flags that a client logout has started. This prevents anything from starting that would prolong or
		 * resume the existing session.
		 */
		@JvmStatic
		@Synchronized
		fun onClientLogoutStarted() {
			instance.clientLogoutStarted = true
		}

		/**
		 * Must be called when a new login flow starts. Creates a new manager instance.
		 */
		@JvmStatic
		@OptIn(DoNotUseAccess::class)
		fun onLoginStart() {
			// A new instance starts with an empty queue, no listeners, no context and no logout
			// URL. clientLogoutStarted is cleared and isAwaitingLoginComplete is set again.
			instance = WebSessionManager()
		}

		/**
		 * Set up a new session if there is a user, and let the web session know that the initial login flow is
		 * finished so it can notify the listeners waiting for the queue.
		 */
		@JvmStatic
		@JvmOverloads
		fun onLoginComplete(context: Context, userContext: UserContext?, patientContext: PatientContext? = null, encounterContext: EncounterContext? = null) {
			userContext?.let { setUpSession(context, userContext, patientContext, encounterContext) }
			instance.isAwaitingLoginComplete = false
		}

		/**
		 * Switch the session to a new context if it changed.
		 */
		@JvmStatic
		@JvmOverloads
		fun onContextChanged(context: Context, userContext: UserContext, patientContext: PatientContext? = null, encounterContext: EncounterContext? = null) {
			queueEvent(context, WebSessionEvent.getSwitchContextEvent(userContext, patientContext, encounterContext))
		}

		/**
		 * Get the web cookie for a new session set up.
		 *
		 * @param context is the context to set up the cookie.
		 * @param userContext is the initial user context to display.
		 * @param patientContext is the context of the patient. This should be populated so we can query meta patient data and set up the cookie.
		 */
		@JvmStatic
		@JvmOverloads
		fun setUpSession(context: Context, userContext: UserContext, patientContext: PatientContext?, encounterContext: EncounterContext? = null) {
			queueEvent(context, WebSessionEvent.getInitEvent(userContext, patientContext, encounterContext))
		}

		/**
		 * Add a listener that is told when the event queue has finished running.
		 */
		@JvmStatic
		fun addWebSessionQueueCompleteListener(keepStrongReference: Boolean, listener: IWebSessionEventListener) {
			instance.eventQueue.addQueueCompleteListener(listener, keepStrongReference)
		}

		/**
		 * This reads and writes whichever instance is current, so it resets after onLoginStart.
		 */
		private var currentContext: SessionContext?
			get() = instance.currentContext
			set(value) {
				instance.currentContext = value
			}

		@JvmStatic
		fun canUseDirectUrl(
			userContext: UserContext,
			patientContext: PatientContext?,
			encounterContext: EncounterContext?,
			isExternal: Boolean
		): Boolean {
			val requestContext = encounterContext ?: patientContext as? EncounterContext ?: userContext as? EncounterContext
			val isNewContext = if(requestContext == null){
				instance.isNewContext(userContext, patientContext)
			} else {
				instance.isNewContext(userContext, patientContext, requestContext)
			}

			//We need to be in a session and also the organization must be enabled for the feature.
			return !isExternal && isDirectUrlSupported(userContext) && hasSessionSetUp() && !isNewContext
		}

		/**
		 * Queue a cleanup of the current session, or a logout cleanup when logging out of the app.
		 */
		@JvmStatic
		fun cleanUpSession(context: Context, isLogoutOfApp: Boolean) {
			val currentContext = currentContext
			if (currentContext == null) {
				if (isLogoutOfApp) {
					// With no session, a logout still releases listeners waiting for login to
					// complete.
					instance.isAwaitingLoginComplete = false
				}
				return
			}
			val event = if (isLogoutOfApp) {
				WebSessionEvent.getLogoutCleanUpEvent(currentContext.user, currentContext.patient, currentContext.encounter)
			} else {
				WebSessionEvent.getCleanUpEvent(currentContext.user, currentContext.patient, currentContext.encounter)
			}
			queueEvent(context, event)
		}

		@JvmStatic
		fun hasSessionSetUp(): Boolean {
			return currentContext != null
		}

		@JvmStatic
		@Synchronized
		private fun queueEvent(context: Context, event: WebSessionEvent) {
			val isDirectUrl = isDirectUrlSupported(event.userContext)

			// Events are dropped unless the organization supports direct URLs. Logout cleanup is
			// the exception, so it always queues.
			guard(isDirectUrl || (event.eventType == WebSessionEvent.SessionEventType.LOGOUT_CLEANUP_SESSION))?.let { return }

			instance.eventQueue.addEvent(context, event)
		}

		/**
		 * This will set the current patient, encounter, and possibly superuser to a new value if there is a change.
		 * Also sets the cookie used in all web requests if it changes.
		 */
		@JvmStatic
		fun updateCurrentSession(context: Context, userContext: UserContext, patientContext: PatientContext?, encounterContext: EncounterContext?) {
			queueEvent(context, WebSessionEvent.getSyncContextEvent(userContext, patientContext, encounterContext))
		}

		@JvmStatic
		fun updateCurrentSessionEncounter(context: Context, userContext: UserContext?, patientContext: PatientContext?, encounterContext: EncounterContext?) {
			if (userContext == null) {
				//Without a user there is no session to synchronize.
				newCoroutine {
					instance.clearCurrentSessionState()
				}
			} else {
				queueEvent(context, WebSessionEvent.getSyncEncounterEvent(userContext, patientContext, encounterContext))
			}
		}

		suspend fun webSessionIsReady(): Boolean = suspendCoroutine {
			addWebSessionQueueCompleteListener(true, object : IWebSessionEventListener {
				// The continuation is nulled after the first resume, because resuming it twice
				// throws IllegalStateException. A strong reference is needed because this
				// anonymous listener is referenced nowhere else.
				private var continuation: Continuation<Boolean>? = it

				override fun onWebSessionReady(webSessionIsInitializedState: Boolean) {
					continuation?.resume(webSessionIsInitializedState)
					continuation = null
				}
			})
		}
	}

	/**
	 * Very simple class to hold multiple business objects that should be kept together.
	 */
	data class SessionContext(val user: UserContext, val patient: PatientContext?, val encounter: EncounterContext?)
	//A custom timeout exception we can use to imply the request took too long.
	class TimeoutException: Exception("Web session timed out")
	/**
	 * The default headers are read from HttpHeaderFieldsManager each time a request is built.
	 */
	class WebSessionUrlRequest(
		val url: String,
		val postDataForSso: ByteArray? = null,
		val httpHeaders: Map<String, String> = HttpHeaderFieldsManager.getInstance().allHttpHeaderFields
	)

	/**
	 * Queue of tasks for initializing the web session. This queue ensures that we complete tasks in a
	 * linear manner.
	 */
	class WebSessionEventQueue {
		private val events: LinkedList<WebSessionEvent> = LinkedList()
		private val weakQueueCompleteListeners = ArrayList<WeakReference<IWebSessionEventListener>>()
		private val queueCompleteListeners = ArrayList<IWebSessionEventListener>()
		private var curJob: Job? = null
		private val lock = Mutex()

		private suspend fun addEventAsync(context: Context, event: WebSessionEvent) {
			// Queue state is changed only by a coroutine that holds the lock. Otherwise the call
			// is logged and ignored.
			guardHoldsLock(coroutineContext.job) ?: return
			events.addLast(event)
			val isSwitchContext = event.eventType == WebSessionEvent.SessionEventType.SWITCH_CONTEXT
			val isLogout = event.eventType == WebSessionEvent.SessionEventType.LOGOUT_CLEANUP_SESSION
			if (isSwitchContext || isLogout) {
				// A context switch or logout makes every pending event stale, so only the newest
				// event is kept and the running one is cancelled.
				events.removeAllButLast()

				val ignoreRunningEvent = cancelIfRunning()

				//The running event was cancelled, so start the remaining event right away.
				guard(!ignoreRunningEvent)?.let {
					beginRunningQueueEvents(context, events.firstOrNull() ?: return)
					return
				}
			}

			//If the task isn't running, try to start it.
			guard(curJob == null)?.let { return }

			beginRunningQueueEvents(context, events.firstOrNull() ?: return)
		}

		suspend fun addPriorityEvent(event: WebSessionEvent) {
			lock.withLock { events.addFirst(event) }
		}

		private suspend fun addQueueCompleteListenerAsync(listener: IWebSessionEventListener, keepStrongReference: Boolean) {
			guardHoldsLock(coroutineContext.job) ?: return
			val curJob = curJob
			//If there is no running job, we should just return the current state. If there is a running job,
			//we haven't finished all tasks. We also need to wait while the login is not complete.
			if (instance.isAwaitingLoginComplete || (curJob != null && curJob.isActive)) {
				if (keepStrongReference) {
					queueCompleteListeners.add(listener)
				} else {
					weakQueueCompleteListeners.add(WeakReference(listener))
				}
			} else {
				withContext(Dispatchers.Main) {
					// A job that is finished but not yet cleared still reports the session as not
					// ready.
					val sessionIsReady = this@WebSessionEventQueue.curJob == null && currentContext != null
					listener.onWebSessionReady(sessionIsReady)
				}
			}
		}

		/**
		 * Start running the queued events until there are no more events to consume, then notify the listeners.
		 */
		private suspend fun beginRunningQueueEvents(context: Context, nextEvent: WebSessionEvent) {
			guardHoldsLock(coroutineContext.job) ?: return
			curJob = newCoroutine {
				val finishedNormally = startNextEvent(context, this, nextEvent)

				// Listeners are notified only when no events remain, carrying the result of the
				// last run chain.
				lock.withLock(coroutineContext.job) {
					if (events.isEmpty()) {
						notifyAndRemoveAllQueueCompleteListenersAsync(finishedNormally)
					}
				}
			}
		}

		/**
		 * Checks that the given job holds the lock, logging an error if it doesn't.
		 */
		private fun guardHoldsLock(job: Job?): Boolean? {
			guard(job != null && lock.holdsLock(job))?.let {
				Log.e("MyChart WebSessionManager", "Illegal state mutation while unlocked")
				return null
			}
			return true
		}

		private suspend fun notifyAndRemoveAllQueueCompleteListenersAsync(value: Boolean) {
			guardHoldsLock(coroutineContext.job) ?: return
			// Weak listeners that have already been collected are skipped.
			weakQueueCompleteListeners.forEach { weakListener ->
				weakListener.get()?.onWebSessionReady(value)
			}

			queueCompleteListeners.forEach { listener ->
				listener.onWebSessionReady(value)
			}

			// Listeners are one-shot: after they are notified, they and the queue are cleared.
			resetAsync()
		}

		private suspend fun resetAsync() {
			guardHoldsLock(coroutineContext.job) ?: return
			events.clear()
			queueCompleteListeners.clear()
			weakQueueCompleteListeners.apply {
				clear()
			}
			curJob?.cancel()
			curJob = null
		}

		/**
		 * Run the event, then keep running the next event in the queue while the events succeed.
		 */
		private suspend fun startNextEvent(context: Context, scope: CoroutineScope, event: WebSessionEvent): Boolean {
			val eventIsSuccessful = instance.runEvent(context, event)
			guard(scope.isActive)?.let { return false }

			val nextEvent = lock.withLock(coroutineContext.job) {
				events.remove(event)
				events.firstOrNull()
			}
			return when {
				nextEvent == null -> eventIsSuccessful
				// A failed event stops the chain, and the queue reports false even when events
				// remain.
				!eventIsSuccessful -> false
				else -> startNextEvent(context, scope, nextEvent)
			}
		}

		/**
		 * Wrapper to execute code in a synchronized context.
		 */
		private fun synchronizedCoroutineContext(code: suspend CoroutineScope.() -> Unit) {
			newCoroutine {
				lock.withLock(coroutineContext.job) {
					code()
				}
			}
		}

		fun addEvent(context: Context, event: WebSessionEvent) = synchronizedCoroutineContext { addEventAsync(context, event) }

		fun addQueueCompleteListener(listener: IWebSessionEventListener, keepStrongReference: Boolean) = synchronizedCoroutineContext { addQueueCompleteListenerAsync(listener, keepStrongReference) }

		/**
		 * Cancel the task if it's running and return if we did something
		 */
		suspend fun cancelIfRunning(): Boolean {
			//If I hold the lock, I cannot lock it again.
			val queueLock = if (lock.holdsLock(coroutineContext.job)) null else lock
			try {
				queueLock?.lock(coroutineContext.job)
				val runningJob = curJob
				if (runningJob == null || !runningJob.isActive) {
					queueLock?.unlock()
					return false
				}
				curJob?.cancel()
				queueLock?.unlock()
			} catch (e: Throwable) {
				queueLock?.unlock()
				throw e
			}

			//Wait for the cancelled job outside of the lock.
			curJob?.join()
			curJob = null
			return true
		}
	}

	private var clientLogoutStarted = false

	//Keep this as a weak context so the keep alive events don't hold on to it.
	private var weakContext: WeakReference<Context>? = null

	//Keep this reference around to clear cookies
	private var logoutRequest: String? = null
	private val handler = Handler(Looper.getMainLooper())
	private var webViewReference: WebView? = null
	private var currentContext: SessionContext? = null
	/**
	 * This runs on the main looper and queues straight into eventQueue, skipping the direct URL
	 * check in queueEvent.
	 */
	private val keepAliveRunnable = kotlinx.coroutines.Runnable {
		//Queue a keep alive event if the session is still set up and the user hasn't timed out.
		val context = weakContext?.get() ?: return@Runnable
		val sessionContext = currentContext ?: return@Runnable
		// Without a user object there is nothing to check for timeout, so no ping is queued.
		val user = sessionContext.user.user ?: return@Runnable

		if (hasSessionSetUp() && !user.isTimeout) {
			//Add the keep alive event.
			eventQueue.addEvent(context, WebSessionEvent.getKeepAliveEvent(sessionContext.user, sessionContext.patient, sessionContext.encounter))
		}
	}
	private var isAwaitingLoginComplete = true
	private val eventQueue = WebSessionEventQueue()

	/**
	 * Checks whether the user or patient differs from the current session.
	 */
	private fun isNewContext(newUserContext: UserContext?, newPatientContext: PatientContext?): Boolean {
		// A null new user matches only when the session has no user, and likewise for the patient.
		val sameUser = newUserContext?.isSameUser(currentContext?.user) ?: (currentContext?.user == null)
		val samePatient = newPatientContext?.isSamePatient(currentContext?.patient) ?: (currentContext?.patient == null)

		return !sameUser || !samePatient
	}

	private fun isNewContext(newUserContext: UserContext?, newPatientContext: PatientContext?, newEncounterContext: EncounterContext?): Boolean {
		// The same null rule applies to the encounter.
		return isNewContext(newUserContext, newPatientContext) || !(newEncounterContext?.let {
			it.isSameEncounter(currentContext?.encounter)
		} ?: (currentContext?.encounter == null))
	}

	/**
	 * Log out of the current web session and clear the session state. This will work in both direct web and
	 * web view, and returns false if the logout fails.
	 */
	private suspend fun cleanUpCurrentWebSession(context: Context, userContext: UserContext?, patientContext: PatientContext?, encounterContext: EncounterContext?, skipCommunityLogout: Boolean = false): Boolean {
		return try {
			stopKeepAliveEvents()
			val parameters = if (skipCommunityLogout) {
				// runEvent always passes false, so queued cleanups never send this parameter.
				listOf(Parameter("skipCommunityLogout", "1"))
			} else {
				listOf()
			}
			// The stored logout URL is used when present. Otherwise a LOGOUT direct URL is cached
			// or fetched.
			fireBackgroundWebView(context, userContext, patientContext, encounterContext, WebSessionMode.LOGOUT, useDirect = true, defaultUrl = logoutRequest, parameters = parameters)
		} catch(e: Exception){
			false
		} finally {
			// Session state is cleared whether the logout load succeeded, returned false or threw.
			clearCurrentSessionState()
		}
	}

	/**
	 * Clear the cookies for the domain of the url, or all cookies when there is no domain.
	 */
	private suspend fun clearCookiesForDomain(url: String?) {
		// Without a domain, for example when no logout URL was ever fetched, every cookie in the
		// WebView cookie store is removed.
		val domain = WebUtil.getDomainFromUrl(url)
		val refAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI::class.java)
		if (domain != null) {
			refAPI?.clearCookiesInDomain(domain, true)
			return
		}
		suspendCoroutine<Unit> { continuation ->
			CookieManager.getInstance().removeAllCookies { continuation.resume(Unit) }
		}
	}

	/**
	 * Clear all data associated with a session, does not send a logout. Please be very sure that you want
	 * to do this. THIS WILL LOG THE USER OUT OF MYCHART WEB!
	 */
	internal suspend fun clearCurrentSessionState(): Boolean {
		// Cookies are cleared using the domain of logoutRequest, so it must be read before being
		// nulled.
		currentContext = null
		clearCookiesForDomain(logoutRequest)
		logoutRequest = null
		stopKeepAliveEvents()
		WebSessionMode.clearCachedDirectUrls()
		return true
	}

	/**
	 * Fire a request in the Webview and see if it was successful or not.
	 *
	 * @param resultMode Sets the way we get the URL and how we decide if the load was successful or not.
	 * @param defaultUrl Optional url to load instead of fetching one from the server
	 * @return whether the load was successful
	 */
	@Throws(TimeoutException::class, CancellationException::class)
	private suspend fun fireBackgroundWebView(
			context: Context,
			userContext: UserContext?,
			patientContext: PatientContext?,
			encounterContext: EncounterContext?,
			resultMode: WebSessionMode,
			useDirect: Boolean = false,
			defaultUrl: String? = null,
			parameters: List<Parameter>? = null
	): Boolean {
		// A request is never made without full authentication or once a client logout has started.
		isReadyForRequest(patientContext, useDirect) || return false

		val request = getWebRequestToLoad(resultMode, defaultUrl, useDirect, userContext, patientContext, encounterContext, parameters) ?: return false

		val deferred = CompletableDeferred<Boolean>()
		// The WebView is built and loaded on the main thread.
		withContext(Dispatchers.Main) {
			setupWebViewReference(context, resultMode, deferred).load(request)
		}

		return try {
			deferred.await()
		} catch(e: CancellationException) {
			(webViewReference?.webViewClient as? WebSessionManagerWebViewClient)?.run {
				cleanupFromCancel()
			}

			throw e
		}
	}

	/**
	 * Decide which url to load: the default url, a cached direct url, a direct url from the server, or a login
	 * token url when not using direct urls.
	 */
	private suspend fun getWebRequestToLoad(resultMode: WebSessionMode, defaultUrl: String?, useDirect: Boolean, userContext: UserContext?, patientContext: PatientContext?, encounterContext: EncounterContext?, parameters: List<Parameter>?): WebSessionUrlRequest? {
		//If we supply a url, then use it.
		defaultUrl?.let { url ->
			return WebSessionUrlRequest(url)
		}

		//Check if we already have a direct url immediately available.
		if (useDirect) {
			// A blank cached URL is ignored and a new one is requested.
			resultMode.cachedRedirectURL?.let { url ->
				//We have a url, make sure it's not empty.
				if (!url.isBlank()) {
					return WebSessionUrlRequest(url)
				}
			}
		}

		if (!useDirect) {
			//Fetch a login token for the mode.
			val oasWebArgs = MyChartWebArgs(userContext, patientContext, encounterContext, resultMode.mode, parameters)
			val authorization = WebSessionWebServiceAPI.getLoginTokenAsync(oasWebArgs) ?: return null

			val redirectUrl = authorization.redirectURL ?: return null
			WebViewDeepCache.addCacheableSiteForJumpTokenUrl(redirectUrl)
			return if (authorization.isSSOPost) {
				// SSO data is sent as a POST body. The extra HTTP headers go only with a GET.
				WebSessionUrlRequest(redirectUrl, authorization.uriEncodedSsoPostData.toByteArray())
			} else {
				WebSessionUrlRequest(redirectUrl)
			}
		}

		//use the direct url to get our stuff
		val directWebArgs = MyChartWebArgs(userContext, patientContext, encounterContext, resultMode.mode, parameters)
		val directWebRequest = WebSessionWebServiceAPI.requestMyChartUrlAsync(directWebArgs) ?: return null

		val directWebUrl = directWebRequest.redirectURL ?: return null
		// In no-cache mode every direct request asks the server again.
		if (!doNotCacheDirectUrls) {
			resultMode.cacheDirectUrl(directWebUrl)
		}
		return WebSessionUrlRequest(directWebUrl)
	}

	/**
	 * Checks that all required entities are initialized and not in a failure state
	 *
	 * @return true when data is good for direct requests to be made
	 */
	private fun isReadyForRequest(patientContext: PatientContext?, useDirect: Boolean): Boolean {
		// A missing application API counts as not authenticated.
		if ((applicationApi?.isFullyAuthenticated != true)) {
			return false
		}

		//We should drop all pending requests because a logout has been started.
		if (clientLogoutStarted) {
			return false
		}

		//The patient's feature data only matters when not using direct urls.
		if (!useDirect) {
			// LOADING blocks a request as well as FAILED. A null patient status is in neither, so
			// it passes.
			val errorStatuses = listOf(IAuthenticationComponentAPI.FeatureLoadStatus.FAILED, IAuthenticationComponentAPI.FeatureLoadStatus.LOADING)
			//Feature data has been run, and the patient data has not failed to load recently.
			if (errorStatuses.contains(patientContext?.patient?.featureLoadStatus)) {
				return false
			}
		}

		return true
	}

	/**
	 * Perform a keep alive ping. If we succeed, we should restart the keep alive timer. If we fail, we've timed out and should
	 * clear the session.
	 *
	 * @param userContext to load in the web session
	 * @param patientContext to load in the web session and also enable features in the web session
	 */
	private suspend fun keepAlivePing(context: Context, userContext: UserContext?, patientContext: PatientContext?, encounterContext: EncounterContext?): Boolean {
		guard(hasSessionSetUp())?.let { return false }

		return try {
			val result = fireBackgroundWebView(context, userContext, patientContext, encounterContext, WebSessionMode.KEEP_ALIVE, useDirect = true)

			val passed2 = fireBackgroundWebView(context, userContext, patientContext, encounterContext, WebSessionMode.KEEP_ALIVE_ASP, useDirect = true)

			// Both keep-alive loads always run. A false from either becomes a TimeoutException so
			// the catch below clears the session.
			guard(result && passed2)?.let { throw TimeoutException() }
			// The next ping is scheduled only after a successful one, so a failed ping ends the
			// keep-alive cycle.
			startKeepAliveEvents(context)
			true
		} catch(e: Exception) {
			// A cancelled ping means a newer event took over the queue, so the session is left for
			// that event to handle.
			if (coroutineContext.isActive) {
				clearCurrentSessionState()
			}
			false
		}
	}

	private fun stopKeepAliveEvents() {
		handler.removeCallbacks(keepAliveRunnable)
	}

	/**
	 * Load the request in the web view, posting the SSO data when there is some.
	 */
	internal fun WebView.load(webRequest: WebSessionUrlRequest) {
		if (webRequest.postDataForSso != null) {
			postUrl(webRequest.url, webRequest.postDataForSso)
		} else {
			loadUrl(webRequest.url, webRequest.httpHeaders)
		}
	}

	/**
	 * Set up a new session if the context changed.
	 */
	private suspend fun onSessionChanged(context: Context, newUserContext: UserContext, newPatientContext: PatientContext?, newEncounterContext: EncounterContext?): Boolean {
		guard(isNewContext(newUserContext, newPatientContext, newEncounterContext))?.let { return true }

		return setupSessionForPatient(context, newUserContext, newPatientContext, newEncounterContext)
	}

	/**
	 * Handle events in the queue. We will allow the next event in the queue to run once this event has finished and it didn't fail.
	 */
	private suspend fun runEvent(context: Context, event: WebSessionEvent): Boolean {
		return when (event.eventType) {
			WebSessionEvent.SessionEventType.INIT_SESSION -> {
				setupSessionForPatient(context, event.userContext, event.patientContext, event.encounterContext)
			}
			WebSessionEvent.SessionEventType.SWITCH_CONTEXT -> {
				onSessionChanged(context, event.userContext, event.patientContext, event.encounterContext)
			}
			WebSessionEvent.SessionEventType.CLEANUP_SESSION, WebSessionEvent.SessionEventType.LOGOUT_CLEANUP_SESSION -> {
				cleanUpCurrentWebSession(context, event.userContext, event.patientContext, event.encounterContext, skipCommunityLogout = false)
			}
			WebSessionEvent.SessionEventType.KEEP_ALIVE -> {
				keepAlivePing(context, event.userContext, event.patientContext, event.encounterContext)
			}
			WebSessionEvent.SessionEventType.SET_UP_LOGOUT -> {
				setUpLogout(event.userContext, event.patientContext, event.encounterContext)
			}
			WebSessionEvent.SessionEventType.CLEAR_SESSION_CONTEXT -> {
				clearCurrentSessionState()
			}
			WebSessionEvent.SessionEventType.SYNCHRONIZE_SESSION_CONTEXT -> {
				updateCurrentSessionInternal(context, event.userContext, event.patientContext, event.encounterContext)
			}
			WebSessionEvent.SessionEventType.SYNCHRONIZE_ENCOUNTER_CONTEXT -> {
				updateCurrentSessionEncounterInternal(context, event.userContext, event.patientContext, event.encounterContext)
			}
		}
	}

	private suspend fun setUpLogout(userContext: UserContext?, patientContext: PatientContext?, encounterContext: EncounterContext?): Boolean {
		//Fetch a logout URL from the server.
		val isFullyAuthenticated = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI::class.java)?.isFullyAuthenticated ?: false

		// A logout URL is fetched only while fully authenticated, before a client logout and when
		// none is stored.
		guard(isFullyAuthenticated && !clientLogoutStarted && logoutRequest == null)?.let { return false }

		val webArgs = MyChartWebArgs(userContext, patientContext, encounterContext, WebSessionMode.LOGOUT.mode, null)
		val request = WebSessionWebServiceAPI.requestMyChartUrlAsync(webArgs)
		val rawUrl = request?.redirectURL ?: return false

		logoutRequest = rawUrl
		return true
	}

	/**
	 * To set up a session for a new user we should attempt to verify that there is a session that can be set up
	 * at all.
	 */
	private suspend fun setupSessionForPatient(context: Context, newUserContext: UserContext, newPatientContext: PatientContext?, newEncounterContext: EncounterContext?): Boolean {
		return try {
			//Start from a clean session state.
			clearCurrentSessionState()
			val handledInWebView = fireBackgroundWebView(context, newUserContext, newPatientContext, newEncounterContext, WebSessionMode.INIT_MODE, false)

			// Only a load that reached a final page records the new context. Every other path ends
			// with the state cleared and false.
			guard(handledInWebView) ?: return updateCurrentSessionInternal(context, newUserContext, newPatientContext, newEncounterContext)

			if (newPatientContext?.patient?.accountIdType == IAuthenticationComponentAPI.IDType.REL_ID) {
				ComponentAPIProvider.getComponentAPIProvider().get(
					ComponentAPIKey.Authentication,
					IAuthenticationComponentAPI::class.java
				)?.getFullFeatureAccessInformation(
					context,
					null
				)
			}

			clearCurrentSessionState()
			false
		} catch(e: Exception) {
			//Clear the session context before any other queued event runs.
			eventQueue.addPriorityEvent(WebSessionEvent.getClearContextEvent())
			false
		}
	}

	/**
	 * Create a new background web view for a request, replacing the previous one. The client times out in case
	 * the load never reaches a final page. This needs to be called on the UI thread.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	fun setupWebViewReference(context: Context, resultMode: WebSessionMode, deferred: CompletableDeferred<Boolean>): WebView {
		// Only one background WebView exists at a time, so the previous load is stopped and
		// destroyed before a new one is built.
		try {
			webViewReference?.run {
				stopLoading()
				destroy()
			}
		} catch (e: Exception) {
			//Ignore failures cleaning up the old web view.
		}

		// The application context keeps the WebView from holding an Activity.
		val webView = WebView(context.applicationContext)
		webViewReference = webView
		webView.settings.apply {
			javaScriptEnabled = true
			builtInZoomControls = false
			mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
			cacheMode = WebSettings.LOAD_DEFAULT
		}
		webView.webChromeClient = WebChromeClient()

		// Each request gets a new client bound to its own deferred.
		webView.webViewClient = WebSessionManagerWebViewClient(resultMode, deferred)

		return webView
	}

	/**
	 * Schedule the next keep alive event.
	 */
	private fun startKeepAliveEvents(context: Context?) {
		stopKeepAliveEvents()

		// An Activity is reduced to its application context. The reference is still weak, so the
		// ping stops once the context is collected.
		val realContext = (context as? Activity)?.applicationContext ?: context ?: return

		weakContext = WeakReference(realContext)
		handler.postDelayed(keepAliveRunnable, KEEPALIVE_PING)
	}

	private suspend fun updateCurrentSessionEncounterInternal(context: Context, userContext: UserContext, patientContext: PatientContext?, encounterContext: EncounterContext?): Boolean {
		//Check current session, isn't a different user or patient.
		val sameContext = userContext.isSameUser(currentContext?.user) &&
				patientContext != null && patientContext.isSamePatient(currentContext?.patient)

		return guard(sameContext)?.run {
			//A different user or patient can't be synchronized, so clear the session.
			clearCurrentSessionState()
			false
		} ?: updateCurrentSessionInternal(context, userContext, patientContext, encounterContext, false)
	}

	private suspend fun updateCurrentSessionInternal(
			context: Context,
			userContext: UserContext,
			patientContext: PatientContext?,
			encounterContext: EncounterContext?,
			useEncounterFallback: Boolean = true
	): Boolean {

		// Encounter precedence: explicit encounter, then the patient context if it is also an
		// encounter, then the user context.
		val fallbackEncounter = encounterContext ?: patientContext as? EncounterContext ?: userContext as? EncounterContext
		val useEncounter = if (useEncounterFallback) {
			fallbackEncounter
		} else {
			encounterContext
		}
		// With fallback and no encounter from any source, only user and patient are compared.
		val isNewContext = if (useEncounterFallback && useEncounter == null) {
			isNewContext(userContext, patientContext)
		} else {
			isNewContext(userContext, patientContext, useEncounter)
		}
		// An unchanged context returns true without resetting the keep-alive or the logout URL.
		guard(isNewContext)?.let { return true }
		//Start a new keep alive with the changed context.
		WebSessionMode.clearCachedDirectUrls()

		currentContext = SessionContext(userContext, patientContext, useEncounter)
		// setUpLogout refuses to run while a logout URL exists, so it is nulled first to fetch one
		// for the new context.
		logoutRequest = null
		setUpLogout(userContext, patientContext, useEncounter)
		startKeepAliveEvents(context)
		return true
	}

	//Web view client that completes the callback when the load reaches one of the final paths, fails, or times out.
	class WebSessionManagerWebViewClient(var resultMode: WebSessionMode, var callback: CompletableDeferred<Boolean>): WebViewClient() {
		private val handler = Handler(Looper.getMainLooper())
		private var initialUrl: String? = null
		private val timeoutRunnable = kotlinx.coroutines.Runnable {
			// The exception surfaces from deferred.await in fireBackgroundWebView.
			callback.completeExceptionally(TimeoutException())
		}
		/**
		 * The 3000 ms limit restarts on every page start and finish, so it bounds each page, not
		 * the whole redirect chain.
		 */
		private val timeoutDuration = 3000L

		init {
			// The timer starts at construction, before load is called, so a page that never starts
			// still times out.
			restartTimer()
		}

		private fun fireCallback(success: Boolean) {
			//Stop the timer before completing.
			handler.removeCallbacks(timeoutRunnable)
			// Completing an already completed deferred is a no-op, so only the first of the page,
			// error or timeout callbacks decides the result.
			callback.complete(success)
		}

		private fun isLastPathSegment(uri: Uri, string: String?): Boolean {
			return uri.lastPathSegment.equals(string, ignoreCase = true)
		}

		private fun restartTimer() {
			handler.removeCallbacks(timeoutRunnable)
			handler.postDelayed(timeoutRunnable, timeoutDuration)
		}

		fun cleanupFromCancel() {
			handler.removeCallbacks(timeoutRunnable)
		}

		override fun onPageFinished(view: WebView?, url: String?) {
			super.onPageFinished(view, url)
			val currentUri = Uri.parse(url)
			if (currentUri == null) {
				fireCallback(false)
				view?.destroy()
			}

			//Restart the timeout timer on every page finished load.
			restartTimer()

			//Check if we are in our ignore paths set. We reached a intermediate path and still want to wait for the final path
			resultMode.ignorePathSegments.forEach { ignoredPath ->
				if (isLastPathSegment(currentUri, ignoredPath)) {
					return
				}
			}

			//If the mode says that there's an error, the load failed.
			val errorMonitor = currentUri.getQueryParameter("mode")?.lowercase() != "error"

			//Return the result if we reached one of our end page nodes
			val result: Boolean = errorMonitor && resultMode.lastPathSegments.any { validPath ->
				isLastPathSegment(currentUri, validPath)
			}

			fireCallback(result)
		}

		override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
			restartTimer()
			// initialUrl is the most recently started page. The error callbacks only react to that
			// page, not to its subresources.
			initialUrl = url
			super.onPageStarted(view, url, favicon)
		}

		override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
			super.onReceivedError(view, request, error)
			if (request?.url.toString() == initialUrl) {
				fireCallback(false)
			}
		}

		override fun onReceivedHttpError(
			view: WebView?,
			request: WebResourceRequest?,
			errorResponse: WebResourceResponse?
		) {
			super.onReceivedHttpError(view, request, errorResponse)
			// Errors for other URLs are ignored. Only status 400 and above fails the request.
			guard(request?.url.toString() == initialUrl)?.let { return }
			//Any http response that's a failure/error from the server
			val resSuccess =
					(errorResponse?.statusCode) ?: return
			if (resSuccess >= 400) {
				fireCallback(false)
			}
		}

		override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
			// A null request becomes the string "null" and never matches.
			return if (request?.url.toString().endsWith("/favicon.ico", true)) {
				//Respond to favicon requests with an empty image so they aren't loaded.
				WebResourceResponse("image/png", null, ByteArrayInputStream(byteArrayOf()))
			} else {
				// The deep cache is consulted before the network for every other resource.
				request?.let { WebViewDeepCache.getResourceFromDeepCache(it) } ?: super.shouldInterceptRequest(view, request)
			}
		}
	}
}
