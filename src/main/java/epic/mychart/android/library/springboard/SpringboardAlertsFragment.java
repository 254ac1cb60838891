/*
 * Shows the patient's alerts in a dialog fragment, reading them from the AlertManager singleton.
 * onCreateView inflates the root layout, and populateAlertViews fills it with a loading view, one
 * AlertItemView per alert or an empty-state layout. onResume then sizes the window to its measured
 * content and pins it to the top of the screen, just below the action bar. Clicks come back to
 * onClick, which either opens the web app in a browser or tells the host activity which patient to
 * switch to and starts the alert's intent. When the dialog is dismissed, a push-registration alert
 * that was shown is removed for the current patient.
 */
package epic.mychart.android.library.springboard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertType;
import epic.mychart.android.library.alerts.AlertFactory;
import epic.mychart.android.library.alerts.AlertLoader;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.alerts.models.AlertItem;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.general.PatientNameFormatter;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.general.WPPatient;
import epic.mychart.android.library.utilities.ViewUtil;
import epic.mychart.android.library.webapp.WebAppLoginHelper;
import epic.mychart.android.library.webapp.WebAppLoginHelper.UrlCreationListener;
import epic.mychart.android.library.webapp.WebAppLoginHelper.WebAppUrlInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The fragment that displays the main alerts
 */
public class SpringboardAlertsFragment extends DialogFragment implements View.OnClickListener {

    /**
     * The host activity must implement this, or onAttach throws a ClassCastException; it receives
     * the patient index that onClick switches to before starting an alert's intent.
     */
    public interface AlertSelectionListener {
        void onAlertSelected(int newPatientIndex);
    }

    /**
     * Assigned in onCreateView before populateAlertViews runs, because every inflated alert,
     * loading and empty view is added into it.
     */
    public ViewGroup alertRootLayout = null;
    public AlertSelectionListener listener;
    /**
     * Set by addAlertViews when a PUSH_NOTIFICATION_REGISTRATION alert is displayed, so that
     * onDismiss removes that alert type.
     */
    public boolean hasPushRegistration = false;

    /**
     * Looks the platform dimension up by name; when the id resolves to 0 the result stays 0 and
     * calcDialogHeight subtracts nothing for the status bar.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId != 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void launchWebApp(){
        // Requests a session login URL for the "localeawaremainpage" target with no extra
        // parameters; on success the browser opens and the dialog is dismissed, while on failure
        // only a toast is shown and the dialog stays open.
        WebAppLoginHelper.requestLoginUrlWithSession(getContext(),
                "localeawaremainpage", "", Collections.emptyMap(), 0, new UrlCreationListener() {
                    @Override
                    public void onUrlCreated(WebAppUrlInfo webAppUrlInfo) {
                        WebUtil.launchBrowser(getActivity(), webAppUrlInfo.getMyChartUrl());
                        dismiss();
                    }

                    @Override
                    public void onUrlCreationFailed(ServiceError serviceError) {
                        Toast.makeText(getContext(),
                                R.string.wp_error_cannot_launch_web,
                                Toast.LENGTH_LONG)
                                .show();
                    }
                });
    }

    /**
     * Gets the alerts to display
     * @return The alerts to display
     */
    private List<AlertItem> getAlerts() {
        // Each call asks the manager again, so populateAlertViews' emptiness check and the list
        // passed to addAlertViews come from separate calls.
        AlertManager manager = AlertManager.getInstance();
        return manager.getAllAlerts();
    }

    /**
     * Called from onResume. It derives maximum bounds, measures the content within them and
     * applies the result with top gravity. Example: a 1080x1920 px screen, a 168 px action bar, a
     * 48 px minimum touchable size and a 72 px status bar give a maximum of 1032 x 1632, and the
     * window sits 168 px from the top.
     */
    private void updateWindowLayout() {
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();

        // Get the size of the screen
        Point screenSize = getDisplaySize();

        // Calculate the maximum width and height
        float actionBarHeight = ViewUtil.getThemeDimension(getContext(), android.R.attr.actionBarSize);
        float minTouchable = getResources().getDimension(epic.mychart.android.library.R.dimen.wp_general_mintouchable);
        int maxWidth = calcDialogWidth(screenSize, minTouchable);
        int maxHeight = calcDialogHeight(screenSize, actionBarHeight, minTouchable);

        // Measure the dialog within the max width and height
        Point newDim = measureDialog(maxWidth, maxHeight);

        // Set the width and height
        lp.width = newDim.x;
        lp.height = newDim.y;

        // Calculate the correct gravity (depending on rtl)
        if (!getResources().getBoolean(R.bool.wp_is_right_to_left)) {
            // Gravity follows the resource-based right-to-left flag, so the dialog hugs the
            // leading edge in either layout direction.
            lp.gravity = Gravity.TOP | Gravity.LEFT;
        } else {
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
        }
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
        lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // With TOP gravity, this y offset places the dialog directly below the action bar.
        lp.y = Math.round(actionBarHeight);

        // Set the layout
        getDialog().getWindow().setAttributes(lp);
    }

