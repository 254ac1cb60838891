/*
 * Starts the app process: it applies the saved language to the base context, injects Dagger
 * fields, sets up WorkManager, Freshpaint and the MyChart library, and watches every activity's
 * lifecycle. The single application object is published in the companion as `instance`, and most
 * companion members read or write through it, so they only work once that object has been
 * constructed. Deployed-version tracking runs in two steps. loadDeployedVersions compares each
 * section's deployed version with the one stored in the state table and sets the per-section
 * flags; markLoaded later stores the new version on a background thread and clears that section's
 * flag. News and location payloads are written to the database on their own threads in the same
 * fire-and-forget way.
 */
package edu.ralritor.mobile.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import dagger.android.AndroidInjector
import dagger.android.support.DaggerApplication
import edu.ralritor.mobile.R
import edu.ralritor.mobile.data.local.db.RushDatabase
import edu.ralritor.mobile.data.local.model.FoodOptionsCategories
import edu.ralritor.mobile.data.local.model.Locations
import edu.ralritor.mobile.data.local.model.News
import edu.ralritor.mobile.data.local.model.State
import edu.ralritor.mobile.domain.model.app.AppSettings
import edu.ralritor.mobile.domain.model.app.DeployedVersions
import edu.ralritor.mobile.domain.model.app.PersistedSettings
import edu.ralritor.mobile.injection.MapWorkerFactory
import edu.ralritor.mobile.injection.component.DaggerAppComponent
import edu.ralritor.mobile.ui.home.AppLifecycleDriver
import edu.ralritor.mobile.ui.home.HomeActivity
import edu.ralritor.mobile.ui.home.LocationFromRushModel
import edu.ralritor.mobile.ui.home.NewFromRushModel
import edu.ralritor.mobile.util.AnalyticsState
import edu.ralritor.mobile.util.LocaleHelper
import edu.ralritor.mobile.util.PollingMonitor
import epic.mychart.android.library.api.classes.WPAPIApplication
import epic.mychart.android.library.api.classes.WPAPIAuthentication
import epic.mychart.android.library.components.ComponentActivity
import io.freshpaint.android.Freshpaint
import javax.inject.Inject
import timber.log.Timber

/**
 * Construction builds one component and returns it from applicationInjector; onCreate injects
 * fields with that same component.
 */
class RushApplication : dagger.android.support.DaggerApplication() {
    /**
     * Built during construction, before `instance` is set, and reused by both onCreate and
     * applicationInjector, so there is only one component graph.
     */
    private val appComponent = DaggerAppComponent.builder().application(this).build()

    /**
     * Runs right after the appComponent initializer, so getAppContext and the other companion
     * accessors work from the moment the application object exists.
     */
    init {
        instance = this
    }

    /**
     * Filled by injectApplication in onCreate; reading it earlier throws because it is lateinit.
     */
    @Inject
    lateinit var myWorkerFactory: MapWorkerFactory

    @Inject
    lateinit var db : RushDatabase
    /**
     * At most one monitor runs at a time: onActivityShown stops the old one before replacing it.
     */
    private var idleTimer: PollingMonitor? = null
    /**
     * Set by loadDeployedVersions and read by lookupDeployedVersion; while it is null every lookup
     * returns null.
     */
    var deployedVersions: DeployedVersions? = null
    val homeState = AppLifecycleDriver()
    var isReady = false
    /**
     * Per-section "fetch again" flags. They start true, so each section fetches until
     * loadDeployedVersions or persistDeployedValueAsync clears them.
     */
    var isMenuEnabled = true
    var isNewsEnabled = true
    var isLocationsEnabled = true

