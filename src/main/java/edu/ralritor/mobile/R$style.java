/*
 * Holds int identifiers for style and theme resources, one per field, which Android code can pass
 * to calls such as setTheme or use as a view's style. The fields are static but not final, so they
 * are read at run time and are not allowed as switch case labels.
 */
package edu.ralritor.mobile;

public final class R$style {
    public static int AppTheme = 2131951624;
    public static int AppTheme_AppBarOverlay = 2131951625;
    public static int AppTheme_NoActionBar = 2131951626;
    public static int AppTheme_NoActionBar_WhiteBG = 2131951627;
    public static int AppTheme_PopupOverlay = 2131951628;
    public static int CTAButtonStyle = 2131951849;
    public static int CareFinderAutoCompleteTextViewStyle = 2131951855;
    public static int CareFinderTextInputLayoutStyle = 2131951856;
    public static int DocDetailsTextAppearance = 2131951858;
    public static int Doctors_SearchDoctorDesc = 2131951859;
    public static int Doctors_SearchDoctorTitle = 2131951860;
    public static int GuestFlowTheme = 2131951864;
    public static int GuestInfoFormEditTextStyle = 2131951865;
    public static int GuestInfoFormTextInputLayoutStyle = 2131951866;
    public static int HomeScreen_FavoriteIcon = 2131951867;
    public static int HomeScreen_FavoriteText = 2131951868;
    public static int LoginScreen_Button_Text = 2131951869;
    public static int LoginScreen_Title = 2131951870;
    /**
     * MenuItemTextAppearance is declared before the MenuItem_ entries but holds a larger value
     * (2131951884 versus 2131951881 to 2131951883), so declaration order does not match numeric
     * order.
     */
    public static int MenuItemTextAppearance = 2131951884;
    public static int MenuItem_FavoriteMenuEditLabel = 2131951881;
    public static int MenuItem_RecyclerViewHeaderDesc = 2131951882;
    public static int MenuItem_RecyclerViewHeaderTitle = 2131951883;
    public static int NewFromRushSwitch = 2131951886;
    public static int ScheduledAppointments_RecyclerViewItem = 2131951949;
    public static int SignUpByCode_EditTextStyle = 2131951971;
    public static int SignUpByCode_FormHints = 2131951972;
    public static int SignUpByCode_FormLabel = 2131951973;
    public static int SignUpByCode_FormSubLabels = 2131951974;
    public static int SplashScreen_Button = 2131951975;
    public static int SplashScreen_Desc = 2131951976;
    public static int SplashScreen_FullStop = 2131951977;
    public static int SplashScreen_Title = 2131951978;
    public static int SplashTheme = 2131951979;
    /**
     * Theme_Transparent jumps from SplashTheme's 2131951979 to 2131952158, and Toolbar then to
     * 2131952210, so no identifier can be worked out from its neighbour.
     */
    public static int Theme_Transparent = 2131952158;
    public static int Toolbar = 2131952210;

    private R$style() {
    }
}
