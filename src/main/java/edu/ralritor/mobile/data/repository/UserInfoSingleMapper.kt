package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.bluebutton.UserInfoMapper
import edu.ralritor.mobile.data.remote.model.bluebutton.UserInfoAttributesEntity
import io.reactivex.v
import io.reactivex.z

/**
 * Turns user info attributes into their domain form, building a new UserInfoMapper on every call.
 */
object UserInfoSingleMapper : (UserInfoAttributesEntity) -> z<*> {
    fun wrapUserInfo(it: UserInfoAttributesEntity) = v.j(UserInfoMapper().wrapUserInfoAttributes(it))

    override fun invoke(it: UserInfoAttributesEntity): z<*> = wrapUserInfo(it)
}
