package com.brivitra.patientengagement.core.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.IPEPhonebookEntry;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A failure the user can report (e.g. a login request the server could not answer): which organisation,
 * what went wrong, when, and on which app and device. {@link #prepareAndSend()} writes the report to the
 * log and keeps it with the recent issues, so an error screen can offer it to the user to pass on.
 */
public class ReportableIssue implements Serializable {

    private static final String TAG = "ReportableIssue";
    private static final int MAX_RECENT_ISSUES = 20;
    private static final List<ReportableIssue> RECENT_ISSUES = Collections.synchronizedList(new ArrayList<>());

    @Nullable
    private final String orgId;
    @Nullable
    private final String websiteName;
    private final String errorType;
    private final int statusCode;
    @Nullable
    private final String errorMessage;
    private final long timestamp;
    private final String appVersion;
    private final String device;
    @Nullable
    private String reportText;

    public ReportableIssue(@Nullable IPEPhonebookEntry organization, @Nullable WebServiceFailedException exception, @NonNull Context context) {
        this.orgId = organization != null ? organization.getOrgId() : null;
        this.websiteName = organization != null ? organization.getWebsiteName() : null;
        this.errorType = exception != null && exception.getType() != null ? exception.getType().name() : "Unknown";
        this.statusCode = exception != null ? exception.getStatusCode() : 0;
        this.errorMessage = exception != null ? exception.getMessage() : null;
        this.timestamp = System.currentTimeMillis();
        this.appVersion = versionOf(context);
        this.device = Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")";
    }

    private static String versionOf(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** Builds the report, logs it and keeps it with the recent issues. */
    public void prepareAndSend() {
        reportText = buildReportText();
        Log.w(TAG, reportText);
        synchronized (RECENT_ISSUES) {
            RECENT_ISSUES.add(this);
            while (RECENT_ISSUES.size() > MAX_RECENT_ISSUES) {
                RECENT_ISSUES.remove(0);
            }
        }
    }

    /** The report as text for the user to pass on. */
    @NonNull
    public String getReportText() {
        return reportText != null ? reportText : buildReportText();
    }

    @NonNull
    private String buildReportText() {
        String time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date(timestamp));
        return "Organization: " + (websiteName != null ? websiteName : "") + " (" + (orgId != null ? orgId : "") + ")\n"
                + "Error: " + errorType + (statusCode != 0 ? " (HTTP " + statusCode + ")" : "") + "\n"
                + (errorMessage != null ? "Message: " + errorMessage + "\n" : "")
                + "Time: " + time + "\n"
                + "App version: " + appVersion + "\n"
                + "Device: " + device;
    }

    @Nullable
    public String getOrgId() {
        return orgId;
    }

    /** The issues reported in this process, oldest first. */
    @NonNull
    public static List<ReportableIssue> getRecentIssues() {
        synchronized (RECENT_ISSUES) {
            return new ArrayList<>(RECENT_ISSUES);
        }
    }
}
