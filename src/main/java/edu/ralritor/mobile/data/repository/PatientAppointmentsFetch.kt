/*
 * Fetches appointments for the parameters fixed at construction: given a token, it converts those
 * parameters to the request entity, sends them with authorized headers to the care API and maps
 * the reply via PatientAppointmentToSingle.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.R
import edu.ralritor.mobile.data.mapper.appointmentarrival.AppointmentsCardParamMapper
import edu.ralritor.mobile.data.remote.model.patientappointment.AppointmentsCardParam
import edu.ralritor.mobile.domain.model.appointmentarrival.PatientAppointment as AppointmentArrival
import io.reactivex.Single

class PatientAppointmentsFetch(
    private val tokenRepository: TokenRepository,
    private val careRepository: CareRepository,
    private val appointmentsCardParam: AppointmentsCardParam
) : (String) -> Single<AppointmentArrival> {
    override fun invoke(it: String): Single<AppointmentArrival> {
        return fetch(it)
    }

    private fun fetch(token: String): Single<AppointmentArrival> {
        val headers = tokenRepository.getCommonHeaders()
        headers[tokenRepository.context.getString(R.string.authorization)] = tokenRepository.context.getString(R.string.bearer) + token
        // The parameters are converted again on every invoke, so each call sends whatever
        // appointmentsCardParam holds at that time.
        return careRepository.api.getPatientAppointments(
            AppointmentsCardParamMapper().toEntity(appointmentsCardParam),
            headers
        ).flatMap(PatientAppointmentToSingle)
    }
}
