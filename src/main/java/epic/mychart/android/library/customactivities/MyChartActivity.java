/*
 * Provides an abstract base screen that builds a themed custom action bar and a collapsing app
 * bar, runs a content-loading sequence through abstract hooks, turns service errors into message
 * dialogs, and manages a single progress dialog, permission requests, saved state and back
 * handling. onCreate applies the current organization's theme, or a default one, through
 * initActionBar. setupActionBar then finds the app bar views and starts listening to scroll
 * offsets. loadContent calls prepareContent once before the data hooks. Errors go from handleError
 * to handleLoadError, then to a show*Error method, and end in reportError or a connectivity probe
 * that leads to showAlertDialog. The resumed flag is set in onResume and cleared in onPause, so
 * the progress dialog is only shown or dismissed through its helpers while the screen is in the
 * foreground.
 */
package epic.mychart.android.library.customactivities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.brivitra.patientengagement.authentication.login.models.MyChartPerson;
import com.brivitra.patientengagement.core.general.CoreActivity;
import com.brivitra.patientengagement.core.images.ICacheableImageDataSource;
import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.BitmapUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.google.android.material.appbar.AppBarLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.interfaces.IWPPerson;
import epic.mychart.android.library.custominterfaces.MyChartFragmentHost;
import epic.mychart.android.library.customobjects.IconDrawable;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.dialogs.MyChartAlertDialog;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.fragments.RetainedDialogFragment;
import epic.mychart.android.library.general.WPPatient;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.general.DefaultTheme;
import epic.mychart.android.library.preferences.MyChartPreferencesActivity;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.timer.IdleTimeoutManager;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.PermissionUtil;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.ViewUtil;
import epic.mychart.android.library.utilities.NetworkUtils;
import epic.mychart.android.library.utilities.DeviceUtils;
import epic.mychart.android.library.utilities.XmlParseHandler;
import epic.mychart.android.library.utilities.PreferenceUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Base class that subclasses extend by implementing the content, data and state hooks. It also
 * serves as the fragment host, receiving errors, messages, alerts and progress events, as the
 * listener for app bar offset changes, and as the requester behind permission prompts.
 */
public abstract class MyChartActivity extends CoreActivity implements MyChartFragmentHost, AppBarLayout.OnOffsetChangedListener, PermissionUtil.PermissionRequester {

    /**
     * Set to true by loadContent right after prepareContent runs, so that later loadContent calls
     * skip preparation and only re-check the data.
     */
    public boolean actionBarReady;
    /**
     * Holds the support action bar found in initActionBar, or null when the theme provides none;
     * most action bar code returns early or does nothing while it is null.
     */
    public ActionBar actionBar;
    /**
     * titleText and titleContainer are looked up inside the custom action bar layout by
     * initActionBar and stay null until that succeeds.
     */
    public TextView titleText;
    public RelativeLayout titleContainer;


    /**
     * The toolbar and app bar views are looked up in the activity's own layout by setupActionBar,
     * so any of them may be null when the subclass layout lacks that view.
     */
    public TextView toolbarTitle;
    public ImageView toolbarIcon;
    public Toolbar toolbar;
    public AppBarLayout appBarLayout;
    public ImageView actionBarIcon;
    /**
     * Starts fully transparent in setupActionBar; onOffsetChanged then fades it along with the
     * expanded title as the app bar collapses.
     */
    public ImageView combinedLogo;
    /**
     * Made visible by onCreateOptionsMenu only when the menu has no visible items.
     */
    public RelativeLayout rightSpacer;
    /**
     * At most one progress dialog exists at a time; the dismiss listener sets this back to null,
     * so the next showProgressDialog builds a fresh one.
     */
    public RetainedDialogFragment progressDialog;
    /**
     * Atomically marks a progress dialog as shown, so repeated show calls cannot add the fragment
     * twice.
     */
    public final AtomicBoolean dialogShowing = new AtomicBoolean();
    /**
     * Listener for the single pending permission request; requestPermissions overwrites it, so
     * only the latest request's listener is notified.
     */
    public epic.mychart.android.library.utilities.PermissionUtil.PermissionResultListener permissionCallback;

    /**
     * Called exactly once, by the first loadContent, before any data availability check.
     */
    public abstract void prepareContent();

    /**
     * Opened in onCreate with a private mode, so it is null before that point.
     */
    public SharedPreferences preferences = null;

    /**
     * True only while the app bar offset is exactly zero, meaning fully expanded; it is updated on
     * every offset change.
     */
    public boolean appBarExpanded = true;
    public boolean navigationEnabled = false;

    /**
     * Set true at the end of onResume and false in onPause; it gates showing and dismissing the
     * progress dialog.
     */
    public final AtomicBoolean resumed = new AtomicBoolean(false);

