package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.appointments.Views.ActionableItemView;
import epic.mychart.android.library.appointments.Views.AppointmentRequestRowView;
import epic.mychart.android.library.appointments.Views.AppointmentRowView;
import epic.mychart.android.library.appointments.Views.SpacerView;
import epic.mychart.android.library.shared.Views.SectionHeaderView;

/**
 * The row kinds of the appointment list, each with the view class that shows it. The adapter
 * creates the views through their one-argument (Context) constructor.
 */
public enum AppointmentListItemType {
    SECTION_HEADER(0, SectionHeaderView.class),
    APPOINTMENT(1, AppointmentRowView.class),
    APPOINTMENT_REQUEST(2, AppointmentRequestRowView.class),
    ACTIONABLE_ITEM(3, ActionableItemView.class),
    FOOTER_SPACER(4, SpacerView.class);

    private final int value;
    private final Class<?> viewClass;

    AppointmentListItemType(int value, Class<?> viewClass) {
        this.value = value;
        this.viewClass = viewClass;
    }

    public int intValue() {
        return value;
    }

    public Class<?> getViewClass() {
        return viewClass;
    }

    /**
     * The type with this view type number; null when there is none.
     */
    public static AppointmentListItemType get(int value) {
        for (AppointmentListItemType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }

    /**
     * The row kind showing this item; null for items the list does not show.
     */
    public static AppointmentListItemType typeForItemViewModel(AppointmentDetailsItem item) {
        if (item instanceof AppointmentRowViewModel) {
            return APPOINTMENT;
        } else if (item instanceof AppointmentRequestViewModel) {
            return APPOINTMENT_REQUEST;
        } else if (item instanceof ActionableItemViewModel) {
            return ACTIONABLE_ITEM;
        } else if (item instanceof SpacerViewModel) {
            return FOOTER_SPACER;
        }
        return null;
    }
}
