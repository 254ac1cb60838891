package com.brivitra.patientengagement.core.utilities.file;

/** Told how a file download that may first ask for storage permission ended. */
public interface IOnDownloadFileListener {

    void onSuccess();

    void onFailure();

    /** The user declined to download. */
    void onNoClicked();
}