    /**
     * Sets the window title and, when the custom bar is in use, mirrors the title into both title
     * views. It then builds a spoken description that pairs the title with a person's nickname.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Requires initActionBar to have set titleText and titleContainer, because they are used
        // here without null checks.
        if (usesCustomActionBar() && actionBar != null) {
            titleText.setText(title);
            titleContainer.requestLayout();

            if (toolbarTitle != null) {
                toolbarTitle.setText(title);
                toolbarTitle.requestLayout();
            }

            String personNickname;
            // A titled web view that uses the session person names that person. Any other screen
            // prefers a non-empty MyChartPerson nickname, then a non-empty WP person nickname, and
            // otherwise uses an empty string.
            if (this instanceof TitledWebViewActivity && ((TitledWebViewActivity) this).usesSessionPerson()) {
                // Use users own content description.
                IPEPerson sessionPerson = SessionContext.getCurrentPerson();
                personNickname = sessionPerson != null ? sessionPerson.getNickname() : "";
            } else {
                // Prefer the MyChart person's nickname, then the WP person's, otherwise none
                IWPPerson wpPerson = (IWPPerson) SessionContext.getWpPerson();

                MyChartPerson mcPerson = SessionContext.getMyChartPerson();
                if (mcPerson != null && !TextUtil.isEmpty(mcPerson.getNickname())) {
                    personNickname = mcPerson.getNickname();
                } else if (wpPerson != null && !TextUtil.isEmpty(wpPerson.getNickname())) {
                    personNickname = wpPerson.getNickname();
                } else {
                    personNickname = "";
                }
            }

            String actionBarContentDescription;
            // Worked cases: title "Messages" with nickname "Sam" uses the title-plus-nickname
            // string. Title "Sam" with nickname "Sam", or a blank title with "Sam", uses the
            // nickname-only string. A blank title with no nickname leaves the description as the
            // raw title, which may be null.
            if (StringUtils.isNullOrWhiteSpace(title == null ? null : title.toString()) || StringUtils.isEqual(title.toString(), personNickname)) {
                // Just have the person's name.
                if (!StringUtils.isNullOrWhiteSpace(personNickname))
                    actionBarContentDescription = getString(R.string.wp_content_description_action_bar_no_title, personNickname);
                else
                    actionBarContentDescription = title == null ? null : title.toString();
            } else {
                // Have both title and nickname.
                actionBarContentDescription = getString(R.string.wp_content_description_action_bar_title, title, personNickname);
            }

            titleText.setContentDescription(actionBarContentDescription);
            if (toolbarTitle != null)
                toolbarTitle.setContentDescription(actionBarContentDescription);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the resource and passes it to the CharSequence overload, so resource titles get
        // the same content-description handling.
        setTitle(getString(titleId));
    }

    /**
     * Replaces the default title and home display with the custom bar layout, colors it from the
     * theme, and caches the views inside that layout. It must run before setTitle, setupActionBar
     * or onCreateOptionsMenu use those views.
     */
    public void initActionBar(IPETheme theme) {
        actionBar = getSupportActionBar();

        if (actionBar == null) {
            return;
        }

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setCustomView(R.layout.wp_action_bar);

        // The custom view is hosted by a Toolbar; zeroing its content insets lets the custom
        // layout start at the bar's edges.
        Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
        if (parent != null) {
            parent.setContentInsetsAbsolute(0, 0);
        }

        // The bar background uses the theme's tint color, and the title text uses the theme's text
        // color.
        int primary = theme.getBrandedColor(this, IPETheme.BrandedColor.BAR_TINT_COLOR);
        actionBar.setBackgroundDrawable(new ColorDrawable(primary));

        titleText = actionBar.getCustomView().findViewById(R.id.wp_actionbar_title);

        actionBarIcon = actionBar.getCustomView().findViewById(R.id.wp_actionbar_icon);
        titleContainer = actionBar.getCustomView().findViewById(R.id.wp_actionbar_title_container);
        rightSpacer = actionBar.getCustomView().findViewById(R.id.wp_actionbar_right_spacer);

        int color = theme.getBrandedColor(this, IPETheme.BrandedColor.BAR_TEXT_COLOR);
        titleText.setTextColor(color);
    }