    /**
     * Wraps the context with the saved locale before the framework uses it; this runs before
     * onCreate.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LocaleHelper.applySavedLanguage(base))
    }


    override fun onCreate() {
        super.onCreate()
        // featureConfig must be assigned before it is read on the next line, because it is
        // lateinit.
        featureConfig = AnalyticsState()
        analyticsEnabled = featureConfig.isAnalyticsEnabled()
        // Injection has to come before WorkManager.initialize, which reads the injected
        // myWorkerFactory.
        appComponent.injectApplication(this)
        // Manual WorkManager setup with the injected factory; WorkManager allows initialize only
        // once per process.
        WorkManager.initialize(this, Configuration.Builder().setWorkerFactory(myWorkerFactory).build())
        Freshpaint.setSingletonInstance(Freshpaint.Builder(getAppContext(), "FRESHPAINT_WRITE_KEY_PLACEHOLDER")
                .trackApplicationLifecycleEvents()
                .build())
        // Registers the MyChart library setup, the idle-timeout target and the logout listener
        // before any activity starts.
        initializeWpApi()

        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                Timber.d("activity class:${activity.javaClass}")
                // Locks every activity in the app, including library screens, to portrait.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                Timber.d("created%s:", activity.componentName?.className)
            }

            override fun onActivityDestroyed(activity: Activity) {
                Timber.d("destroyed%s:", activity.componentName?.className)
            }

            override fun onActivityPaused(activity: Activity) {
                Timber.d("paused%s:", activity.componentName?.className)
            }

            override fun onActivityResumed(activity: Activity) {
                Timber.d("resumed%s:", activity.componentName?.className)
                // Every resume goes through onActivityShown, which only acts for
                // ComponentActivity.
                onActivityShown(activity)
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                Timber.d("saveInstanceState%s", activity.componentName?.className)
            }

            override fun onActivityStarted(activity: Activity) {
                Timber.d("started %s:", activity.componentName?.className)
                val name = activity.componentName?.className
                // Inject a "back to home" button into the MyChart and FDI screens, once: a screen
                // started again (back from another) keeps the button it has
                if (name != null && (name.contains("ui.fdi.FDIActivity")||name.startsWith("epic.mychart")) && activity.findViewById<View>(R.id.fab) == null) {
                    // The button is added to the first child of the content frame, so that child
                    // must exist and be a ViewGroup; otherwise nothing is injected.
                    if ((activity.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) != null) {
                        if ((activity.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) is ViewGroup) {
                            // Opening one of these screens clears the shared session-active flag.
                            sessionActive = false
                            val inflater = LayoutInflater.from(activity)
                            // attachToRoot is false so the parent is used only for layout params;
                            // the view is added explicitly below.
                            val view = inflater.inflate(R.layout.inject_fab_into_mychart,
                                (activity.findViewById<View>(android.R.id.content) as? ViewGroup)
                                    ?.getChildAt(0) as ViewGroup, false)
                            // The inflated view carries R.id.fab, which makes the fab check above
                            // see it on later starts.
                            view.findViewById<TextView>(R.id.fab)?.setOnClickListener {
                                val intent = Intent(activity, HomeActivity::class.java)
                                // REORDER_TO_FRONT brings an existing HomeActivity forward instead
                                // of stacking a new one, and finishing the current screen removes
                                // it from the back stack.
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                activity.startActivity(intent)
                                activity.finish()
                            }
                            ((activity.findViewById<View>(android.R.id.content) as? ViewGroup)
                                ?.getChildAt(0) as ViewGroup)
                                .addView(view)
                        }
                    }
                }
            }

            override fun onActivityStopped(activity: Activity) {
                Timber.d("stopped%s", activity.componentName?.className)
            }
        })

        //get unique device ID and store for crashReporting
        reportDeviceId()
    }

    /**
     * Tags crash reports with the device's ANDROID_ID under the key "deviceID".
     */
    fun reportDeviceId() {
        val deviceId = Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID)
        FirebaseCrashlytics.getInstance().setCustomKey("deviceID",deviceId)
    }

    /**
     * Compares exact classes, so subclasses of ComponentActivity do not restart the monitor. A
     * null activity throws at the `!!`.
     */
    fun onActivityShown(activity: Activity?) {
        Timber.d("View activity class:${activity?.javaClass}")
        if (activity!!.javaClass == ComponentActivity::class.java) {
            idleTimer?.stop()
            // Stops any previous monitor first, then starts a fresh one with a predicate that
            // always returns false.
            idleTimer = PollingMonitor { false }
            idleTimer!!.start()
        }
    }

    /**
     * Stops the monitor if one was ever started.
     */
    override fun onTerminate() {
        super.onTerminate()
        if (idleTimer != null) {
            idleTimer!!.stop()
        }
    }

    /**
     * The library application must be initialized before getApplication returns it; if it returns
     * null, the timeout class is simply not set.
     */
    private fun initializeWpApi() {
        WPAPIApplication.initializeApplication(this)
        val application = WPAPIApplication.getApplication()
        application?.setIdleTimeoutActivityClass(HomeActivity::class.java)
        WPAPIAuthentication.setOnLogoutListener(LogoutListener())
    }

    /**
     * Returns the component built at construction, so Dagger's injectors share the graph used in
     * onCreate.
     */
    override fun applicationInjector(): AndroidInjector<out DaggerApplication> {
        return appComponent
    }

    /** A logged-in user (not a guest) is using the app. */
    fun isFeatureEnabled(): Boolean = defaultConfig.userLoggedIn

    /**
     * Instance-side aliases that read the companion state or homeState, so callers holding the
     * application get the same values as static callers.
     */
    val application: AppLifecycleDriver get() = homeState
    val appContext: Context get() = applicationContext
    val defaultConfig: UserState get() = RushApplication.defaultConfig
    val session: UserState get() = RushApplication.defaultConfig
    val user: PersistedSettings? get() = RushApplication.user
    val isAnalyticsEnabled: Boolean get() = analyticsEnabled
    val appSettings: AppSettings? get() = deployedConfig
    /** Spanish is the saved language. */
    val isSpanishEnabled: Boolean get() = LocaleHelper.getSavedLanguage(this)?.startsWith("es") == true
    /**
     * Reads isLoggedIn, while isFeatureEnabled reads userLoggedIn; both come from the same
     * UserState.
     */
    fun hasDefaultConfig(): Boolean = defaultConfig.isLoggedIn
    /**
     * The JVM name keeps this setter apart from the Kotlin property accessors.
     */
    @JvmName("markSessionActive")
    fun setSessionActive(active: Boolean) { sessionActive = active }

    /**
     * Process-wide state shared by all callers; several members below are aliases returning the
     * same defaultConfig object.
     */
    companion object {
        var analyticsEnabled = false
        var deployedConfig: AppSettings? = null
        var user: PersistedSettings? = null
        lateinit var instance: RushApplication
        var debugMode: Boolean = false
        val defaultConfig = UserState()
        lateinit var featureConfig: AnalyticsState
        var locationList: List<*>? = null
        var newsList: List<*>? = null
        var menuList: List<*>? = null
        var featureEnabled = false
        val cache = HashMap<Boolean, HashMap<Int, String?>>()
        var sessionActive = false
        var isMyChartOpened = false
        /**
         * Created eagerly when the companion is first loaded.
         */
        var appointmentsRefreshTimer: edu.ralritor.mobile.ui.home.AppointmentsRefreshTimer? = edu.ralritor.mobile.ui.home.AppointmentsRefreshTimer()
        var resetNewFromRush = false
        var ratingsConfig: RatingsConfig? = null

        val userState: UserState get() = defaultConfig
        val appConfig: UserState get() = defaultConfig
        /** Care finder: the on-demand symptom list, kept once fetched. */
        private var careFinderSymptoms: MutableList<edu.ralritor.mobile.ui.carefinder.SymptomsListModel.Symptoms>? = null
        /**
         * Returns the stored list itself, so changes made by the caller also change the cached
         * list.
         */
        fun getSymptomsList(): MutableList<edu.ralritor.mobile.ui.carefinder.SymptomsListModel.Symptoms>? = careFinderSymptoms
        /**
         * Stores a new mutable copy, so later edits to the caller's list do not reach the cache.
         */
        fun setSymptomsList(list: List<edu.ralritor.mobile.ui.carefinder.SymptomsListModel.Symptoms>) { careFinderSymptoms = list.toMutableList() }
        /**
         * The explicit JVM names here avoid clashes: the `session` getter would compile to
         * getSession(), which is already declared below.
         */
        @get:JvmName("sessionState")
        val session: UserState get() = defaultConfig
        fun session(): UserState = defaultConfig
        fun getSession(): UserState = defaultConfig
        fun getUserSession(): UserState = defaultConfig
        @JvmName("defaultConfigState")
        fun getDefaultConfig(): UserState = defaultConfig
        fun get(): RushApplication = instance
        @JvmName("instanceOf")
        fun getInstance(): RushApplication = instance
        @get:JvmName("appContextValue")
        val appContext: Context get() = getAppContext()
        /**
         * Without these names, the setter of isSessionActive would compile to
         * setSessionActive(boolean) and clash with the function below; the same applies to
         * isDebugMode and setDebugMode.
         */
        var isAnalyticsEnabled: Boolean
            @JvmName("analyticsState") get() = analyticsEnabled
            @JvmName("analyticsState") set(value) { analyticsEnabled = value }
        val isTrackingEnabled: Boolean get() = analyticsEnabled
        var isSessionActive: Boolean
            @JvmName("sessionActiveState") get() = sessionActive
            @JvmName("sessionActiveState") set(value) { sessionActive = value }
        @JvmName("markSessionActive")
        fun setSessionActive(active: Boolean) { sessionActive = active }
        var isDebugMode: Boolean
            @JvmName("debugModeState") get() = debugMode
            @JvmName("debugModeState") set(value) { debugMode = value }
        @JvmName("enableDebugMode")
        fun setDebugMode(enabled: Boolean) { debugMode = enabled }
        /**
         * Goes through the companion isReady property, which writes to the instance field.
         */
        @JvmName("markReady")
        fun setReady(ready: Boolean) { isReady = ready }
        @JvmName("deployedConfigValue")
        fun getDeployedConfig(): AppSettings? = deployedConfig
        @JvmName("cacheMap")
        fun getCache(): HashMap<Boolean, HashMap<Int, String?>> = cache

        /** A section (News, Menu, Locations) must be fetched again when its deployed version changed. */
        fun shouldFetchNews(): Boolean = isNewsEnabled
        /**
         * Each of these reads the instance flag that loadDeployedVersions sets and
         * persistDeployedValueAsync clears.
         */
        fun shouldFetchMenus(): Boolean = isMenuEnabled
        fun shouldFetchLocations(): Boolean = isLocationsEnabled

        /** Stores a section's deployed version once its data is loaded, so it is not fetched again. */
        fun markLoaded(key: String) = persistDeployedValueAsync(key)
        fun saveNewFromRush(news: NewFromRushModel) = saveNewsAsync(news)
        fun saveLocations(locations: LocationFromRushModel) = saveLocationsAsync(locations)

        /**
         * Needs `instance` to be assigned; it is set in init, before onCreate.
         */
        fun getAppContext(): Context {
            val context: Context = instance!!
            return context.applicationContext
        }

        /**
         * Returns the instance's homeState, the same object as the instance-side `application`
         * property.
         */
        val application: AppLifecycleDriver?
            get() = if (instance != null) instance!!.homeState else null

        /**
         * Forwards to the instance field; before an instance exists, the setter does nothing.
         */
        var isReady: Boolean
            get() = if (instance != null) instance!!.isReady else false
            set(value) { instance?.isReady = value }


        /**
         * These forward to the instance flags and throw if there is no instance.
         */
        val isLocationsEnabled: Boolean
            get() = instance!!.isLocationsEnabled

        val isMenuEnabled: Boolean
            get() = instance!!.isMenuEnabled

        val isNewsEnabled: Boolean
            get() = instance!!.isNewsEnabled

        /**
         * Runs on a new thread and returns at once with no completion signal. Categories and
         * location items are each serialized by Gson into one JSON string and stored as a single
         * row in their own table.
         */
        fun saveLocationsAsync(locations: LocationFromRushModel) {
            Thread {
                val gson = GsonBuilder().create()
                val response = gson.toJson(locations.categories)
                val category = FoodOptionsCategories(response)
                instance?.db?.foodOptionsDao()?.insertCategory(category)
                val locations2= gson.toJson(locations.locationItems)
                val location = Locations(locations2)
                instance?.db?.locationsDao()?.insert(location)
            }.start()
        }

        /**
         * Inserts one News row per list item, in list order, on a new thread; an empty list
         * inserts nothing.
         */
        fun saveNewsAsync(news: NewFromRushModel) {
            Thread {
                for (newFromRush in news.newFromRushInfoList) {
                    val n = News(
                        newFromRush.newFromRushType,
                        newFromRush.newRushTitle,
                        newFromRush.newRushDate,
                        newFromRush.newRushImageUrl,
                        newFromRush.newRushOrder,
                        newFromRush.newRushShortDesc,
                        newFromRush.newRushFullDesc,
                        newFromRush.newRushWebUrl,
                        newFromRush.newRushAction
                    )
                    instance?.db?.newsDao()?.insert(n)
                }
            }.start()
        }

        /**
         * Stores the current deployed version for key and clears that section's flag, so
         * shouldFetch* then returns false. Nothing is written when the version is unknown.
         */
        fun persistDeployedValueAsync(key: String) {
            Thread {
                val v = lookupDeployedVersion(key)
                val app: RushApplication? = instance
                // True only when an instance exists and a version was found; the `!!` below relies
                // on this check.
                if (app?.let { v != null } == true) {
                    app.db.stateDao()?.insert(State(key, v!!))
                    // Any key other than the three sections is still stored, but no flag is
                    // changed.
                    when (key) {
                        "News" -> app.isNewsEnabled = false
                        "Locations" -> app.isLocationsEnabled = false
                        "Menu" -> app.isMenuEnabled = false
                        else -> {
                        }
                    }
                }
            }.start()
        }

        /**
         * deployedVersions must be assigned first, because hasValueChanged looks versions up
         * through it.
         */
        suspend fun loadDeployedVersions(versions: DeployedVersions?) {
            instance!!.deployedVersions = versions

            // Each flag becomes true when the deployed and stored versions differ. Example:
            // deployed "5" with stored "4" gives true.
            instance!!.isMenuEnabled = hasValueChanged("Menu")
            instance!!.isNewsEnabled = hasValueChanged("News")
            instance!!.isLocationsEnabled = hasValueChanged("Locations")
        }

        /**
         * Suspends because reading the stored version goes through fetchStoredValue.
         */
        private suspend fun hasValueChanged(key: String): Boolean {
            val v = lookupDeployedVersion(key)
            val s = fetchStoredValue(key)
            // Both null gives true, so the section is fetched. Equal non-null values such as "3"
            // and "3" give false, and one null against a value gives true.
            return !((v != null || s != null) && v == s)
        }

        /**
         * Returns null when there is no instance, no DAO or no stored row, which counts as "no
         * stored version".
         */
        private suspend fun fetchStoredValue(key: String): String? {
            return instance?.db?.stateDao()?.findByApiKey(key)?.version
        }

        /**
         * Returns null when no versions are loaded or no item matches key.
         */
        fun lookupDeployedVersion(key: String): String? {
            var version: String? = null
            val versions = instance?.deployedVersions
            if (versions != null) {
                if (versions.deployedVersions != null) {
                    // Scans the whole list without stopping, so with duplicate apiKeys the last
                    // match wins: items ("News","1") then ("News","2") yield "2".
                    for (item in versions.deployedVersions!!) {
                        if (key == item.apiKey) version = item.version
                    }
                }
            }
            return version
        }
    }

}
