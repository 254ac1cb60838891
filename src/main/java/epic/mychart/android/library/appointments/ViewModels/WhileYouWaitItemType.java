package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.appointments.Views.WhileYouWaitItemView;
import epic.mychart.android.library.appointments.Views.WhileYouWaitTextItemView;

/**
 * The kinds of rows of a while-you-wait section, each with the view that shows it.
 */
public enum WhileYouWaitItemType {
    TEXT(WhileYouWaitTextItemView.class);

    private final Class<? extends WhileYouWaitItemView> itemViewClass;

    WhileYouWaitItemType(Class<? extends WhileYouWaitItemView> itemViewClass) {
        this.itemViewClass = itemViewClass;
    }

    public Class<? extends WhileYouWaitItemView> getItemViewClass() {
        return itemViewClass;
    }
}
