/*
 * Copies a domain TokenAttributes into the UI TokenAttributesModel, one field to one field, with
 * no checks.
 */
package edu.ralritor.mobile.ui.bluebutton

import edu.ralritor.mobile.domain.model.bluebutton.TokenAttributes

class TokenAttributesMapper {


  fun toModel(tokenAttribute: TokenAttributes): TokenAttributesModel {

      // Only the names change: patientID maps to patientId and expiresIN maps to expiresIn. The
      // values are copied unchanged.
      return TokenAttributesModel(
          accessToken = tokenAttribute.accessToken,
          patientId = tokenAttribute.patientID,
          expiresIn = tokenAttribute.expiresIN,
          tokenType = tokenAttribute.tokenType,
          scope = tokenAttribute.scope,
          refreshToken = tokenAttribute.refreshToken
      )

    }
}
