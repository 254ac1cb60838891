package edu.ralritor.mobile.ui.searchdoctor

import edu.ralritor.mobile.domain.model.SearchClinicalAreas
import edu.ralritor.mobile.domain.model.SearchInsurances
import edu.ralritor.mobile.domain.model.SearchLanguages

/** Clinical areas in alphabetical order of their names, ignoring case. */
class ClinicalAreaComparator : Comparator<SearchClinicalAreas> {
    override fun compare(a: SearchClinicalAreas, b: SearchClinicalAreas): Int = a.name.compareTo(b.name, ignoreCase = true)
}

/** Insurance plans in alphabetical order of their names, ignoring case. */
class InsuranceComparator : Comparator<SearchInsurances> {
    override fun compare(a: SearchInsurances, b: SearchInsurances): Int = a.name.compareTo(b.name, ignoreCase = true)
}

/** Languages in alphabetical order of their descriptions, ignoring case. */
class LanguageComparator : Comparator<SearchLanguages> {
    override fun compare(a: SearchLanguages, b: SearchLanguages): Int = a.languageDesc.compareTo(b.languageDesc, ignoreCase = true)
}
