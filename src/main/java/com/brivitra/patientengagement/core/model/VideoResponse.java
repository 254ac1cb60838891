package com.brivitra.patientengagement.core.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * A how-to video the portal offers for a screen (e.g. how to join a video visit): its title, the
 * address it plays from and its preview image.
 */
public class VideoResponse {

    @SerializedName("Title")
    private String title;
    @SerializedName("VideoUrl")
    private String videoUrl;
    @SerializedName("ThumbnailUrl")
    private String thumbnailUrl;

    public VideoResponse() {
    }

    public VideoResponse(@Nullable String title, @Nullable String videoUrl, @Nullable String thumbnailUrl) {
        this.title = title;
        this.videoUrl = videoUrl;
        this.thumbnailUrl = thumbnailUrl;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getVideoUrl() {
        return videoUrl;
    }

    @Nullable
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /** Whether there is a video to play. */
    public boolean hasVideo() {
        return videoUrl != null && !videoUrl.trim().isEmpty();
    }
}
