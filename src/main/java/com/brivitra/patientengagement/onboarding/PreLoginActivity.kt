/*
 * Runs the pre-login onboarding flow as a pager that shows only the steps the user has not yet
 * accepted or viewed: welcome, notifications, location and org selection. onCreate reads the
 * org-select deep link extras, and setContent then builds the step list once and renders a pager
 * the user cannot swipe, with one view per step. Each step's primary action reaches advancePage,
 * either directly or through a permission launcher callback. advancePage either scrolls to the
 * next page or calls completeOnboarding, which finishes the activity once. pagerState,
 * coroutineScope and pagerContext are assigned during composition, so they must exist before
 * advancePage or completeOnboarding runs.
 */
package com.brivitra.patientengagement.onboarding

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI
import com.brivitra.patientengagement.core.component.IOnboardingComponentAPI
import com.brivitra.patientengagement.core.general.CoreActivity
import com.brivitra.patientengagement.core.permissions.PermissionGroup
import com.brivitra.patientengagement.core.permissions.PermissionUtil
import com.brivitra.patientengagement.core.ui.buttons.ButtonPriority
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager
import com.brivitra.patientengagement.onboarding.views.renderWorkflowStep
import com.brivitra.patientengagement.onboarding.views.showOnboardingWelcome
import com.brivitra.patientengagement.onboarding.util.OnboardingLoadingIndicatorBroadcaster
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PreLoginActivity : CoreActivity() {
    /**
     * Guards completeOnboarding so the broadcast, finish and deep link replay happen at most once,
     * even if advancePage is reached again.
     */
    private var onboardingCompleted: Boolean = false
    /**
     * Read from the launching intent. When true, the org selection step is left out and onboarding
     * ends early so the deep link can be replayed.
     */
    private var pendingOrgSelect: Boolean = false
    /**
     * Only set when pendingOrgSelect is true, and may stay null; it is passed to
     * executeOrgSelectDeeplink as is.
     */
    private var orgSelectOrgId: String? = null

    /**
     * Ordered steps, where pager page i shows pages[i]; assigned during composition, so it is
     * unset until setContent has run.
     */
    private lateinit var pages: ArrayList<IOnboardingComponentAPI.PreLoginOnboardingStep>
    /**
     * pages without WELCOME, whose ordinals become the visible progress dot indexes, so the
     * welcome page gets no dot; for [WELCOME, LOCATION, ORG_SELECTION] only the ordinals of
     * LOCATION and ORG_SELECTION are visible.
     */
    private lateinit var preLoginProgressDots: List<IOnboardingComponentAPI.PreLoginOnboardingStep>
    /**
     * Assigned in PreLoginPager; advancePage and completeOnboarding use these, so calling them
     * before composition throws UninitializedPropertyAccessException.
     */
    private lateinit var pagerContext: Context
    private lateinit var pagerState: PagerState
    private lateinit var coroutineScope: CoroutineScope
    /**
     * Resolved once at construction; the null-safe calls below treat a missing API as "not
     * accepted" or "not viewed", so those steps are shown.
     */
    private val myChartRefApi = ComponentAPIProvider.get(
        ComponentAPIKey.MyChartRef,
        IMyChartRefComponentAPI::class.java
    )
    /**
     * Registered as a field initializer, so it runs before the activity starts, as the Activity
     * Result API requires. The callback ignores the grant result: granted or denied, the step is
     * marked viewed and the pager advances.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            OnboardingLoadingIndicatorBroadcaster.toggleLoadingIndicator(this)
            myChartRefApi?.setNotificationsOnboardingViewed()
            advancePage()
        }
    /**
     * Same flow as the notification launcher, for the location permission group.
     */
    private val locationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            OnboardingLoadingIndicatorBroadcaster.toggleLoadingIndicator(this)
            myChartRefApi?.setLocationOnboardingViewed()
            advancePage()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before setContent because buildOnboardingSteps checks pendingOrgSelect to decide
        // whether to add ORG_SELECTION.
        pendingOrgSelect = intent.getBooleanExtra("PendingOrgSelectDeeplink", false)
        if (pendingOrgSelect) orgSelectOrgId = intent.getStringExtra("IAuthenticationComponentAPI#EXTRA_ORG_SELECT_ORG_ID")

        setContent {
            // Keeps the list from the first composition, so marking a step viewed does not remove
            // the page the pager is currently on.
            pages = rememberSaveable {
                buildOnboardingSteps()
            }

            // Formatting steps for rendering progress dot UI
            preLoginProgressDots = pages.filter {
                it != IOnboardingComponentAPI.PreLoginOnboardingStep.WELCOME
            }

            Surface(modifier = Modifier.fillMaxSize()) {
                PreLoginPager()
            }
        }
    }

    /**
     * Adds steps in a fixed order, each only while its stored flag is not true. Example: with the
     * EULA accepted, notifications viewed, location not viewed and no pending deep link in an app
     * that is not submitted, the result is [LOCATION, ORG_SELECTION]. The list can be empty.
     */
    private fun buildOnboardingSteps(): ArrayList<IOnboardingComponentAPI.PreLoginOnboardingStep> {
        val applicationAPI = ComponentAPIProvider.get(
            ComponentAPIKey.Application, IApplicationComponentAPI::class.java
        )
        val steps: ArrayList<IOnboardingComponentAPI.PreLoginOnboardingStep> = arrayListOf()
        if (myChartRefApi?.getEulaAccepted(this) != true) {
            steps.add(IOnboardingComponentAPI.PreLoginOnboardingStep.WELCOME)
        }
        if (myChartRefApi?.hasUserViewedNotificationsOnboarding() != true) {
            steps.add(IOnboardingComponentAPI.PreLoginOnboardingStep.NOTIFICATIONS)
        }
        if (myChartRefApi?.hasUserViewedLocationOnboarding() != true) {
            steps.add(IOnboardingComponentAPI.PreLoginOnboardingStep.LOCATION)
        }
        // Org selection is added only when the application API is present, its submitted-app check
        // returns false and no org-select deep link is pending.
        if (applicationAPI != null && !applicationAPI.isEpicSubmittedApp() && !pendingOrgSelect) {
            steps.add(IOnboardingComponentAPI.PreLoginOnboardingStep.ORG_SELECTION)
        }

        return steps
    }

    @Composable
    fun PreLoginPager() {
        // pageCount reads pages.size lazily, so the pager follows the remembered list.
        pagerState = rememberPagerState(
            initialPage = 0,
            initialPageOffsetFraction = 0f,
            pageCount = {
                pages.size
            }
        )
        // Captured so completeOnboarding can finish the hosting activity through this context.
        pagerContext = LocalContext.current
        coroutineScope = rememberCoroutineScope()

        // User swiping is disabled, so advancePage is the only thing that moves between pages.
        HorizontalPager(
            state = pagerState,
            userScrollEnabled = false
        ) { pageItem ->
            GetPageForPager(pages[pageItem])
        }
    }

    @Composable
    fun GetPageForPager(step: IOnboardingComponentAPI.PreLoginOnboardingStep?) {
        when (step) {
            null -> Spacer(Modifier.fillMaxSize())
            IOnboardingComponentAPI.PreLoginOnboardingStep.WELCOME -> {
                // Continue marks the EULA accepted before advancing, so a later launch leaves
                // WELCOME out.
                showOnboardingWelcome {
                    markEulaAccepted()
                    advancePage()
                }
            }
            IOnboardingComponentAPI.PreLoginOnboardingStep.NOTIFICATIONS -> NotificationsView()
            IOnboardingComponentAPI.PreLoginOnboardingStep.LOCATION -> LocationView()
            IOnboardingComponentAPI.PreLoginOnboardingStep.ORG_SELECTION -> OrgSelectionView()
            else -> Spacer(Modifier.fillMaxSize())
        }
    }

    @Composable
    fun NotificationsView() {
        val ctx = LocalContext.current
        // Like the other step views, this passes the same visible progress dot indexes, so every
        // page shows the same dot set and highlights its own step ordinal.
        renderWorkflowStep(
            IOnboardingComponentAPI.OnboardingDetails(
                onboardingStep = IOnboardingComponentAPI.PreLoginOnboardingStep.NOTIFICATIONS.ordinal,
                imageContentDescription = ctx.getString(R.string.wp_onboarding_notifications),
                imageResource = R.drawable.phone_with_bell,
                title = ctx.getString(R.string.wp_onboarding_notifications_title),
                body = ctx.getString(R.string.wp_onboarding_notifications_content),
                primaryButtonTitle = ctx.getString(R.string.wp_core_generic_continue),
                primaryButtonAction = {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // From API 33 (TIRAMISU) notifications need a runtime permission, so the
                        // launcher callback marks the step viewed and advances. On older versions
                        // there is nothing to request, so both happen here.
                        requestNotificationPermission(ctx)
                    } else {
                        myChartRefApi?.setNotificationsOnboardingViewed()
                        advancePage()
                    }
                },
                showOnboardingLoadingOverlay = true,
                onboardingType = IOnboardingComponentAPI.OnboardingType.PRELOGIN_ONBOARDING,
                visibleProgressBarDotIndexes = preLoginProgressDots.map {
                    it.ordinal
                }
            )
        )
    }

    @Composable
    fun OrgSelectionView() {
        val ctx = LocalContext.current
        // The primary action advances first (as the last page, this usually completes onboarding)
        // and then opens org selection. The secondary action only starts a QR scan and does not
        // advance.
        renderWorkflowStep(
            IOnboardingComponentAPI.OnboardingDetails(
                onboardingStep = IOnboardingComponentAPI.PreLoginOnboardingStep.ORG_SELECTION.ordinal,
                imageContentDescription = getString(R.string.wp_onboarding_org_select_title),
                imageResource = R.drawable.wp_globe_hospitalbuilding,
                title = getString(R.string.wp_onboarding_org_select_body_caption),
                body = getString(R.string.wp_onboarding_org_select_body_line_1) + "\n\n" + getString(R.string.wp_onboarding_org_select_body_line_2),
                primaryButtonTitle = getString(R.string.wp_onboarding_org_select_positive_button_text),
                primaryButtonAction = {
                    advancePage()
                    ComponentAPIProvider.get(
                        ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI::class.java
                    )?.let { startActivity(it.getOrgSelectionIntent(ctx)) }
                },
                secondaryButtonTitle = getString(R.string.wp_org_selection_scan_qr_code),
                secondaryButtonAction = {
                    ComponentAPIProvider.get(
                        ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI::class.java
                    )?.scanOrgSelectQRCode(ctx)
                },
                buttonPriority = ButtonPriority.SECONDARY,
                showOnboardingLoadingOverlay = true,
                onboardingType = IOnboardingComponentAPI.OnboardingType.PRELOGIN_ONBOARDING,
                visibleProgressBarDotIndexes = preLoginProgressDots.map {
                    it.ordinal
                }
            )
        )
    }

    private fun markEulaAccepted() {
        ComponentAPIProvider.get(
            ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI::class.java
        )?.setEulaAccepted()
    }

    private fun completeOnboarding() {
        val applicationAPI = ComponentAPIProvider.get(
            ComponentAPIKey.Application, IApplicationComponentAPI::class.java
        )
        // Returns without setting the flag when the application API is missing, so a later call
        // can still complete.
        if (onboardingCompleted || applicationAPI == null) return
        onboardingCompleted = true
        // The pre-login extensibility broadcast is sent only when the submitted-app check returns
        // true.
        if (applicationAPI.isEpicSubmittedApp()) {
            BroadcastManager.sendLocalBroadcast(
                this,
                "com.brivitra.patientengagement.authentication.broadcast.IAuthenticationComponentAPI#ACTION_ONBOARDING_COMPLETE_LAUNCH_PRE_LOGIN_EXTENSIBILITY"
            )
        }
        (pagerContext as? Activity)?.finish()
        // finish() does not end this method, so the deep link replay still runs after the activity
        // is asked to finish.
        if (pendingOrgSelect) {
            ComponentAPIProvider.get(
                ComponentAPIKey.Authentication, IAuthenticationComponentAPI::class.java
            )?.executeOrgSelectDeeplink(this, orgSelectOrgId)
        }
    }

    /**
     * Called after every step action. It decides whether to complete the flow or scroll to the
     * next page.
     */
    private fun advancePage() {
        val deepLinkManager = ComponentAPIProvider.get(
            ComponentAPIKey.DeepLinkManager, IDeepLinkComponentAPI::class.java
        )
        // Onboarding completes on the last page, or on the second to last one when the last page is org
        // selection and an org select deep link is pending or an org ID was cached before login
        if (pagerState.currentPage + 1 >= pagerState.pageCount) {
            completeOnboarding()
            return
        }
        // Example: with pages [NOTIFICATIONS, LOCATION, ORG_SELECTION] and the pager on page 1,
        // 1+1 < 3 but 1+2 >= 3. If an org ID is cached before login, onboarding completes without
        // ever showing org selection.
        if (pagerState.currentPage + 2 >= pagerState.pageCount &&
            pages.lastOrNull() == IOnboardingComponentAPI.PreLoginOnboardingStep.ORG_SELECTION &&
            (pendingOrgSelect ||
                    !deepLinkManager?.getOrgIdCachePreLogin().isNullOrBlank())
        ) {
            completeOnboarding()
            return
        }
        // currentPage is read when the coroutine starts, before the animation moves, so the target
        // is always the following page. The scroll runs in the composition's coroutine scope.
        coroutineScope.launch {
            pagerState.animateScrollToPage(pagerState.currentPage + 1)
        }

        // An action (e.g. scroll, button click) may have left a loading overlay showing; turn it off now that
        // the action has completed
        OnboardingLoadingIndicatorBroadcaster.toggleLoadingIndicator(this)
    }

    @Composable
    fun LocationView() {
        val ctx = LocalContext.current
        // Supplies the app display name that is formatted into the location body text; if the API
        // is missing, null is passed to getString.
        val applicationAPI = ComponentAPIProvider.get(
            ComponentAPIKey.Application, IApplicationComponentAPI::class.java
        )
        renderWorkflowStep(
            IOnboardingComponentAPI.OnboardingDetails(
                onboardingStep = IOnboardingComponentAPI.PreLoginOnboardingStep.LOCATION.ordinal,
                imageContentDescription = ctx.getString(R.string.wp_onboarding_location),
                imageResource = R.drawable.globe_with_pin,
                title = ctx.getString(R.string.wp_onboarding_location_title),
                body = ctx.getString(R.string.wp_onboarding_location_content, applicationAPI?.getAppDisplayName(ctx)),
                primaryButtonTitle = ctx.getString(R.string.wp_core_generic_continue),
                primaryButtonAction = { requestLocationPermission(ctx) },
                showOnboardingLoadingOverlay = true,
                onboardingType = IOnboardingComponentAPI.OnboardingType.PRELOGIN_ONBOARDING,
                visibleProgressBarDotIndexes = preLoginProgressDots.map {
                    it.ordinal
                }
            )
        )
    }

    private fun requestLocationPermission(context: Context) {
        // Shows the loading overlay before the system permission dialog appears; the launcher
        // callback toggles it again when the result arrives.
        OnboardingLoadingIndicatorBroadcaster.showLoadingIndicator(context = context)
        PermissionUtil.requestPermission(this, PermissionGroup.LOCATION, locationPermissionLauncher)
    }

    private fun requestNotificationPermission(context: Context) {
        OnboardingLoadingIndicatorBroadcaster.showLoadingIndicator(context = context)
        // Uses the notification launcher, whose callback marks the notifications step viewed
        // whatever the user chose.
        PermissionUtil.requestPermission(this, PermissionGroup.NOTIFICATION, notificationPermissionLauncher)
    }
}
