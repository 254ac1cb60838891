/*
 * Shows a single line of text whose string and clickability follow one stored refresh status,
 * which starts as COMPLETE. Callers push new states through updateBannerText with a
 * CommunityDataRefreshInfo, and resetBanner returns to COMPLETE. Taps reach the delegate set by
 * setupBanner only when one is set and no refresh is in progress.
 */
package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.R;

/**
 * The banner over data that includes records from other organizations (community data). It says
 * whether that data is being refreshed, was refreshed, or could not be refreshed; tapping it lets
 * the user manage the linked organizations.
 */
public class CommunityDataSourceRefreshView extends LinearLayout {

    /** Where a refresh of community data stands. */
    public enum CommunityDataRefreshStatus {
        LOADING,
        COMPLETE,
        FAILED
    }

    /** Told when the user taps the banner. */
    public interface IOnRefreshBannerTappedDelegate {
        void launchRefreshView();
    }

    /** The refresh state broadcast to the banners. */
    public static class CommunityDataRefreshInfo implements Parcelable {
        private final CommunityDataRefreshStatus status;

        public CommunityDataRefreshInfo(@NonNull CommunityDataRefreshStatus status) {
            this.status = status;
        }

        protected CommunityDataRefreshInfo(Parcel in) {
            // Reads the ordinal written by writeToParcel, so reordering or removing enum constants
            // would make parcels decode to the wrong status or throw
            // ArrayIndexOutOfBoundsException.
            status = CommunityDataRefreshStatus.values()[in.readInt()];
        }

        public CommunityDataRefreshStatus getStatus() {
            return status;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeInt(status.ordinal());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CommunityDataRefreshInfo> CREATOR = new Creator<CommunityDataRefreshInfo>() {
            @Override
            public CommunityDataRefreshInfo createFromParcel(Parcel in) {
                return new CommunityDataRefreshInfo(in);
            }

            @Override
            public CommunityDataRefreshInfo[] newArray(int size) {
                return new CommunityDataRefreshInfo[size];
            }
        };
    }

    private final TextView textView;
    @Nullable
    private IOnRefreshBannerTappedDelegate delegate;
    private CommunityDataRefreshStatus status = CommunityDataRefreshStatus.COMPLETE;

    public CommunityDataSourceRefreshView(@NonNull Context context) {
        this(context, null);
    }

    public CommunityDataSourceRefreshView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp converted to pixels, e.g. 36 px at density 3.0.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            // Guards taps that still arrive, e.g. through performClick, while loading or before
            // setupBanner supplies a delegate.
            if (delegate != null && status != CommunityDataRefreshStatus.LOADING) {
                delegate.launchRefreshView();
            }
        });
        // Runs after setOnClickListener, which marks the view clickable, so the initial COMPLETE
        // text and status-based clickability are applied last.
        updateBannerText();
    }

    public boolean isBannerSetup() {
        // True once setupBanner has supplied a delegate.
        return delegate != null;
    }

    public void setupBanner(@NonNull IOnRefreshBannerTappedDelegate delegate) {
        this.delegate = delegate;
        // Re-applies the text and clickability for the current status; setting the delegate does
        // not change the status itself.
        updateBannerText();
    }

    /** Shows the text for the last known refresh state. */
    public void updateBannerText() {
        int text;
        switch (status) {
            case LOADING:
                text = R.string.wp_community_refresh_banner_loading;
                break;
            case FAILED:
                text = R.string.wp_community_refresh_banner_failed;
                break;
            case COMPLETE:
            // Also covers any status not listed, so text is always assigned before use.
            default:
                text = R.string.wp_community_refresh_banner_complete;
                break;
        }
        textView.setText(text);
        // Clickable in every state but LOADING, so the banner cannot launch the refresh view while
        // a refresh runs.
        setClickable(status != CommunityDataRefreshStatus.LOADING);
    }

    public void updateBannerText(@Nullable CommunityDataRefreshInfo info) {
        // A null info keeps the current status and only redraws the text.
        if (info != null) {
            status = info.getStatus();
        }
        updateBannerText();
    }

    /** Back to the settled state (data shown as up to date). */
    public void resetBanner() {
        // Also makes the banner clickable again through updateBannerText.
        status = CommunityDataRefreshStatus.COMPLETE;
        updateBannerText();
    }
}
