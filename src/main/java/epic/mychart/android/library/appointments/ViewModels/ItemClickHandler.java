/*
 * Item that reports a selection by passing itself to the callback given to its constructor.
 * notifyCallback requires that callback to be non-null.
 */
package epic.mychart.android.library.appointments.ViewModels;

public class ItemClickHandler implements AppointmentDetailsItem {

    public ItemClickCallback callback;

    public ItemClickHandler(ItemClickCallback callback) {
        this.callback = callback;
    }

    public interface ItemClickCallback {
        void onItemSelected(ItemClickHandler viewModel);
    }

    public void notifyCallback() {
        callback.onItemSelected(this);
    }
}
