/*
 * Copies domain PatientCoverageAttributes into the UI's PatientCoverageResult. It keeps only
 * meta.lastUpdated and, for each entry, its status and the grouping's subGroup and subPlan; no
 * other fields are copied.
 */
package edu.ralritor.mobile.ui.bluebutton

import edu.ralritor.mobile.domain.model.bluebutton.PatientCoverageAttributes

class PatientCoverageMapper {

    fun map(attributes: PatientCoverageAttributes): PatientCoverageResult {
        val tempMeta =  Meta(lastUpdated = attributes.meta.lastUpdated)

        val tempEntry = attributes.entry
        val entries = ArrayList<Entry>()

        // Entry order is preserved, and an empty entry list yields a result with an empty list.
        for (data in tempEntry){
            val grouping = Grouping(
                    subGroup = data.resource.grouping.subGroup,
                    subPlan = data.resource.grouping.subPlan
            )
            val covResource = CovResource(
                    status = data.resource.status,
                    grouping = grouping
            )
            entries.add(Entry(resource = covResource))
        }

        return PatientCoverageResult(meta = tempMeta, entry = entries)
    }

}
