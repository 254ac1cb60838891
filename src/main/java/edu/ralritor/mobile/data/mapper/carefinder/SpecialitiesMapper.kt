/*
 * Wraps the entity's specialitySettings value into SpecialitiesSettings under the name
 * specialitiesCodes, passing it through without conversion.
 */
package edu.ralritor.mobile.data.mapper.carefinder

import edu.ralritor.mobile.data.remote.model.carefinder.SpecialitiesSettingsEntity
import edu.ralritor.mobile.domain.model.carefinder.SpecialitiesSettings

class SpecialitiesMapper {
    fun toSpecialities(
        specialitiesSettingsEntity: SpecialitiesSettingsEntity
    ): SpecialitiesSettings {
        // Only the name changes here.
        return SpecialitiesSettings(
            specialitiesCodes = specialitiesSettingsEntity.specialitySettings
        )
    }
}
