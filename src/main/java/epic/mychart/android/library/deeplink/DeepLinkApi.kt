/*
 * Adapts the component deep-link interface onto DeepLinkManager and the pre-login state it shares
 * with the org-mismatch alert providers in this package. Every execute overload normalizes its
 * input, either a raw URL string with an empty parameter map and option set or an IDeepLink
 * unpacked into URL, non-null params and non-null launch options, and then funnels into
 * executeDeepLink, which asks DeepLinkManager for a result and alerts on failure when it can. The
 * construct methods only wrap a string or a built URL in a DeepLink. The pended link lives in
 * DeepLinkManager.pendingDeepLink and the cached org id in the PendingNotificationState singleton;
 * the alert providers set both before logging out, and the getters and clearers here read and
 * reset them.
 */
package epic.mychart.android.library.deeplink

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.fragment.app.Fragment

import com.brivitra.patientengagement.core.component.ComponentAccessResult
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI
import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier
import com.brivitra.patientengagement.core.deeplink.DeepLinkOption
import com.brivitra.patientengagement.core.deeplink.DeepLinkParam
import com.brivitra.patientengagement.core.deeplink.IDeepLink
import com.brivitra.patientengagement.core.session.IPEPerson

import epic.mychart.android.library.R
import epic.mychart.android.library.api.enums.WPAPIDeepLinkExecuteResult
import epic.mychart.android.library.dialogs.DialogUtil
import epic.mychart.android.library.general.DeepLink
import epic.mychart.android.library.general.DeepLinkManager
import epic.mychart.android.library.general.SessionContext
import epic.mychart.android.library.pushnotifications.PendingNotificationState
import epic.mychart.android.library.utilities.TextUtil

import java.util.EnumMap
import java.util.HashSet

/**
 * An implementation of the IDeepLinkComponentAPI for executing deep links.
 */
class DeepLinkApi : IDeepLinkComponentAPI {
    override fun constructEpicHttpDeepLink(
        feature: DeepLinkFeatureIdentifier,
        params: HashMap<String, String>?
    ): IDeepLink {
        // This overload has no includeBaseUrl argument, so it always asks for the base URL.
        return createEpicHttpDeepLink(feature, params, true)
    }

    override fun constructEpicHttpDeepLink(
        feature: DeepLinkFeatureIdentifier,
        params: HashMap<String, String>?,
        includeBaseUrl: Boolean?
    ): IDeepLink {
        // A null flag counts as true, so only an explicit false leaves out the base URL: null !=
        // false and true != false both give true.
        return createEpicHttpDeepLink(feature, params, includeBaseUrl != false)
    }

    override fun execute(context: Context, deepLink: String?): Boolean {
        // EnumMap needs the key class because it starts empty; the empty map and set mean no
        // parameters and no launch options.
        return executeDeepLink(context, deepLink, EnumMap(DeepLinkParam::class.java), HashSet())
    }

    override fun execute(context: Context, deepLink: String?, params: Map<DeepLinkParam, Any>): Boolean {
        return executeDeepLink(context, deepLink, params, HashSet())
    }

    override fun execute(context: Context, deepLink: String?, options: Set<DeepLinkOption>): Boolean {
        return executeDeepLink(context, deepLink, EnumMap(DeepLinkParam::class.java), options)
    }

    override fun execute(
        context: Context,
        deepLink: String?,
        params: Map<DeepLinkParam, Any>,
        options: Set<DeepLinkOption>
    ): Boolean {
        return executeDeepLink(context, deepLink, params, options)
    }

    override fun execute(context: Context, deepLink: IDeepLink?): Boolean {
        val deepLinkUrl = deepLink?.url
        // A null deep link gives a null receiver, which toParamMap turns into an empty map rather
        // than failing.
        val deepLinkParams: Map<DeepLinkParam, Any> = deepLink?.params.toParamMap()
        // Null options are dropped, and a null deep link or null option list yields an empty set;
        // a null deep link still reaches executeDeepLink with a null URL, and DeepLinkManager
        // decides the outcome.
        val launchOptions: Set<DeepLinkOption> = deepLink?.getLaunchOptions()?.filterNotNull()?.toSet() ?: HashSet()

        return executeDeepLink(context, deepLinkUrl, deepLinkParams, launchOptions)
    }

    override fun execute(
        context: Context,
        deepLink: IDeepLink?,
        requestCode: Int?,
        targetFragment: Fragment?
    ): Boolean {
        val deepLinkUrl = deepLink?.url
        val deepLinkParams: Map<DeepLinkParam, Any> = deepLink?.params.toParamMap()
        val launchOptions: Set<DeepLinkOption> = deepLink?.getLaunchOptions()?.filterNotNull()?.toSet() ?: HashSet()

        // Only this overload forwards requestCode and targetFragment; every other path leaves them
        // at their null defaults.
        return executeDeepLink(
            context,
            deepLinkUrl,
            deepLinkParams,
            launchOptions,
            requestCode,
            targetFragment
        )
    }

