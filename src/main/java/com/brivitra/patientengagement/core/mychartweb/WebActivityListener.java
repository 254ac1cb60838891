package com.brivitra.patientengagement.core.mychartweb;

/**
 * The screen a MyChart web page runs in, as the page's helpers see it: they can end the page
 * (log out of the site and close the screen).
 */
public interface WebActivityListener {
    void logoutAndClose();
}
