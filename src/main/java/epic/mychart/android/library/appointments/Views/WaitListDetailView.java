/*
 * Future detail item view that also keeps its model when that model is a WaitListDetailViewModel,
 * so that release can release the model after the base view has released its own state.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import epic.mychart.android.library.appointments.ViewModels.FutureDetailItemViewModel;
import epic.mychart.android.library.appointments.ViewModels.WaitListDetailViewModel;

/**
 * A reusable view that displays future details for a wait list offer.
 *
 */
public class WaitListDetailView extends FutureDetailItemView {

    /**
     * Null until setViewModel receives a wait list model; a later call with a different model type
     * leaves the previous value in place.
     */
    @Nullable
    public WaitListDetailViewModel waitListViewModel;

    //region Constructors

    @Keep
    public WaitListDetailView(Context context){
        super(context);
    }

    public WaitListDetailView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public WaitListDetailView(Context context, AttributeSet attrs, int defStyleAtr){
        super(context, attrs, defStyleAtr);
    }

    //endregion

    //region Public interface

    @Override
    public void setViewModel(FutureDetailItemViewModel itemViewModel){
        // The base binding runs for every item model; only the wait list subtype is kept here.
        super.setViewModel(itemViewModel);

        if(itemViewModel instanceof WaitListDetailViewModel) {
            this.waitListViewModel = (WaitListDetailViewModel) itemViewModel;
        }
    }

    @Override
    public void release() {
        // The base release runs before the wait list model is released.
        super.release();

        WaitListDetailViewModel waitListViewModel = this.waitListViewModel;
        if (waitListViewModel != null) {
            waitListViewModel.release();
        }
    }

    //endregion

}
