/*
 * Keeps a title and its own copy of the item list; the constructor copies the list (null becomes
 * empty) and the getter returns a read-only view, so neither the caller's list nor the returned
 * list can change the group.
 */
package com.brivitra.patientengagement.homepage.menu.webservice.items;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A titled group of the home page menu and its entries.
 */
public class MenuGroup {

    private final String title;
    private final List<MenuItem> menuItems;

    public MenuGroup(String title, List<MenuItem> menuItems) {
        this.title = title;
        this.menuItems = menuItems == null ? new ArrayList<>() : new ArrayList<>(menuItems);
    }

    public String getTitle() {
        return title;
    }

    public List<MenuItem> getMenuItems() {
        return Collections.unmodifiableList(menuItems);
    }
}
