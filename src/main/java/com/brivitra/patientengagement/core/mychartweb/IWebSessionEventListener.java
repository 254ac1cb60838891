package com.brivitra.patientengagement.core.mychartweb;

/**
 * Told when the web session queue has finished setting up (or failed to).
 */
public interface IWebSessionEventListener {

    void onWebSessionReady(boolean isReady);
}
