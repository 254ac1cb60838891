/*
 * Shows a section title and, when the bound section is incomplete, an info icon that opens an
 * organization popup. initView inflates the header layout and applies theme colors and
 * right-to-left text direction. setViewModel accepts only OrganizationSectionViewModel and binds
 * its title and incomplete observables. The incomplete callback rebuilds the content description
 * from the title text and switches the header between a clickable button with a visible icon and a
 * plain accessibility heading. A tap runs showOrganizationInfo, which does nothing unless there is
 * a model, popup data, a FragmentActivity context and non-blank text.
 */
package epic.mychart.android.library.shared.Views;

import epic.mychart.android.library.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.appointments.ViewModels.IViewModel;
import epic.mychart.android.library.appointments.Views.IViewModelView;
import epic.mychart.android.library.customobjects.TextProvider;
import epic.mychart.android.library.shared.ViewModels.OrganizationSectionViewModel;
import epic.mychart.android.library.sharedcontrol.OrganizationDialogs;
import epic.mychart.android.library.utilities.ThemeUtil;

/**
 * A section header with a title and an optional organization info icon.
 */

public class SectionHeaderView extends FrameLayout implements IViewModelView {
    public TextView titleView;
    public ImageView iconView;
    public OrganizationSectionViewModel viewModel;

    public SectionHeaderView(@NonNull Context context) {
        super(context);
        initView();
    }

    public SectionHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SectionHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated without a parent and added with explicit params, so the header fills the width
        // and wraps its height whatever the layout root declares.
        View view = inflate(getContext(), R.layout.wp_section_header, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        titleView = view.findViewById(R.id.wp_section_header_title);
        iconView = view.findViewById(R.id.wp_section_header_icon);
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            iconView.setColorFilter(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
            ThemeUtil.applyHeaderTextColor(titleView);
            setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }

        // A right-to-left resource flag forces the title's text direction.
        if (getContext().getResources().getBoolean(R.bool.wp_is_right_to_left)) {
            titleView.setTextDirection(TEXT_DIRECTION_RTL);
        }
    }

    /**
     * Matches the binding callback shape; the previous title is ignored and a null title clears
     * the text.
     */
    public static void updateTitle(SectionHeaderView self, TextProvider previousTitle, TextProvider nextTitle) {
        String titleText = nextTitle != null ? nextTitle.getText(self.getContext()) : null;
        self.titleView.setText(titleText);
    }

    public final void updateAccessibility(SectionHeaderView self, Boolean previousIncomplete, Boolean nextIncomplete) {
        // A null flag counts as not incomplete.
        boolean incomplete = nextIncomplete != null && nextIncomplete;

        // Built from the title view's current text, so the title must be set before this runs.
        StringBuilder builder = new StringBuilder(self.titleView.getText().toString());

        if (incomplete) {
            // For the title Labs, the description is Labs, a space, a line break and then the
            // incomplete notice.
            builder.append(" \n");
            builder.append(getContext().getString(R.string.wp_appointment_acc_data_h2g_incomplete));
            AccessibilityUtil.setAccessibilityRole(self, AccessibilityUtil.Role.BUTTON);
            self.setOnClickListener(v -> onInfoClicked(self, v));
            self.iconView.setVisibility(VISIBLE);
        } else {
            self.setAccessibilityHeading(true);
            // setOnClickListener makes a view clickable even when passed null, so clickable is
            // cleared explicitly afterwards.
            self.setOnClickListener(null);
            self.setClickable(false);
            AccessibilityUtil.setAccessibilityRole(self, AccessibilityUtil.Role.VIEW_GROUP);
            self.iconView.setVisibility(GONE);
        }

        self.setContentDescription(builder.toString());
    }

    public static void onInfoClicked(SectionHeaderView self, View v) {
        self.showOrganizationInfo();
    }

    @SuppressWarnings("WeakerAccess") // Public method
    public void showOrganizationInfo() {
        if (viewModel == null) {
            return;
        }

        OrganizationSectionViewModel.OrganizationInfo data = viewModel.getInfo();
        if (data == null) {
            return;
        }
        Context context = getContext();
        // The popup needs the support fragment manager of a FragmentActivity, so other contexts
        // show nothing.
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        String text = data.getText(context);
        if (StringUtils.isNullOrWhiteSpace(text)) {
            return;
        }

        OrganizationDialogs popup = OrganizationDialogs.newInstance(data.getOrganizations(), text);
        popup.show(((FragmentActivity) context).getSupportFragmentManager(), "OrganizationInfoPopup");

    }

    @Override
    public void setViewModel(IViewModel viewModel) {
        // Other view model types are ignored and leave the current model and bindings in place.
        if (viewModel instanceof OrganizationSectionViewModel) {
            this.viewModel = (OrganizationSectionViewModel) viewModel;

            PEBindingManager.removeBindingsFromObserver(this);

            // The title is bound before the incomplete flag because updateAccessibility reads the
            // title text that updateTitle sets.
            this.viewModel.getTitleObservable().bindAndFire(this, SectionHeaderView::updateTitle);
            this.viewModel.getIncompleteObservable().bindAndFire(this, this::updateAccessibility);
        }
    }

}
