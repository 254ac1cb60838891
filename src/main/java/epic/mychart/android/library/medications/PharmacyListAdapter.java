/*
 * Lists the pharmacies as radio rows and, when free text is active, one extra row holding a text
 * field. The field saves each keystroke in typedName. commitEdits turns a non-blank typedName into
 * committedName and selects the extra row, and getNewPharmacy builds a Pharmacy from it.
 * resetEdits clears both names, while onDialogDismissed clears only the uncommitted typing.
 */
package epic.mychart.android.library.medications;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

/**
 * The pharmacies to pick from in the refill screen's dialog. When typing a pharmacy is allowed, the
 * last row is a field for it; what is typed counts only once committed (Done).
 */
public class PharmacyListAdapter extends BaseAdapter {
    private final Context context;
    private final int rowLayout;
    private final List<Pharmacy> pharmacies;
    private final boolean freeTextActive;
    /**
     * Ranges from 0 to pharmacies.size(), and the top value means the typed-in pharmacy. For
     * example, with three pharmacies and free text on, getCount is 4 and a commit sets this to 3,
     * so no radio row is checked.
     */
    private int selectedIndex;
    private String typedName = "";
    private String committedName;

    public PharmacyListAdapter(Context context, int rowLayout, List<Pharmacy> pharmacies, int selectedIndex, boolean freeTextActive) {
        this.context = context;
        this.rowLayout = rowLayout;
        this.pharmacies = pharmacies;
        this.selectedIndex = selectedIndex;
        this.freeTextActive = freeTextActive;
    }

    @Override
    public int getCount() {
        return pharmacies.size() + (freeTextActive ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // The free-text row has no Pharmacy, so it yields null.
        return position < pharmacies.size() ? pharmacies.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /** Takes what was typed into the free-text row as the chosen pharmacy. */
    public void commitEdits() {
        // Blank or whitespace-only typing is ignored, leaving the earlier selection and any
        // earlier committed name in place.
        if (freeTextActive && typedName != null && !typedName.trim().isEmpty()) {
            committedName = typedName.trim();
            selectedIndex = pharmacies.size();
        }
    }

    public boolean hasEdits() {
        return committedName != null;
    }

    /** The pharmacy typed in and committed, or null when a listed one is chosen. */
    public Pharmacy getNewPharmacy() {
        // Builds a new Pharmacy on each call, so separate calls give separate objects.
        return committedName == null ? null : new Pharmacy(committedName);
    }

    public void resetEdits() {
        committedName = null;
        typedName = "";
    }

    public void onDialogDismissed() {
        typedName = "";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The field is built anew each time and refilled from typedName, so scrolling it out and
        // back keeps what was typed.
        if (position >= pharmacies.size()) {
            EditText field = new EditText(context);
            field.setHint(epic.mychart.android.library.R.string.wp_medicationrefill_pharmacy_other_hint);
            field.setText(typedName);
            field.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    typedName = s.toString();
                }
            });
            return field;
        }
        // A recycled EditText from the free-text row lacks the row layout's views, so only other
        // views are reused.
        View row = convertView != null && !(convertView instanceof EditText) ? convertView
                : LayoutInflater.from(context).inflate(rowLayout, parent, false);
        Pharmacy pharmacy = pharmacies.get(position);
        TextView name = row.findViewById(epic.mychart.android.library.R.id.wp_med_pharmacy_name);
        TextView hours = row.findViewById(epic.mychart.android.library.R.id.wp_med_pharmacy_hours);
        RadioButton check = row.findViewById(epic.mychart.android.library.R.id.wp_med_pharmacy_selected);
        name.setText(pharmacy.getName());
        hours.setText(pharmacy.getHours());
        // Hours are hidden when absent or empty, so the row shows no blank line.
        hours.setVisibility(pharmacy.getHours() == null || pharmacy.getHours().isEmpty() ? View.GONE : View.VISIBLE);
        check.setChecked(position == selectedIndex);
        return row;
    }
}