    /**
     * Collects the indexes of patients whose alerts failed to load and hands them to
     * addNicknameGroup, which may append a single summary alert to the given list.
     */
    public static void addAlertNames(Context context, List<AlertItem> alerts) {
        Set<Integer> indexes = AlertManager.getInstance().getPatientIndexesWithErrors();
        addNicknameGroup(context, alerts, indexes);
    }

    private void populateAlertViews(){
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        AlertManager manager = AlertManager.getInstance();
        // The loading view is inflated first, so it appears above any alert rows.
        if(manager.hasPendingPatients()) {
            inflater.inflate(R.layout.wp_loading_dialog, alertRootLayout);
        }
        if(!getAlerts().isEmpty()){
            addAlertViews(inflater, alertRootLayout, getAlerts());
        } else {
            // The empty-state layout is chosen only from this emptiness check, which runs before
            // addAlertViews adds or removes any items.
            inflater.inflate(R.layout.wp_spr_main_alert_empty_fragment, alertRootLayout);
        }
    }

    /**
     * Adds the text for the patients where the alerts service failed
     * @param alerts The current list of alerts to display
     * @param patientsWithError A set of indexes where the alerts service failed to load
     */
    public static void addNicknameGroup(Context context, List<AlertItem> alerts, Set<Integer> patientsWithError) {
        // Nothing is added when no patient failed or the alerts service is unavailable. A patient
        // with allowed service areas is shown by formatted name, otherwise by nickname. The one
        // summary alert gets patient index -1, which onClick maps to patient 0.
        if(!patientsWithError.isEmpty() && AlertLoader.isAlertsServiceAvailable()) {
            List<String> nicknamesWithError = new ArrayList<>();
            for(Integer index : patientsWithError) {
                WPPatient patient = WPPatient.getPatient(index);
                String nickname = patient.hasAllowedServiceAreas() ? PatientNameFormatter.getFormattedName(context, patient, true) : patient.getNickname();
                nicknamesWithError.add(nickname);
            }
            alerts.add(AlertFactory.createAlertsSummary(context, nicknamesWithError, -1));
        }
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * newInstance uses it as well.
     */
    public SpringboardAlertsFragment() {
    }

    public static SpringboardAlertsFragment newInstance() {
        return new SpringboardAlertsFragment();
    }

    /**
     * Calculates the width of the dialog
     *
     * @param screenSize The height/width of the screen
     * @param minTouchable The minimum touchable size
     * @return The width of the dialog
     */
    public final int calcDialogWidth(Point screenSize, float minTouchable) {
        // Leaves a margin of one minimum touchable size; for example, 1080 - 48.0 rounds to 1032.
        return Math.round(screenSize.x - minTouchable);
    }

    /**
     * Calculates the height of the dialog
     *
     * @param screenSize The height/width of the screen
     * @param actionBarHeight The height of the action bar
     * @param minTouchable The minimum touchable size
     * @return The height of the dialog
     */
    public final int calcDialogHeight(Point screenSize, float actionBarHeight, float minTouchable){
        int statusBarHeight = getStatusBarHeight();
        // For example, 1920 - 168 - 48 - 72 = 1632. The status bar height is an int, so only the
        // float parts can cause rounding.
        return Math.round(screenSize.y - actionBarHeight - minTouchable - statusBarHeight);
    }

    /**
     * Measures the given dialog
     *
     * @param width The proposed width of the dialog
     * @param height The proposed height of the dialog
     * @return The actual height and width of the dialog
     */
    public final Point measureDialog(int width, int height) {
        // Starts at the proposed size, so if measuring throws, the caller still gets the maximum
        // bounds.
        Point p = new Point();
        p.y = height;
        p.x = width;
        try {
            View myView = getDialog().getWindow().getDecorView();
            // AT_MOST lets the decor view report less than the bounds, so a short alert list gives
            // a shorter dialog instead of filling the maximum.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
            // Runs pending child fragment transactions first, so views they add are included in
            // the measurement.
            getChildFragmentManager().executePendingTransactions();
            myView.measure(widthSpec, heightSpec);
            p.y = myView.getMeasuredHeight();
            p.x = myView.getMeasuredWidth();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return p;
    }

    /**
     * Adds the alerts to the current view hierarchy
     *
     * @param inflater The layout inflater to use
     * @param container The current view hierarchy for the alerts
     * @param alerts The alerts to display
     */
    public final void addAlertViews(LayoutInflater inflater, ViewGroup container, List<AlertItem> alerts) {

        // First add any extra alert names
        addAlertNames(getContext(), alerts);

        // Remove any alerts without strings
        for(int i = alerts.size() - 1; i >= 0; i--) {
            // Walks backwards so that remove(i) shifts only elements that were already checked.
            // Alerts whose display string is null or whitespace are dropped from the caller's
            // list.
            AlertItem loc = alerts.get(i);
            if(StringUtils.isNullOrWhiteSpace(loc.getDisplayString(getContext()))) {
                alerts.remove(i);
            }
        }

        if(alerts.isEmpty()) {
            // If every alert was removed, nothing is added, and the empty-state layout is not
            // inflated here either.
            return;
        }

        for (AlertItem alert : alerts) {
            // The fragment is passed in as each row's click handler; onClick later reads the
            // AlertItem back from the view's ALERT_TAG_KEY tag.
            AlertItemView itemView = new AlertItemView(getContext(), inflater, container, alert, this);
            container.addView(itemView.getView());
            if (alert.getAlertType() == AlertType.PUSH_NOTIFICATION_REGISTRATION) {
                hasPushRegistration = true;
            }
        }
    }

    /**
     * Returns the size of the activity's default display in pixels, which both dialog bound
     * calculations start from.
     */
    public final Point getDisplaySize() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);

        return size;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof AlertSelectionListener) {
            listener = (AlertSelectionListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement " + AlertSelectionListener.class.getName());
        }
    }

