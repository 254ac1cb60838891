package epic.mychart.android.library.prelogin.phonebook

/**
 * The phonebook entries a save or delete call of [PhonebookService] sends, as the service also
 * answers them back.
 */
data class SymptomsList(
    val entries: List<PhonebookEntry>
)
