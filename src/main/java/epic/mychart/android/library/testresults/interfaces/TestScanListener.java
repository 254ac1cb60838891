package epic.mychart.android.library.testresults.interfaces;

import android.view.View;

import epic.mychart.android.library.testresults.TestScan;

/**
 * The screen showing a test result's sections: it keeps a downloaded scan to save, tells the user
 * when a scan failed to load, shows alerts, starts a message about the result, and scrolls to a
 * section whose header was tapped.
 */
public interface TestScanListener {
    void setTestScan(TestScan testScan);

    void onScanLoadFailed();

    void showAlertMessage(String message);

    void composeMessage();

    void onSectionHeaderTapped(View headerView);
}
