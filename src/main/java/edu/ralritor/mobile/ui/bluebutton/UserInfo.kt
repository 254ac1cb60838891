/*
 * Plain holder for seven user info strings. It is not a data class, so equality compares
 * references.
 */
package edu.ralritor.mobile.ui.bluebutton

class UserInfo(
        val sub: String,
        val name: String,
        val given_name: String,
        val family_name: String ,
        val email: String ,
        val iat: String,
        val patient: String
)
