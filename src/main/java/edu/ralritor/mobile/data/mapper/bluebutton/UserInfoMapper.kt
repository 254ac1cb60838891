/*
 * Turns a remote user-info entity into the domain UserInfoAttributes, copying seven fields
 * unchanged with no checks or defaults.
 */
package edu.ralritor.mobile.data.mapper.bluebutton

import edu.ralritor.mobile.data.remote.model.bluebutton.UserInfoAttributesEntity
import edu.ralritor.mobile.domain.model.bluebutton.UserInfoAttributes

class UserInfoMapper {
    fun toUserInfo(
        userInfoEntity: UserInfoAttributesEntity
    ): UserInfoAttributes {
        // Property names match on both sides, so a new entity field is dropped until it is also
        // passed here.
        return UserInfoAttributes(
            sub = userInfoEntity.sub,
            name = userInfoEntity.name,
            given_name = userInfoEntity.given_name,
            family_name = userInfoEntity.family_name,
            email = userInfoEntity.email,
            iat = userInfoEntity.iat,
            patient = userInfoEntity.patient
        )
    }
}
