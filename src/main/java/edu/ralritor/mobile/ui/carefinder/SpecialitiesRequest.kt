/*
 * Carries the specialities code string used as a specialities request.
 */
package edu.ralritor.mobile.ui.carefinder

class SpecialitiesRequest(val specialitiesCode: String)
