package com.brivitra.patientengagement.core.deeplink

/**
 * A deep link inside the library: its URL, its parameters and the options it runs with.
 */
interface IDeepLink {
    var url: String

    var params: MutableMap<DeepLinkParam?, Any?>

    fun copyWithNewUrl(newUrl: String): IDeepLink

    fun getLaunchOptions(): MutableSet<DeepLinkOption?>

    fun setOptions(options: MutableSet<DeepLinkOption?>)
}
