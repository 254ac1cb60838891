package com.brivitra.patientengagement.authentication;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse;
import com.brivitra.patientengagement.authentication.models.LoadPhonebookEntriesResponse;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.session.IPEPhonebookEntry;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;

import java.util.List;
import java.util.function.Consumer;

/**
 * What the login component needs from the application that hosts it: the phonebook of organisations,
 * their themes and strings, the steps the application runs during a login (branding, patient data,
 * asynchronous tasks) and which secondary logins it offers. The MyChart reference component (registered
 * under {@link ComponentAPIKey#MyChartRef}) is the hosting application.
 */
public interface IAuthenticationComponentHostingApplication {

    /** The hosting application, or null when none is registered. */
    @Nullable
    static IAuthenticationComponentHostingApplication getInstance() {
        return ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IAuthenticationComponentHostingApplication.class);
    }

    /** Told when an organisation's theme has loaded, or failed to. */
    interface IThemeListener {
        void onThemeLoaded(IPETheme theme);

        void onThemeFailed();
    }

    //region Phonebook

    void loadPhonebookEntries(Context context, OnWebServiceCompleteListener<LoadPhonebookEntriesResponse> listener);

    /** The entry of a custom (test) server when one is configured, else null. */
    @Nullable
    IPEPhonebookEntry getCustomServerPhonebookEntry(Context context);

    void removeWebServerFromPreferred(@NonNull Context context, @NonNull String orgId);

    boolean shouldHideOrgSelection(Context context);

    void loadLegacyThemeForServer(IPEPhonebookEntry phonebookEntry, boolean logLoadLatency, String latencyRequestId, IThemeListener themeListener);

    void recomputeLocales(@NonNull Context context);

    //endregion

    //region Login steps

    void onInitialLoginCompleted(Context context, AuthenticateResponse authenticateResponse, IPEPhonebookEntry entry,
                                 IAuthenticationComponentAPI.LoginRequest.AuthType authType);

    /** Loads the organisation's custom strings; the consumer hears whether that went without error. */
    void loadCustomStrings(@NonNull Consumer<Boolean> consumer);

    /** Starts the branding tasks; their end is broadcast as ACTION_BRANDING_SETTINGS_TASKS_COMPLETE. */
    void performLoadingBrandingTasks(@NonNull Context context);

    /** The screen that lets the user change an expired password, or null when there is none. */
    @Nullable
    Intent getPasswordChangeExpireActivity(@NonNull Context context);

    void onPatientsLoaded(List patients);

    void onPatientsUpdated(List patients, Context context);

    IAuthenticationComponentAPI.FeatureLoadStatus getFeatureLoadStatusForPatient(String patientId);

    /** Starts the application's own login tasks; their end is broadcast as ACTION_MY_CHART_REF_TASKS_COMPLETE. */
    void performAsyncLoginTasks(@NonNull Context context);

    /** Ends the login on the application's side; false when the session could not be set up. */
    boolean handleLoginCompleted(Context context);

    boolean canLaunchResetPasswordWorkflow(@NonNull Context context, @NonNull IPEPhonebookEntry phonebookEntry);

    //endregion

    //region Secondary login

    boolean isSecondaryLoginFeatureAvailable();

    boolean isPasscodeLoginFeatureAvailable();

    boolean isBiometricLoginFeatureAvailable();

    //endregion
}
