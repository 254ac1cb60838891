/*
 * Compound LinearLayout that inflates a wait list appointment layout into itself and shows the
 * header, date, time, visit type, provider and department of a WaitListAppointmentInfoViewModel.
 * Every constructor runs initView, which looks up the child views and tints the header with the
 * organization's branded color when a theme exists. setViewModel writes the model's texts into the
 * labels and hides the date view when there is no date, while the string getters read the labels
 * back as they currently stand.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.WaitListAppointmentInfoViewModel;
import epic.mychart.android.library.shared.ViewModels.DateViewModel;
import epic.mychart.android.library.shared.Views.DateView;
import epic.mychart.android.library.utilities.DeviceUtils;

/**
 * A reusable view that displays appointment information for a wait list offer.
 *
 */
public class WaitListAppointmentInfoView extends LinearLayout {

    //region View Elements

    public TextView headerLabel;
    public DateView dateView;
    public TextView timeLabel;
    public TextView visitTypeLabel;
    public TextView providerLabel;
    public TextView departmentLabel;
    public TextView departmentAddressLabel;

    //endregion

    //region Constructors

    @Keep
    public WaitListAppointmentInfoView(Context context){
        // Each constructor ends with initView, so the label fields are set before setViewModel or
        // any getter can run.
        super(context);
        initView();
    }

    public WaitListAppointmentInfoView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView();
    }

    public WaitListAppointmentInfoView(Context context, AttributeSet attrs, int defStyleAtr){
        super(context, attrs, defStyleAtr);
        initView();
    }

    /**
     * Declared final, so a subclass cannot override this method while it runs from the
     * constructors.
     */
    public final void initView(){
        // Inflating with this view as the root attaches the layout's content to it, so the
        // returned root is this view and the lookups below search inside it.
        View rootView = View.inflate(getContext(), R.layout.wp_wait_list_appointment_info_view, this);

        headerLabel = rootView.findViewById(R.id.wp_offer_info_header);
        dateView = rootView.findViewById(R.id.wp_offer_date_view);
        timeLabel = rootView.findViewById(R.id.wp_offer_info_time_label);
        visitTypeLabel = rootView.findViewById(R.id.wp_offer_info_visit_type_label);
        providerLabel = rootView.findViewById(R.id.wp_offer_info_provider_label);
        departmentLabel = rootView.findViewById(R.id.wp_offer_info_department_label);
        departmentAddressLabel = rootView.findViewById(R.id.wp_offer_info_department_address_label);

        IPETheme brandedTheme = ContextProvider.getThemeForCurrentOrganization();
        if (brandedTheme != null) {
            // The header takes the tint color; without a theme it keeps the color from the layout.
            headerLabel.setTextColor(brandedTheme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        }
    }

    //endregion

    //region Getters

    public DateView getDateView(){
        return dateView;
    }

    public String getDepartmentAddress(){
        // Getters return what the labels show now: the texts from the last setViewModel call, or
        // the layout's initial text before any call.
        return departmentAddressLabel.getText().toString();
    }

    public String getDepartmentName(){
        return departmentLabel.getText().toString();
    }

    public String getProviderName(){
        return providerLabel.getText().toString();
    }

    public String getTime(){
        return timeLabel.getText().toString();
    }

    public String getVisitName(){
        return visitTypeLabel.getText().toString();
    }

    //endregion

    //region Public Interface

    /**
     * Sets the view using the provided view model.
     *
     */
    public void setViewModel(WaitListAppointmentInfoViewModel viewModel){
        Context context = getContext();
        // Every text is built from the view model using this view's Context.
        DeviceUtils.setText(headerLabel,viewModel.getHeaderText(context));
        DateViewModel dateViewModel = viewModel.getDateViewModel();

        // A missing date makes the date view INVISIBLE rather than GONE, so it keeps its space and
        // the rest of the layout does not shift.
        if(dateViewModel!= null){
            dateView.setVisibility(View.VISIBLE);
            dateView.setViewModel(dateViewModel);
        }
        else{
            dateView.setVisibility(View.INVISIBLE);
        }

        DeviceUtils.setText(timeLabel, viewModel.getTimeText(context));
        DeviceUtils.setText(visitTypeLabel,viewModel.getVisitTypeText(context));
        DeviceUtils.setText(providerLabel, viewModel.getProviderText(context));
        DeviceUtils.setText(departmentLabel,viewModel.getDepartmentText(context));
        DeviceUtils.setText(departmentAddressLabel, viewModel.getDepartmentAddressText(context));
    }

    //endregion
}
