package com.brivitra.patientengagement.authentication.models;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.session.IPEPhonebookEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The organisations of the phonebook as loaded for the login screen, and where they came from: the
 * cache (and whether the cache's source changed since the list was last shown) or the server.
 */
public class LoadPhonebookEntriesResponse {

    private final List<IPEPhonebookEntry> phonebookEntries;
    private final boolean retrievedFromCache;
    private final boolean cacheSourceChanged;

    public LoadPhonebookEntriesResponse(@NonNull List<IPEPhonebookEntry> phonebookEntries, boolean retrievedFromCache, boolean cacheSourceChanged) {
        this.phonebookEntries = new ArrayList<>(phonebookEntries);
        this.retrievedFromCache = retrievedFromCache;
        this.cacheSourceChanged = cacheSourceChanged;
    }

    @NonNull
    public List<IPEPhonebookEntry> getPhonebookEntries() {
        return phonebookEntries;
    }

    public boolean getRetrievedFromCache() {
        return retrievedFromCache;
    }

    public boolean getCacheSourceChanged() {
        return cacheSourceChanged;
    }
}
