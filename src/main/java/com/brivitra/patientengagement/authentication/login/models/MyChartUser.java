package com.brivitra.patientengagement.authentication.login.models;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/**
 * The logged-in user as the server describes them at login: their own person data, the tokens
 * that authorise requests, the patients they may open and the server's available services.
 */
public class MyChartUser extends MyChartPerson implements IPEUser {

    @SerializedName("Username")
    protected String username = "";
    @SerializedName("Token")
    protected String token = "";
    @SerializedName("DeviceID")
    protected String deviceID = "";
    @SerializedName("CommandLocale")
    protected String commandLocale = "en-US";
    @SerializedName("HomeUrl")
    protected String homeUrl = "";
    @SerializedName("IsPatient")
    protected boolean patient = true;
    @SerializedName("PatientData")
    protected List<MyChartPatient> patientData = new ArrayList<>();
    @SerializedName("AvailableFeatures")
    protected List<String> availableFeatures = new ArrayList<>();
    @SerializedName("Tokens")
    protected Map<String, String> tokens = new HashMap<>();
    @SerializedName("WebServiceUrls")
    protected Map<String, String> webServiceUrls = new HashMap<>();
    protected transient boolean tokenLogin;
    /** Where the organisation's branding settings (colours, images) are read from; blank when none. */
    @SerializedName("MyChartBrandingConfigurationUrl")
    protected String myChartBrandingConfigurationUrl = "";
    /** The file name of the organisation's banner logo under the branding image folder; blank when none. */
    @SerializedName("BannerLogoFileName")
    protected String bannerLogoFileName = "";

    public String getMyChartBrandingConfigurationUrl() {
        return myChartBrandingConfigurationUrl;
    }

    public String getBannerLogoFileName() {
        return bannerLogoFileName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /** The token of this kind; the MyChart token is the login's session token. */
    @Override
    public String getToken(TokenType tokenType) {
        if (tokenType == null || tokenType == TokenType.MyChart) {
            return token;
        }
        return tokens == null ? null : tokens.get(tokenType.getValue());
    }

    @Override
    public String getDeviceID() {
        return deviceID;
    }

    @Override
    public String getCommandLocaleString() {
        return commandLocale;
    }

    /** The idle timeout is kept by the application; without it there is none. */
    @Override
    public boolean isTimeout() {
        IApplicationComponentAPI application = ComponentAPIProvider.getComponentAPIProvider()
                .get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        return application != null && application.isTimeout();
    }

    @Override
    public String getWebServiceUrl(UrlType urlType) {
        return webServiceUrls == null || urlType == null ? null : webServiceUrls.get(urlType.name());
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    /** Whether the user has a patient record of their own (not only proxy access). */
    public boolean isPatient() {
        return patient;
    }

    public boolean isTokenLogin() {
        return tokenLogin;
    }

    public void setTokenLogin(boolean tokenLogin) {
        this.tokenLogin = tokenLogin;
    }

    public List<MyChartPatient> getPatientData() {
        return patientData;
    }

    /** Stores the patients and numbers them in list order. */
    public void setPatientData(List<? extends MyChartPatient> patients) {
        patientData = new ArrayList<>();
        if (patients != null) {
            patientData.addAll(patients);
        }
        for (int i = 0; i < patientData.size(); i++) {
            patientData.get(i).setPatientIndex(i);
        }
    }

    public List<MyChartPatient> getPatientList() {
        return patientData;
    }

    /** The patient at this index, or null. */
    public MyChartPatient getPatientAt(int index) {
        return patientData != null && index >= 0 && index < patientData.size() ? patientData.get(index) : null;
    }

    /** The features the server turned on for the user. */
    public FeatureInformation getFeatureInformation() {
        return new FeatureInformation(availableFeatures != null ? availableFeatures : new ArrayList<>());
    }

    public List<String> getAvailableFeatures() {
        return availableFeatures;
    }

    /** Whether the server reports this service available. */
    public boolean hasAvailableService(Enum<?> service) {
        return service != null && availableFeatures != null && availableFeatures.contains(service.name());
    }

    private <E extends Enum<E>> EnumSet<E> available(Class<E> type) {
        EnumSet<E> set = EnumSet.noneOf(type);
        for (E value : type.getEnumConstants()) {
            if (hasAvailableService(value)) {
                set.add(value);
            }
        }
        return set;
    }

    public EnumSet<EpicServicesAvailable2014> getAvailable2014Features() { return available(EpicServicesAvailable2014.class); }
    public EnumSet<EpicServicesAvailable2015> getAvailable2015Features() { return available(EpicServicesAvailable2015.class); }
    public EnumSet<EpicServicesAvailable2016> getAvailable2016Features() { return available(EpicServicesAvailable2016.class); }
    public EnumSet<EpicServicesAvailable2017> getAvailable2017Features() { return available(EpicServicesAvailable2017.class); }
    public EnumSet<EpicServicesAvailable2018> getAvailable2018Features() { return available(EpicServicesAvailable2018.class); }
    public EnumSet<EpicServicesAvailable2019> getAvailable2019Features() { return available(EpicServicesAvailable2019.class); }
    public EnumSet<EpicServicesAvailable2020> getAvailable2020Features() { return available(EpicServicesAvailable2020.class); }
    public EnumSet<EpicServicesAvailable2021> getAvailable2021Features() { return available(EpicServicesAvailable2021.class); }
    public EnumSet<EpicServicesAvailable2022> getAvailable2022Features() { return available(EpicServicesAvailable2022.class); }
    public EnumSet<EpicServicesAvailable2023> getAvailable2023Features() { return available(EpicServicesAvailable2023.class); }
    public EnumSet<EpicServicesAvailable2024> getAvailable2024Features() { return available(EpicServicesAvailable2024.class); }
    public EnumSet<EpicServicesAvailable2025> getAvailable2025Features() { return available(EpicServicesAvailable2025.class); }
}
