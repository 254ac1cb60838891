/*
 * Copies account id, user name and pass between the UI CredentialModel and the domain Credential,
 * in either direction.
 */
package edu.ralritor.mobile.ui.login

import edu.ralritor.mobile.domain.model.Credential

class CredentialMapper {
    fun toDomainCredential(credential: CredentialModel) =
        Credential(credential.accountId, credential.userName, credential.pass)
    fun toCredentialModel(credential: Credential) =
        CredentialModel(credential.accountId, credential.userName, credential.pass)
}
