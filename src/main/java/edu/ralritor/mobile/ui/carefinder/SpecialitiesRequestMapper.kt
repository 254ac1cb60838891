/*
 * Builds a specialities request by copying the settings' specialities code string.
 */
package edu.ralritor.mobile.ui.carefinder

import edu.ralritor.mobile.domain.model.carefinder.SpecialitiesSettings

class SpecialitiesRequestMapper{
    fun map (specialitiesSettings: SpecialitiesSettings): SpecialitiesRequest {
        return SpecialitiesRequest(specialitiesSettings.specialitiesCodes)
    }
}
