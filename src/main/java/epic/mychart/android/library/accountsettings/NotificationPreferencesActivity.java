/*
 * Shows an email field and a phone field, filled from the launching intent, and checks them when
 * Save is tapped. Valid entries are sent as a SOAP SetContactInformationRequest through
 * CustomAsyncTask. Its XmlParseHandler callbacks decide the outcome. A Success tag reading true
 * ends the screen. Any other reply, a service error, or an IOException while building the request
 * re-enables the button and shows a failure message. The button stays disabled from the send until
 * an outcome arrives, so further taps do nothing in between.
 */
package epic.mychart.android.library.accountsettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.SoapRequestBuilder;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParseHandler;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;

/**
 * Edits the contact information (email address and mobile number) that notifications are sent
 * to. A successful save finishes with RESULT_OK, so the account settings reload.
 */
public class NotificationPreferencesActivity extends TitledMyChartActivity {
    /**
     * The keys carry the class name as a prefix so they are unlikely to clash with other extras in
     * the same intent.
     */
    private static final String EXTRA_EMAIL = "NotificationPreferencesActivity#EXTRA_EMAIL";
    private static final String EXTRA_PHONE = "NotificationPreferencesActivity#EXTRA_PHONE";

    private EditText emailField;
    private EditText phoneField;
    private Button saveButton;

    /**
     * Either value may be null, and setupViews then leaves that field empty.
     */
    public static Intent makeIntent(Context context, String emailAddress, String phoneNumber) {
        Intent intent = new Intent(context, NotificationPreferencesActivity.class);
        intent.putExtra(EXTRA_EMAIL, emailAddress);
        intent.putExtra(EXTRA_PHONE, phoneNumber);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.wp_notification_preferences;
    }

    @Override
    public void setupActivity(Bundle savedInstanceState) {
        super.setupActivity(savedInstanceState);
        setTitle(R.string.wp_account_settings_contact_information_title);
    }

    @Override
    public void setupViews() {
        emailField = findViewById(R.id.wp_notification_preferences_email);
        phoneField = findViewById(R.id.wp_notification_preferences_phone);
        saveButton = findViewById(R.id.wp_notification_preferences_save);
        // Fields are filled only when both are empty, so text already in them is not overwritten
        // by the intent's values.
        if (emailField.getText().length() == 0 && phoneField.getText().length() == 0) {
            emailField.setText(getIntent().getStringExtra(EXTRA_EMAIL));
            phoneField.setText(getIntent().getStringExtra(EXTRA_PHONE));
        }
        saveButton.setOnClickListener(v -> save());
    }

    /**
     * Checks the entries and sends them. An email address must look like one; the number needs at
     * least seven digits. Either may be left empty.
     */
    private void save() {
        // Trimming first means input made only of whitespace counts as empty and passes validation
        // as a cleared value.
        final String email = emailField.getText().toString().trim();
        final String phone = phoneField.getText().toString().trim();
        if (!TextUtil.isNullOrEmpty(email) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailField.setError(getString(R.string.wp_notification_preferences_invalid_email));
            return;
        }
        // Only digits are counted, so formatting characters are allowed. For example, '(608)
        // 555-12' has 8 digits and passes, while '555-123' has 6 and is rejected.
        if (!TextUtil.isNullOrEmpty(phone) && phone.replaceAll("[^0-9]", "").length() < 7) {
            phoneField.setError(getString(R.string.wp_notification_preferences_invalid_phone));
            return;
        }

        // Success finishes the activity, and every failure goes through onSaveFailed, which turns
        // the button back on.
        saveButton.setEnabled(false);
        CustomAsyncTask task = new CustomAsyncTask(this, getString(R.string.wp_notification_preferences_saving), new XmlParseHandler() {
            @Override
            public void parse(Object document) {
                String xml = document instanceof String ? (String) document : "";
                String success = XmlParserUtil.getTagValue(xml, "Success");
                // Only a Success value of true counts as saved, ignoring case and surrounding
                // whitespace. A missing tag gives null and leads to onSaveFailed.
                if ("true".equalsIgnoreCase(success == null ? null : success.trim())) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    onSaveFailed();
                }
            }

            @Override
            public void onResult(ServiceError error) {
                onSaveFailed();
            }
        });
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
        try {
            SoapRequestBuilder builder = new SoapRequestBuilder(CustomAsyncTask.Namespace.MyChart_2017_Service);
            builder.startDocument();
            builder.startTag("SetContactInformationRequest");
            // Both elements are written even when a field is empty, so a cleared field is sent as
            // an empty value.
            builder.writeElement("EmailAddress", email);
            builder.writeElement("PhoneNumber", phone);
            builder.endTag("SetContactInformationRequest");
            builder.endDocument();
            task.sendRequest("preferences/SetContactInformation", builder.toString());
        } catch (IOException e) {
            onSaveFailed();
        }
    }

    /**
     * All three failure paths use this: a reply without Success true, a service error, and an
     * IOException.
     */
    private void onSaveFailed() {
        saveButton.setEnabled(true);
        showErrorMessage(R.string.wp_notification_preferences_save_failed);
    }
}
