/*
 * Copies every field of AppointmentInfoModel one-to-one into the domain AppointmentInfo, with no
 * conversion or checks; BookAppointmentViewModel runs it just before handing the booking to the
 * create interactor.
 */
package edu.ralritor.mobile.ui.bookappointment

import edu.ralritor.mobile.domain.model.AppointmentInfo

class AppointmentInfoMapper {

    fun toDomainModel(appointmentInfoModel: AppointmentInfoModel): AppointmentInfo {
        return AppointmentInfo(
            patientId = appointmentInfoModel.patientId,
            departmentID = appointmentInfoModel.departmentID,
            visitType = appointmentInfoModel.visitType,
            date = appointmentInfoModel.date,
            comment = appointmentInfoModel.comment,
            providerID = appointmentInfoModel.providerID,
            time = appointmentInfoModel.time
        )
    }
}
