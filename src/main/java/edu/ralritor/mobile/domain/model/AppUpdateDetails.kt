/*
 * Wraps the Android release details in one android property, which HomeDataInteractor casts its
 * result to.
 */
package edu.ralritor.mobile.domain.model

data class AppUpdateDetails(val android: AndroidVersion)
