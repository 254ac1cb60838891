/*
 * Copies the user name and password from the login screen's model into the domain LoginCredentials
 * that the login interactor takes.
 */
package edu.ralritor.mobile.ui.login

import edu.ralritor.mobile.domain.model.LoginCredentials

class PatientMyChartCredentialsMapper {
    fun toDomain(patientMyChartCredentialsModel: PatientMyChartCredentialsModel): LoginCredentials {
        return LoginCredentials(
                userName = patientMyChartCredentialsModel.userName,
                password = patientMyChartCredentialsModel.password
        )
    }
}
