package epic.mychart.android.library.general.theme;

import android.os.AsyncTask;

import com.brivitra.patientengagement.authentication.IAuthenticationComponentHostingApplication;
import com.brivitra.patientengagement.core.session.IPEPhonebookEntry;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.utilities.WebServiceConnector;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Used to fetch and build a <code>{@link IPETheme}</code> from a 
 * branded server.
 */
@SuppressWarnings("WeakerAccess")
public class ThemeLoader {

    public interface ThemeCallback {
        void onSuccess(BrandedTheme theme);
        void onFailure();
    }

    /**
     * Expects the string built by fetchTheme: websiteUrl|||language|||assets JSON|||CSS. A blank
     * string, or any other number of parts, gives null.
     */
    public static IPETheme parseTheme(String themeString) {
        IPETheme theme = null;

        if (themeString == null) {
            return null;
        } else if (!StringUtils.isNullOrWhiteSpace(themeString)) {
            // split drops trailing empty strings, so empty CSS leaves three parts and no theme.
            String[] paths = themeString.split("\\|\\|\\|");
            if (paths.length == 4) {
                Gson gson = GsonUtil.getGson();
                // Gson fills the paths from the JSON rather than from the constructor, so the
                // website URL and image loader are set up afterwards.
                BrandingPaths brandingPaths = gson.fromJson(paths[2], BrandingPaths.class);
                brandingPaths.setWebsiteUrl(paths[0]);
                brandingPaths.initImageLoader();
                // The whole input is kept as serializedTheme so getSerializedTheme can return it
                // unchanged.
                theme = new BrandedTheme(paths[0], paths[1], brandingPaths, paths[3], themeString);
            }
        }
        return theme;
    }

    public static BrandedTheme fetchTheme(String websiteUrl, boolean useMyChartApiTheme, String language) {
        BrandedTheme brandedTheme;
        // One connector serves every request below; fetchBrandingSettings resets its logger before
        // each use.
        WebServiceConnector connector = new WebServiceConnector("POST");

        if (useMyChartApiTheme) {
            String assetsUrl = BrandingPaths.buildAssetsUrl(websiteUrl, language);

            // Try to load assets
            connector.postWithHeaders(assetsUrl, "", null);
            ServiceError assetLog = connector.getLogger();
            String assetsString = assetLog.getResponse();
            if (assetLog.isSuccessful() && !StringUtils.isNullOrWhiteSpace(assetsString)) {
                Gson gson = GsonUtil.getGson();
                try {
                    BrandingPaths assetsPath = gson.fromJson(assetsString, BrandingPaths.class);
                    assetsPath.setWebsiteUrl(websiteUrl);
                    //Now we have the assetsPath, initialize the imageloader
                    assetsPath.initImageLoader();

                    // Theme assets were loaded successfully, fetch branding settings
                    String cssTheme = fetchBrandingSettings(websiteUrl, assetsPath.getBrandingCssRelativePath(), connector);
                    // The field order must match parseTheme, which splits on "|||". A part that
                    // contains "|||" changes the part count there.
                    String serializedTheme = websiteUrl + "|||" + language + "|||" + assetsString + "|||" + cssTheme;
                    brandedTheme = new BrandedTheme(websiteUrl, language, assetsPath, cssTheme, serializedTheme);

                } catch (JsonSyntaxException | JsonIOException e) {
                    // The assets response could not be parsed; fall back to a theme without assets
                    brandedTheme = new BrandedTheme(websiteUrl, language, null, null);
                }

            } else {
                // Theme assets could not be loaded
                brandedTheme = new BrandedTheme(websiteUrl, language, null, null);
            }
        } else {
            // Build the assets path from the language code
            BrandingPaths assetsPath = new BrandingPaths(language, websiteUrl);

            // Pull branding settings
            String cssTheme = fetchBrandingSettings(websiteUrl, assetsPath.getBrandingCssRelativePath(), connector);

            // Falls back to en-US when the requested language has no stylesheet. language is
            // reassigned so the theme's assetPath names the directory actually used.
            if (StringUtils.isNullOrWhiteSpace(cssTheme) && !StringUtils.isEqual("en-US", language)) {
                // Try again with en-US
                assetsPath = new BrandingPaths("en-US", websiteUrl);
                cssTheme = fetchBrandingSettings(websiteUrl, assetsPath.getBrandingCssRelativePath(), connector);
                language = "en-US";
            }

            // If en-US also failed, cssTheme is null and the theme keeps every field null, so
            // loadThemeAsync discards it.
            brandedTheme = new BrandedTheme(websiteUrl, language, assetsPath, cssTheme);

        }
        return brandedTheme;

    }
    /**
     * Only BrandedTheme carries a serialized form; other themes give null.
     */
    public static String getSerializedTheme(IPETheme theme) {
        if (theme == null) {
            return null;
        } else if (theme instanceof BrandedTheme) {
            return ((BrandedTheme) theme).serializedTheme;
        }
        return null; //Don't give what we don't have
    }


