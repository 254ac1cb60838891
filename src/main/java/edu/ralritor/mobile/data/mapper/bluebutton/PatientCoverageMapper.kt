/*
 * Converts a patient coverage entity into PatientCoverageAttributes, keeping only the meta
 * lastUpdated value and, for each entry, the resource status together with its grouping's subGroup
 * and subPlan.
 */
package edu.ralritor.mobile.data.mapper.bluebutton

import edu.ralritor.mobile.data.remote.model.bluebutton.PatientCoverageAttributesEntity
import edu.ralritor.mobile.domain.model.bluebutton.CovResource
import edu.ralritor.mobile.domain.model.bluebutton.EobEntry
import edu.ralritor.mobile.domain.model.bluebutton.EobGrouping
import edu.ralritor.mobile.domain.model.bluebutton.EobMeta
import edu.ralritor.mobile.domain.model.bluebutton.PatientCoverageAttributes

class PatientCoverageMapper {
    fun mapPatientCoverage(patientCoverageAttributesEntity: PatientCoverageAttributesEntity): PatientCoverageAttributes {
        val eobMeta = patientCoverageAttributesEntity.meta.lastUpdated
        val listEobEntry = ArrayList<EobEntry>()
        // Entries keep their input order, and an empty entry list gives an empty list. All other
        // fields of each entry and its resource are dropped.
        for (entry in patientCoverageAttributesEntity.entry) {
            listEobEntry.add(
                EobEntry(CovResource(
                    entry.resource.status,
                    EobGrouping(
                        entry.resource.grouping.subGroup,
                        entry.resource.grouping.subPlan
                    )
                ))
            )
        }

        // The lastUpdated value is wrapped in EobMeta, so the domain model keeps the entity's
        // nesting.
        return PatientCoverageAttributes(
            EobMeta(eobMeta),
            listEobEntry
        )
    }
}
