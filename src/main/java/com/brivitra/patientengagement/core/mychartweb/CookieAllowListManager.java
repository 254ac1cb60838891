package com.brivitra.patientengagement.core.mychartweb;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The names of the MyChart site cookies the app may carry over from its web sessions into other
 * web views (the "allow list"). Process-wide.
 */
public final class CookieAllowListManager {

    private static final CookieAllowListManager INSTANCE = new CookieAllowListManager();

    private final Set<String> cookies = Collections.synchronizedSet(new LinkedHashSet<>());

    private CookieAllowListManager() {
    }

    public static CookieAllowListManager getInstance() {
        return INSTANCE;
    }

    public void addCookieToAllowList(String cookieName) {
        if (cookieName != null && !cookieName.trim().isEmpty()) {
            cookies.add(cookieName.trim());
        }
    }

    public void removeCookieFromAllowList(String cookieName) {
        if (cookieName != null) {
            cookies.remove(cookieName.trim());
        }
    }

    public void clearAllCookiesFromAllowList() {
        cookies.clear();
    }

    /** A copy of the allowed cookie names. */
    public Set<String> getCookiesInAllowList() {
        synchronized (cookies) {
            return new LinkedHashSet<>(cookies);
        }
    }
}
