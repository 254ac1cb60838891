/*
 * Builds the patient bar in code and keeps its highlight in step with the selection. onCreateView
 * adds one TextView per patient from WPPatient.getUserPatients() inside a horizontal scroll, and
 * bindItem sets each entry's name, colours and alpha from selectedIndex. A tap first reports to
 * the host, when the host implements PatientBarListener, and then calls switchToPatientAtIndex,
 * which rebinds every entry. The didChange methods rebind only one entry, and child i of the bar
 * is taken to match patient i of the current list.
 */
package epic.mychart.android.library.springboard;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import epic.mychart.android.library.general.PatientNameFormatter;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.general.WPPatient;

import java.util.List;

/**
 * The bar of the user's patients above the springboard: one entry per patient, in the patient's
 * colour with their name; tapping one selects that patient.
 */
public class PatientBarFragment extends Fragment {

    /** Told when the user picks a patient in the bar. */
    public interface PatientBarListener {
        /**
         * patients is the list fetched again at tap time, and patientIndex is the tapped entry's
         * position in that list.
         */
        void onPatientSelected(List patients, int patientIndex);
    }

    /**
     * Set only between onAttach and onDetach, and only when the host context implements the
     * interface; otherwise it is null and a tap only moves the highlight.
     */
    private PatientBarListener listener;
    private LinearLayout bar;
    /**
     * Position of the highlighted entry; it is reset to the session's current patient index each
     * time the view is created.
     */
    private int selectedIndex;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host without the interface is accepted, and the bar then works without reporting
        // selections.
        if (context instanceof PatientBarListener) {
            listener = (PatientBarListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops a detached fragment from calling into its old host.
        listener = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        HorizontalScrollView scrollView = new HorizontalScrollView(inflater.getContext());
        bar = new LinearLayout(inflater.getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(bar);
        selectedIndex = SessionContext.getCurrentPatientIndex();
        List<WPPatient> patients = WPPatient.getUserPatients();
        for (int i = 0; i < patients.size(); i++) {
            bar.addView(createItem(inflater.getContext(), patients, i));
        }
        return scrollView;
    }

    private View createItem(Context context, List<WPPatient> patients, int index) {
        TextView item = new TextView(context);
        // 12 dp in pixels, for example 36 px at a density of 3.0.
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setGravity(Gravity.CENTER);
        bindItem(item, patients.get(index), index);
        // Each entry's lambda captures its own index, so a click reports that entry's position.
        item.setOnClickListener(v -> onItemClicked(index));
        return item;
    }

    private void bindItem(TextView item, WPPatient patient, int index) {
        Context context = item.getContext();
        item.setText(PatientNameFormatter.getFormattedName(context, patient, false));
        item.setBackgroundColor(patient.getColor(context));
        item.setTextColor(patient.getTextColor(context));
        item.setSelected(index == selectedIndex);
        // The selected entry is fully opaque and every other entry is drawn at 60 percent.
        item.setAlpha(index == selectedIndex ? 1f : 0.6f);
    }

    private void onItemClicked(int index) {
        if (listener != null) {
            listener.onPatientSelected(WPPatient.getUserPatients(), index);
        }
        // The listener hears of the tap before the bar moves its own highlight.
        switchToPatientAtIndex(index);
    }

    /** Marks the patient at the index as the selected one. */
    public void switchToPatientAtIndex(int index) {
        selectedIndex = index;
        refreshAll();
    }

    public void didChangePatientNickname(int index) {
        refreshItem(index);
    }

    public void didChangePatientImage(int index) {
        refreshItem(index);
    }

    public void didChangePatientColor(int index) {
        refreshItem(index);
    }

    private void refreshAll() {
        // Before onCreateView there is nothing to redraw; only selectedIndex changes.
        if (bar == null) {
            return;
        }
        for (int i = 0; i < bar.getChildCount(); i++) {
            refreshItem(i);
        }
    }

    private void refreshItem(int index) {
        List<WPPatient> patients = WPPatient.getUserPatients();
        // An index outside either the bar or the current patient list is ignored; for example,
        // index 3 with three entries does nothing.
        if (bar == null || index < 0 || index >= bar.getChildCount() || index >= patients.size()) {
            return;
        }
        bindItem((TextView) bar.getChildAt(index), patients.get(index), index);
    }
}
