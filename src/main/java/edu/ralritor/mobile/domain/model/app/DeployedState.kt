/*
 * Holds API key, version and last-updated strings, each defaulting to empty.
 */
package edu.ralritor.mobile.domain.model.app

data class DeployedState(
    val apiKey: String = "",
    val version: String = "",
    val lastUpdated: String = "")
