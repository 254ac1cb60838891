/*
 * Converts a user info entity with UserInfoMapper.toUserInfo and wraps it in a Single.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.bluebutton.UserInfoMapper
import edu.ralritor.mobile.data.remote.model.bluebutton.UserInfoAttributesEntity
import io.reactivex.Single
import io.reactivex.SingleSource

object UserInfoSingleMapper : (UserInfoAttributesEntity) -> SingleSource<*> {
    /**
     * A new mapper is made and applied at call time.
     */
    fun wrapUserInfo(it: UserInfoAttributesEntity) = Single.just(UserInfoMapper().toUserInfo(it))

    override fun invoke(it: UserInfoAttributesEntity): SingleSource<*> = wrapUserInfo(it)
}
