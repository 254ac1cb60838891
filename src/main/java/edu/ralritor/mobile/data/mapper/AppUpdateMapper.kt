/*
 * Converts a remote AppUpdateEntity into domain AppUpdateDetails that holds just its Android
 * version block.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.AppUpdateEntity
import edu.ralritor.mobile.domain.model.AndroidVersion
import edu.ralritor.mobile.domain.model.AppUpdateDetails

class AppUpdateMapper {
    fun toDomain(appUpdateEntity: AppUpdateEntity): AppUpdateDetails {
        // Every field is copied from appUpdateEntity.android as it is; only the terms fields
        // change names, tc to termsAndCondition and tcSpanish to termsAndConditionsSpanish, while
        // tcVersion keeps its name.
        return AppUpdateDetails(
            android = AndroidVersion(
                versionNumber = appUpdateEntity.android.versionNumber,
                versionId = appUpdateEntity.android.versionId,
                updateRequired = appUpdateEntity.android.updateRequired,
                updateTitle = appUpdateEntity.android.updateTitle,
                updateDescription = appUpdateEntity.android.updateDescription,
                tcVersion = appUpdateEntity.android.tcVersion,
                termsAndCondition = appUpdateEntity.android.tc,
                termsAndConditionsSpanish = appUpdateEntity.android.tcSpanish
            )
        )
    }
}
