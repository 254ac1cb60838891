/*
 * Builds a padded vertical card in code holding one title TextView and makes the whole card
 * clickable. setupContext stores the response and fills the title from it, using the video URL
 * when the title is null or empty. A click hands that URL to another app through ACTION_VIEW
 * intents. The stored response is checked again on each click, so a card holding no response, or
 * one without a video, ignores taps.
 */
package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.model.VideoResponse;

/**
 * A card offering a how-to video: its title, tapping plays the video in a player app.
 */
public class VideoCardView extends LinearLayout {

    private final TextView titleView;
    @Nullable
    private IComponentHost componentHost;
    @Nullable
    private VideoResponse response;

    public VideoCardView(@NonNull Context context) {
        this(context, null);
    }

    public VideoCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp converted to pixels and used on all four sides.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(titleView);
        setClickable(true);
        setFocusable(true);
        setOnClickListener(v -> playVideo());
    }

    /** The host the card's component runs in (for titles of screens it opens). */
    public void setComponentHost(@Nullable IComponentHost componentHost) {
        this.componentHost = componentHost;
    }

    /** Shows the video of the response; false (nothing to show) when it has none. */
    public boolean setupContext(@Nullable VideoResponse response) {
        // Stored even when null or without a video, so a later click does nothing rather than
        // playing an earlier response's video.
        this.response = response;
        if (response == null || !response.hasVideo()) {
            return false;
        }
        String title = response.getTitle();
        titleView.setText(title != null && !title.isEmpty() ? title : response.getVideoUrl());
        setContentDescription(titleView.getText());
        return true;
    }

    private void playVideo() {
        if (response == null || !response.hasVideo()) {
            return;
        }
        Uri uri = Uri.parse(response.getVideoUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*");
        // First asks for an app that handles the video MIME type for this URL. If that cannot be
        // started, it retries with a plain view intent, such as a browser. Only if that also fails
        // does it show a toast.
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
            try {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception ignored) {
                Toast.makeText(getContext(), R.string.wp_generic_missingapplicationbrowser, Toast.LENGTH_LONG).show();
            }
        }
    }
}
