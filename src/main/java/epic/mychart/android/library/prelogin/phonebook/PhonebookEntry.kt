package epic.mychart.android.library.prelogin.phonebook

/**
 * One organization of a phonebook page: its phonebook id, organization id, name and the address
 * of its server.
 */
data class PhonebookEntry(
    val id: Int,
    val orgId: String,
    val name: String,
    val url: String
)