    @Override
    public void onClick(View v) {
        // The alert item is read from the view's tag stored under AlertItemView.ALERT_TAG_KEY.
        AlertItem item = (AlertItem) v.getTag(AlertItemView.ALERT_TAG_KEY);
        // WEB_ONLY alerts never use a launch intent or change patients; they only open the web
        // app.
        if(item.getAlertType() == AlertType.WEB_ONLY){
            launchWebApp();
            return;
        }
        int newPatientIndex = item.getPatientIndex();
        Intent intent = item.getLaunchIntent(getContext());
        // Without a launch intent the click does nothing and the dialog stays open.
        if(intent != null) {
            // A negative index, such as the -1 error summary, selects patient 0. Otherwise the
            // listener is called only when the alert belongs to a different patient than the
            // current session. Either call happens before the activity starts.
            if (newPatientIndex < 0) {
                listener.onAlertSelected(0);
            }
            else if (SessionContext.getCurrentPatientIndex() != newPatientIndex) {
                listener.onAlertSelected(item.getPatientIndex());
            }
            startActivity(intent);
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,
                R.style.WP_Compat_Dialog_Light_Notification);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup myView = (ViewGroup)inflater.inflate(R.layout.wp_spr_main_alert_fragment, container, false);
        // The root is cast to LinearLayout, so that id must refer to a LinearLayout in this
        // layout.
        alertRootLayout = (LinearLayout) myView.findViewById(R.id.wp_fragment_main_alert_root);

        populateAlertViews();

        return myView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference keeps the fragment from holding onto a detached activity.
        listener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Removal is tied to the current session patient, not to the patient of the displayed
        // alert.
        if (hasPushRegistration) {
            AlertManager.getInstance().removeAlertType(getActivity(),
                    WPPatient.getPatient(SessionContext.getCurrentPatientIndex()),
                    AlertType.PUSH_NOTIFICATION_REGISTRATION);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizing is done here because the dialog window and its decor view exist by this point,
        // which measureDialog relies on.
        updateWindowLayout();
    }
}
