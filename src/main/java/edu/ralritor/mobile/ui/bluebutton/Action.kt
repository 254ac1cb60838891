package edu.ralritor.mobile.ui.bluebutton

/** Actions a user can take on the Blue Button screen. */
enum class Action {
    /**
     * ordinal() follows declaration order, so reordering entries changes their ordinals.
     */
    PatientInformation,
    EOB,
    SendToRush,
    DownloadRecords,
    Logout
}
