/*
 * Carries a URL opened directly, its allowed hosts, an optional MyChart host and an optional user
 * context through a Parcel. The strings are written as they are. The user context is written as a
 * ContextHolder key, so reading it back in the same process returns the very same object, and a
 * null context writes a null key and reads back null. The constructor and getAllowedHosts both
 * copy the host list, so callers never share the stored list.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.UserContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A web page opened at a given URL (not through a MyChart login token): the URL, the hosts it may
 * navigate to, and the MyChart host whose session it shares, if any.
 */
public class DirectUrlArgs implements Parcelable {

    private final String directUrl;
    private final ArrayList<String> allowedHosts;
    @Nullable
    private final String myChartHost;
    @Nullable
    private final UserContext userContext;

    public DirectUrlArgs(String directUrl, @Nullable List<String> allowedHosts, @Nullable String myChartHost,
                         @Nullable UserContext userContext) {
        this.directUrl = directUrl;
        // A null host list becomes an empty one, so a constructed object always holds a list.
        this.allowedHosts = allowedHosts != null ? new ArrayList<>(allowedHosts) : new ArrayList<>();
        this.myChartHost = myChartHost;
        this.userContext = userContext;
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one order without the other
     * misaligns every later field.
     */
    protected DirectUrlArgs(Parcel in) {
        directUrl = in.readString();
        allowedHosts = in.createStringArrayList();
        myChartHost = in.readString();
        // The key only resolves in the process whose ContextHolder stored it; elsewhere the lookup
        // finds nothing and the context is null.
        userContext = ContextHolder.get(in.readString());
    }

    public String getDirectUrl() {
        return directUrl;
    }

    public List<String> getAllowedHosts() {
        return new ArrayList<>(allowedHosts);
    }

    @Nullable
    public String getMyChartHost() {
        return myChartHost;
    }

    @Nullable
    public UserContext getUserContext() {
        return userContext;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(directUrl);
        dest.writeStringList(allowedHosts);
        dest.writeString(myChartHost);
        dest.writeString(ContextHolder.put(userContext));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DirectUrlArgs> CREATOR = new Creator<DirectUrlArgs>() {
        @Override
        public DirectUrlArgs createFromParcel(Parcel in) {
            return new DirectUrlArgs(in);
        }

        @Override
        public DirectUrlArgs[] newArray(int size) {
            return new DirectUrlArgs[size];
        }
    };
}
