/*
 * Converts domain UserInfoAttributes into the UI UserInfo holder.
 */
package edu.ralritor.mobile.ui.bluebutton

import edu.ralritor.mobile.domain.model.bluebutton.UserInfoAttributes

class UserInfoMapper
{
    fun toModel(userInfo: UserInfoAttributes) : UserInfo
    {
        // Arguments are positional and all are strings, so reordering UserInfo's constructor would
        // silently swap values without a compile error.
        return UserInfo(userInfo.sub, userInfo.name, userInfo.given_name, userInfo.family_name, userInfo.email, userInfo.iat, userInfo.patient)
    }
}
