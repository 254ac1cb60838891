/*
 * Converts the remote deployed-versions entity into the domain DeployedVersions by copying apiKey,
 * version and lastUpdated of each entry into a new DeployedState. Entity order is kept, and an
 * empty entity list yields an empty domain list.
 */
package edu.ralritor.mobile.data.mapper.app

import edu.ralritor.mobile.data.remote.model.app.DeployedVersionsEntity
import edu.ralritor.mobile.domain.model.app.DeployedState
import edu.ralritor.mobile.domain.model.app.DeployedVersions

class DeployedVersionsMapper {

    fun toDomain(versions: DeployedVersionsEntity): DeployedVersions {
        val deployedVersions = ArrayList<DeployedState>()

        for (version in versions.deployedVersions) {
            deployedVersions.add(DeployedState(
                apiKey = version.apiKey,
                version = version.version,
                lastUpdated = version.lastUpdated
            ))
        }
        return DeployedVersions(
            deployedVersions = deployedVersions
        )
    }
}
