package com.brivitra.patientengagement.authentication.login.models;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The features the server turned on for the logged-in user (by name, e.g. "ProxyAccess").
 */
public class FeatureInformation {

    private final List<String> features;

    public FeatureInformation(@NonNull Collection<String> features) {
        this.features = new ArrayList<>(features);
    }

    /** Whether the named feature is on (names compare ignoring case). */
    public boolean featureEnabled(String featureName) {
        if (featureName == null) {
            return false;
        }
        for (String feature : features) {
            if (featureName.equalsIgnoreCase(feature)) {
                return true;
            }
        }
        return false;
    }
}
