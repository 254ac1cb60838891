/*
 * Given a token, builds authorized JSON headers and requests the check-in status for the
 * appointment attributes held at construction, then maps the reply to its domain model through
 * CheckInAppointmentSingleMapper. The headers map must be filled before the API call, since that
 * same map object is handed to the request.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.R
import edu.ralritor.mobile.data.mapper.appointmentarrival.PatientAppointmentIdentifierMapper
import edu.ralritor.mobile.domain.model.appointmentarrival.AppointmentArrivalAttributes
import io.reactivex.SingleSource

/**
 * Invocation pipeline (our current req/res) to retrieve the appointment's check in status
 */
class CheckInStatusFunction(
        private val tokenRepository: TokenRepository,
        private val careRepository: CareRepository,
        private val appointmentArrivalAttributes: AppointmentArrivalAttributes
) : (String) -> SingleSource<*> {
    override operator fun invoke(token: String): SingleSource<*> {
        val headers = tokenRepository.getCommonHeaders()
        tokenRepository.apply {
            headers.apply {
                // The token is appended directly after the bearer resource string; no separator is
                // added in code.
                put(context.getString(R.string.authorization), "${context.getString(R.string.bearer)}$token")
                put(context.getString(R.string.content_type), context.getString(R.string.application_json))
            }
        }
        return careRepository.api.getPatientCheckInAppointmentStatus(PatientAppointmentIdentifierMapper().toEntity(appointmentArrivalAttributes), headers)
                .flatMap(FunctionAdapter(CheckInAppointmentSingleMapper))
    }
}
