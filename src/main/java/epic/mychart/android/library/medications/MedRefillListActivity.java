/*
 * setupViews adds a checkbox and a comment field for each medication in MedicationStore that
 * canRefill allows, and keeps the medication, checkbox and comment in three lists aligned by
 * index. onContinue walks those lists together and collects the name and trimmed comment of each
 * checked row. It then starts MedRefillActivity for a result. An OK result is handed back
 * unchanged to this activity's caller, and this activity then finishes.
 */
package epic.mychart.android.library.medications;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;

import java.util.ArrayList;

/**
 * Picks the medications to refill (the one the patient tapped comes checked) with an optional
 * comment each, then opens the refill request for them.
 */
public class MedRefillListActivity extends TitledMyChartActivity {
    /**
     * Request code that onActivityResult uses to recognise the refill screen's answer.
     */
    private static final int REFILL_REQUEST = 1;

    /**
     * These three lists are parallel: index i of each refers to the same medication, so they are
     * only ever added to together.
     */
    private final ArrayList<Medication> refillable = new ArrayList<>();
    private final ArrayList<CheckBox> checks = new ArrayList<>();
    private final ArrayList<EditText> comments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.wp_med_refill_list;
    }

    @Override
    public void setupViews() {
        setTitle(R.string.wp_medications_refill_list_title);
        // Null when the intent has no "SelectMedication" extra, and then no box starts checked.
        Medication tapped = getIntent().getParcelableExtra("SelectMedication");
        LinearLayout list = findViewById(R.id.wp_med_refill_list);
        for (Medication medication : MedicationStore.getMedications()) {
            // canRefill also excludes medications with a pending update, so such medications get
            // no row at all.
            if (!medication.canRefill()) {
                continue;
            }
            refillable.add(medication);
            CheckBox check = new CheckBox(this);
            check.setText(MedicationTextFormatter.getMedicationName(medication, this));
            // Matched by name ignoring case, so every refillable medication with the tapped name
            // starts checked.
            check.setChecked(tapped != null && tapped.getName() != null && tapped.getName().equalsIgnoreCase(medication.getName()));
            EditText comment = new EditText(this);
            comment.setHint(R.string.wp_medications_refill_comment_hint);
            list.addView(check);
            list.addView(comment);
            checks.add(check);
            comments.add(comment);
        }
        Button next = findViewById(R.id.wp_med_refill_continue);
        next.setOnClickListener(this::onContinue);
    }

    private void onContinue(View view) {
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> refillComments = new ArrayList<>();
        for (int i = 0; i < refillable.size(); i++) {
            if (checks.get(i).isChecked()) {
                // MedicationSearch finds the medications again by name.
                ids.add(refillable.get(i).getName());
                // A comment is added even when it is empty, so refillComments stays aligned index
                // for index with ids.
                refillComments.add(comments.get(i).getText().toString().trim());
            }
        }
        // With nothing checked, a toast is shown and the screen stays open.
        if (ids.isEmpty()) {
            Toast.makeText(this, R.string.wp_medicationrefill_noMedsSelected, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, MedRefillActivity.class);
        intent.putStringArrayListExtra("MedicationIDsList", ids);
        intent.putStringArrayListExtra("RefillCommentsList", refillComments);
        // The result returns through onActivityResult with REFILL_REQUEST.
        startActivityForResult(intent, REFILL_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REFILL_REQUEST && resultCode == Activity.RESULT_OK) {
            // Only an OK result is forwarded, with its data; a cancel leaves this list open for
            // another try.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
