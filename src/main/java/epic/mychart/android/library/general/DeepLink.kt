package epic.mychart.android.library.general

import android.net.Uri

import com.brivitra.patientengagement.core.deeplink.DeepLinkContext
import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier
import com.brivitra.patientengagement.core.deeplink.DeepLinkOption
import com.brivitra.patientengagement.core.deeplink.DeepLinkParam
import com.brivitra.patientengagement.core.deeplink.IDeepLink
import com.brivitra.patientengagement.core.deeplink.IDeepLinkLoader
import com.brivitra.patientengagement.core.model.IOrganizationInfo
import com.brivitra.patientengagement.core.utilities.StringUtils
import com.brivitra.patientengagement.core.utilities.WebUtil
import com.brivitra.patientengagement.core.utilities.guard

import epic.mychart.android.library.api.classes.WPAPIPersonManager
import epic.mychart.android.library.api.enums.WPAPIActivityIdentifier
import epic.mychart.android.library.api.interfaces.IWPDeepLink
import epic.mychart.android.library.api.interfaces.IWPPerson
import epic.mychart.android.library.api.interfaces.WPAPIDeepLinkOption
import epic.mychart.android.library.customobjects.MyChartManager
import epic.mychart.android.library.springboard.BaseFeatureType
import epic.mychart.android.library.utilities.TextUtil
import epic.mychart.android.library.webapp.Parameter

import java.io.Serializable
import java.util.ArrayList
import java.util.EnumMap
import java.util.HashSet
import java.util.Locale
import java.util.TreeMap

/**
 * A new, empty parameter map of a deep link.
 */
@Suppress("UNCHECKED_CAST")
private fun emptyParams(): MutableMap<DeepLinkParam?, Any?> =
    EnumMap<DeepLinkParam, Any?>(DeepLinkParam::class.java) as MutableMap<DeepLinkParam?, Any?>

/**
 * Model class for handling MyChart deep links.
 *
 *
 * This class implements [IWPDeepLink] and [IDeepLink].
 */
