/*
 * Builds a JSON request from the session's user, organisation and patient indexes, sends it, and
 * turns the parsed reply into MenuGroup arrays handed to HomePageComponentAPI one account at a
 * time. getMenus starts the call, onMenusReceived applies a reply, and fail ends every error path.
 * Both ends set the inherited loading status, post to menusLoaded and then call the matching
 * abstract callback, in that order. The LOADING status is what keeps a second request from
 * starting while one is running.
 */
package com.brivitra.patientengagement.homepage.menu.webservice;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brivitra.patientengagement.core.model.LiveModel;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.UrlProvider;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;
import com.brivitra.patientengagement.homepage.HomePageComponentAPI;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuGroup;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuItem;
import com.google.gson.annotations.SerializedName;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the home page menus the portal server sends for the logged-in user and each patient they
 * may act for (POST <code>{Interconnect URL}/GetMenus</code>) and hands them to the home page
 * component, keyed by account id. Subclasses hear whether the load succeeded.
 */
public abstract class MenusLiveModel extends LiveModel {

    /**
     * Appended to the Interconnect base URL after its trailing slashes are removed.
     */
    private static final String PATH_GET_MENUS = "GetMenus";

    /** The server's answer: the menu groups of each person. */
    static class MenusResponse {
        /**
         * Gson leaves a field null when its key is missing from the reply, which is why
         * onMenusReceived checks each list before walking it.
         */
        @SerializedName("Menus")
        List<PersonMenus> menus;
    }

    /**
     * One person's menus; an entry whose AccountId is missing is skipped when the reply is
     * applied.
     */
    static class PersonMenus {
        @SerializedName("AccountId")
        String accountId;
        @SerializedName("Groups")
        List<Group> groups;
    }

    static class Group {
        @SerializedName("Title")
        String title;
        @SerializedName("Items")
        List<Item> items;
    }

    static class Item {
        @SerializedName("Title")
        String title;
        @SerializedName("LaunchUri")
        String launchUri;
    }

    /**
     * Written with postValue, which may be called from any thread; an observer that has not yet
     * run sees only the latest posted value.
     */
    private final MutableLiveData<Boolean> menusLoaded = new MutableLiveData<>();

    public MenusLiveModel(@NonNull Application application) {
        super(application);
    }

    public abstract void onMenuLoadSucceeded();

    public abstract void onMenuLoadFailed();

    /** Whether the last load succeeded (null before any load ends). */
    public LiveData<Boolean> getMenusLoaded() {
        return menusLoaded;
    }

    /** Loads the menus for the user of the context; the result goes to the home page component. */
    public void getMenus(@NonNull Context context, @Nullable UserContext userContext) {
        // A request made while one is running is dropped, so that caller hears neither callback
        // for it.
        if (getLoadingStatus() == LoadingStatus.LOADING) {
            return;
        }
        IPEUser user = userContext != null ? userContext.getUser() : null;
        // The user's own Interconnect URL comes first; a null, empty or blank one falls back to
        // the app-wide URL.
        String baseUrl = user != null ? user.getWebServiceUrl(UrlType.Interconnect) : null;
        if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
            baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
        }
        // A non-null user here also means userContext is non-null, which the later calls on
        // userContext rely on.
        if (user == null || StringUtils.isNullOrWhiteSpace(baseUrl)) {
            fail();
            return;
        }
        // Set before the call is built, so a re-entrant getMenus returns at the check above.
        setLoadingStatus(LoadingStatus.LOADING);
        WebService<MenusResponse> call = new WebService<>(false);
        call.setUrl(baseUrl.replaceAll("/+$", "") + "/" + PATH_GET_MENUS);
        call.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
        call.setAuthorization("MyChart " + user.getToken(TokenType.MyChart));
        call.addHeader("X-Epic-Locale", user.getCommandLocaleString());
        // The website-name header is sent only when the context has an organisation.
        if (userContext.getOrganization() != null) {
            call.addHeader("X-Epic-WebsiteName", userContext.getOrganization().getWebsiteName());
        }
        // Only patients that implement IPEPatientIndex contribute an index; if none do, an empty
        // list is sent.
        List<Integer> patientIndexes = new ArrayList<>();
        for (IPEPatient patient : userContext.getPatients()) {
            if (patient instanceof IPEPatientIndex) {
                patientIndexes.add(((IPEPatientIndex) patient).getPatientIndex());
            }
        }
        call.addParameter("PatientIndexes", patientIndexes);
        call.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
        // The body bytes are decoded as UTF-8 before Gson parses them into MenusResponse.
        call.setResponseProcessor(body -> GsonUtil.getGson(MenusResponse.class)
                .fromJson(new String(body, StandardCharsets.UTF_8), MenusResponse.class));
        // A reply goes to onMenusReceived and a transport error goes to fail, so each request that
        // starts ends in exactly one of the two.
        call.setCompleteListener(this::onMenusReceived)
                .setErrorListener(error -> fail())
                .run();
    }

    private void onMenusReceived(@Nullable MenusResponse response) {
        // A missing reply or a missing Menus list counts as a failure rather than as an empty
        // success.
        if (response == null || response.menus == null) {
            fail();
            return;
        }
        for (PersonMenus person : response.menus) {
            if (person == null || person.accountId == null) {
                continue;
            }
            List<MenuGroup> groups = new ArrayList<>();
            // A person without groups still gets setStaticMenus, with an empty array.
            if (person.groups != null) {
                for (Group group : person.groups) {
                    List<MenuItem> items = new ArrayList<>();
                    // A group with no Items is still added, as an empty group with its title.
                    if (group.items != null) {
                        for (Item item : group.items) {
                            // MenuItem turns a null launch URI into an empty string.
                            items.add(new MenuItem(item.title, item.launchUri));
                        }
                    }
                    groups.add(new MenuGroup(group.title, items));
                }
            }
            HomePageComponentAPI.setStaticMenus(person.accountId, groups.toArray(new MenuGroup[0]));
        }
        // Success does not depend on any account being applied: a reply of "Menus": [] succeeds
        // with no setStaticMenus call.
        setLoadingStatus(LoadingStatus.SUCCESS);
        menusLoaded.postValue(true);
        onMenuLoadSucceeded();
    }

    /**
     * Used for the missing-user or missing-URL case, transport errors and unusable replies alike.
     */
    private void fail() {
        setLoadingStatus(LoadingStatus.FAILURE);
        menusLoaded.postValue(false);
        onMenuLoadFailed();
    }
}
