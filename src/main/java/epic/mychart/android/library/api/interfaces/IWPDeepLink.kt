package epic.mychart.android.library.api.interfaces

import epic.mychart.android.library.api.enums.WPAPIActivityIdentifier

/**
 * A portal deep link (epichttp://<feature>?<params>) handed to the host: its URL, the person it
 * names, the screen it opens and the options it runs with.
 */
interface IWPDeepLink {
    val url: String

    val person: IWPPerson?

    val apiActivity: WPAPIActivityIdentifier

    fun getOptions(): Set<WPAPIDeepLinkOption>
}
