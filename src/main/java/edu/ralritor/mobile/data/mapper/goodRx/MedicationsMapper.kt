/*
 * Converts a MedicationsEntity into the domain Medications, rebuilding each medication entry with
 * its six fields in entity order.
 */
package edu.ralritor.mobile.data.mapper.goodRx

import edu.ralritor.mobile.data.remote.model.goodRx.MedicationsEntity
import edu.ralritor.mobile.domain.model.goodRx.Medications

class MedicationsMapper {
    fun toMedications(
        medicationsEntity: MedicationsEntity
    ): Medications {
        val medications = arrayListOf<Medications.Medication>()

        // Values such as ndc and presdate are assigned as-is with no parsing; an empty medication
        // list gives an empty Medications.
        medicationsEntity.medication.forEach { medication ->
            medications.add(
                Medications.Medication(
                    medname = medication.medname,
                    ndc = medication.ndc,
                    presdate = medication.presdate,
                    provider = medication.provider,
                    route = medication.route,
                    summary = medication.summary
                )
            )
        }
        return Medications(
            medication = medications
        )
    }
}
