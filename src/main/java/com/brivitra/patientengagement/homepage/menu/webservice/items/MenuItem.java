package com.brivitra.patientengagement.homepage.menu.webservice.items;

/**
 * An entry of the home page menu: its label and the deep link (launch URI) it opens.
 */
public class MenuItem {

    private final String title;
    private final String launchUri;

    public MenuItem(String title, String launchUri) {
        this.title = title;
        this.launchUri = launchUri == null ? "" : launchUri;
    }

    public String getTitle() {
        return title;
    }

    public String getLaunchUri() {
        return launchUri;
    }
}
