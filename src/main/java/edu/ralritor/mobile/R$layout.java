/*
 * Maps each layout name to a fixed int resource identifier, one public static field per layout, so
 * Android code can refer to a layout by name and pass the number to calls such as setContentView
 * or LayoutInflater.inflate. Nothing in the class computes anything; it is a flat lookup table
 * whose only behaviour is the values it stores. Because the fields are not final, callers read
 * them at run time rather than having the numbers copied into their own code, and any reassignment
 * is visible to every later reader.
 */
package edu.ralritor.mobile;

/**
 * The class is final and, with its private constructor, is only used through its static fields;
 * there is no instance state and no initialization order to respect beyond ordinary class loading.
 */
public final class R$layout {
    /**
     * Fields appear in alphabetical order of name and their values rise in the same order,
     * starting here at 2131558428 and climbing by one per field through activity_web_view_util at
     * 2131558505. All values are positive and well below Integer.MAX_VALUE, so they fit an int
     * without overflow.
     */
    public static int activity_aboutus = 2131558428;
    public static int activity_app_disclosure = 2131558429;
    /**
     * activity_appointment_detail and activity_appointment_details differ only by the final letter
     * yet hold different values (2131558430 and 2131558431), so using one name in place of the
     * other selects a different identifier rather than causing a compile error.
     */
    public static int activity_appointment_detail = 2131558430;
    public static int activity_appointment_details = 2131558431;
    public static int activity_appointment_location = 2131558432;
    public static int activity_blue_button = 2131558433;
    public static int activity_care_advice_web_view = 2131558434;
    public static int activity_care_finder = 2131558435;
    public static int activity_care_team = 2131558436;
    public static int activity_carousel = 2131558437;
    public static int activity_chat = 2131558438;
    public static int activity_covid_19_screening = 2131558439;
    public static int activity_create_credentials = 2131558440;
    public static int activity_cta = 2131558441;
    public static int activity_cta_list_item = 2131558442;
    public static int activity_cta_webview = 2131558443;
    public static int activity_custom_mychart_webview_url = 2131558444;
    public static int activity_dependent = 2131558445;
    public static int activity_dependent_bottomsheet = 2131558446;
    public static int activity_dependent_listitem = 2131558447;
    public static int activity_direction = 2131558448;
    public static int activity_donate = 2131558449;
    public static int activity_download_records = 2131558450;
    public static int activity_download_records_web_view = 2131558451;
    public static int activity_eob = 2131558452;
    public static int activity_eobdetails = 2131558453;
    public static int activity_eobfiltering = 2131558454;
    public static int activity_erwaittimes = 2131558455;
    public static int activity_fdi = 2131558456;
    public static int activity_food_options = 2131558457;
    public static int activity_food_options_detail = 2131558458;
    public static int activity_goals = 2131558459;
    public static int activity_goodrx_coupon = 2131558460;
    public static int activity_guest_registration = 2131558461;
    public static int activity_healthmap = 2131558462;
    public static int activity_help_overlay = 2131558463;
    /**
     * Since these are plain static ints and not constant expressions, Java does not allow them as
     * case labels in a switch; code that branches on a layout identifier has to compare with if
     * statements instead.
     */
    public static int activity_home = 2131558464;
    public static int activity_home_action_bar = 2131558465;
    public static int activity_home_submenu = 2131558466;
    public static int activity_letter_notification = 2131558467;
    public static int activity_locations_and_directions = 2131558468;
    public static int activity_login = 2131558469;
    public static int activity_login_register = 2131558470;
    public static int activity_login_register_end = 2131558471;
    public static int activity_login_register_middle = 2131558472;
    public static int activity_login_register_no_anim = 2131558473;
    public static int activity_login_register_start = 2131558474;
    public static int activity_map = 2131558475;
    public static int activity_medications = 2131558476;
    public static int activity_my_medicare_records = 2131558477;
    public static int activity_my_profile = 2131558478;
    public static int activity_parking_locations = 2131558479;
    public static int activity_patient_appointment = 2131558480;
    public static int activity_patient_appointment_check_in = 2131558481;
    public static int activity_patient_demographic = 2131558482;
    public static int activity_patient_demographic_qr_code_big = 2131558483;
    public static int activity_patient_details = 2131558484;
    public static int activity_patient_info = 2131558485;
    public static int activity_patient_insurance_details = 2131558486;
    public static int activity_patient_verification_question = 2131558487;
    public static int activity_recommended_care = 2131558488;
    public static int activity_rush_copley_billing = 2131558489;
    public static int activity_scspecialty = 2131558490;
    public static int activity_search_doc_details = 2131558491;
    public static int activity_search_doc_result = 2131558492;
    public static int activity_search_doctor = 2131558493;
    public static int activity_sign_up_by_access_code1 = 2131558494;
    public static int activity_social_menu = 2131558495;
    public static int activity_social_webview = 2131558496;
    public static int activity_speciality = 2131558497;
    public static int activity_splash = 2131558498;
    public static int activity_symptom_lookup = 2131558499;
    public static int activity_symptoms = 2131558500;
    public static int activity_terms = 2131558501;
    public static int activity_tool_bar = 2131558502;
    public static int activity_tracking_map = 2131558503;
    public static int activity_transportation = 2131558504;
    public static int activity_web_view_util = 2131558505;
    /**
     * Numbering is not contiguous: the field before holds 2131558505 but this one holds
     * 2131558508, and the next jumps to 2131558512. Code that finds a layout by adding an offset
     * to a neighbouring field would land on a value no field here holds.
     */
    public static int bottom_sheet_list_item = 2131558508;
    public static int card_home_new_from_rush_item = 2131558512;
    public static int card_home_submenus = 2131558513;
    public static int card_myprofile_gridmenu = 2131558514;
    /**
     * Another gap: card_myprofile_gridmenu is 2131558514 while dialog_clinical_area is 2131558547,
     * so the numeric distance between two fields says nothing about how many fields lie between
     * them.
     */
    public static int dialog_clinical_area = 2131558547;
    public static int dialog_clinical_area_item = 2131558548;
    public static int dialog_emergency_home = 2131558549;
    public static int dialog_new_app = 2131558550;
    public static int dialog_search_filter = 2131558551;
    public static int dialog_search_filter_item = 2131558552;
    public static int dialog_with_list_options = 2131558553;
    public static int doctor_search_autocomplete_header = 2131558554;
    public static int doctor_search_autocomplete_item = 2131558555;
    public static int drawer_menu_item_home = 2131558556;
    public static int drawer_notification_item_home = 2131558557;
    public static int edit_favorites_group_menu_item_row = 2131558558;
    public static int edit_favorites_sub_menu_item_row = 2131558559;
    /**
     * favorite_menu_layout is 2131558574 after edit_favorites_sub_menu_item_row at 2131558559; as
     * elsewhere, only reading the field by name yields the right value.
     */
    public static int favorite_menu_layout = 2131558574;
    public static int feedback_layout = 2131558575;
    /**
     * Renaming or removing a field breaks every class that reads it at compile time, while
     * changing a value to one that names no resource compiles fine and fails only at run time,
     * where Android's Resources lookup throws Resources.NotFoundException.
     */
    public static int fragment_add_edit_favorite = 2131558577;
    public static int fragment_base = 2131558578;
    public static int fragment_care_finder = 2131558579;
    public static int fragment_care_finder_need_help = 2131558580;
    public static int fragment_care_finder_symptoms_details = 2131558581;
    public static int fragment_compare_options = 2131558582;
    public static int fragment_conditions_list_treated = 2131558583;
    public static int fragment_conditions_treated = 2131558584;
    public static int fragment_covid19_screening_five = 2131558585;
    public static int fragment_doc_details_insurance = 2131558586;
    public static int fragment_doc_details_location = 2131558587;
    public static int fragment_doc_details_overview = 2131558588;
    public static int fragment_doc_search_result = 2131558589;
    public static int fragment_favorite_doctors = 2131558591;
    public static int fragment_favorite_doctors_tab = 2131558592;
    public static int fragment_home = 2131558593;
    public static int fragment_in_area = 2131558594;
    public static int fragment_in_building = 2131558595;
    public static int fragment_my_care_team = 2131558596;
    public static int fragment_my_care_team_tab = 2131558597;
    public static int fragment_my_profile = 2131558598;
    public static int fragment_patient_registration_loading = 2131558599;
    public static int fragment_search_doctor = 2131558600;
    public static int fragment_search_doctor_pager_adapter = 2131558601;
    public static int fragment_search_doctor_tab = 2131558602;
    public static int fragment_search_provider_result = 2131558603;
    public static int fragment_services = 2131558604;
    public static int fragment_services_details = 2131558605;
    public static int fragment_services_list = 2131558606;
    public static int fragment_visit_options = 2131558607;
    /**
     * group_eob_details follows fragment_visit_options with a jump from 2131558607 to 2131558610,
     * another place where neighbouring values are not consecutive.
     */
    public static int group_eob_details = 2131558610;
    public static int group_eob_filtering = 2131558611;
    public static int group_hospital_list = 2131558612;
    /**
     * Each identifier here is distinct from every other in this class, so any of them can serve as
     * a map key or view tag to tell layouts apart; a duplicate would make two names select the
     * same layout.
     */
    public static int inject_fab_into_mychart = 2131558616;
    public static int insurance_adapter_child_layout = 2131558617;
    public static int insurance_adapter_group_layout = 2131558618;
    public static int item_appointment_card = 2131558619;
    public static int item_appointment_details_slot_header = 2131558620;
    public static int item_appointment_details_slot_time = 2131558621;
    public static int item_appointment_type_list = 2131558622;
    public static int item_bb_eob_details = 2131558623;
    public static int item_bb_eob_filtering_lower_date = 2131558624;
    public static int item_bb_eob_list = 2131558625;
    public static int item_bb_patient_info = 2131558626;
    public static int item_chat_bot_conversation_list = 2131558627;
    public static int item_chat_bot_conversation_symptom_list = 2131558628;
    public static int item_chat_bot_info = 2131558629;
    public static int item_chat_bot_multiple_choice_list = 2131558630;
    public static int item_chat_bot_multiple_choice_multiple_reply_list = 2131558631;
    public static int item_chat_bot_options_list = 2131558632;
    public static int item_chat_bot_recommondations_list = 2131558633;
    public static int item_chat_user_conversation_list = 2131558634;
    public static int item_demographic_list = 2131558635;
    public static int item_dialog_dosage_list = 2131558636;
    public static int item_doc_details_location_list = 2131558637;
    public static int item_doc_details_overview_and_insurance_list = 2131558638;
    public static int item_download_records = 2131558639;
    public static int item_er_department_list = 2131558640;
    public static int item_food_options = 2131558641;
    public static int item_food_options_detail = 2131558642;
    public static int item_hospital_list = 2131558643;
    public static int item_location_list = 2131558644;
    public static int item_medications_list = 2131558645;
    public static int item_my_medicare_records = 2131558646;
    public static int item_parking_locations = 2131558647;
    public static int item_parking_locations_group = 2131558648;
    public static int item_patient_appointment_list = 2131558649;
    public static int item_prices_list = 2131558650;
    public static int item_search_doc_result_list = 2131558651;
    public static int item_search_provider_result_list = 2131558652;
    public static int item_single_text_view_list = 2131558653;
    public static int item_symptoms_list = 2131558654;
    public static int item_verification_question_list = 2131558655;
    public static int layout_care_finder_footer = 2131558656;
    public static int layout_compare_options_child_view = 2131558657;
    public static int layout_compare_options_child_view_footer = 2131558658;
    public static int layout_compare_options_parent_view = 2131558659;
    public static int layout_compare_options_question_answer_child_view = 2131558660;
    public static int layout_conditions_compare_list_child_view = 2131558661;
    public static int layout_conditions_compare_list_parent_view = 2131558662;
    public static int layout_cost_time_visit_type = 2131558663;
    public static int layout_covid_screening_questions = 2131558664;
    public static int layout_selected_symptoms_item = 2131558665;
    public static int layout_symptoms_details_list_item = 2131558666;
    public static int layout_visit_options_list_items = 2131558667;
    /**
     * The largest jump in the table is here, from 2131558667 for layout_visit_options_list_items
     * to 2131558712 for my_fav_grid_item.
     */
    public static int my_fav_grid_item = 2131558712;
    public static int mychart_now = 2131558713;
    public static int nav_header_home = 2131558714;
    public static int nav_notification_header_home = 2131558715;
    /**
     * Again non-consecutive: nav_notification_header_home is 2131558715 and profile_layout is
     * 2131558748.
     */
    public static int profile_layout = 2131558748;
    public static int progressbar = 2131558749;
    public static int search_doctor_custom_tab = 2131558750;
    /**
     * search_doctor_custom_tab at 2131558750 is followed here by 2131558755, skipping four values.
     */
    public static int slider_pager_item = 2131558755;
    /**
     * spinner_item holds the highest value in the class, 2131558756, so every identifier here lies
     * between 2131558428 and 2131558756 inclusive.
     */
    public static int spinner_item = 2131558756;

    /**
     * The private constructor means no code outside the class can create an instance; the fields
     * are only reached statically as R$layout.name.
     */
    private R$layout() {
    }
}