    override fun constructDeepLinkFromString(deepLinkString: String): IDeepLink {
        return DeepLink(deepLinkString)
    }

    override fun constructDeepLinkFromUri(uri: Uri): IDeepLink {
        return DeepLink(uri.toString())
    }

    override fun accessResultFor(deepLink: String, person: IPEPerson): ComponentAccessResult {
        // Look up the session's person matching the identifier of the person passed into the method.
        val fakePatient = SessionContext.getPersonByIdentifier(person.identifier)

        // A null lookup returns NOT_AUTHENTICATED without consulting DeepLinkManager.
        if (fakePatient == null) {
            // No matching person means the user is not logged in
            return ComponentAccessResult.NOT_AUTHENTICATED
        }

        // The manager's access result for this person is converted into the component-level
        // ComponentAccessResult.
        return DeepLinkManager.accessResultForDeepLink(deepLink, fakePatient).componentValue()
    }

    override fun getDeepLinkPendedForLogin(): IDeepLink? {
        return DeepLinkManager.pendingDeepLink
    }

    override fun clearDeepLinkPendedForLogin() {
        DeepLinkManager.pendingDeepLink = null
    }

    override fun getAndClearDeepLinkPendedForLogin(): IDeepLink? {
        return DeepLinkManager.getPendingDeepLink()
    }

    override fun getOrgIdCachePreLogin(): String {
        return PendingNotificationState.getInstance().orgId
    }

    override fun clearOrgIdCachePreLogin() {
        PendingNotificationState.getInstance().clearOrgId()
    }

    override fun getAndClearOrgIdCachePreLogin(): String {
        // The value is read before clearOrgId runs, so the caller still gets the cached id after
        // the cache is reset.
        val orgId = PendingNotificationState.getInstance().orgId
        PendingNotificationState.getInstance().clearOrgId()
        return orgId!!
    }

    override fun makeIntentForActivity(deepLink: String, context: Context): Intent? {
        return DeepLinkManager.createIntentForUrl(deepLink, context)
    }

    /**
     * Creates a deep link with the proper Epic HTTP deep link format.
     */
    fun createEpicHttpDeepLink(
        feature: DeepLinkFeatureIdentifier,
        params: HashMap<String, String>?,
        includeBaseUrl: Boolean
    ): IDeepLink {
        // The URL is built with a fixed scheme prefix; includeBaseUrl is passed through unchanged.
        val urlString: String = DeepLinkManager.buildDeepLinkUrl("epichttp://", feature, params, includeBaseUrl)
        return DeepLink(urlString)
    }

    /**
     * Executes the deep link, and shows an alert with the error message if it fails.
     */
    fun executeDeepLink(
        context: Context,
        deepLinkUrl: String?,
        deepLinkParams: Map<DeepLinkParam, Any>,
        launchOptions: Set<DeepLinkOption>,
        requestCode: Int? = null,
        targetFragment: Fragment? = null
    ): Boolean {
        val result: WPAPIDeepLinkExecuteResult = DeepLinkManager.executeDeepLinkForResult(
            context, deepLinkUrl, deepLinkParams, launchOptions, requestCode, targetFragment
        )

        // Every result other than ExecuteSuccess counts as a failure and may produce an alert.
        if (result !== WPAPIDeepLinkExecuteResult.ExecuteSuccess) {
            val alertMessage: String = result.getErrorMessage(context)
            // A dialog can only be attached to a live Activity, so for an empty message, a
            // non-Activity context or a destroyed Activity the failure is returned without any
            // alert.
            if (!TextUtil.isNullOrEmpty(alertMessage) && context is Activity &&
                !context.isDestroyed
            ) {
                DialogUtil.showAlert(
                    context, context.getString(R.string.wp_generic_failure_title), alertMessage
                )
            }
        }

        // This returns true only for ExecuteSuccess, matching the check above that decides whether
        // to alert.
        return result === WPAPIDeepLinkExecuteResult.ExecuteSuccess
    }
}

/**
 * The non-null entries of a deep link's parameter map.
 */
private fun Map<DeepLinkParam?, Any?>?.toParamMap(): Map<DeepLinkParam, Any> {
    // EnumMap keeps keys in enum order; for example {AlertProvider: x, null: y, another key: null}
    // yields just {AlertProvider: x}.
    val result = EnumMap<DeepLinkParam, Any>(DeepLinkParam::class.java)
    this?.forEach { (key, value) -> if (key != null && value != null) result[key] = value }
    return result
}