    /**
     * Handles fetching CSS theme settings
     *
     * @param baseUrl          The main endpoint (e.g. https://mychart.example/)
     * @param themePath        The path to the CSS file relative to baseUrl (e.g. api/theme.css)
     * @param connector        A new or recycled WebServiceConnector instance
     * @return The contents of the CSS file at themePath or null if it could not be loaded
     */
    public static String fetchBrandingSettings(String baseUrl, String themePath, WebServiceConnector connector) {
        // Clears the previous request's result, since the connector may be reused.
        connector.getLogger().reset();
        URL url = null;

        try {
            url = new URL(baseUrl + themePath);
        } catch (MalformedURLException exc) {
            exc.printStackTrace();
        }
        // A malformed URL sends no request.
        if (url != null) {
            connector.connectWithDefaultTimeout(url, true);
        }
        ServiceError log = connector.getLogger();
        String cssTheme = log.getResponse();
        // Failed and blank responses both become null.
        if (!log.isSuccessful() || StringUtils.isNullOrWhiteSpace(cssTheme)) {
            cssTheme = null;
        }
        return cssTheme;
    }

    /**
     * Loads the theme for a {@link IPEPhonebookEntry} and persists it to the backing {@link WebServer}
     *
     * @param webServer The entry to load the theme for
     * @param useMyChartApiTheme True if Theme should load through the mobile assets API, false to build the asset paths locally
     * @param language The language to load for
     * @param callback A callback to be executed when the theme has a result
     */
    public static void loadThemeForEntry(IPEPhonebookEntry webServer, boolean useMyChartApiTheme, String language, final IAuthenticationComponentHostingApplication.IThemeListener callback) {
        // Always uses the private executor. The callbacks run on the main thread through
        // onPostExecute.
        loadThemeAsync(webServer.getWebsiteBrandingUrl(), useMyChartApiTheme, language, true, new ThemeCallback() {
            @Override
            public void onSuccess(BrandedTheme theme) {
                if (theme == null) {
                    callback.onThemeFailed();
                } else {
                    // Only a WebServer entry persists the theme; other entries just get the
                    // callback.
                    if (webServer instanceof WebServer) {
                        ((WebServer) webServer).setTheme(theme);
                    }
                    callback.onThemeLoaded(theme);
                }
            }

            @Override
            public void onFailure() {
                callback.onThemeFailed();
            }
        });
    }

    /**
     * Loads a BrandedTheme from the given base system url asynchronously.
     *
     * @param baseUrl     The base website url for the system.
     * @param useMyChartApi  True if Theme should load through the mobile assets API, false to build the asset paths locally
     * @param language       The language to load for.
     * @param usePrivateAppExecutor If true, load using the web service's custom thread pool - otherwise use the default executor
     * @param callback  A callback to be executed when the theme has a result
     */
    public static void loadThemeAsync(final String baseUrl, final boolean useMyChartApi, final String language, final boolean usePrivateAppExecutor, final ThemeCallback callback) {
        AsyncTask<String, Void, BrandedTheme> AsyncThemeTask = new AsyncTask<String, Void, BrandedTheme>() {
            @Override
            protected BrandedTheme doInBackground(String... strings) {
                // Runs on a background thread, so the network calls inside do not block the UI.
                BrandedTheme theme = fetchTheme(baseUrl, useMyChartApi, language);
                // Validate the theme completely
                if (theme != null && theme.hasValidAssets()) {
                    return theme;
                } else {
                    return null;
                }
            }
            //Push result to callback
            @Override
            protected void onPostExecute(BrandedTheme theme) {
                super.onPostExecute(theme);
                if (theme == null) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(theme);
                }
            }
        };
        if (usePrivateAppExecutor) {
            AsyncThemeTask.executeOnExecutor(WebService.getCustomThreadPoolExecutor());
        } else {
            // The default AsyncTask executor runs tasks serially, so this queues behind other
            // tasks.
            AsyncThemeTask.execute();
        }
    }

}
