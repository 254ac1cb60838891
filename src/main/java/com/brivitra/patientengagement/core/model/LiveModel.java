package com.brivitra.patientengagement.core.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

/** The base of the library's screen models: an AndroidViewModel that outlives configuration changes. */
public abstract class LiveModel extends AndroidViewModel {

    public LiveModel(@NonNull Application application) {
        super(application);
    }

    /** Where the model's data load stands. */
    public enum LoadingStatus {
        NOT_STARTED,
        LOADING,
        SUCCESS,
        FAILURE
    }

    private LoadingStatus loadingStatus = LoadingStatus.NOT_STARTED;

    public LoadingStatus getLoadingStatus() {
        return loadingStatus;
    }

    protected void setLoadingStatus(LoadingStatus loadingStatus) {
        this.loadingStatus = loadingStatus;
    }
}
