/*
 * Shows one tappable row for each after-visit summary document of a past appointment. The
 * appointment travels in the fragment's arguments, so it is still there when the system recreates
 * the fragment. onCreateView builds a padded text row for each document, in the order of the
 * appointment's document list. A tap passes that row's position to the hosting activity when the
 * activity implements AvsListFragmentListener.
 */
package epic.mychart.android.library.appointments;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import epic.mychart.android.library.appointments.Models.AvsPdf;
import epic.mychart.android.library.appointments.Models.PastAppointment;

import java.util.List;

/**
 * The after-visit summary documents of a past visit, one row each; choosing one opens it through
 * the hosting activity.
 */
public class AvsListFragment extends Fragment {

    /** The host that opens a chosen document. */
    public interface AvsListFragmentListener {
        /**
         * pdfIndex is the position of the chosen document in the appointment's getAvsPdfs list.
         */
        void openPdf(int pdfIndex);
    }

    /**
     * newInstance stores the appointment under this key and getAppointment reads it back; both
     * must use the same key.
     */
    private static final String KEY_APPOINTMENT = ".appointments.AvsListFragment#appointment";

    public static AvsListFragment newInstance(PastAppointment appointment) {
        AvsListFragment fragment = new AvsListFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_APPOINTMENT, appointment);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    private PastAppointment getAppointment() {
        Bundle arguments = getArguments();
        return arguments == null ? null : arguments.getParcelable(KEY_APPOINTMENT);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // 16 dp converted to pixels for the current screen; at a density of 2.0 this gives 32 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        ScrollView scrollView = new ScrollView(context);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(rows);

        PastAppointment appointment = getAppointment();
        // A missing appointment or a null document list leaves an empty scroll view instead of
        // failing.
        List<AvsPdf> pdfs = appointment == null ? null : appointment.getAvsPdfs();
        if (pdfs != null) {
            for (int i = 0; i < pdfs.size(); i++) {
                // The lambda captures this final copy of the loop index, so each row reports its
                // own position.
                final int index = i;
                TextView row = new TextView(context);
                row.setPadding(padding, padding, padding, padding);
                row.setText(pdfs.get(i).getTitle());
                row.setOnClickListener(v -> openPdf(index));
                rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        return scrollView;
    }

    /**
     * If the host activity does not implement the listener, a tap does nothing.
     */
    private void openPdf(int index) {
        if (getActivity() instanceof AvsListFragmentListener) {
            ((AvsListFragmentListener) getActivity()).openPdf(index);
        }
    }
}
