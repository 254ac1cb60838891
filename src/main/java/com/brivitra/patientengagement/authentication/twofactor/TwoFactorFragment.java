/*
 * Builds its whole screen in code: a radio group of code destinations, send, code entry, verify
 * and cancel buttons, and a status line. The mode, user context and two-factor information live in
 * the fragment arguments so they survive recreation, and every step reads them back from there.
 * Sending and verifying call TwoFactorWebServiceAPI asynchronously and only update the status line
 * until a code is accepted. Then AUTHENTICATE reports at once, while the other modes first change
 * the user's opt-in on the server. report sends at most one local broadcast and then closes
 * whichever host shows the fragment.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.models.TwoFactorInformation;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Two-step verification: the user picks where a code goes (e-mail or text message), receives it and
 * enters it. Verifying at login lets the login go on; enrolling also turns two-step verification on
 * for the user, and opting in from the account settings turns it on, or off when it is on. The outcome is broadcast as ACTION_TWO_FACTOR_COMPLETE (completed,
 * or cancelled by the user).
 */
public class TwoFactorFragment extends Fragment {

    /** What the verification is for. */
    public enum Mode {
        AUTHENTICATE,
        ENROLL,
        OPT_IN
    }

    private static final String KEY_MODE = "TwoFactorFragment.KEY_MODE";
    private static final String KEY_INFORMATION = "TwoFactorFragment.KEY_INFORMATION";
    private static final String KEY_USER_CONTEXT = "TwoFactorFragment.KEY_USER_CONTEXT";

    private RadioGroup destinations;
    private EditText codeField;
    private TextView status;
    /**
     * Destination keys in the order their radio buttons were added. selectedDestination maps the
     * checked child's index to the key at that index, so buttons and keys must be added together.
     */
    private final List<String> destinationKeys = new ArrayList<>();
    /**
     * Set once the outcome is broadcast, so a late web response after a cancel, or onDestroy after
     * a report, cannot send a second one.
     */
    private boolean reported;

    /**
     * Passes everything through the arguments bundle rather than fields, because the framework
     * recreates fragments with their arguments but not their fields.
     */
    public static TwoFactorFragment newInstance(@NonNull Mode mode, @Nullable UserContext userContext,
                                                @Nullable IAuthenticationComponentAPI.ITwoFactorInformation information) {
        TwoFactorFragment fragment = new TwoFactorFragment();
        Bundle args = new Bundle();
        args.putString(KEY_MODE, mode.name());
        args.putParcelable(KEY_USER_CONTEXT, userContext);
        args.putSerializable(KEY_INFORMATION, information);
        fragment.setArguments(args);
        return fragment;
    }

    private Mode getMode() {
        return Mode.valueOf(requireArguments().getString(KEY_MODE, Mode.AUTHENTICATE.name()));
    }

    @Nullable
    private UserContext getUserContext() {
        return requireArguments().getParcelable(KEY_USER_CONTEXT);
    }

    @Nullable
    private IAuthenticationComponentAPI.ITwoFactorInformation getInformation() {
        return (IAuthenticationComponentAPI.ITwoFactorInformation) requireArguments().getSerializable(KEY_INFORMATION);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // Converts 24 dp to pixels for the current screen: at density 2.0 the padding is 48 px on
        // each side.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText(R.string.wp_onboarding_two_factor_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        title.setAccessibilityHeading(true);
        content.addView(title);

        TextView prompt = new TextView(context);
        prompt.setText(R.string.wp_two_factor_choose_destination);
        content.addView(prompt);

        destinations = new RadioGroup(context);
        addDestinations(context);
        content.addView(destinations);

        Button send = new Button(context);
        send.setText(R.string.wp_two_factor_send_code);
        send.setOnClickListener(v -> sendCode());
        content.addView(send);

        codeField = new EditText(context);
        codeField.setHint(R.string.wp_two_factor_code_hint);
        codeField.setInputType(InputType.TYPE_CLASS_NUMBER);
        content.addView(codeField);

        Button verify = new Button(context);
        verify.setText(R.string.wp_two_factor_verify);
        verify.setOnClickListener(v -> verifyCode());
        content.addView(verify);

        Button cancel = new Button(context);
        cancel.setText(R.string.wp_generic_cancel);
        cancel.setOnClickListener(v -> cancel());
        content.addView(cancel);

        status = new TextView(context);
        // A polite live region makes screen readers announce each status change, such as code sent
        // or wrong code, without moving focus.
        status.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        content.addView(status);

        // addDestinations has already run above, so an empty key list here means no destination
        // can be offered; the send button is disabled and the reason is shown.
        if (destinationKeys.isEmpty()) {
            status.setText(R.string.wp_two_factor_no_destination);
            send.setEnabled(false);
        }

        // Wrapped in a ScrollView so the fields stay reachable on small screens or with the
        // keyboard open.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(content);
        return scrollView;
    }

