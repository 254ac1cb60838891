package epic.mychart.android.library.prelogin.phonebook

import com.google.gson.annotations.SerializedName

/**
 * The phonebook service's answer: either "your cached copy is still valid", or the phonebook XML
 * with its date. A partial answer (not [isComplete]) holds only the servers changed since the date
 * that was sent.
 */
class GetPhonebookResponse {
    @SerializedName("IsCacheValid")
    var isCacheValid: Boolean = false

    @SerializedName("Xml")
    var xml: String? = null

    @SerializedName("Date")
    var date: String? = null

    @SerializedName("IsComplete")
    var isComplete: Boolean = false

    /** The servers of [xml] as orgId to server XML; null without XML. */
    val parsedWebServers: Map<String, String?>?
        get() = PhonebookCache.parseWebServers(xml)
}
