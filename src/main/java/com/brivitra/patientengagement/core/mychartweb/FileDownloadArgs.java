/*
 * Holds what the web view reported about a requested download: URI, user agent, content
 * disposition, MIME type and length. The object survives parcelling and can be turned into a
 * DownloadManager request. getDownloadRequest copies the web view's cookies for the URL and the
 * user agent into the request. It adds MyChart authorization only for a signed-in user and only
 * when the file's host equals the portal host. It then sets the type, the title, a completion
 * notification and a destination in Downloads.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.WebUtil;
import com.brivitra.patientengagement.core.webservice.UrlProvider;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

/**
 * A file a web page asked to download, as the web view reported it.
 */
public class FileDownloadArgs implements Parcelable {

    private final Uri uri;
    private final String userAgent;
    private final String contentDisposition;
    private final String mimeType;
    private final long contentLength;

    public FileDownloadArgs(Uri uri, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        this.uri = uri;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.mimeType = mimeType;
        this.contentLength = contentLength;
    }

    protected FileDownloadArgs(Parcel in) {
        // The URI is itself Parcelable, so it is read with Uri's class loader; the remaining
        // fields follow in the order writeToParcel writes them.
        uri = in.readParcelable(Uri.class.getClassLoader());
        userAgent = in.readString();
        contentDisposition = in.readString();
        mimeType = in.readString();
        contentLength = in.readLong();
    }

    public Uri getUri() {
        return uri;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getContentLength() {
        return contentLength;
    }

    /**
     * The download manager request for the file: the web session's cookies and, for a signed-in
     * user, the MyChart authorization go with it when the file is on the portal's own host; it lands
     * in Downloads under the name the server gave and shows a notification when done.
     */
    public DownloadManager.Request getDownloadRequest(@NonNull Context context, @Nullable OrganizationContext organizationContext) {
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // CookieManager returns null when it holds no cookies for the URL, and in that case no
        // Cookie header is added.
        String cookies = CookieManager.getInstance().getCookie(uri.toString());
        if (cookies != null) {
            request.addRequestHeader("Cookie", cookies);
        }
        if (userAgent != null) {
            request.addRequestHeader("User-Agent", userAgent);
        }
        // Authorization needs a UserContext with a non-null user; a plain OrganizationContext or a
        // null one gets no token.
        if (organizationContext instanceof UserContext && ((UserContext) organizationContext).getUser() != null) {
            String token = ((UserContext) organizationContext).getUser().getToken(TokenType.MyChart);
            String portalHost = WebUtil.getDomainFromUrl(UrlProvider.getInstance().getUrlString(UrlType.MyChart));
            // The host comparison ignores case but is otherwise exact, so a subdomain of the
            // portal host does not match; a URI with no host compares against null and fails, so
            // the token is left out.
            if (token != null && portalHost != null && portalHost.equalsIgnoreCase(uri.getHost())) {
                request.addRequestHeader("Authorization", "MyChart " + token);
            }
        }
        if (mimeType != null) {
            request.setMimeType(mimeType);
        }
        // guessFileName builds the name from the Content-Disposition, the URL and the MIME type;
        // that one name serves as both the notification title and the file name in Downloads.
        String fileName = URLUtil.guessFileName(uri.toString(), contentDisposition, mimeType);
        request.setTitle(fileName);
        // The notification stays visible during the download and remains after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        return request;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(userAgent);
        dest.writeString(contentDisposition);
        dest.writeString(mimeType);
        dest.writeLong(contentLength);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileDownloadArgs> CREATOR = new Creator<FileDownloadArgs>() {
        @Override
        public FileDownloadArgs createFromParcel(Parcel in) {
            return new FileDownloadArgs(in);
        }

        @Override
        public FileDownloadArgs[] newArray(int size) {
            return new FileDownloadArgs[size];
        }
    };
}
