/*
 * Keeps one process-wide table of service addresses by kind, filled through setUrl and read
 * through getUrlString.
 */
package com.brivitra.patientengagement.core.webservice;

import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

import java.util.EnumMap;
import java.util.Map;

/** The service addresses of the organisation the app talks to, by kind. */
public final class UrlProvider {
    private static final UrlProvider INSTANCE = new UrlProvider();

    private final Map<UrlType, String> urls = new EnumMap<>(UrlType.class);

    private UrlProvider() {
    }

    public static UrlProvider getInstance() {
        return INSTANCE;
    }

    /**
     * A null address removes the kind, so getUrlString returns null for it again.
     */
    public synchronized void setUrl(UrlType type, String url) {
        if (url == null) {
            urls.remove(type);
        } else {
            urls.put(type, url);
        }
    }

    /**
     * Returns null for a kind that was never set.
     */
    public synchronized String getUrlString(UrlType type) {
        return urls.get(type);
    }
}
