package edu.ralritor.mobile.domain.interactor.bluebutton

import edu.ralritor.mobile.domain.model.bluebutton.CmsAuthorization
import edu.ralritor.mobile.domain.repository.AppRepository

/**
 * The return type is whatever shareBlueButtonRecords returns, since it is inferred here.
 */
class BlueButtonConsentInteractor(val repository: AppRepository) {
    fun execute(cmsAuthorization: CmsAuthorization) = repository.shareBlueButtonRecords(cmsAuthorization)
}
