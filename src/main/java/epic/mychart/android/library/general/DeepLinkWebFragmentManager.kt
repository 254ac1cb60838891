/*
 * Holds a deep link for a web view fragment manager and answers the H2G launch questions from it.
 * Each constructor drops a link whose isValidLink is false and writes the remaining link's url
 * into args under DEEPLINK_URL_KEY. setArgs rebuilds the link from that key when a bundle is
 * supplied. Both H2G checks map the link's featureName to a MyChartActivityIdentifiers value and
 * test it against a fixed list. They fall back to a default when there is no link or no matching
 * identifier.
 */
package epic.mychart.android.library.general

import android.os.Bundle

import com.brivitra.patientengagement.core.deeplink.IRemoteOrganizationSupport
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager

class DeepLinkWebFragmentManager: MyChartWebViewFragmentManager, IRemoteOrganizationSupport {
    var deepLink: DeepLink? = null

    companion object {
        const val DEEPLINK_URL_KEY = "KEY_DEEPLINK_URL"
    }

    /**
     * Builds an instance of the manager with a deep link. An invalid deep link is discarded.
     * @param deepLink A deep link.
     */
    constructor(deepLink: DeepLink?) {
        this.deepLink = deepLink
        // An invalid link is replaced by null, so the url stored in args below is null as well.
        if (deepLink != null && !deepLink.isValidLink) {
            this.deepLink = null
        }

        args.putString(DEEPLINK_URL_KEY, this.deepLink?.url)
    }

    /**
     * Builds an instance of the manager with a deep link.
     * @param deepLinkUrl A deep link url.
     */
    constructor(deepLinkUrl: String?) : this(DeepLink(deepLinkUrl))

    constructor() : this("")

    override fun setArgs(args: Bundle?) {
        super.setArgs(args)

        // Only a non-null url under the key replaces deepLink. A bundle without it keeps the link
        // set by the constructor.
        args?.getString(DEEPLINK_URL_KEY)?.let {
            deepLink = DeepLink(it)
        }
    }

    private val excludedH2GActivities: List<MyChartActivityIdentifiers> = listOf(MyChartActivityIdentifiers.ACCOUNT_DEACTIVATION,  MyChartActivityIdentifiers.DOCUMENT_HUB)

    /**
     * A link whose feature maps to ACCOUNT_DEACTIVATION or DOCUMENT_HUB gives false. No link, or a
     * feature name with no identifier, gives true.
     */
    override fun supportsH2GLaunchContext(): Boolean {
        deepLink?.let { link ->
            MyChartActivityIdentifiers.fromFeatureName(link.featureName)?.let { identifier ->
                return !excludedH2GActivities.contains(identifier)
            }
        }

        return true
    }

    private val localH2GActivities: List<MyChartActivityIdentifiers> = listOf(MyChartActivityIdentifiers.IMPLANTS)

    override fun launchesH2GContextLocally(): Boolean {
        deepLink?.let { link ->
            MyChartActivityIdentifiers.fromFeatureName(link.featureName)?.let { identifier ->
                return localH2GActivities.contains(identifier)
            }
        }

        // Defers to IRemoteOrganizationSupport's own implementation when there is no link or
        // mapped identifier.
        return super<IRemoteOrganizationSupport>.launchesH2GContextLocally()
    }
}
