package com.brivitra.patientengagement.core.mychartweb;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.utilities.file.FileChooserType;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The chrome client of {@link MyChartWebViewFragment}: file uploads of the page. When the page asks
 * for a file, the user chooses how to pick it (camera, gallery, files, as the upload field's accepted
 * types allow); the fragment launches {@link #getUploadIntent(FileChooserType)} and hands the result
 * back through {@link #onFileReceived(FileChooserType, Intent)} or {@link #cancelUpload()}.
 */
public class MyChartWebChromeClient extends WebChromeClient {

    private final MyChartWebViewFragment fragment;
    @Nullable
    private ValueCallback<Uri[]> filePathCallback;
    @Nullable
    private String[] acceptTypes;
    @Nullable
    private Uri captureUri;

    public MyChartWebChromeClient(@NonNull MyChartWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
        // Only one upload at a time: a pending one is cancelled.
        cancelUpload();
        filePathCallback = callback;
        acceptTypes = fileChooserParams != null ? fileChooserParams.getAcceptTypes() : null;
        Set<FileChooserType> types = FileUtil.fileChooserTypesForAllowedMIMETypes(acceptTypes);
        if (types.isEmpty()) {
            Context context = fragment.getContext();
            if (context != null) {
                Toast.makeText(context, R.string.wp_core_filechooser_attachmenterror, Toast.LENGTH_SHORT).show();
            }
            cancelUpload();
            return true;
        }
        FileUtil.getFileChooserTypeSelectionForFragment(fragment, types);
        return true;
    }

    /** The picker to launch for the chosen type; null (and the upload cancelled) when it cannot be made. */
    @Nullable
    public Intent getUploadIntent(@NonNull FileChooserType type) {
        Context context = fragment.getContext();
        if (context == null) {
            cancelUpload();
            return null;
        }
        switch (type) {
            case ImageTaker:
                captureUri = FileUtil.makeTempImageFile(context);
                if (captureUri == null) {
                    cancelUpload();
                    return null;
                }
                return FileUtil.getImageTakerIntent(captureUri);
            case VideoTaker:
                captureUri = FileUtil.makeTempVideoFile(context);
                if (captureUri == null) {
                    cancelUpload();
                    return null;
                }
                return FileUtil.getVideoTakerIntent(captureUri);
            case ImageChooser:
                return FileUtil.getImageChooserIntent(acceptTypes);
            case VideoChooser:
                return FileUtil.getVideoChooserIntent(acceptTypes);
            case FileChooser:
            default:
                return FileUtil.getFileChooserIntent();
        }
    }

    /** Passes the picked file(s) to the page. */
    public void onFileReceived(@NonNull FileChooserType type, @Nullable Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (type.usesCamera()) {
            if (captureUri != null) {
                uris.add(captureUri);
            }
        } else if (data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    if (uri != null) {
                        uris.add(uri);
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        captureUri = null;
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uris.isEmpty() ? null : uris.toArray(new Uri[0]));
            filePathCallback = null;
        }
    }

    /** Tells the page that no file was picked. */
    public void cancelUpload() {
        captureUri = null;
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }
}
