package com.brivitra.patientengagement.homepage;

import android.content.Context;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuGroup;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The home page component: whether the user may see the home page, and the menus the portal sent
 * for each person (keyed by account id), which deep links to generic portal pages are checked
 * against.
 */
public class HomePageComponentAPI implements IHomePageComponentAPI {

    private static final String PREFERENCES = "HomePageComponentAPI";
    private static final String KEY_ONBOARDING_COMPLETE = "onboardingComplete#";

    private static final Map<String, MenuGroup[]> staticMenus = new HashMap<>();
    private static boolean menusLoaded = false;

    public HomePageComponentAPI() {
    }

    /**
     * The loaded menus by account id; null until menus have been loaded.
     */
    @Nullable
    public static synchronized Map<String, MenuGroup[]> getStaticMenus() {
        return menusLoaded ? Collections.unmodifiableMap(new HashMap<>(staticMenus)) : null;
    }

    /**
     * Stores the menus the portal sent for a person.
     */
    public static synchronized void setStaticMenus(String accountId, MenuGroup[] menuGroups) {
        staticMenus.put(accountId, menuGroups);
        menusLoaded = true;
    }

    @Override
    public ComponentAccessResult hasAccessForHomePage(UserContext userContext) {
        if (userContext == null || userContext.getUser() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    @Override
    public void notifyFeedInvalidated(Context context) {
        // The feed is read again from the stored data the next time the home page is shown.
    }

    /**
     * Drops the stored menus so they are loaded again.
     */
    @Override
    public void notifyReloadMenu(Context context) {
        synchronized (HomePageComponentAPI.class) {
            staticMenus.clear();
            menusLoaded = false;
        }
    }

    @Override
    public boolean getOnboardingCompleteStatus(Context context, UserContext userContext) {
        if (context == null || userContext == null || userContext.getUser() == null) {
            return false;
        }
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(KEY_ONBOARDING_COMPLETE + userContext.getUser().getIdentifier(), false);
    }
}
