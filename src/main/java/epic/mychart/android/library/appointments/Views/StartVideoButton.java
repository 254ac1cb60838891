/*
 * Binds a button to a StartVideoButtonViewModel's title, style and visibility. setViewModel first
 * drops every binding this button holds, then binds each property with bindAndFire, so the current
 * value applies at once and later changes follow. A null view model leaves the button with no
 * bindings and does not reset how it looks.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.appointments.ViewModels.StartVideoButtonViewModel;
import epic.mychart.android.library.customobjects.TextSource;

/**
 * The button that starts (or tests) a video visit. Its title and style follow its view model;
 * an unavailable style dims the button.
 */
public class StartVideoButton extends AppCompatButton {

    public StartVideoButton(Context context) {
        super(context);
    }

    public StartVideoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StartVideoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewModel(StartVideoButtonViewModel viewModel) {
        // Removing old bindings first keeps a previous view model from still driving this button
        // once a new one is set.
        PEBindingManager.removeBindingsFromObserver(this);
        if (viewModel == null) {
            return;
        }
        viewModel.getTitle().bindAndFire(this, new IPEChangeEventListener<StartVideoButton, TextSource>() {
            @Override
            public void onChange(StartVideoButton button, TextSource oldValue, TextSource newValue) {
                // A null title clears the text; otherwise the TextSource resolves its text against
                // the button's context.
                button.setText(newValue == null ? null : newValue.getText(button.getContext()));
            }
        });
        viewModel.getButtonStyle().bindAndFire(this, new IPEChangeEventListener<StartVideoButton, StartVideoButtonViewModel.ButtonStyle>() {
            @Override
            public void onChange(StartVideoButton button, StartVideoButtonViewModel.ButtonStyle oldValue,
                                 StartVideoButtonViewModel.ButtonStyle newValue) {
                // Only UNAVAILABLE dims the button to half opacity; every other style, and null,
                // gives full opacity.
                button.setAlpha(newValue == StartVideoButtonViewModel.ButtonStyle.UNAVAILABLE ? 0.5f : 1f);
            }
        });
        viewModel.getButtonVisible().bindAndFire(this, new IPEChangeEventListener<StartVideoButton, Boolean>() {
            @Override
            public void onChange(StartVideoButton button, Boolean oldValue, Boolean newValue) {
                // A null value counts as false, and GONE hides the button so that it takes no
                // space.
                button.setVisibility(Boolean.TRUE.equals(newValue) ? View.VISIBLE : View.GONE);
            }
        });
    }
}
