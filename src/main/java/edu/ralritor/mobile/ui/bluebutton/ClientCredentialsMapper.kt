/*
 * Converts the domain BlueButtonCredentialsAttributes into the UI-layer ClientCredentials by
 * copying only its client ID and secret.
 */
package edu.ralritor.mobile.ui.bluebutton

import edu.ralritor.mobile.domain.model.bluebutton.BlueButtonCredentialsAttributes

class ClientCredentialsMapper {
	fun toClientCredentials(bbEntity: BlueButtonCredentialsAttributes): ClientCredentials {
		return ClientCredentials(bbEntity.clientId, bbEntity.clientSecret)
	}
}
