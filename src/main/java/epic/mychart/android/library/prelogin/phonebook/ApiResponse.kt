package epic.mychart.android.library.prelogin.phonebook

/**
 * The answer of a phonebook service call that returns no data: whether it succeeded, and the
 * server's message when it did not.
 */
data class ApiResponse(
    val isSuccessful: Boolean,
    val message: String? = null
)
