/*
 * Room entity holding one stored login per accountId, the primary key, so saving the same
 * accountId again hits the same row.
 */
package edu.ralritor.mobile.data.local.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = TableNames.CREDENTIALS)
data class Credentials(
    @PrimaryKey val accountId: String,
    val userName: String,
    val pass: String,
) {
    /**
     * Masks pass so that logging or printing a row never shows the stored password, while
     * accountId and userName still appear.
     */
    override fun toString(): String {
        return "DbCredentialsEntity(accountId=$accountId, userName=$userName, pass=****)"
    }
}