    private void addDestinations(Context context) {
        IAuthenticationComponentAPI.ITwoFactorInformation information = getInformation();
        String maskedEmail = null;
        String maskedPhone = null;
        boolean email;
        boolean sms;
        // Login information decides by its allowed list. Because && binds tighter than ||, a
        // channel is offered when the list names it, or when the list is empty and a masked
        // address exists. Example: allowed {} with a masked e-mail and no phone offers e-mail
        // only.
        if (information instanceof TwoFactorInformation) {
            TwoFactorInformation login = (TwoFactorInformation) information;
            List<String> allowed = new ArrayList<>();
            for (String destination : login.getAllowedDestinations()) {
                allowed.add(destination.trim().toLowerCase(Locale.US));
            }
            email = allowed.contains("email") || allowed.isEmpty() && login.getMaskedEmail() != null;
            sms = allowed.contains("sms") || allowed.isEmpty() && login.getMaskedPhone() != null;
            maskedEmail = login.getMaskedEmail();
            maskedPhone = login.getMaskedPhone();
        } else if (information instanceof TwoFactorWebServiceAPI.TwoFactorInfoResponse) {
            TwoFactorWebServiceAPI.TwoFactorInfoResponse server = (TwoFactorWebServiceAPI.TwoFactorInfoResponse) information;
            email = server.isEmailDeliveryConfigured();
            sms = server.isSMSDeliveryConfigured();
            maskedEmail = server.getMaskedEmail();
            maskedPhone = server.getMaskedPhone();
        } else {
            email = information == null || information.isEmailDeliveryConfigured();
            sms = information == null || information.isSMSDeliveryConfigured();
        }
        if (email) {
            // A missing masked address is formatted as an empty string rather than the text null.
            addDestination(context, "email", getString(R.string.wp_two_factor_email, maskedEmail != null ? maskedEmail : ""));
        }
        if (sms) {
            addDestination(context, "sms", getString(R.string.wp_two_factor_sms, maskedPhone != null ? maskedPhone : ""));
        }
    }

    private void addDestination(Context context, String key, String label) {
        RadioButton button = new RadioButton(context);
        button.setId(View.generateViewId());
        button.setText(label);
        destinations.addView(button);
        destinationKeys.add(key);
        // The first button added is checked, so one destination is preselected; with both channels
        // that is e-mail, which is added first.
        if (destinationKeys.size() == 1) {
            destinations.check(button.getId());
        }
    }

    @Nullable
    private String selectedDestination() {
        // With nothing checked this is -1, which no generated id matches, so the method returns
        // null and sendCode does nothing.
        int checked = destinations.getCheckedRadioButtonId();
        for (int i = 0; i < destinations.getChildCount(); i++) {
            if (destinations.getChildAt(i).getId() == checked) {
                return destinationKeys.get(i);
            }
        }
        return null;
    }

    private void sendCode() {
        String destination = selectedDestination();
        if (destination == null) {
            return;
        }
        // The request runs asynchronously. A null response, an unsuccessful one and an error all
        // show the same failure message, and the user may send again.
        TwoFactorWebServiceAPI.INSTANCE.sendCode(getUserContext(), destination)
                .setCompleteListener(response -> {
                    if (status != null) {
                        status.setText(response != null && response.getSuccess() ? R.string.wp_two_factor_code_sent : R.string.wp_two_factor_code_failed);
                    }
                })
                .setErrorListener(error -> {
                    if (status != null) {
                        status.setText(R.string.wp_two_factor_code_failed);
                    }
                })
                .run();
    }