    /**
     * Wires the collapsing app bar to the already initialized action bar. It loads the combined
     * brand logo, prepares a hidden person icon, applies theme colors, and registers this activity
     * for offset changes. It does nothing if initActionBar found no action bar.
     */
    public void setupActionBar() {
        if (actionBar == null) {
            return;
        }
        actionBar.setElevation(0f);
        appBarLayout = findViewById(R.id.appBarLayout);
        toolbarTitle = findViewById(R.id.wp_actionbar_title);
        toolbarIcon = findViewById(R.id.wp_actionbar_icon);
        toolbar = findViewById(R.id.toolbar);
        combinedLogo = (actionBar.getCustomView()).findViewById(R.id.wp_actionbar_combined_logo);
        combinedLogo.setAlpha(0f);
        final IPETheme themeForCurrentOrganization = ContextProvider.getThemeForCurrentOrganization();
        int color = themeForCurrentOrganization.getBrandedColor(this, IPETheme.BrandedColor.BAR_TEXT_COLOR);
        final WebServer webServer = WebServer.currentServer;
        // A logo is only built when the toolbar is not configured as hidden and a current server
        // exists. A non-empty logo URL is loaded asynchronously, while an empty one falls back to
        // the server's bundled action bar logo, drawn at once.
        if (!MyChartManager.shouldHideToolBar() && webServer != null) {
            if (!TextUtil.isEmpty(webServer.getBrandLogoUrl())) {
                ImageLoader.loadImage(this, new ICacheableImageDataSource() {
                    @Override
                    public String getImageURL() {
                        return webServer.getBrandLogoUrl();
                    }
                }, new IImageLoaderListener() {
                    @Override
                    public void onImageLoaded(BitmapDrawable drawable, IImageDataSource source) {
                        Bitmap image = drawable.getBitmap();
                        Bitmap combinedLogoImage = BitmapUtil.combineEpicLogoWithBrandLogo(image, themeForCurrentOrganization, MyChartActivity.this);
                        combinedLogo.setImageBitmap(combinedLogoImage);
                    }

                    @Override
                    public void onImageLoadFailed(IImageDataSource source) {
                    }
                });
            } else {
                Bitmap image = WebServer.currentServer.getActionBarLogo(this, false);
                Bitmap combinedLogoImage = BitmapUtil.combineEpicLogoWithBrandLogo(image, themeForCurrentOrganization, this);
                combinedLogo.setImageBitmap(combinedLogoImage);
            }
        }


        // The icon is built now and may be replaced later through the callback once its image is
        // ready; it stays hidden until updateBranding makes it visible.
        IconDrawable toolbarPersonIcon = ViewUtil.createPersonIcon(this, (IPEPerson) (IWPPerson) SessionContext.getWpPerson(),
                drawable -> setToolbarIconImage(drawable));
        toolbarIcon.setImageDrawable(toolbarPersonIcon);
        toolbarIcon.setVisibility(View.GONE);

        // Without an app bar in the layout there is nothing to color or listen to, so
        // onOffsetChanged is never registered from here.
        if (appBarLayout == null) {
            return;
        }

        // Make sure the AppBarLayout is visible and its colors are set appropriately.
        appBarLayout.setVisibility(View.VISIBLE);
        toolbarTitle.setTextColor(color);
        appBarLayout.setBackgroundColor(themeForCurrentOrganization.getBrandedColor(this, IPETheme.BrandedColor.BAR_TINT_COLOR));

        // Listen for offset changes of the app bar.
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
        }
    }

    /**
     * Returns false by default. Subclasses return true to enable the custom title, content
     * descriptions and branding; when false, onStart hides the action bar.
     */
    public boolean usesCustomActionBar() {
        return false;
    }

    /**
     * Callback target for the asynchronous person icon made in setupActionBar; it updates only the
     * toolbar icon.
     */
    public final void setToolbarIconImage(IconDrawable drawable) {
        toolbarIcon.setImageDrawable(drawable);
    }

    /**
     * Callback target for the patient icon. It updates the action bar icon and, if the layout has
     * one, the toolbar icon.
     */
    public final void setToolbarLogoDrawable(IconDrawable drawable) {
        actionBarIcon.setImageDrawable(drawable);
        if (toolbarIcon != null) {
            toolbarIcon.setImageDrawable(drawable);
        }
    }

    /**
     * Dismisses the dialog explicitly before calling the subclass hook, which runs after the
     * dialog is gone.
     */
    public final void onNegativeButton(DialogInterface arg0, int arg1) {
        arg0.dismiss();
        onNegativeClick();
    }

    /**
     * Override to add behavior when negative click is executed
     */
    public void onNegativeClick() {
    }

    /**
     * Same order as the negative button: dismiss first, then the positive hook.
     */
    public final void onDialogOk(DialogInterface dialog, int id) {
        dialog.dismiss();
        onPositiveClick();
    }

    /**
     * Override to add behavior when ok is clicked
     */
    public void onPositiveClick() {

    }

    /**
     * A cancelled dialog is already closing, so only the hook is called here.
     */
    public final void onDialogCancel(DialogInterface dialog) {
        onCancelled();
    }

    /**
     * Override to add behavior when dialog is cancelled
     */
    public void onCancelled() {
    }

    /**
     * Return true to stop back presses from finishing the screen. The enabled back callback then
     * consumes the press without any other action, so the subclass must act on it itself.
     */
    public boolean shouldInterceptBack() {
        return false;
    }

    /**
     * A negative value, the default, means the preferences screen is opened without waiting for a
     * result.
     */
    public int getPreferencesRequestCode() {
        return -1;
    }

    /**
     * Opens the Preferences screen, for a result if a request code is given.
     */
    public void openPreferences() {
        // Example: with the default -1 the screen is opened with startActivity; with 7 it is
        // opened with startActivityForResult and that request code.
        int requestCode = getPreferencesRequestCode();
        Intent preferencesIntent = new Intent(this, MyChartPreferencesActivity.class);
        if (requestCode < 0) {
            startActivity(preferencesIntent);
        } else {
            startActivityForResult(preferencesIntent, requestCode);
        }
    }

    /**
     * Relayout the title container so the title repositions after the icon's space changes;
     * titleContainer must already be set by initActionBar.
     */
    public void setActionBarIconVisibility(int visibility) {
        if (actionBarIcon != null) {
            actionBarIcon.setVisibility(visibility);
        }
        titleContainer.requestLayout();
    }

    /**
     * The first call prepares the content, sets actionBarReady, then calls onDataReady or
     * onDataUnavailable. Later calls call onDataReady only if data is available and not yet
     * loaded, so loaded data is not shown twice. They call onDataUnavailable every time data is
     * missing.
     */
    public void loadContent() {
        if (actionBarReady) {
            if (isDataAvailable()) {
                if (!isDataLoaded()) {
                    onDataReady();
                }
            } else {
                onDataUnavailable();
            }
        } else {
            prepareContent();
            actionBarReady = true;
            if (isDataAvailable()) {
                onDataReady();
            } else {
                onDataUnavailable();
            }
        }
    }

    /**
     * Subclasses answer these two checks and handle the two outcomes that loadContent picks
     * between.
     */
    public abstract boolean isDataAvailable();

    public abstract boolean isDataLoaded();

    public abstract void onDataReady();

    public abstract void onDataUnavailable();

    /**
     * Handles errors with no retry option.
     */
    public void handleError(ServiceError error, boolean shouldFinishActivity) {
        handleLoadError(error, shouldFinishActivity, false);
    }

    /**
     * Maps a service error to one of the user-facing error paths. A null error only shows a toast
     * and may finish the screen. Exception errors are sorted by security, then runtime, parse or
     * VM faults, then I/O. Status codes map 400 to device, 401 to security, 402 to 499 to a
     * network probe, 500 to 599 to server, and anything else to unknown.
     */
    public void handleLoadError(ServiceError error, boolean shouldFinishActivity, final boolean shouldRetry) {
        if (error == null) {
            Toast.makeText(this, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
            if (shouldFinishActivity) {
                finish();
            }
            return;
        }

        if (error.isExceptionBased()) {
            // The security check comes before the type checks, so a security error is always shown
            // as such whatever its exception type.
            if (error.isSecurityError()) {
                showBadSecurityError(shouldFinishActivity, error);
            } else if (error.getException() instanceof ClassCastException ||
                    error.getException() instanceof RuntimeException ||
                    error.getException() instanceof XmlPullParserException ||
                    error.getThrowable() instanceof VirtualMachineError) {
                showDeviceError(shouldFinishActivity, error);
            } else if (error.getException() instanceof IOException) {
                showNetworkOrServerError(shouldFinishActivity, error, shouldRetry);
            } else {
                showUnknownError(shouldFinishActivity, error, shouldRetry);
            }
        } else {
            int statusCode = error.getStatusCode();
            // Worked values: 404 goes to showNetworkOrServerError, 503 goes to showServerError,
            // and 302 or 0 falls outside 400 to 599 and goes to showUnknownError.
            if (statusCode >= 400 && statusCode < 600) {
                if (statusCode == 400) {
                    showDeviceError(shouldFinishActivity, error);
                } else if (statusCode == 401) {
                    showBadSecurityError(shouldFinishActivity, error);
                } else if (statusCode < 500) {
                    showNetworkOrServerError(shouldFinishActivity, error, shouldRetry);
                } else {
                    showServerError(shouldFinishActivity, error);
                }
            } else {
                // Unexpected status code
                showUnknownError(shouldFinishActivity, error, shouldRetry);
            }
        }
    }

    /**
     * Entry point for hosted fragments; it uses the same mapping as handleError, without retry.
     */
    @Override
    public void onError(ServiceError error, boolean activityShouldClose) {
        handleError(error, activityShouldClose);
    }

    /**
     * showDeviceError, showServerError and showBadSecurityError each report the error and show a
     * fixed message and title, with no connectivity probe.
     */
    public void showDeviceError(boolean activityShouldClose, ServiceError error) {
        reportError(R.string.wp_generic_deviceerror, R.string.wp_generic_deviceerrortitle, activityShouldClose, error);
    }

    public void showServerError(boolean activityShouldClose, ServiceError error) {
        reportError(R.string.wp_generic_servererror, R.string.wp_generic_servererrortitle, activityShouldClose, error);
    }

    public void showBadSecurityError(boolean activityShouldClose, ServiceError error) {
        reportError(R.string.wp_generic_badsecurityerror_report, R.string.wp_generic_badsecurityerrortitle, activityShouldClose, error);
    }

    /**
     * With no network the network alert is shown and the error is not reported. With a network, a
     * probe decides between a reported server error and the network alert.
     */
    public void showNetworkOrServerError(final boolean activityShouldClose, final ServiceError error, final boolean shouldRetry) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // Device has no network connection
            showAlertDialog(getString(R.string.wp_generic_networkerror), getString(R.string.wp_generic_networkerrortitle), activityShouldClose);
        } else {
            // Network is available; fetch a known file to tell whether the network or the server is at fault.
            fetchOrgInfoAndRetry(R.string.wp_generic_servererror, R.string.wp_generic_servererrortitle, activityShouldClose, error, shouldRetry);
        }
    }

    /**
     * The unknown-error message is only shown, and the error reported, if the connectivity probe
     * succeeds; otherwise the network alert is shown.
     */
    public void showUnknownError(boolean activityShouldClose, ServiceError error, final boolean shouldRetry) {
        fetchOrgInfoAndRetry(R.string.wp_generic_unknownerror, R.string.wp_generic_unknownerrortitle, activityShouldClose, error, shouldRetry);
    }

    /**
     * Skips both the report and the dialog once the screen is finishing. The error must be
     * non-null because report is called on it directly.
     */
    public final void reportError(int messageId, int titleId, boolean activityShouldClose, ServiceError error) {
        if (isFinishing()) {
            return;
        }
        error.report(this);
        showMessageDialog(messageId, titleId, activityShouldClose);
    }

    /**
     * Fetches a known XML file asynchronously as a connectivity test. Success means the connection
     * works, so the given message is shown and the error reported. Failure shows the generic
     * network alert and reports nothing. The probe timeout comes from the "ConnectionTestTimeout"
     * preference, defaulting to 500.
     */
    public final void fetchOrgInfoAndRetry(
            final int messageId,
            final int titleId,
            final boolean activityShouldClose,
            final ServiceError error,
            final boolean shouldRetry) {
        CustomAsyncTask stringAreaRead = new CustomAsyncTask(this, new XmlParseHandler() {
            @Override
            public void parse(Object o) {
                onSuccess((String) o);
            }

            public void onSuccess(String string) {
                reportError(messageId, titleId, activityShouldClose, error);
            }

            @Override
            public void onResult(ServiceError error) {
                // Connection test failed.
                showAlertDialog(getString(R.string.wp_generic_networkerror), getString(R.string.wp_generic_networkerrortitle), activityShouldClose);
            }
        });
        stringAreaRead.setCancelable(shouldRetry);
        stringAreaRead.execute("https://connection-test.example/orginfo.xml", PreferenceUtils.getInt("ConnectionTestTimeout", 500));
    }

    /**
     * Shows the branding icons when the custom bar is active and picks their image by precedence:
     * a patient icon if a patient is given, otherwise a person icon, otherwise the launcher icon.
     * The same drawable goes to both icon views, and the async callbacks update both views once
     * the image is ready.
     */
    public void updateBranding(WPPatient patient, IWPPerson person) {
        if (usesCustomActionBar() && actionBar != null && actionBarIcon != null) {
            actionBarIcon.setVisibility(View.VISIBLE);
            if (toolbarIcon != null) {
                toolbarIcon.setVisibility(View.VISIBLE);
            }

            // Add padding to the action bar icon.
            int iconPadding = getResources().getDimensionPixelSize(R.dimen.wp_general_margin_half);
            actionBarIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

            if (patient == null) {
                if (person == null) {
                    actionBarIcon.setImageResource(R.mipmap.branding_launcher_icon);
                    if (toolbarIcon != null) {
                        toolbarIcon.setImageResource(R.mipmap.branding_launcher_icon);
                    }
                } else {
                    IconDrawable personIcon = ViewUtil.createPersonIcon(this, (IPEPerson) person,
                            drawable -> setToolbarIconDrawable(drawable));
                    actionBarIcon.setImageDrawable(personIcon);
                    if (toolbarIcon != null) {
                        toolbarIcon.setImageDrawable(personIcon);
                    }
                }
            } else {
                IconDrawable patientIcon = ViewUtil.createPatientIcon(this, patient,
                        drawable -> setToolbarLogoDrawable(drawable));
                actionBarIcon.setImageDrawable(patientIcon);
                if (toolbarIcon != null) {
                    toolbarIcon.setImageDrawable(patientIcon);
                }
            }

            // Relayout so the title container accounts for the now visible icon.
            titleContainer.requestLayout();
        }
    }

    /**
     * Callback target for the asynchronous person icon in updateBranding; it behaves the same as
     * setToolbarLogoDrawable.
     */
    public final void setToolbarIconDrawable(final IconDrawable drawable) {
        actionBarIcon.setImageDrawable(drawable);
        if (toolbarIcon != null) {
            toolbarIcon.setImageDrawable(drawable);
        }
    }

    /**
     * Restores in two steps: bundle state goes to the subclass only when DeviceUtils judges the
     * bundle restorable, and retained state is restored on every call. That retained object is
     * null when there was no configuration change.
     */
    public void onRestoreState(Bundle savedInstanceState) {
        // Invoke the restore on the subclass first
        if (DeviceUtils.isRestorable(savedInstanceState, this)) {
            restoreState(savedInstanceState);
        }

        // Always attempt to restore retained state from any config change
        restoreRetainedState(getLastCustomNonConfigurationInstance());
    }

    /**
     * Receives the object returned by getRetainedState before a configuration change, or null.
     */
    public abstract boolean restoreRetainedState(final Object retainedState);

    public abstract void restoreState(Bundle savedInstanceState);

    /**
     * Saves the subclass's state into the given bundle.
     */
    public abstract void saveState(Bundle inState);

    /**
     * Whatever this returns is retained across a configuration change and passed back to
     * restoreRetainedState.
     */
    public abstract Object getRetainedState();

    /**
     * Call this to spawn a progress dialog for visual feedback.
     *
     * @param message         A description of what is currently in progress.
     * @param onCancel        If the dialog is cancelled by the user, this listener is executed (or activity calls finish, if null).
     * @param showCancel      A flag to enable/disable the progress dialog's cancel button.
     * @param onClickListener Handler for click of cancel button.
     * @param isCancelable    Whether the dialog fragment can be cancelled.
     */
    public void showProgressDialog(final String message,
                                   DialogInterface.OnCancelListener onCancel,
                                   final boolean showCancel,
                                   DialogInterface.OnClickListener onClickListener,
                                   boolean isCancelable) {
        // Calls made while the screen is not resumed are dropped, so nothing is shown from the
        // background.
        if (resumed.get()) {
            // An existing dialog is reused as it is, so a call made while one exists keeps the
            // earlier message and listeners.
            if (progressDialog == null) {
                MyChartAlertDialog dialogBuilder = new MyChartAlertDialog(this);
                // The cancel button is added only when both showCancel is true and a click
                // listener is given.
                if (showCancel && onClickListener != null) {
                    dialogBuilder.setPositiveButton(R.string.wp_generic_cancel, onClickListener);
                }
                dialogBuilder.setDismissible(true);
                dialogBuilder.setMessage(message);
                dialogBuilder.setCancelable(true);

                progressDialog = RetainedDialogFragment.newInstance();

                progressDialog.setDialogBuilder(dialogBuilder);
                // isCancelable sets whether the dialog fragment can be cancelled.
                progressDialog.setCancelable(isCancelable);

                final DialogInterface.OnCancelListener cancelListener = onCancel;

                // Dismissal clears the showing flag and the reference. Cancellation runs the
                // caller's listener, or finishes the screen when none was given, as with
                // showProgressMessage.
                progressDialog.setDismissListener(new RetainedDialogFragment.DialogEventListener() {
                    @Override
                    public void onDismiss(DialogInterface di) {
                        dialogShowing.set(false);
                        progressDialog = null;
                    }

                    @Override
                    public void onCancel(DialogInterface di) {
                        if (cancelListener != null) {
                            cancelListener.onCancel(di);
                        } else {
                            finish();
                        }
                    }

                });
            }

            // getAndSet lets only the first of several calls show the fragment, and isAdded
            // prevents showing one that is already attached.
            if (!dialogShowing.getAndSet(true) && !progressDialog.isAdded()) {
                progressDialog.show(getSupportFragmentManager(), "epic.mychart.android.customactiviies.MyChartActivity#progressDialog");
            }
        }
    }

    /**
     * Calls {@link #showProgressDialog(String, DialogInterface.OnCancelListener, boolean, DialogInterface.OnClickListener, boolean)} with isCancelable=true
     */
    public void showProgress(final String message, DialogInterface.OnCancelListener onCancel, final boolean showCancel, DialogInterface.OnClickListener cancelButton) {
        showProgressDialog(message, onCancel, showCancel, cancelButton, true);
    }

    /**
     * Only dismisses while resumed and while a dialog is marked as showing; onPause covers the
     * case where the screen leaves the foreground.
     */
    public void dismissProgressDialog() {
        if (resumed.get() && progressDialog != null && dialogShowing.get()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Show a progress dialog with the given message
     */
    @Override
    public void onProgressUpdate(final String progressMessage) {
        // Progress updates show a dialog with no cancel button and no cancel listener, so
        // cancelling it finishes the screen.
        showProgressMessage(progressMessage);
    }

    @Override
    public void onProgressFinished() {
        dismissProgressDialog();
    }

    @Override
    public void onFragmentClosed(MyChartFragment fragmentToBeClosed) {
        // Closing the hosted fragment closes the whole screen.
        finish();
    }

    /**
     * Show a progress dialog with a message
     */
    public void showProgressMessage(final String message) {
        showProgress(message, null, false, null);
    }

    /**
     * Show an error message
     */
    public void showErrorMessage(final int errorMessageId) {
        // Shows the message without a title, because titleId 0 means no title, and leaves the
        // screen open.
        showMessageDialog(errorMessageId, 0, false);
    }

    /**
     * Show a warning
     */
    public void showWarning(final int messageId) {
        // Uses showMessageWithTitle, which closes the screen when the warning is acknowledged or
        // cancelled.
        showMessageWithTitle(messageId, R.string.wp_generic_warning);
    }

    public void showMessageWithTitle(final int messageId, final int titleId) {
        showMessageDialog(messageId, titleId, true);
    }

    @Override
    public void showMessage(int messageId, int titleId, boolean activityShouldClose, Object... varargs) {
        showMessageDialog(messageId, titleId, activityShouldClose, varargs);
    }

    public void showMessageDialog(final int messageId, final int titleId, final boolean activityShouldClose, Object... varargs) {
        // varargs fill the message's format placeholders, and a titleId of 0 yields a null title.
        showAlertDialog(getString(messageId, varargs), titleId != 0 ? getString(titleId) : null, activityShouldClose);
    }

    /**
     * Show an alert message with title
     */
    @Override
    public void showAlert(String alertMessage, String alertTitle, boolean activityShouldClose) {
        showAlertDialog(alertMessage, alertTitle, activityShouldClose);
    }

    /**
     * Shows a one-button alert that optionally finishes the screen on OK or cancel. It does
     * nothing once finishing. A null or empty title is set as an empty string.
     */
    public void showAlertDialog(final String message, final String title, final boolean activityShouldClose) {
        if (isFinishing()) {
            return;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder
                .setMessage(message)
                .setPositiveButton(R.string.wp_generic_ok, (dialog, id) -> finishOnAlertOk(activityShouldClose, dialog, id))
                .setOnCancelListener(dialog -> finishOnAlertCancel(activityShouldClose, dialog));
        if (TextUtil.isEmpty(title)) {
            dialogBuilder.setTitle("");
        } else {
            dialogBuilder.setTitle(title);
        }
        Dialog confirmDialog = dialogBuilder.create();
        // If the window is no longer valid, show throws BadTokenException. Cancelling instead
        // still runs the cancel listener, so a screen that should close still finishes.
        try {
            confirmDialog.show();
        } catch (WindowManager.BadTokenException ex) {
            confirmDialog.cancel();
        }
    }

    /**
     * Same as showAlertDialog, except that cancelable decides whether back or an outside tap can
     * dismiss it. When false, only OK closes the dialog.
     */
    public void showConfirmDialog(final String message, final String title, final boolean activityShouldClose, final boolean cancelable) {
        if (isFinishing()) {
            return;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(cancelable);
        dialogBuilder
                .setMessage(message)
                .setPositiveButton(R.string.wp_generic_ok, (dialog, id) -> finishOnConfirmOk(activityShouldClose, dialog, id))
                .setOnCancelListener(dialog -> finishOnCancel(activityShouldClose, dialog));
        if (TextUtil.isEmpty(title)) {
            dialogBuilder.setTitle("");
        } else {
            dialogBuilder.setTitle(title);
        }
        Dialog confirmDialog = dialogBuilder.create();
        try {
            confirmDialog.show();
        } catch (WindowManager.BadTokenException ex) {
            confirmDialog.cancel();
        }
    }

    /**
     * These four handlers share the same rule: finish only when activityShouldClose is true,
     * ignoring the dialog and button id.
     */
    public final void finishOnAlertCancel(boolean activityShouldClose, DialogInterface dialog) {
        if (activityShouldClose) {
            finish();
        }
    }

    public final void finishOnCancel(boolean activityShouldClose, DialogInterface dialog) {
        if (activityShouldClose) {
            finish();
        }
    }

    public final void finishOnAlertOk(boolean activityShouldClose, DialogInterface dialog, int id) {
        if (activityShouldClose) {
            finish();
        }
    }

    public final void finishOnConfirmOk(boolean activityShouldClose, DialogInterface dialog, int id) {
        if (activityShouldClose) {
            finish();
        }
    }

    /**
     * Show a two-button dialog; the buttons call onPositiveClick and onNegativeClick, cancelling calls onCancelled
     */
    public void showDialog(int messageId, int titleId, int okButtonId, int cancelButtonId, Object... varargs) {
        if (isFinishing()) {
            return;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder
                .setMessage(getString(messageId, varargs))
                .setPositiveButton(okButtonId, (dialog, id) -> onDialogOk(dialog, id))
                .setNegativeButton(cancelButtonId, (dialog, id) -> onNegativeButton(dialog, id))
                .setOnCancelListener(dialog -> onDialogCancel(dialog));
        if (titleId != 0) {
            dialogBuilder.setTitle(titleId);
        } else {
            dialogBuilder.setTitle("");
        }
        Dialog confirmDialog = dialogBuilder.create();
        try {
            confirmDialog.show();
        } catch (WindowManager.BadTokenException ex) {
            confirmDialog.cancel();
        }
    }

    /**
     * Adds the preferences item only if the menu lacks it and branding enables it, so repeated
     * menu creation does not duplicate it. It also toggles the right spacer, themes the items, and
     * falls back to the default theme when no organization theme exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Add the preferences item if it is enabled and not already present
        if (menu.findItem(R.id.Menu_Preferences) == null
                && getResources().getBoolean(R.bool.Branding_Enable_App_Preferences)) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.wp_preferences, menu);
        }
        // rightSpacer comes from the custom bar layout, so initActionBar must have found it.
        if (!menu.hasVisibleItems()) {
            rightSpacer.setVisibility(View.VISIBLE);
        } else {
            rightSpacer.setVisibility(View.GONE);
        }
        titleContainer.invalidate();
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme == null) {
            theme = DefaultTheme.getDefaultTheme();
        }
        UiUtil.applyThemeToMenuItems(this, menu, theme);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        appBarExpanded = verticalOffset == 0;
        // The expanded flag is updated before this check, so it stays current even when the views
        // are missing.
        if (this.appBarLayout == null || toolbarTitle == null || toolbarIcon == null) {
            return;
        }

        float relativeOffset = Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange();
        float alpha;
        if (relativeOffset == 1f) {
            this.appBarLayout.setVisibility(View.GONE);
        } else {
            this.appBarLayout.setVisibility(View.VISIBLE);
        }
        alpha = (1f - 4 * relativeOffset);
        toolbarTitle.setAlpha(Math.max(alpha, 0f));
        toolbarIcon.setAlpha(Math.max(alpha, 0f));
        combinedLogo.setAlpha(Math.max(alpha, 0f));
        // Collapsed views are not clamped, so they get a negative alpha while r is below 0.25.
        actionBarIcon.setAlpha(4 * relativeOffset - 1);
        titleText.setAlpha(4 * relativeOffset - 1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The preferences item added in onCreateOptionsMenu is handled here; other items go to the
        // superclass.
        if (item.getItemId() == R.id.Menu_Preferences) {
            openPreferences();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dismisses any shown progress dialog before clearing resumed, since dismissProgressDialog
     * refuses to act once resumed is false. The dismiss listener then nulls the dialog, so a new
     * one is built after resuming.
     */
    @Override
    public void onPause() {
        if (progressDialog != null && dialogShowing.get()) {
            progressDialog.dismiss();
        }

        resumed.set(false);
        super.onPause();
    }

    /**
     * resumed is only set after the superclass and preference resume work, so progress calls made
     * before that point are dropped.
     */
    @Override
    public void onResume() {
        super.onResume();
        PreferenceUtils.onActivityResume(this);
        resumed.set(true);
    }

    /**
     * Hands the subclass's retained state to the framework for the next instance.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Always save state
        return getRetainedState();
    }

    /**
     * The superclass saves first, then the subclass adds its own entries to the same bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Invoke the save on the subclass
        saveState(outState);
    }

    /**
     * Screens that do not use the custom bar have their action bar hidden on each start.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!usesCustomActionBar() && actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Any touch or key interaction restarts the idle timeout.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        IdleTimeoutManager.resetTimer();
    }

    /**
     * Opens preferences, initializes the action bar from the organization theme or the default
     * theme, and hooks the root view so that accessibility traffic also resets the idle timer. It
     * registers the back callback last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = getSharedPreferences(
                "sharedPrefs", Context.MODE_PRIVATE);

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();

        if (theme == null) {
            theme = DefaultTheme.getDefaultTheme();
        }

        initActionBar(theme);

        //add this so the activity constantly restarts the timer on any action taken when a user is in the foreground
        Window window = getWindow();

        // With no window or root view it returns here, before the back callback is registered.
        if (window == null) {
            return;
        }

        View view = window.getDecorView().getRootView();

        if (view == null) {
            return;
        }

        // Every accessibility event sent up from a descendant resets the idle timer, so input
        // through accessibility services counts as activity.
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                IdleTimeoutManager.resetTimer();
                return super.onRequestSendAccessibilityEvent(host, child, event);
            }
        });

        getOnBackPressedDispatcher().addCallback(backPressedCallback);
    }

    /**
     * Requests a set of permissions from the user.
     */
    @Override
    public void requestPermissions(String[] permissions, epic.mychart.android.library.utilities.PermissionUtil.PermissionResultListener callback) {
        permissionCallback = callback;
        permissionLauncher.launch(permissions);
    }

    /**
     * Registered during construction as a field initializer, which satisfies the activity result
     * API rule that registration happen before the screen is started.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            result -> onPermissionsResult(result));

    /**
     * The first denied entry decides the outcome, and the loop stops there. If the system would no
     * longer show a rationale for it, it counts as permanently denied. Example: {camera: granted,
     * microphone: denied} with no rationale gives onPermanentlyDenied, and with a rationale gives
     * onDenied. All granted gives onGranted, and an empty map gives onEmptyResult.
     */
    private void onPermissionsResult(Map<String, Boolean> result) {
        if (result.size() > 0) {
            boolean permissionDenied = false;
            boolean permissionPermanentlyDenied = false;
            for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                if (!entry.getValue()) {
                    permissionPermanentlyDenied = !shouldShowRequestPermissionRationale(entry.getKey());
                    permissionDenied = true;
                    break;
                }
            }

            epic.mychart.android.library.utilities.PermissionUtil.PermissionResultListener callback = permissionCallback;
            if (callback != null) {
                if (permissionPermanentlyDenied) {
                    callback.onPermanentlyDenied();
                } else if (permissionDenied) {
                    callback.onDenied();
                } else {
                    callback.onGranted();
                }
            }
        } else {
            PermissionUtil.PermissionCallback callback = permissionCallback;
            if (callback != null) {
                callback.onEmptyResult();
            }
        }
    }

    /**
     * Enabled from creation, it consumes every back press it receives and finishes the screen
     * unless shouldInterceptBack returns true.
     */
    public OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (!shouldInterceptBack()) {
                finish();
            }
        }
    };
}
