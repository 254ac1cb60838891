package com.brivitra.patientengagement.authentication.login.models;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.authentication.login.utilities.IOrganizationUpdateListener;
import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPEPhonebookEntry;
import com.brivitra.patientengagement.core.session.IPETheme;

/**
 * An organisation the user logs in to: its phonebook entry (where its server is) and how the last
 * login attempt was made.
 */
public class OrganizationLogin {
    public enum LoginAttemptType {
        UsernamePassword,
        Token,
        OAuthToken,
        DeviceToken,
        Passcode,
        Biometric
    }

    private final IPEPhonebookEntry phonebookEntry;
    private LoginAttemptType lastAttemptType;
    @Nullable
    private BitmapDrawable logo;
    private boolean logoLoading;

    public OrganizationLogin(IPEPhonebookEntry phonebookEntry) {
        this.phonebookEntry = phonebookEntry;
    }

    /**
     * The login for a self-submitted (single organisation) app's own organisation, or null when
     * the app has none.
     */
    public static OrganizationLogin getSelfSubmittedInstance(IPEPhonebookEntry brandedServer) {
        return brandedServer == null ? null : new OrganizationLogin(brandedServer);
    }

    public IPEPhonebookEntry getPhonebookEntry() {
        return phonebookEntry;
    }

    public String getOrgId() {
        return phonebookEntry.getOrgId();
    }

    /**
     * The organisation's name as its phonebook entry gives it.
     */
    public String getOrganizationName() {
        return phonebookEntry.getWebsiteName();
    }

    public LoginAttemptType getLastAttemptType() {
        return lastAttemptType;
    }

    public void setLastAttemptType(LoginAttemptType type) {
        lastAttemptType = type;
    }

    /** The organisation's login logo once loaded, else null. */
    @Nullable
    public BitmapDrawable getLogo() {
        return logo;
    }

    /**
     * Loads what the login screen shows of the organisation from its server (its login logo); the
     * listener hears when it has loaded. A logo already loaded (or loading) is not loaded again.
     */
    public void loadRemoteResources(Context context, @Nullable String language, @Nullable IOrganizationUpdateListener listener) {
        if (logo != null || logoLoading || context == null) {
            return;
        }
        final String logoUrl = phonebookEntry.getOrgLoginLogoUrl();
        if (logoUrl == null || logoUrl.trim().isEmpty()) {
            return;
        }
        IImageDataSource source = () -> logoUrl;
        if (!ImageLoader.canLoadImage(source)) {
            return;
        }
        logoLoading = true;
        ImageLoader.loadImage(context, source, new IImageLoaderListener() {
            @Override
            public void onImageLoaded(BitmapDrawable bitmapDrawable, IImageDataSource imageDataSource) {
                logoLoading = false;
                logo = bitmapDrawable;
                if (listener != null) {
                    listener.onOrgUpdated(OrganizationLogin.this);
                }
            }

            @Override
            public void onImageLoadFailed(IImageDataSource imageDataSource) {
                logoLoading = false;
            }
        });
    }

    /** The theme of the organisation's login screens: its own, else the current (or default) theme. */
    public IPETheme getLoginTheme(Context context) {
        if (phonebookEntry instanceof IPEOrganization && ((IPEOrganization) phonebookEntry).getTheme() != null) {
            return ((IPEOrganization) phonebookEntry).getTheme();
        }
        return ContextProvider.getThemeForCurrentOrganization();
    }
}
