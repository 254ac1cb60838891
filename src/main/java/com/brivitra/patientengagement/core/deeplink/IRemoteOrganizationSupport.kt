package com.brivitra.patientengagement.core.deeplink

/**
 * A screen that can show data of a linked (remote) organisation.
 */
interface IRemoteOrganizationSupport {
    fun supportsH2GLaunchContext(): Boolean

    fun launchesH2GContextLocally(): Boolean = false
}
