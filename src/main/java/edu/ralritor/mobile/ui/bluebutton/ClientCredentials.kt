/*
 * Holds a client ID and secret as immutable, non-null strings.
 */
package edu.ralritor.mobile.ui.bluebutton

class ClientCredentials(val clientId: String, val clientSecret: String)
