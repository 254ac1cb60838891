package edu.ralritor.mobile.ui.home

import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.domain.model.app.DeployedVersions

/** Hands the deployed versions to RushApplication. */
internal suspend fun saveDeployedVersions(versions: DeployedVersions) {
    // Declared suspend, so callers need a coroutine or another suspend function.
    RushApplication.loadDeployedVersions(versions)
}
