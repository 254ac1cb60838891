/*
 * Maps an AppointmentsCardParamModel to an AppointmentsCardParam by copying its patientId and
 * patientIDType into a new object. No other field is read.
 */
package edu.ralritor.mobile.ui.appointmentarrival

import edu.ralritor.mobile.data.remote.model.patientappointment.AppointmentsCardParam
import edu.ralritor.mobile.data.remote.model.patientappointment.AppointmentsCardParamModel

class AppointmentsCardParamMapper {

    fun mapToCardParam(appointmentsCardParamModel: AppointmentsCardParamModel): AppointmentsCardParam {

        return AppointmentsCardParam (
            patientId = appointmentsCardParamModel.patientId,
            patientIDType = appointmentsCardParamModel.patientIDType
        )
    }
}
