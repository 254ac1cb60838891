/*
 * Displays a PDF as a vertical stack of bitmaps, one per page, inside a scroll view. newInstance
 * stores the URI, an optional title and a close-on-error flag as arguments. onViewCreated hands
 * the work to a shared single-thread executor. There, render copies any non-file source into a
 * temporary cache file, renders each page at the screen width and deletes the copy. The result is
 * posted back to the main thread, where show either adds the pages or, on failure, shows an error
 * text or asks the host activity to close the fragment.
 */
package com.brivitra.patientengagement.core.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.IComponentFragment;
import com.brivitra.patientengagement.core.component.IComponentHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a PDF document page by page. The document is a content/file URI or a web URL (downloaded
 * to the cache first); pages are rendered to fit the screen width.
 */
public class PdfFragment extends Fragment implements IComponentFragment {

    private static final String KEY_URI = "PdfFragment#uri";
    private static final String KEY_TITLE = "PdfFragment#title";
    private static final String KEY_CLOSE_ON_ERROR = "PdfFragment#closeOnError";
    /**
     * Static and shared by every instance, so two viewers render their documents one after
     * another, never in parallel.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private LinearLayout pages;
    private ProgressBar progress;
    private TextView error;

    public static PdfFragment newInstance(Uri uri, @Nullable String title, boolean closeOnError) {
        PdfFragment fragment = new PdfFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_URI, uri);
        args.putString(KEY_TITLE, title);
        args.putBoolean(KEY_CLOSE_ON_ERROR, closeOnError);
        fragment.setArguments(args);
        return fragment;
    }

    public static PdfFragment newInstance(Context context, String url, @Nullable String title, boolean closeOnError) {
        // Parses the string as a Uri. http and https URLs are downloaded at render time; other
        // schemes are read as a file or through the content resolver.
        return newInstance(Uri.parse(url), title, closeOnError);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        FrameLayout root = new FrameLayout(context);
        ScrollView scroll = new ScrollView(context);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        // The gray shows in the 8 dp gaps between white pages and acts as a separator.
        pages.setBackgroundColor(Color.LTGRAY);
        scroll.addView(pages);
        root.addView(scroll);
        // Visible from the start and hidden in show, whether rendering succeeds or fails.
        progress = new ProgressBar(context);
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        error = new TextView(context);
        error.setText(R.string.wp_pdf_load_error);
        error.setVisibility(View.GONE);
        root.addView(error, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        String title = args.getString(KEY_TITLE);
        // The title is set only when the activity is an IComponentHost; otherwise it is ignored.
        if (title != null && getActivity() instanceof IComponentHost) {
            ((IComponentHost) getActivity()).setComponentTitle(title);
        }
        final Uri uri = args.getParcelable(KEY_URI);
        // The background task receives only the application context, the width and the handler,
        // not the fragment. The width is read here, on the main thread.
        final Context appContext = requireContext().getApplicationContext();
        final int width = getResources().getDisplayMetrics().widthPixels;
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            List<Bitmap> rendered = render(appContext, uri, width);
            // Posted to the main looper because views may only be changed there. show then checks
            // whether the fragment is still added.
            main.post(() -> show(rendered));
        });
    }

    private void show(@Nullable List<Bitmap> rendered) {
        // The result can arrive after the fragment was removed; it is then dropped.
        if (pages == null || !isAdded()) {
            return;
        }
        progress.setVisibility(View.GONE);
        // An empty list, from a PDF with zero pages, is handled the same way as a failed read.
        if (rendered == null || rendered.isEmpty()) {
            if (requireArguments().getBoolean(KEY_CLOSE_ON_ERROR) && getActivity() instanceof IComponentHost) {
                ((IComponentHost) getActivity()).closeComponentFragment(getId());
            } else {
                error.setVisibility(View.VISIBLE);
            }
            return;
        }
        // 8 dp in pixels; at density 3.0 this leaves 24 px below each page.
        int gap = Math.round(8 * getResources().getDisplayMetrics().density);
        for (Bitmap page : rendered) {
            ImageView image = new ImageView(requireContext());
            image.setAdjustViewBounds(true);
            image.setImageBitmap(page);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = gap;
            pages.addView(image, params);
        }
    }

    /** The pages rendered at the given width, or null when the document cannot be read. */
    @Nullable
    static List<Bitmap> render(Context context, @Nullable Uri uri, int width) {
        if (uri == null) {
            return null;
        }
        File file = null;
        try {
            file = toLocalFile(context, uri);
            try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(descriptor)) {
                List<Bitmap> result = new ArrayList<>();
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    try (PdfRenderer.Page page = renderer.openPage(i)) {
                        // Keeps the page's aspect ratio at the target width: a 612×792 page at
                        // width 1080 gives 1080·792/612 ≈ 1397.6, rounded to 1398. The Math.max
                        // guards prevent division by zero on a zero-width page and keep the bitmap
                        // at least 1 px tall.
                        int height = Math.max(1, Math.round((float) width * page.getHeight() / Math.max(1, page.getWidth())));
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        // Fills the bitmap with white before rendering, so transparent areas of
                        // the page show white rather than the gray behind the image.
                        bitmap.eraseColor(Color.WHITE);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        result.add(bitmap);
                    }
                }
                return result;
            }
        } catch (Exception | OutOfMemoryError e) {
            return null;
        } finally {
            // Deletes only the temporary copy. A file URI with a path is the caller's own file,
            // which was read in place and is kept.
            if (file != null && !("file".equals(uri.getScheme()) && uri.getPath() != null)) {
                file.delete();
            }
        }
    }

    private static File toLocalFile(Context context, Uri uri) throws Exception {
        // Local files are read in place, with no copy.
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return new File(uri.getPath());
        }
        // Creates a file with a unique name in the cache directory, so concurrent or leftover
        // copies do not collide.
        File file = File.createTempFile("document", ".pdf", context.getCacheDir());
        try (InputStream in = open(context, uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            file.delete();
            throw e;
        }
        return file;
    }

    private static InputStream open(Context context, Uri uri) throws Exception {
        // For HTTP error statuses, HttpURLConnection.getInputStream throws, so a failed download
        // ends in render's catch.
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            return connection.getInputStream();
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        // The content resolver can return null instead of throwing; converting that to an
        // exception makes it fail the same way as other read errors.
        if (in == null) {
            throw new java.io.FileNotFoundException(uri.toString());
        }
        return in;
    }

    @Override
    public boolean handleBackNavigation() {
        // Back is not handled here and is left to the host.
        return false;
    }

    @Override
    public void onRetainedConfigurationChange() {
    }
}
