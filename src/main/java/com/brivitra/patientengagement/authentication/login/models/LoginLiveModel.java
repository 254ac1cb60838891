/*
 * Keeps the list of organizations a user can log in to as LiveData and builds it from phonebook
 * entries. A provider fetches the entries and calls back onWebServiceComplete, which turns each
 * entry into an OrganizationLogin for the current locale, sets the loading status and sends a
 * local broadcast. Organizations report changes back through onOrgUpdated, which passes them on to
 * weakly held listeners registered per organization ID and to one main listener. The class also
 * holds one-shot auto-start requests that the should methods return once and then clear. Adding or
 * removing the custom server entry changes both the list and the web servers string kept in the
 * "_sys" shared preferences.
 */
package com.brivitra.patientengagement.authentication.login.models;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brivitra.patientengagement.authentication.IAuthenticationComponentHostingApplication;
import com.brivitra.patientengagement.authentication.login.fragments.LoginFragment;
import com.brivitra.patientengagement.authentication.login.utilities.IOrganizationUpdateListener;
import com.brivitra.patientengagement.authentication.login.utilities.OrganizationLoginHelper;
import com.brivitra.patientengagement.authentication.login.utilities.OrganizationLoginLoader;
import com.brivitra.patientengagement.authentication.models.LoadPhonebookEntriesResponse;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.model.LiveModel;
import com.brivitra.patientengagement.core.session.IPEPhonebookEntry;
import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class LoginLiveModel extends LiveModel implements OnWebServiceCompleteListener<LoadPhonebookEntriesResponse>, IOrganizationUpdateListener {
    /**
     * Source of phonebook entries; getOrganizations accepts any implementation in place of the
     * default one.
     */
    public interface IOrganizationLoginModelDataProvider {
        void loadPhonebookEntries(Context context, @Nullable OnWebServiceCompleteListener<LoadPhonebookEntriesResponse> listener);
    }

    /**
     * Delegates to the hosting application singleton. When there is none, it reports a null
     * response, which onWebServiceComplete treats as a failed load. The constructor is private, so
     * only this class creates instances.
     */
    public static class DefaultOrganizationLoginProvider implements IOrganizationLoginModelDataProvider {
        private DefaultOrganizationLoginProvider() {}

        @Override
        public void loadPhonebookEntries(final Context context,
                                         @Nullable final OnWebServiceCompleteListener<LoadPhonebookEntriesResponse> listener) {
            IAuthenticationComponentHostingApplication authenticationComponentHostingApplication =
                    IAuthenticationComponentHostingApplication.getInstance();
            if (authenticationComponentHostingApplication != null) {
                authenticationComponentHostingApplication.loadPhonebookEntries(context, listener);
            } else {
                listener.onWebServiceComplete(null);
            }
        }
    }

    /**
     * Maps an organization ID to weak references of its listeners. Listeners can be garbage
     * collected while registered, and nothing here removes their cleared references from the
     * lists.
     */
    private HashMap<String, List<WeakReference<IOrganizationUpdateListener>>> _orgListeners = new HashMap<>();
    private WeakReference<IOrganizationUpdateListener> _mainOrgUpdateListener;
    private boolean _shouldAutoStartOrgSelection;
    /**
     * Static, so it is shared by every instance of this model. markAutoStartLogin and
     * setAutoStartLoginOrgId change it for all of them.
     */
    private static boolean _haveAttemptedAutoStartLogin = false;
    private String _autoStartLoginOrgId;
    private String _preloginExtensibilityAutoStartOrgId;
    private boolean _preloginExtensibilityAutoStartLoginMethod;
    private String _preloginExtensibilityAutoStartLoginMethodUri;
    private boolean _preloginExtensibilityAutoStartUsernamePassword;
    private boolean _preloginExtensibilityAutoStartPasscode;
    private boolean _preloginExtensibilityAutoStartBiometrics;
    private boolean _autoStartSignUp;
    /**
     * Null until getOrganizations or tryAddCustomServer creates it. Its value is null while a load
     * is in progress and after a failed load.
     */
    private MutableLiveData<List<OrganizationLogin>> _orgs;
    /**
     * Set by invalidateLoginModelOrgs and onPhonebookChanged so that the next getOrganizations
     * call builds a fresh LiveData and loads again.
     */
    private boolean _invalidData = false;
    private boolean _suppressAutoStartLogin = false;
    private String _orgIdToWarnUponSwitching;
    private boolean _warnUponSwitching = false;

    /**
     * Key used to store web servers in shared prefs
     */
    public static final String PREF_WEBSERVERS = "Preference_Webservers";

    public LoginLiveModel(@NonNull Application application) {
        super(application);
    }

    public void ensureOrgIsFavorited(Context context, OrganizationLogin org) {
        ensureOrgIsFavorited(context, org.getOrgId());
    }

    private void ensureOrgIsFavorited(Context context, String OrgId) {
        OrganizationLoginHelper.Companion.addWebServerToPreferred(context, OrgId);
    }

    public LiveData<List<OrganizationLogin>> getOrganizations(Context context) {
        return getOrganizations(context, new DefaultOrganizationLoginProvider());
    }

    /**
     * On the first call, a new LiveData is created and returned with a null value until the
     * provider answers. Later calls return the same object unless the data was invalidated. After
     * invalidation, observers of the previous LiveData receive no further updates from this model.
     */
    public LiveData<List<OrganizationLogin>> getOrganizations(Context context, IOrganizationLoginModelDataProvider provider) {
        if (_orgs == null || _invalidData) {
            _orgs = new MutableLiveData<>();
            loadOrganizations(context, provider);
            // Cleared even when loadOrganizations returned early because a load was already
            // running.
            _invalidData = false;
        }

        return _orgs;
    }

    @Override
    public void onWebServiceComplete(LoadPhonebookEntriesResponse response) {
        Intent broadcast = new Intent("com.brivitra.patientengagement.authentication.broadcast.LoginFragment#ACTION_PHONEBOOK_DATA_LOADED");
        if (response != null) {
            // A changed cache source discards the current list, which makes the check below
            // rebuild it.
            if (response.getCacheSourceChanged()) {
                _orgs.setValue(null);
            }

            setLoadingStatus(LoadingStatus.SUCCESS);
            // Rebuilds unless a non-empty list exists and the response came from cache. Example:
            // five organizations already loaded plus a cached response means only the broadcast is
            // sent again.
            if (_orgs.getValue() == null || _orgs.getValue().size() == 0 || !response.getRetrievedFromCache()) {
                String currentLocale = LocaleUtil.currentPELocale().getCode();
                List<OrganizationLogin> orgList = new ArrayList<>();
                for (IPEPhonebookEntry entry : response.getPhonebookEntries()) {
                    final OrganizationLogin organizationLogin =
                            OrganizationLoginLoader.Companion.getOrganizationLoginInstance(
                                    getApplication(),
                                    entry,
                                    currentLocale,
                                    this);
                    orgList.add(organizationLogin);
                }

                _orgs.setValue(orgList);
                BroadcastManager.sendLocalBroadcast(getApplication(), broadcast);
            } else {
                BroadcastManager.sendLocalBroadcast(getApplication(), broadcast); // Broadcast that we've loaded the orgs already
            }
        } else {
            // A FAILURE status is what lets tryToReloadOrganizations start another load.
            setLoadingStatus(LoadingStatus.FAILURE);

            _orgs.setValue(null);
        }
    }

    private void loadOrganizations(@NonNull final Context context,
                                   @NonNull IOrganizationLoginModelDataProvider provider) {
        // Prevents a second request while one is pending. The caller still receives the LiveData,
        // which the pending load fills in.
        if (getLoadingStatus() == LoadingStatus.LOADING) {
            return;
        }

        setLoadingStatus(LoadingStatus.LOADING);
        // Observers see null while loading, which getFavoritedOrgs and getOrganization treat as no
        // list.
        _orgs.setValue(null);

        provider.loadPhonebookEntries(context, this);
    }

    /**
     * Add a listener for updates for an organization
     *
     * @param org      The org to listen for status of
     * @param listener The listener to pass updates to
     */
    public void addListener(OrganizationLogin org, IOrganizationUpdateListener listener) {
        String orgId = org.getOrgId();
        // Each call adds another reference, so a listener added twice for one organization is
        // notified twice per update.
        if (!_orgListeners.containsKey(orgId)) {
            _orgListeners.put(orgId, new ArrayList<>());
        }
        _orgListeners.get(orgId).add(new WeakReference<>(listener));
    }

    public void ensureOrganizationsAreLoaded(Context context) {
        // Does nothing until a list exists. Otherwise it asks each organization to fetch its
        // remote resources in the current language, and results come back through onOrgUpdated.
        if (_orgs == null || _orgs.getValue() == null) {
            return;
        }

        String language = LocaleUtil.currentPELocale().getLanguage().getCode();
        for (final OrganizationLogin org : _orgs.getValue()) {
            org.loadRemoteResources(context, language, this);
        }
    }

    public String getAutoStartLoginOrgId() {
        return _autoStartLoginOrgId;
    }

    public String getAutoStartPreloginLoginMethod() {
        // One-shot: returns the URI from setAutoStartLoginMethodUri once, then null until that
        // method is called again.
        if(_preloginExtensibilityAutoStartLoginMethod) {
            _preloginExtensibilityAutoStartLoginMethod = false;
            return _preloginExtensibilityAutoStartLoginMethodUri;
        }
        return null;
    }

    /**
     * Gets a list of orgs from the organization login model which are favorited
     *
     * @param context the android system context
     */
    public List<OrganizationLogin> getFavoritedOrgs(Context context) {
        List<OrganizationLogin> favorites = new ArrayList<>();
        // Stays empty unless the last load succeeded. getFavoriteOrder returns -1 for an
        // organization that is not a favorite.
        if (context != null && getLoadingStatus() == LoadingStatus.SUCCESS && _orgs.getValue() != null) {
            for (OrganizationLogin org : _orgs.getValue()) {
                //If the org is in the list of favorited orgs, add it.
                if (OrganizationLoginHelper.Companion.getFavoriteOrder(context, org) != -1) {
                    favorites.add(org);
                }
            }
        }

        // Sort the orgs by their order in the preferred array
        favorites.sort(Comparator.comparingInt(
                (org) -> context != null ? OrganizationLoginHelper.Companion.getFavoriteOrder(context, org) : 0));


        return favorites;
    }

    public String getOrgIdToWarnUponSwitching() {
        return _orgIdToWarnUponSwitching;
    }

    /**
     * Returns the organization login with the given ID connected to the organization login model if it is present.
     *
     * @param id The ID of the OrganizationLogin to retrieve.
     */
    public OrganizationLogin getOrganization(String id) {
        if (_orgs != null && _orgs.getValue() != null) {
            for (OrganizationLogin org : _orgs.getValue()) {
                // Returns the first organization whose ID matches according to
                // StringUtils.isEqual.
                if (StringUtils.isEqual(org.getOrgId(), id)) {
                    return org;
                }
            }
        }

        return null;
    }

    public String getPreloginExtensibilityAutoStartOrgId() {
        return _preloginExtensibilityAutoStartOrgId;
    }

    public Boolean getSuppressAutoStartLogin() {
        return _suppressAutoStartLogin;
    }

    public boolean getWarnUponSwitching() {
        return _warnUponSwitching;
    }

    public void invalidateLoginModelOrgs() {
        _invalidData = true;
    }

    /**
     * Function to add the given IOrganizationUpdateListener as the main listener for receiving updates when an
     * OrganizationLogin is updated. This listener will always get the update, unlike the other OrganizationUpdateListeners
     * which are only registered for a particular organization through the addListener() function.
     */
    public void listenForOrgUpdates(IOrganizationUpdateListener listener) {
        // Replaces any earlier main listener, so there is only one at a time, and it is held
        // weakly.
        _mainOrgUpdateListener = new WeakReference<>(listener);
    }

    public void markAutoStartLogin() {
        // Blocks shouldAutoStartLogin in every instance until setAutoStartLoginOrgId resets the
        // flag.
        _haveAttemptedAutoStartLogin = true;
    }

    public void notifyOrgChanged() {
        if (_orgs != null) {
            // Re-sets the same list so that observers redraw after organization objects were
            // changed in place.
            _orgs.setValue(_orgs.getValue());
        }
    }

    @Override
    public void onOrgUpdated(OrganizationLogin org) {
        // Only update the listeners of the specific organization that has changed
        if (_orgListeners.containsKey(org.getOrgId())) {
            for (WeakReference<IOrganizationUpdateListener> l : _orgListeners.get(org.getOrgId())) {
                IOrganizationUpdateListener listener = l.get();
                if (listener != null) {
                    listener.onOrgUpdated(org);
                }
            }
        }
        // Update the main listener who always gets called
        if (_mainOrgUpdateListener != null) {
            IOrganizationUpdateListener listener = _mainOrgUpdateListener.get();
            if (listener != null) {
                listener.onOrgUpdated(org);
            }
        }
    }

    /** This should be called whenever there are changes in the phonebook data.
     * @param context Application context. If null, only invalidation will occur.
     */
    public void onPhonebookChanged(Context context) {
        // Invalidates before the context check, so even a null context forces a reload on the next
        // getOrganizations.
        _invalidData = true;

        if (context == null) {
            return;
        }

        // Overwrites the whole web servers string with the branded organization ID, or with an
        // empty string for a non-branded app. Earlier entries, including a custom server prefix,
        // are dropped.
        SharedPreferences.Editor prefEditor = context.getSharedPreferences("_sys", 0).edit();
        IApplicationComponentAPI applicationComponentAPI =
                ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        boolean isBrandedApp = applicationComponentAPI != null
                && applicationComponentAPI.isBrandedApp();
        prefEditor.putString(PREF_WEBSERVERS,
                isBrandedApp ? applicationComponentAPI.getBrandedAppOrgId(context) : "");
        prefEditor.apply();

        // The MyChartRef component is told only if it is registered with the provider.
        IMyChartRefComponentAPI mcRefAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        if (mcRefAPI != null) {
            mcRefAPI.handlePreferredOrganizationsChanged();
        }
    }

    /**
     * Also adds the organization to the preferred list, so it is present when the auto-start is
     * checked.
     */
    public void setAutoStartLogin(Context context, String orgId, boolean isSignUp) {
        setAutoStartLoginOrgId(orgId);
        _autoStartSignUp = isSignUp;
        ensureOrgIsFavorited(context, orgId);
    }

    public void setAutoStartLoginMethodUri(String orgId, String loginMethodUri) {
        _preloginExtensibilityAutoStartOrgId = orgId;
        _preloginExtensibilityAutoStartLoginMethod = true;
        _preloginExtensibilityAutoStartLoginMethodUri = loginMethodUri;
    }

    public void setAutoStartLoginOrgId(String orgId) {
        _autoStartLoginOrgId = orgId;

        // Reset this flag so that the login can be auto started again for the new org ID
        _haveAttemptedAutoStartLogin = false;
    }

    public void setAutoStartOrgSelection(boolean shouldAutoStart) {
        _shouldAutoStartOrgSelection = shouldAutoStart;
    }

    public void setOrgIdToWarnUponSwitching(String orgIdToWarnUponSwitching) {
        _orgIdToWarnUponSwitching = orgIdToWarnUponSwitching;
    }

    public void setShouldAutoStartPreloginBiometrics(String orgId) {
        // The three prelogin setters share one organization ID field, so the last call decides the
        // ID while each flag stays set on its own.
        _preloginExtensibilityAutoStartOrgId = orgId;
        _preloginExtensibilityAutoStartBiometrics = true;
    }

    public void setShouldAutoStartPreloginPasscode(String orgId) {
        _preloginExtensibilityAutoStartOrgId = orgId;
        _preloginExtensibilityAutoStartPasscode = true;
    }

    public void setShouldAutoStartPreloginUsernamePassword(String orgId) {
        _preloginExtensibilityAutoStartOrgId = orgId;
        _preloginExtensibilityAutoStartUsernamePassword = true;
    }

    public void setSuppressAutoStartLogin(Boolean suppressAutoStartLogin) {
        _suppressAutoStartLogin = suppressAutoStartLogin;
    }

    public void setWarnUponSwitching(boolean warnUponSwitching) {
        _warnUponSwitching = warnUponSwitching;
    }

    // This is a "one time" flag that becomes false after returning true, until setAutoStartLoginOrgId is invoked again
    public boolean shouldAutoStartLogin(OrganizationLogin orgInfo) {
        // We haven't already auto started a login, and an org ID to auto start is set
        if (_haveAttemptedAutoStartLogin || StringUtils.isNullOrWhiteSpace(_autoStartLoginOrgId)) {
            return false;
        }

        // The auto start org ID must match the org info param
        if (orgInfo.getOrgId().equalsIgnoreCase(_autoStartLoginOrgId)) {
            _autoStartLoginOrgId = null;
            _haveAttemptedAutoStartLogin = true;
            return true;
        }

        return false;
    }

    public boolean shouldAutoStartOrgSelection() {
        return _shouldAutoStartOrgSelection;
    }

    public boolean shouldAutoStartPreloginBiometrics() {
        if (_preloginExtensibilityAutoStartBiometrics) {
            _preloginExtensibilityAutoStartBiometrics = false;
            return true;
        }
        return false;
    }

    public boolean shouldAutoStartPreloginPasscode() {
        if (_preloginExtensibilityAutoStartPasscode) {
            _preloginExtensibilityAutoStartPasscode = false;
            return true;
        }
        return false;
    }

    public boolean shouldAutoStartPreloginUsernamePassword() {
        if (_preloginExtensibilityAutoStartUsernamePassword) {
            _preloginExtensibilityAutoStartUsernamePassword = false;
            return true;
        }
        return false;
    }

    // This is a "one time" flag that becomes false after returning true
    public boolean shouldAutoStartSignUp(OrganizationLogin orgInfo) {
        if (!_autoStartSignUp) {
            return false;
        }

        if (StringUtils.isNullOrWhiteSpace(_autoStartLoginOrgId)) {
            return false;
        }

        // The auto start org ID must match the org info param
        if (orgInfo.getOrgId().equals(_autoStartLoginOrgId)) {
            _autoStartLoginOrgId = null;
            _autoStartSignUp = false;
            return true;
        }

        return false;
    }

    /** Adds a fixed ID and phonebook entry for a custom server. Max one entry.
     * @param context Application context
     * @return True if this call successfully added the custom server organization login.
     */
    public boolean tryAddCustomServer(@NonNull Context context, @NonNull LoginFragment loginFragment) {
        if (context == null || loginFragment == null) {
            return false;
        }

        if (getLoadingStatus() == LoadingStatus.LOADING) {
            return false;
        }

        // Collect the current values of _orgs first.
        List<OrganizationLogin> orgLogins = new ArrayList<>();
        if (_orgs != null && _orgs.getValue() != null) {
            // When a list exists, the new entry is appended to the same list object the LiveData
            // already holds.
            orgLogins = _orgs.getValue();
        } else if (_orgs == null) {
            // Initialize _orgs so that we can set it later
            _orgs = new MutableLiveData<>();
            _orgs.observe(loginFragment, loginFragment);
        }

        for (OrganizationLogin org : orgLogins) {
            // A fixed ID marks the custom server, which allows at most one such entry.
            if (org.getOrgId().equals("CUSTOMSERVERORGID")) {
                return false;
            }
        }

        IAuthenticationComponentHostingApplication authenticationComponentHostingApplication =
                IAuthenticationComponentHostingApplication.getInstance();
        if (authenticationComponentHostingApplication == null) {
            return false;
        }

        IPEPhonebookEntry customServerEntry =
                authenticationComponentHostingApplication.getCustomServerPhonebookEntry(context);
        if (customServerEntry != null) {
            // Passes the language code of the current locale.
            String currentLocale = LocaleUtil.currentPELocale().getLanguage().getCode();

            orgLogins.add(
                    OrganizationLoginLoader.Companion.getOrganizationLoginInstance(
                            context,
                            customServerEntry,
                            currentLocale,
                            this
                    )
            );
        }
        else {
            return false;
        }

        // Immediately add the Org to preferences
        SharedPreferences pref = context.getSharedPreferences("_sys", 0);
        String weboption = pref.getString(PREF_WEBSERVERS, ""); //Return the existing saved option
        // Prepends the ID with a ^ separator. Example: "A" becomes "CUSTOMSERVERORGID^A", and an
        // empty string becomes "CUSTOMSERVERORGID^".
        weboption = "CUSTOMSERVERORGID^" + weboption; //Prepend the custom server org ID
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_WEBSERVERS, weboption);
        editor.apply();


        // Dispatch the new list of organizations and refresh
        setLoadingStatus(LoadingStatus.SUCCESS);
        _orgs.setValue(orgLogins);
        IMyChartRefComponentAPI mcRefAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        if (mcRefAPI != null) {
            mcRefAPI.handlePreferredOrganizationsChanged();
        }

        return true;
    }

    /** This removes the custom server cell if it is present.
     * @param context Application context
     * @return True if application successfully removed a custom server cell. False otherwise (custom server not present, current load attempt).
     */
    public boolean tryRemoveCustomServer(@NonNull Context context) {
        if (context == null) {
            return false;
        }

        if (getLoadingStatus() == LoadingStatus.LOADING) {
            return false;
        }

        List<OrganizationLogin> orgLogins;
        if (_orgs != null && _orgs.getValue() != null) {
            orgLogins = _orgs.getValue();
        } else {
            return false;
        }

        OrganizationLogin customServerLoginModel = null;
        for (OrganizationLogin org : orgLogins) {
            // Keeps the last match. tryAddCustomServer refuses a second entry, so at most one is
            // expected.
            if (org.getOrgId().equals("CUSTOMSERVERORGID")) {
                customServerLoginModel = org;
            }
        }

        if (customServerLoginModel == null) {
            return false;
        }

        orgLogins.remove(customServerLoginModel);

        SharedPreferences pref = context.getSharedPreferences("_sys", 0);
        String weboption = pref.getString(PREF_WEBSERVERS, ""); //Return the existing saved option
        // Removes every occurrence of the prefix. Example: "CUSTOMSERVERORGID^A" becomes "A".
        weboption = weboption.replace("CUSTOMSERVERORGID^", "");
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_WEBSERVERS, weboption);
        editor.apply();

        // An emptied list counts as FAILURE, which makes tryToReloadOrganizations fetch again.
        if (orgLogins.size() == 0) {
            setLoadingStatus(LoadingStatus.FAILURE);
        } else {
            setLoadingStatus(LoadingStatus.SUCCESS);
        }

        _orgs.setValue(orgLogins);
        IMyChartRefComponentAPI mcRefAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        if (mcRefAPI != null) {
            mcRefAPI.handlePreferredOrganizationsChanged();
        }
        return true;
    }

    /**
     * Reloads only after a failure and always uses the default provider. The result goes into the
     * existing LiveData instead of a new one.
     */
    public void tryToReloadOrganizations(Context context) {
        if (getLoadingStatus() == LoadingStatus.FAILURE) {
            loadOrganizations(context, new DefaultOrganizationLoginProvider());
        }
    }
}
