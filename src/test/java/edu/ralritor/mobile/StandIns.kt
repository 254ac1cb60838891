package edu.ralritor.mobile

import stubs.gateway.GatewayServer

/** Starts the stand-in servers (stubs/servers) that the app talks to, on 127.0.0.1, once per test JVM. */
object StandIns {
    fun start() {
        GatewayServer.ensureStarted()
        stubs.portal.PortalServer.ensureStarted()
        PhoneGoogleApis.route(stubs.google.GoogleServer.ensureStarted().port())
    }
}
