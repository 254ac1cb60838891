package edu.ralritor.mobile.ui.bluebutton

/**
 * Holds a client ID and secret pair, built by ClientCredentialsMapper.
 */
class ClientCredentials(val ClientID: String, val ClientSecret: String)
