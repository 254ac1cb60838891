/*
 * Checks three password fields locally, then passes the current and new password to
 * PasswordResetManager.resetPassword. The outcome is read from a PasswordResetResponse. The change
 * type is carried in the intent as an enum constant's name and only decides the title. The save
 * button is disabled while the request runs and turned back on after every outcome except success.
 */
package epic.mychart.android.library.accountsettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.utilities.TextUtil;

/**
 * Changes the signed-in user's password: the current one and the new one twice. Opened when the
 * server reports the password expired at sign-in, or from the settings. A changed password
 * finishes with RESULT_OK.
 */
public class PasswordChangeActivity extends TitledMyChartActivity {
    private static final String EXTRA_CHANGE_TYPE = "PasswordChangeActivity#EXTRA_CHANGE_TYPE";

    /** Why the password is being changed. */
    public enum PasswordChangeType {
        /** The user chose to change it. */
        UserInitiated,
        /** The server reported it expired at sign-in. */
        PasswordExpired,
        /** Expired, reached through the reference component API at sign-in. */
        PasswordExpiryRef
    }

    private EditText currentPasswordField;
    private EditText newPasswordField;
    private EditText confirmPasswordField;
    private Button saveButton;

    /**
     * The constant's name is stored, and getChangeType turns it back into the enum with valueOf.
     */
    public static Intent createIntent(Context context, PasswordChangeType changeType) {
        Intent intent = new Intent(context, PasswordChangeActivity.class);
        intent.putExtra(EXTRA_CHANGE_TYPE, changeType.name());
        return intent;
    }

    public PasswordChangeType getChangeType() {
        String name = getIntent().getStringExtra(EXTRA_CHANGE_TYPE);
        // With no extra, the type is UserInitiated. A name that matches no constant makes valueOf
        // throw IllegalArgumentException.
        return name == null ? PasswordChangeType.UserInitiated : PasswordChangeType.valueOf(name);
    }

    @Override
    public int getLayoutId() {
        return R.layout.wp_password_change;
    }

    @Override
    public void setupActivity(Bundle savedInstanceState) {
        super.setupActivity(savedInstanceState);
        // Both expired types share the expired title; only UserInitiated gets the normal one.
        setTitle(getChangeType() == PasswordChangeType.UserInitiated
                ? R.string.wp_password_change_title : R.string.wp_password_change_expired_title);
    }

    @Override
    public void setupViews() {
        currentPasswordField = findViewById(R.id.wp_password_change_current);
        newPasswordField = findViewById(R.id.wp_password_change_new);
        confirmPasswordField = findViewById(R.id.wp_password_change_confirm);
        saveButton = findViewById(R.id.wp_password_change_save);
        saveButton.setOnClickListener(v -> changePassword());
    }

    private void changePassword() {
        // Passwords are not trimmed, so leading or trailing spaces are part of what is sent.
        String currentPassword = currentPasswordField.getText().toString();
        String newPassword = newPasswordField.getText().toString();
        // The checks run in order and stop at the first problem, so one tap sets at most one
        // error.
        if (TextUtil.isNullOrEmpty(currentPassword)) {
            currentPasswordField.setError(getString(R.string.wp_password_change_required));
            return;
        }
        if (TextUtil.isNullOrEmpty(newPassword)) {
            newPasswordField.setError(getString(R.string.wp_password_change_required));
            return;
        }
        // The confirmation must match exactly. An empty confirmation can only match an empty new
        // password, which the check above already rejects.
        if (!newPassword.equals(confirmPasswordField.getText().toString())) {
            confirmPasswordField.setError(getString(R.string.wp_password_change_mismatch));
            return;
        }

        saveButton.setEnabled(false);
        PasswordResetManager.resetPassword(currentPassword, newPassword, new PasswordResetManager.ResetPasswordListener() {
            @Override
            public void onSuccess(PasswordResetResponse response) {
                // A null response, or one whose success flag is false, is a refusal rather than a
                // transport error, so it takes the path below instead of onError.
                if (response != null && response.isSuccess()) {
                    setResult(Activity.RESULT_OK);
                    finish();
                    return;
                }
                saveButton.setEnabled(true);
                String reason = response == null ? null : response.getErrorMessage();
                // A reason from the server is shown on the new-password field. Without one, a
                // generic failure message is shown.
                if (TextUtil.isNullOrEmpty(reason)) {
                    showErrorMessage(R.string.wp_password_change_failed);
                } else {
                    newPasswordField.setError(reason);
                }
            }

            @Override
            public void onError(ServiceError error) {
                saveButton.setEnabled(true);
                showErrorMessage(R.string.wp_password_change_failed);
            }
        });
    }
}
