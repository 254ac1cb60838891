/*
 * Names each setting that a row of the preferences screen stands for. The screen's when-branches
 * and stored-value lookups switch on these constants to decide what a row reads, writes or does.
 */
package epic.mychart.android.library.preferences

/**
 * The settings offered on the library's preferences screen.
 */
enum class MyChartPreference {
    EnableScreenShots,
    About,
    EnableCustomServer,
    CustomServerAddress,
    CustomLocale,
    ToolTips,
    AllowAllLocales,
    EnableSearch,
    InternalPhonebook,
    EnableHealthDataDebugSwitch,
    EnableHealthConnectSwitch,
    EnableWebViewCache,
    ClearWebViewCache,
    ClearRamWebViewCache,
    ClearDiscWebViewCache,
    EnableSiteWideThemeOverrides,
    OpenSiteWideThemeEditor,
    AppReviewMode,
    DemoMode
}
