/*
 * Gives typed access to the activity_patient_demographic layout: a picture area with image and
 * overlay, a QR-code image button, a progress bar, an AutofitRecyclerView for info rows, a name
 * text and the included toolbar. inflate builds the layout and forwards its root to bind. bind
 * resolves eight IDs in order, wraps the toolbar view in an ActionBarBinding, and only then calls
 * the constructor. If any ID is missing, binding stops at that ID with a NullPointerException
 * naming it, so every field of a returned instance is non-null.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;
import edu.ralritor.mobile.ui.bookappointment.AutofitRecyclerView;

public final class PatientDemographicBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final ConstraintLayout demographicPicLayout;

    public final ImageButton qrCodeButton;

    public final ImageView patientImage;

    public final ImageView patientImageOverlay;

    public final ProgressBar progressBar;

    /**
     * Typed as the app's AutofitRecyclerView, so the view under recyclerView_demographic_info must
     * be that class or a subclass.
     */
    public final AutofitRecyclerView infoRecyclerView;

    public final TextView patientNameText;

    public final ActionBarBinding toolbar;

    public PatientDemographicBinding(ConstraintLayout root, ConstraintLayout demographicPicLayout, ImageButton qrCodeButton, ImageView patientImage, ImageView patientImageOverlay, ProgressBar progressBar, AutofitRecyclerView infoRecyclerView, TextView patientNameText, ActionBarBinding toolbar) {
        this.root = root;
        this.demographicPicLayout = demographicPicLayout;
        this.qrCodeButton = qrCodeButton;
        this.patientImage = patientImage;
        this.patientImageOverlay = patientImageOverlay;
        this.progressBar = progressBar;
        this.infoRecyclerView = infoRecyclerView;
        this.patientNameText = patientNameText;
        this.toolbar = toolbar;
    }

    @Override
    @androidx.annotation.NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @androidx.annotation.NonNull
    public static PatientDemographicBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates detached with no parent, leaving the caller to add the returned root where
        // needed.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static PatientDemographicBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes the returned view the layout root rather than parent, which
        // bind needs for its cast; the manual addView follows only when asked.
        View root = inflater.inflate(R.layout.activity_patient_demographic, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static PatientDemographicBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // The block groups eight lookups, and any break leaves id at the failing ID for the
        // message below.
        missingId: {
            id = R.id.constraintLayout_demographic_pic;
            ConstraintLayout demographicPicLayout = ViewBindings.findChildViewById(rootView, id);
            if (demographicPicLayout == null) {
                break missingId;
            }

            id = R.id.fab_demographic_qrcode;
            ImageButton qrCodeButton = ViewBindings.findChildViewById(rootView, id);
            if (qrCodeButton == null) {
                break missingId;
            }

            id = R.id.image_demographic_patient;
            ImageView patientImage = ViewBindings.findChildViewById(rootView, id);
            if (patientImage == null) {
                break missingId;
            }

            id = R.id.image_demographic_patient_overlay;
            ImageView patientImageOverlay = ViewBindings.findChildViewById(rootView, id);
            if (patientImageOverlay == null) {
                break missingId;
            }

            id = R.id.progressBar_patient_demographic;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.recyclerView_demographic_info;
            // findChildViewById returns the requested type through an unchecked cast, so a
            // differently typed view here would raise ClassCastException rather than the
            // missing-view error.
            AutofitRecyclerView infoRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (infoRecyclerView == null) {
                break missingId;
            }

            id = R.id.textView_demographic_patient_name;
            TextView patientNameText = ViewBindings.findChildViewById(rootView, id);
            if (patientNameText == null) {
                break missingId;
            }

            id = R.id.toolbar;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // The found toolbar view goes to ActionBarBinding.bind, and that result, not the raw
            // view, is passed to the constructor.
            ActionBarBinding binding_toolbar = ActionBarBinding.bind(toolbar);

            return new PatientDemographicBinding((ConstraintLayout) rootView, demographicPicLayout,
                    qrCodeButton, patientImage, patientImageOverlay, progressBar, infoRecyclerView,
                    patientNameText, binding_toolbar);
        }
        // Example: with the first seven views present but no toolbar, id equals R.id.toolbar and
        // the message ends in package:id/toolbar.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
