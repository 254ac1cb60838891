package com.brivitra.patientengagement.core.mychartweb

/**
 * Declared suspend, so it must be called from a coroutine or another suspend function.
 */
internal suspend fun updateCurrentSessionEncounter(){
        // Clearing the session state makes the next load pick up the new encounter.
        WebSessionManager.instance.clearCurrentSessionState()
}
