/*
 * Copies the Android section of AppUpdateDetails field by field into the UI-layer AppUpdateModel,
 * renaming the terms-and-conditions fields to tc and tcSpanish.
 */
package edu.ralritor.mobile.ui.home

import edu.ralritor.mobile.domain.model.AppUpdateDetails

class AppUpdateMapper {
    /**
     * Builds a new model on every call, and nothing outside appUpdateDetails.android is read.
     */
    fun toAppUpdateModel(appUpdateDetails: AppUpdateDetails) : AppUpdateModel{
        return AppUpdateModel(AppUpdateModel.Android(
                versionNumber = appUpdateDetails.android.versionNumber,
                versionId = appUpdateDetails.android.versionId,
                updateRequired = appUpdateDetails.android.updateRequired,
                updateTitle = appUpdateDetails.android.updateTitle,
                updateDescription = appUpdateDetails.android.updateDescription,
                tcVersion = appUpdateDetails.android.tcVersion,
                tc = appUpdateDetails.android.termsAndCondition,
                tcSpanish = appUpdateDetails.android.termsAndConditionsSpanish
        ))
    }

}
