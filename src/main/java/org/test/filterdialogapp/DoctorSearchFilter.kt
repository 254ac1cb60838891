package org.test.filterdialogapp

class DoctorSearchFilter {
    // Public properties with getters and setters
    var index = 0
    var header = false
    var checked = false
    var title: String? = null
    var kind: FilterKind? = null

    // Enumeration for FilterKind
    enum class FilterKind {
        GENDERS, LANGUAGES, INSURANCES, SHOWALL_LANGUAGES, SHOWALL_INSURANCES
    }
}
