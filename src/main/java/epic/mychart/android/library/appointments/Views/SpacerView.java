/*
 * Sizes a plain view from a SpacerViewModel's height value: other item types are ignored, missing
 * layout params are created at full width, and a null height gives zero.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import epic.mychart.android.library.appointments.ViewModels.AppointmentDetailsItem;
import epic.mychart.android.library.appointments.ViewModels.SpacerViewModel;

/**
 * Empty space at the end of a list, as tall as its view model says.
 */
public class SpacerView extends View implements FutureDetailItemBindable {

    public SpacerView(Context context) {
        super(context);
    }

    @Override
    public void setViewModel(AppointmentDetailsItem viewModel) {
        if (!(viewModel instanceof SpacerViewModel)) {
            return;
        }
        Integer height = ((SpacerViewModel) viewModel).height.getValue();
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        // The value is used as raw pixels, so a height of 48 gives 48 px whatever the screen
        // density.
        params.height = height == null ? 0 : height;
        setLayoutParams(params);
    }
}