    private void verifyCode() {
        // An empty or blank code is ignored without a message.
        String code = codeField.getText().toString().trim();
        if (code.isEmpty()) {
            return;
        }
        IAuthenticationComponentAPI.ITwoFactorInformation information = getInformation();
        // Only login information can ask to trust the device; server information, other
        // information or none always sends false.
        boolean trustDevice = information instanceof TwoFactorInformation && ((TwoFactorInformation) information).canTrustDevice();
        TwoFactorWebServiceAPI.INSTANCE.validateCode(getUserContext(), code, trustDevice)
                .setCompleteListener(response -> {
                    // A rejected code and a request error leave the screen open with the same
                    // message and nothing reported, so the user can retry.
                    if (response != null && response.getSuccess()) {
                        onVerified();
                    } else if (status != null) {
                        status.setText(R.string.wp_two_factor_code_wrong);
                    }
                })
                .setErrorListener(error -> {
                    if (status != null) {
                        status.setText(R.string.wp_two_factor_code_wrong);
                    }
                })
                .run();
    }

    private void onVerified() {
        // At login a verified code is all that is needed; nothing changes on the server.
        if (getMode() == Mode.AUTHENTICATE) {
            report(true, false);
            return;
        }
        // From the account settings the verified code switches two-step verification: off for a user who has it on.
        IAuthenticationComponentAPI.ITwoFactorInformation information = getInformation();
        // ENROLL always turns verification on; OPT_IN turns it on when the information is missing
        // or says the user is off. Example: OPT_IN with isOptedIn() true sends false.
        boolean optIn = getMode() != Mode.OPT_IN || information == null || !information.isOptedIn();
        // A failed switch is reported as neither completed nor cancelled. Where
        // TwoFactorAuthenticationBroadcastReceiver listens, that ends the login with
        // TWO_FACTOR_FAILED.
        TwoFactorWebServiceAPI.INSTANCE.setOptedIn(getUserContext(), optIn)
                .setCompleteListener(response -> report(response != null && response.getSuccess(), false))
                .setErrorListener(error -> report(false, false))
                .run();
    }

    private void cancel() {
        // Cancelling reports not completed and user cancelled, which
        // TwoFactorAuthenticationBroadcastReceiver turns into USER_CANCELED rather than a failure.
        report(false, true);
    }

    private void report(boolean completed, boolean cancelled) {
        Context context = getContext();
        // Without a context, as when the fragment is detached, nothing is sent and reported stays
        // false.
        if (reported || context == null) {
            return;
        }
        reported = true;
        Intent intent = new Intent(IAuthenticationComponentAPI.ACTION_TWO_FACTOR_COMPLETE);
        intent.putExtra(IAuthenticationComponentAPI.EXTRA_TWO_FACTOR_WORKFLOW_COMPLETE, completed);
        intent.putExtra(IAuthenticationComponentAPI.EXTRA_TWO_FACTOR_USER_CANCELED, cancelled);
        // The broadcast is sent locally within the app, then the screen closes. close runs after
        // the flag is set, so the onDestroy it triggers does not report again.
        BroadcastManager.sendLocalBroadcast(context, intent);
        close();
    }

    private void close() {
        Activity activity = getActivity();
        // A full-screen TwoFactorActivity is finished, and a component host closes the fragment by
        // its container id; any other host is left as it is.
        if (activity instanceof TwoFactorActivity) {
            activity.finish();
        } else if (activity instanceof IComponentHost) {
            ((IComponentHost) activity).closeComponentFragment(getId());
        }
    }

    @Override
    public void onDestroy() {
        // Leaving the screen without finishing counts as cancelling.
        if (!reported && getActivity() != null && getActivity().isFinishing()) {
            report(false, true);
        }
        super.onDestroy();
    }
}
