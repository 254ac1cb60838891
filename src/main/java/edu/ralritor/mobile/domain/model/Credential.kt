/*
 * Groups an account ID, user name and password as three required strings.
 */
package edu.ralritor.mobile.domain.model

data class Credential (
    val accountId:String,
    val userName:String,
    val pass:String
    )