data class DeepLink(
    /**
     * This deep link's url string.
     */
    override var url: String = "",
    override var params: MutableMap<DeepLinkParam?, Any?> = emptyParams(),
    private var options: MutableSet<DeepLinkOption?> = HashSet()
) : IWPDeepLink, IDeepLink, Serializable {
    /////////////////////////////////////////
    /// Inits
    /////////////////////////////////////////

    private val fallbackParamsCache: Map<String?, String?> get() = buildParamMap()
    private val featureNameCache: String by lazy { computeFeatureName() }
    /**
     * Both domains are read once when the link is built.
     */
    private val universalLinkDomain = MyChartManager.getUniversalLinkDomain()
    private val externalUniversalLinkDomain = MyChartManager.getExternalUniversalLinkDomain()

    /////////////////////////////////////////
    /// Custom Getters
    /////////////////////////////////////////
    /**
     * Gets the person specified by the URL. If there is no such parameter, or if the person does not exist, then null is returned.
     */
    override val person: IWPPerson?
        get() {
            // Returns null when there is no person id, no user context, or no person with a
            // matching identifier.
            val wprId = wprId ?: return null
            if (SessionContext.getUserContext() == null) return null
            return WPAPIPersonManager.getPersonList().firstOrNull { it.identifier == wprId }
        }
    /**
     * Gets the API activity identifier, specified by the URL.
     */
    override val apiActivity: WPAPIActivityIdentifier
        get() = DeepLinkTypeResolver.getApiActivity(this)

    /**
     * Checks the [DeepLinkOption.ExternalDeepLink] launch option and whether the deep link maps to an external payment
     * window or an open URL feature.
     */
    val isExternalDeepLink: Boolean
        get() {
            if (guard(getLaunchOptions().contains(DeepLinkOption.ExternalDeepLink)) != null) {
                return false
            }
            val featureType = DeepLinkTypeResolver.getFeatureType(this)
            return featureType == BaseFeatureType.EXTERNAL_PAYMENT_WINDOW ||
                    featureType == BaseFeatureType.OPEN_URL
        }

    /**
     * A null url becomes "", and surrounding whitespace is trimmed.
     */
    constructor(url: String?) : this(url?.trim() ?: "", emptyParams(), HashSet())

    /**
     * Constructor that takes deep link data to create a deep link.
     *
     * @param deepLink a deep link
     */
    constructor(deepLink: IDeepLink) : this(deepLink.url!!.trim(), deepLink.params, deepLink.getLaunchOptions())

    /**
     * Creates a deep link with a new url, the same parameters, and the same options.
     *
     * @param newUrl new url string of deep link
     */
    override fun copyWithNewUrl(newUrl: String): IDeepLink {
        // The new url is not trimmed, and params and options are shared with this link.
        return DeepLink(newUrl, params, getLaunchOptions())
    }

    /**
     * Adds a query parameter to the URL string with the specified name and value. If the query parameter already exists,
     * then its value will be replaced.
     *
     * @param paramName  name of the query parameter
     * @param paramValue value of the query parameter
     */
    fun addQueryParam(paramName: String?, paramValue: String?): DeepLink {
        return addQueryParamOptional(paramName, paramValue, true)
    }

    /**
     * Adds a query parameter to the URL string with the specified name and value. If an existing query parameter has
     * the specified name, it is only replaced when requested. Nothing is added if the name or value is empty.
     *
     * @param paramName           name of the query parameter
     * @param paramValue          value of the query parameter
     * @param replaceExistingName whether or not to replace an existing query parameter if the specified name matches an existing query parameter
     */
    fun addQueryParamOptional(
        paramName: String?, paramValue: String?,
        replaceExistingName: Boolean
    ): DeepLink {
        // Does nothing if the name or value is null or empty. Otherwise url is changed in place
        // and this same instance is returned for chaining.
        if (!TextUtil.isNullOrEmpty(paramName) && !TextUtil.isNullOrEmpty(paramValue)) {
            url = WebUtil.addQueryParamToUrl(url, paramName, paramValue, replaceExistingName)
        }
        return this
    }

    /**
     * Appends a query parameter to the URL string. With [encode] the name and value are URL
     * encoded, otherwise they are added as given.
     */
    fun addParameter(name: String, value: String?, encode: Boolean): DeepLink {
        val paramName = if (encode) Uri.encode(name) else name
        val paramValue = if (encode) Uri.encode(value ?: "") else value ?: ""
        url += (if (url.contains('?')) "&" else "?") + paramName + "=" + paramValue
        return this
    }

    /**
     * Gets the set of launch options.
     */
    override fun getLaunchOptions(): MutableSet<DeepLinkOption?> {
        return options
    }

    /**
     * Gets the set of supported API options.
     */
    override fun getOptions(): Set<WPAPIDeepLinkOption> {
        val apiOptions: MutableSet<WPAPIDeepLinkOption> = HashSet<WPAPIDeepLinkOption>()
        for (launchOption in getLaunchOptions()) {
            // Only SwitchPersonContext has an API counterpart, so every other launch option is
            // left out.
            if (launchOption == DeepLinkOption.SwitchPersonContext) {
                apiOptions.add(WPAPIDeepLinkOption.SwitchPersonContext)
            }
        }
        return apiOptions
    }

    /**
     * Replaces the set reference and does not merge with the old set.
     */
    override fun setOptions(options: MutableSet<DeepLinkOption?>) {
        this.options = options
    }

    /**
     * Param map from splitting up the current url into its parts. Used when the deep link factory has not specified
     * a [DeepLinkParam] value but the query string has one defined.
     */
    private fun getFallbackParams(): Map<String?, String?> {
        return fallbackParamsCache
    }

    /**
     * Extracts organization id from deep link.
     */
    val orgId: String?
        get() {
            // A value set by the deep link factory wins. The parsed query string is used only when
            // no such value is set.
            return (params[DeepLinkParam.OrgId] as? String)
                ?: return getFallbackParams().get("orgid")
        }


    /**
     * Extracts person id from deep link.
     */
    val wprId: String?
        get() {
            return (params[DeepLinkParam.WprId] as? String)
                ?: return getFallbackParams().get("wprid")
        }

    /**
     * Extracts encrypted account id from deep link.
     */
    val encryptedAccountId: String?
        get() {
            return (params[DeepLinkParam.EncryptedAccountId] as? String) ?: return getFallbackParams().get("eAccountId")
        }

    /**
     * Extracts context (e.g. push notification) from deep link.
     */
    val context: DeepLinkContext?
        get() {
            return params[DeepLinkParam.Context] as? DeepLinkContext
        }

    /**
     * Checks if the deep link url is a universal link (URL containing mychart domain).
     */
    fun isUniversalLink(): Boolean {
        return WebUtil.doesURLStringContainHost(url, universalLinkDomain)
                || WebUtil.doesURLStringContainHost(url, externalUniversalLinkDomain)
    }

    /**
     * Checks the [DeepLinkOption.FromFeatureAndCodeModule] launch option and whether the deep link maps to an external
     * payment window or an open URL feature.
     */
    val isFeatureAndCodeModuleLink: Boolean
        get() {
            if (guard(getLaunchOptions().contains(DeepLinkOption.FromFeatureAndCodeModule)) != null) {
                return false
            }
            val featureType = DeepLinkTypeResolver.getFeatureType(this)
            return featureType == BaseFeatureType.EXTERNAL_PAYMENT_WINDOW ||
                    featureType == BaseFeatureType.OPEN_URL
        }

    /**
     * Compares this deep link's URL to another URL, ignoring the scheme.
     *
     * @param rhs the other URL to compare this url to
     * @param strict whether to use a strict comparison
     */
    fun isSchemeInsensitiveEqual(rhs: String, strict: Boolean): Boolean {
        return StringUtils.schemeInsensitiveCompare(url, rhs, strict)
    }

    /**
     * Creates a copy of this deep link whose url has everything up to and including "://" removed.
     */
    fun withoutScheme(): DeepLink {
        val deepLink = DeepLink(url, params, getLaunchOptions())
        val schemeIndex = url.indexOf("://")
        if (schemeIndex == -1) {
            return deepLink
        }
        deepLink.url = url.substring(schemeIndex + 3)
        return deepLink
    }

    /**
     * Checks that the deep link has valid URL parts.
     * @return a Boolean value indicating whether the deep link is valid
     */
    val isValidLink: Boolean
        get() {
            val context = params[DeepLinkParam.Context] as? DeepLinkContext
            if (context != null) {
                if (context == DeepLinkContext.PushNotification) {
                    if (TextUtil.isNullOrEmpty(context.id)) {
                        return false
                    }
                    // If the server wants to retrieve extra data for a deep link, the
                    // RetrieveExtraDataFromServer option and a data loader must be set in
                    // order to be considered valid.
                    if (TextUtil.isNullOrEmpty(url)) {
                        return (getLaunchOptions().contains(DeepLinkOption.RetrieveExtraDataFromServer)
                                && params[DeepLinkParam.DataLoader] is IDeepLinkLoader)
                    }
                }
            }
            val accIndex = url.indexOf('&')
            if (accIndex > -1) {
                val qIndex = url.indexOf('?')
                if (qIndex < 0 || qIndex > accIndex) return false
            }
            // A valid link needs "://", must not be plain http or https, and must give a non-empty
            // feature name.
            return !(!url.contains("://") || url.startsWith("http://") || url.startsWith("https://") || TextUtil.isNullOrEmpty(
                featureName
            ))
        }

    /**
     * Cached feature name determined from url.
     */
    val featureName: String
        get() {
            return featureNameCache
        }

    /**
     * Builds a case-insensitive param map from the deep link's parameters and the remote organization params.
     *
     * @return a dictionary mapping param keys to values
     */
    private fun buildParamMap(): Map<String?, String?> {
        // Case-insensitive keys, so lookups such as "orgid" or "eAccountId" match whatever casing
        // the query string used.
        val paramList: MutableMap<String?, String?> = TreeMap(String.CASE_INSENSITIVE_ORDER)
        // An invalid link gives an empty map, so every fallback lookup returns null.
        if (!isValidLink) return paramList
        val properties = DeepLinkTypeResolver.getParameters(this)
        for (parameter in properties) {
            if ("h2g_org_id".equals(parameter.name, ignoreCase = true)) {
                paramList["h2g_org_id"] = parameter.value
            } else if ("remoteOrgName".equals(parameter.name, ignoreCase = true)) {
                // Query strings encode spaces as '+', so the org name is decoded here.
                paramList["remoteOrgName"] = parameter.value.replace("+", " ")
            } else {
                paramList[parameter.name] = parameter.value
            }
        }
        (params[DeepLinkParam.RemoteOrgId] as? String)?.let {
            paramList["h2g_org_id"] = it
        }
        (params[DeepLinkParam.RemoteOrgName] as? String)?.let {
            paramList["remoteOrgName"] = it
        }
        (params[DeepLinkParam.RemoteOrgImageUrl] as? String)?.let {
            paramList["remoteOrgLogoUrl"] = it
        }
        // Everything after the first "url=" is kept as is, including any later '?' and '&', so an
        // embedded link with its own query survives whole.
        if (TextUtil.usLowerCase(featureName).startsWith("url") && TextUtil.usLowerCase(url).contains("url=")) {
            val deepLinkUrl = url.substring(url.indexOf("url=", ignoreCase = true) + 4)
            paramList["url"] = deepLinkUrl
        }
        return paramList
    }

    /**
     * Gets a list of Parameter objects for this DeepLink
     *
     * @return a list of parameter objects
     */
    val parameterList: ArrayList<Parameter>
        get() {
            // Builds a new param map on each call instead of using the cache. Entries come out in
            // case-insensitive key order.
            val paramsList = ArrayList<Parameter>()
            if (!isValidLink) return paramsList
            val paramMap: Map<String?, String?> = buildParamMap()
            val keys: Set<String?> = paramMap.keys
            for (key in keys) {
                paramsList.add(Parameter(key, paramMap[key]))
            }
            return paramsList
        }

    /**
     * Stores external organization info (org id, org name, org logo) in the deep link params.
     *
     * @param orgInfo External organization info (org id, org name, org image)
     */
    override fun setExternalOrgInfo(orgInfo: IOrganizationInfo?) {
        // Only external orgs with a non-empty id are stored. A missing name or logo is stored as
        // "", which still overrides any query value in buildParamMap.
        if (orgInfo != null && !TextUtil.isNullOrEmpty(orgInfo.organizationID) && orgInfo.isExternal) {
            params[DeepLinkParam.RemoteOrgId] = orgInfo.organizationID
            params[DeepLinkParam.RemoteOrgName] = orgInfo.organizationName ?: ""
            params[DeepLinkParam.RemoteOrgImageUrl] = orgInfo.logoUrl ?: ""
        }
    }

    /**
     * Returns [BaseFeatureType] that deep link maps to.
     */
    val featureType: BaseFeatureType
        get() = DeepLinkTypeResolver.getFeatureType(this)

    companion object {
        /**
         * Parses the feature name specified by this deep link.
         * @return the name of the feature
         */
        private fun DeepLink.computeFeatureName(): String {
            var url = withoutScheme().url.lowercase(Locale.US)
            val paramIdx = Regex("\\?").split(url)
            url = paramIdx[0]

            // Drop any bracketed suffix from the feature path.
            val parsedStr = Regex("\\[").split(url)
            url = parsedStr[0]
            // Any org-select path, whatever follows the slash, maps to the single org-select
            // feature name.
            if (url.startsWith(DeepLinkFeatureIdentifier.ORG_SELECT.featureString + "/")) {
                return DeepLinkFeatureIdentifier.ORG_SELECT.featureString
            }
            val firstFeatureSplit = url.indexOf('[')
            if (firstFeatureSplit != -1) {
                url = url.substring(0, firstFeatureSplit)
            }
            return url.replace('/', ' ')
        }

        fun create(deepLink: IDeepLink): DeepLink {
            return DeepLink(deepLink)
        }

        fun createFromWP(deepLink: IWPDeepLink): DeepLink {
            // Links that already implement IDeepLink keep their params and options.
            if (deepLink is IDeepLink) {
                return DeepLink(deepLink)
            } else {
                // Options are matched by enum name. valueOf throws IllegalArgumentException if a
                // name has no DeepLinkOption counterpart.
                val options: MutableSet<DeepLinkOption?> = HashSet<DeepLinkOption?>()
                for (option in deepLink.getOptions()) {
                    options.add(DeepLinkOption.valueOf(option.name))
                }
                // In this path params start empty and the url is not trimmed.
                return DeepLink(deepLink.url, options = options)
            }
        }

        fun createFromParts(
            url: String?,
            params: Map<out DeepLinkParam?, Any?>?, options: Set<DeepLinkOption?>?
        ): DeepLink {
            // Null parts become an empty url, a new EnumMap and a new HashSet, and the url is
            // trimmed. Given parts are copied into the link's own map and set.
            val safeUrl = url?.trim() ?: ""
            val linkParams = emptyParams()
            params?.let { linkParams.putAll(it) }
            return DeepLink(
                safeUrl,
                linkParams,
                options?.toMutableSet() ?: HashSet()
            )
        }

        /**
         * Returns a deep link object for a given `IDeepLink`
         */
        @JvmStatic
        fun fromDeepLink(deepLink: IDeepLink?): DeepLink? = deepLink?.let { create(it) }

        /**
         * Returns a deep link object for a given `IWPDeepLink`
         */
        @JvmStatic
        fun fromWPDeepLink(deepLink: IWPDeepLink?): DeepLink? = deepLink?.let { createFromWP(it) }
    }
}
