/*
 * Each patient-and-key pair gets one LiveData, kept in a map for the model's lifetime. The first
 * request for a pair resolves the Interconnect base URL, using the session user's URL and
 * otherwise the app-wide one, then builds a JSON POST whose answer or failure is posted into that
 * LiveData.
 */
package com.brivitra.patientengagement.core.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.UrlProvider;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the portal's how-to videos by key (e.g. "VideoVisitHowToMobile") for a patient, asking the
 * server once per patient and key (POST <code>{Interconnect URL}/GetVideoLink</code>). A failed or
 * empty answer gives a response without a video.
 */
public class VideoResponseViewModel extends ViewModel {

    private static final String PATH_GET_VIDEO_LINK = "GetVideoLink";

    private final Map<String, MutableLiveData<VideoResponse>> videos = new HashMap<>();

    @NonNull
    public LiveData<VideoResponse> loadVideoLink(@Nullable String patientId, @NonNull String videoKey) {
        // For example, patient "123" and key "VideoVisitHowToMobile" give
        // "123#VideoVisitHowToMobile". A null patient gives "#VideoVisitHowToMobile".
        String cacheKey = (patientId != null ? patientId : "") + "#" + videoKey;
        MutableLiveData<VideoResponse> data = videos.get(cacheKey);
        if (data != null) {
            return data;
        }
        MutableLiveData<VideoResponse> result = new MutableLiveData<>();
        // The entry is stored before the request starts, so a repeat call while loading gets the
        // same LiveData and sends no second request.
        videos.put(cacheKey, result);

        ContextProvider.SessionPatientContext session = ContextProvider.get().getContext();
        IPEUser user = session != null ? session.getUser() : null;
        String baseUrl = user != null ? user.getWebServiceUrl(UrlType.Interconnect) : null;
        if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
            // The app-wide Interconnect URL is used when there is no user or the user has no such
            // URL.
            baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
        }
        if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
            // With no URL at all, an empty response is set at once. It stays cached, so later
            // calls for this pair return it.
            result.setValue(new VideoResponse());
            return result;
        }
        WebService<VideoResponse> call = new WebService<>(false);
        // Trailing slashes are stripped first, so "base/ic//" becomes "base/ic/GetVideoLink".
        call.setUrl(baseUrl.replaceAll("/+$", "") + "/" + PATH_GET_VIDEO_LINK);
        call.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
        if (user != null) {
            // Without a session user the request goes out with no authorization.
            call.setAuthorization("MyChart " + user.getToken(TokenType.MyChart));
        }
        call.addParameter("PatientID", patientId);
        call.addParameter("VideoKey", videoKey);
        call.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
        call.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, VideoResponse.class));
        // A null answer and an error both become an empty response, so observers never receive
        // null.
        call.setCompleteListener(response -> result.postValue(response != null ? response : new VideoResponse()))
                .setErrorListener(error -> result.postValue(new VideoResponse()))
                .run();
        return result;
    }
}
