package com.brivitra.patientengagement.core.deeplink

/**
 * Loads what a deep link needs from the server before it runs, then gives the link to run.
 */
interface IDeepLinkLoader {
    fun getData(deepLink: IDeepLink, callBack: (Boolean) -> Unit)

    fun modify(deepLink: IDeepLink): IDeepLink
}
