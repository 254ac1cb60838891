/*
 * Builds, once when the class is loaded, two fixed preference layouts and a list of server
 * environments. Each layout is a list of titled sections, and each section holds typed entries
 * (toggle, action, input or plain entry) keyed by a MyChartPreference value with a title string
 * resource, an optional description resource and three boolean flags. The fuller layout repeats
 * the basic one and adds more entries and sections. The getters hand out the shared static lists.
 */
package epic.mychart.android.library.preferences;

import epic.mychart.android.library.R;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Only static members are declared, so no instance is needed to reach the lists; the static block
 * runs once, on first access to any member.
 */
public abstract class PreferenceSections {
    /**
     * Three sections with two entries each, six entries in all; this is the same object
     * getBasicPreferenceSections returns.
     */
    public static final List<PreferenceSection> basicPreferenceSections;
    /**
     * Six sections holding nineteen entries; every section and entry of the basic layout reappears
     * here with identical arguments and in the same relative order.
     */
    public static final List<PreferenceSection> allPreferenceSections;
    /**
     * Six pairs, in the order Dev, QA, Staging, Prod, ProdBackup, Floaters.
     */
    public static final List<PreferenceUrlPair> serverEnvironments;

    static {
        // These locals hold each list until its field is assigned; each field is assigned exactly
        // once, in the same order as the locals.
        List<PreferenceSection> n;
        List<PreferenceSection> n2;
        List<PreferenceUrlPair> n3;
        // Basic set: general (screenshots, about), testing (custom server switch and address) and
        // app mode (review, demo) sections. AppReviewMode and DemoMode are not default entries
        // (DemoMode is also hidden); every other entry is. Both lists repeat these, so edit them
        // together.
        n = CollectionsKt.listOf(new PreferenceSection(R.string.wp_preferences_generaltitle, CollectionsKt.listOf(new PreferenceToggle(MyChartPreference.EnableScreenShots, R.string.wp_preferences_screenshots_title, Integer.valueOf(R.string.wp_preferences_screenshots), true, true, true), new PreferenceAction(MyChartPreference.About, R.string.wp_menu_about, null, true, true, true))), new PreferenceSection(R.string.wp_preferences_testingheadertitle, CollectionsKt.listOf(new PreferenceToggle(MyChartPreference.EnableCustomServer, R.string.wp_preferences_customserver_switch_title, Integer.valueOf(R.string.wp_preferences_customserver_switch_summary), true, true, true), new PreferenceInput(MyChartPreference.CustomServerAddress, R.string.wp_preferences_customserver_title, Integer.valueOf(R.string.wp_preferences_testingsummary), true, true, true))), new PreferenceSection(R.string.wp_preferences_app_mode_settings_section_title, CollectionsKt.listOf(new PreferenceToggle(MyChartPreference.AppReviewMode, R.string.wp_preferences_app_review_mode_switch_title, null, true, true, false), new PreferenceToggle(MyChartPreference.DemoMode, R.string.wp_preferences_demo_mode_switch_title, null, true, false, false))));
        // A null description argument, as for About, AppReviewMode and DemoMode, passes no summary
        // resource; every other entry wraps its resource id with Integer.valueOf because that
        // parameter takes a nullable Integer.
        basicPreferenceSections = n;
        // Adds CustomLocale, ToolTips, AllowAllLocales and EnableSearch to the general section. It
        // adds InternalPhonebook, built as a plain PreferenceEntry rather than a toggle, action or
        // input, plus the two health data switches to the testing section. It also inserts the
        // webview cache section (one toggle, three clear actions) and the site-wide theme section
        // before app mode, which stays last.
        n2 = CollectionsKt.listOf(new PreferenceSection(R.string.wp_preferences_generaltitle, CollectionsKt.listOf(new PreferenceToggle(MyChartPreference.EnableScreenShots, R.string.wp_preferences_screenshots_title, Integer.valueOf(R.string.wp_preferences_screenshots), true, true, true), new PreferenceAction(MyChartPreference.About, R.string.wp_menu_about, null, true, true, true), new PreferenceInput(MyChartPreference.CustomLocale, R.string.wp_preferences_custom_locale_title, Integer.valueOf(R.string.wp_preferences_custom_locale_description), true, true, true), new PreferenceAction(MyChartPreference.ToolTips, R.string.wp_preferences_tool_tips_title, Integer.valueOf(R.string.wp_preferences_tool_tips_description), true, true, true), new PreferenceToggle(MyChartPreference.AllowAllLocales, R.string.wp_preferences_allow_all_locales_title, Integer.valueOf(R.string.wp_preferences_allow_all_locales_description), true, true, true), new PreferenceToggle(MyChartPreference.EnableSearch, R.string.wp_preferences_enable_search_title, Integer.valueOf(R.string.wp_preferences_enable_search_description), true, true, true))), new PreferenceSection(R.string.wp_preferences_testingheadertitle, CollectionsKt.listOf(new PreferenceToggle(MyChartPreference.EnableCustomServer, R.string.wp_preferences_customserver_switch_title, Integer.valueOf(R.string.wp_preferences_customserver_switch_summary), true, true, true), new PreferenceInput(MyChartPreference.CustomServerAddress, R.string.wp_preferences_customserver_title, Integer.valueOf(R.string.wp_preferences_testingsummary), true, true, true), new PreferenceEntry(MyChartPreference.InternalPhonebook, R.string.wp_preferences_phonebook_title, Integer.valueOf(R.string.wp_preferences_customphonebook_hint), true, true, true), new PreferenceToggle(MyChartPreference.EnableHealthDataDebugSwitch, R.string.wp_preferences_health_data_debug_switch_title, Integer.valueOf(R.string.wp_preferences_health_data_debug_switch_summary), true, true, true), new PreferenceToggle(MyChartPreference.EnableHealthConnectSwitch, R.string.wp_preferences_health_connect_switch_title, Integer.valueOf(R.string.wp_preferences_health_connect_switch_summary), true, true, true))), new PreferenceSection(R.string.wp_preferences_webview_cache_title, CollectionsKt.listOf(new PreferenceToggle(MyChartPreference.EnableWebViewCache, R.string.wp_preferences_enable_webview_cache_title, Integer.valueOf(R.string.wp_preferences_enable_webview_cache_description), true, true, true), new PreferenceAction(MyChartPreference.ClearWebViewCache, R.string.wp_preferences_clear_webview_cache_title, Integer.valueOf(R.string.wp_preferences_clear_webview_cache_description), true, true, true), new PreferenceAction(MyChartPreference.ClearRamWebViewCache, R.string.wp_preferences_clear_ram_webview_cache_title, Integer.valueOf(R.string.wp_preferences_clear_ram_webview_cache_description), true, true, true), new PreferenceAction(MyChartPreference.ClearDiscWebViewCache, R.string.wp_preferences_clear_disc_webview_cache_title, Integer.valueOf(R.string.wp_preferences_clear_disc_webview_cache_description), true, true, true))), new PreferenceSection(R.string.wp_preferences_site_wide_theme, CollectionsKt.listOf(new PreferenceToggle(MyChartPreference.EnableSiteWideThemeOverrides, R.string.wp_preferences_site_wide_theme_enable_title, Integer.valueOf(R.string.wp_preferences_site_wide_theme_enable_description), true, true, true), new PreferenceAction(MyChartPreference.OpenSiteWideThemeEditor, R.string.wp_preferences_site_wide_theme_title, Integer.valueOf(R.string.wp_preferences_site_wide_theme_description), true, true, true))), new PreferenceSection(R.string.wp_preferences_app_mode_settings_section_title, CollectionsKt.listOf(new PreferenceToggle(MyChartPreference.AppReviewMode, R.string.wp_preferences_app_review_mode_switch_title, null, true, true, false), new PreferenceToggle(MyChartPreference.DemoMode, R.string.wp_preferences_demo_mode_switch_title, null, true, false, false))));
        allPreferenceSections = n2;
        // Each pair is a display label followed by an XML file address; adding an environment
        // means appending one more pair here, and the labels are what tell the entries apart.
        n3 = CollectionsKt.listOf(new PreferenceUrlPair("Dev", "https://testing.example/orginfo-dev.xml"), new PreferenceUrlPair("QA", "https://testing.example/orginfo-qa.xml"), new PreferenceUrlPair("Staging", "https://testing.example/orginfo-staging.xml"), new PreferenceUrlPair("Prod", "https://prod2.example/app/orginfo.xml"), new PreferenceUrlPair("ProdBackup", "https://prod1.example/app/orginfo.xml"), new PreferenceUrlPair("Floaters", "https://testing.example/pb.xml"));
        serverEnvironments = n3;
    }

    /**
     * Returns the shared list itself, not a copy, so every caller gets the same object.
     */
    public static final List<PreferenceUrlPair> getServerEnvironments() {
        return serverEnvironments;
    }

    /**
     * The same instance each call, built in the static block.
     */
    public static final List<PreferenceSection> getBasicPreferenceSections() {
        return basicPreferenceSections;
    }

    /**
     * The same instance each call, built in the static block.
     */
    public static final List<PreferenceSection> getAllPreferenceSections() {
        return allPreferenceSections;
    }
}
