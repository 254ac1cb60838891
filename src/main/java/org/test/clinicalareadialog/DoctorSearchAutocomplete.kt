package org.test.clinicalareadialog

/**
 * One row of the autocomplete list. text is read only for headers, and index only for non-header
 * PROVIDERS or CLINICAL_AREAS rows.
 */
class DoctorSearchAutocomplete {
    var text: String? = null

    // index into the providers or clinical areas list, if it's not a header
    var index = 0

    // whether item is header or not
    var header = false

    // the kind of this list item (providers, clinical areas or an empty placeholder)
    var kind: ListKind? = null

    enum class ListKind {
        PROVIDERS, CLINICAL_AREAS, EMPTY
    }
}
