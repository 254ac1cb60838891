package epic.mychart.android.library.prelogin.phonebook

/**
 * One page of the phonebook: its number, the organizations on it, and whether more pages follow.
 */
data class PhonebookSection(
    val pageNumber: Int,
    val entries: List<PhonebookEntry>,
    val hasMorePages: Boolean
)
