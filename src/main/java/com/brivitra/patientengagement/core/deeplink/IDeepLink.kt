package com.brivitra.patientengagement.core.deeplink

import com.brivitra.patientengagement.core.model.IOrganizationInfo

/**
 * A deep link inside the library: its URL, its parameters and the options it runs with.
 */
interface IDeepLink {
    var url: String

    var params: MutableMap<DeepLinkParam?, Any?>

    fun copyWithNewUrl(newUrl: String): IDeepLink

    fun getLaunchOptions(): MutableSet<DeepLinkOption?>

    fun setOptions(options: MutableSet<DeepLinkOption?>)

    /**
     * The linked (remote) organisation whose data the link opens.
     */
    fun setExternalOrgInfo(orgInfo: IOrganizationInfo?)
}
