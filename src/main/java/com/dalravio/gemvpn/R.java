package com.dalravio.gemvpn;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int anim_fade_in = 2130771982;
        public static final int anim_fade_out = 2130771983;
        public static final int anim_popup_enter = 2130771984;
        public static final int anim_popup_exit = 2130771985;

        private anim() {
        }
    }

    public static final class array {
        public static final int bypass_private_route = 2130903040;

        private array() {
        }
    }

    public static final class color {
        public static final int black = 2131099684;
        public static final int blue = 2131099685;
        public static final int colorPrimary = 2131099703;
        public static final int daylight_bk_color = 2131099721;
        public static final int daylight_label_color = 2131099722;
        public static final int gray = 2131099780;
        public static final int light_bk_color = 2131099783;
        public static final int light_gray = 2131099784;
        public static final int light_label_color = 2131099785;
        public static final int purple_200 = 2131100269;
        public static final int purple_500 = 2131100270;
        public static final int purple_700 = 2131100271;
        public static final int red = 2131100273;
        public static final int tab_checked = 2131100288;
        public static final int tab_unchecked = 2131100289;
        public static final int teal_200 = 2131100290;
        public static final int teal_700 = 2131100291;
        public static final int theme_color = 2131100296;
        public static final int transparent = 2131100299;
        public static final int white = 2131100319;

        private color() {
        }
    }

    public static final class dimen {
        public static final int common_corner_radius = 2131165273;
        public static final int dialog_margin = 2131165331;
        public static final int guide_page_size = 2131165354;
        public static final int guide_page_spacing = 2131165355;
        public static final int main_btn_height = 2131165525;
        public static final int main_btn_margin = 2131165526;
        public static final int main_horizontal_margin = 2131165527;
        public static final int main_switch_horizontal_margin = 2131165528;
        public static final int main_vertical_margin = 2131165529;
        public static final int main_vertical_margin_small = 2131165530;
        public static final int settings_card_corner_radius = 2131165783;
        public static final int settings_card_padding = 2131165784;
        public static final int settings_dns_add_btn_size = 2131165785;
        public static final int settings_dns_delete_btn_size = 2131165786;
        public static final int settings_dns_input_width = 2131165787;
        public static final int settings_item_margin = 2131165788;
        public static final int text_size = 2131165806;
        public static final int text_size_extra_small = 2131165807;
        public static final int text_size_small = 2131165808;
        public static final int text_size_tiny = 2131165809;
        public static final int top_bar_height = 2131165818;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int color_bottom_navigation_selector = 2131230832;
        public static final int common_round_rect_white_bg = 2131230852;
        public static final int guide_continue_btn_bk = 2131230862;
        public static final int guide_page_1 = 2131230863;
        public static final int guide_page_2 = 2131230864;
        public static final int guide_page_3 = 2131230865;
        public static final int guide_page_4 = 2131230866;
        public static final int ic_launcher_background = 2131230869;
        public static final int ic_launcher_foreground = 2131230870;
        public static final int ic_tile = 2131230882;
        public static final int img_account_tag = 2131230883;
        public static final int img_ad = 2131230884;
        public static final int img_border = 2131230885;
        public static final int img_close = 2131230886;
        public static final int img_common_arrow = 2131230887;
        public static final int img_common_close = 2131230888;
        public static final int img_common_line = 2131230889;
        public static final int img_common_refresh = 2131230890;
        public static final int img_icon_ad = 2131230891;
        public static final int img_icon_back = 2131230892;
        public static final int img_icon_capactity = 2131230893;
        public static final int img_icon_copy = 2131230894;
        public static final int img_icon_delete = 2131230895;
        public static final int img_icon_edit = 2131230896;
        public static final int img_icon_feedback = 2131230897;
        public static final int img_icon_gift = 2131230898;
        public static final int img_icon_right = 2131230899;
        public static final int img_icon_server = 2131230900;
        public static final int img_icon_share = 2131230901;
        public static final int img_icon_sign = 2131230902;
        public static final int img_icon_slide = 2131230903;
        public static final int img_icon_team = 2131230904;
        public static final int img_icon_teamadd = 2131230905;
        public static final int img_icon_time = 2131230906;
        public static final int img_icon_vip = 2131230907;
        public static final int img_icon_vip_status = 2131230908;
        public static final int img_nav_account = 2131230909;
        public static final int img_nav_home = 2131230910;
        public static final int img_node_select = 2131230911;
        public static final int img_node_speed_normal = 2131230912;
        public static final int img_node_speed_slow = 2131230913;
        public static final int img_node_speed_slow1 = 2131230914;
        public static final int img_question_icon = 2131230915;
        public static final int img_share_icon = 2131230916;
        public static final int img_splash_icon = 2131230917;
        public static final int img_toggle_bk = 2131230918;
        public static final int img_toggle_loading = 2131230919;
        public static final int img_toggle_off = 2131230920;
        public static final int img_toggle_on = 2131230921;
        public static final int layer_cornel_10 = 2131230922;
        public static final int layer_cornel_5 = 2131230923;
        public static final int layer_feedback_detail = 2131230924;
        public static final int layer_splash = 2131230925;
        public static final int layer_team_invite_cornel = 2131230926;
        public static final int layer_vip_cancel_cornel = 2131230927;
        public static final int layer_vip_cornel = 2131230928;
        public static final int layer_vip_ok_cornel = 2131230929;
        public static final int layer_vip_product = 2131230930;
        public static final int page_select = 2131230972;
        public static final int page_unselect = 2131230973;
        public static final int time_ad_placeholder = 2131230976;

        private drawable() {
        }
    }

    public static final class id {
        public static final int activity_feedback = 2131296334;
        public static final int activity_freetime = 2131296335;
        public static final int activity_home = 2131296336;
        public static final int activity_node = 2131296337;
        public static final int activity_node_sub = 2131296338;
        public static final int activity_settings = 2131296339;
        public static final int activity_team = 2131296340;
        public static final int activity_teamsharing = 2131296341;
        public static final int activity_travel = 2131296342;
        public static final int activity_vip = 2131296343;
        public static final int ad_placeholder = 2131296345;
        public static final int ad_template = 2131296346;
        public static final int as_btn_failure = 2131296362;
        public static final int as_btn_success = 2131296363;
        public static final int country_flag = 2131296424;
        public static final int country_name = 2131296425;
        public static final int device_btn_delete = 2131296443;
        public static final int device_icon = 2131296444;
        public static final int device_name = 2131296445;
        public static final int dialogLoadingMsgTv = 2131296446;
        public static final int dialogLoadingPb = 2131296447;
        public static final int direct_access = 2131296451;
        public static final int feedback_btn_submit = 2131296482;
        public static final int feedback_et_contact = 2131296483;
        public static final int feedback_et_text = 2131296484;
        public static final int feedback_label_contact = 2131296485;
        public static final int feedback_label_details = 2131296486;
        public static final int feedback_layout_detail = 2131296487;
        public static final int feedback_tv_limit = 2131296488;
        public static final int freetime_list = 2131296506;
        public static final int guide_continue_text = 2131296522;
        public static final int guide_privacy_policy = 2131296523;
        public static final int guide_user_agreement = 2131296524;
        public static final int home_bk = 2131296533;
        public static final int home_btn_menu = 2131296534;
        public static final int home_content = 2131296535;
        public static final int home_node = 2131296536;
        public static final int home_slide_view = 2131296537;
        public static final int home_time = 2131296538;
        public static final int home_toggle = 2131296539;
        public static final int item_capactity_icon = 2131296553;
        public static final int item_capactity_name = 2131296554;
        public static final int item_icon = 2131296555;
        public static final int item_info_content = 2131296556;
        public static final int item_info_icon = 2131296557;
        public static final int item_info_name = 2131296558;
        public static final int item_invite_name = 2131296559;
        public static final int item_name = 2131296560;
        public static final int item_product_name = 2131296561;
        public static final int item_product_price = 2131296562;
        public static final int item_section_name = 2131296563;
        public static final int item_server_icon = 2131296564;
        public static final int item_server_name = 2131296565;
        public static final int item_setting_icon = 2131296566;
        public static final int item_tag = 2131296567;
        public static final int item_tag_name = 2131296568;
        public static final int item_team_edit = 2131296569;
        public static final int item_team_icon = 2131296570;
        public static final int item_team_name = 2131296571;
        public static final int item_vip_product = 2131296573;
        public static final int item_vip_tag = 2131296574;
        public static final int iv_activity_icon = 2131296578;
        public static final int iv_rewarded = 2131296579;
        public static final int iv_teamsharing_qrcode = 2131296580;
        public static final int layout_teamsharing_qrcode = 2131296586;
        public static final int nav = 2131296657;
        public static final int nav_btn_back = 2131296658;
        public static final int nav_btn_right = 2131296659;
        public static final int navigation_account = 2131296660;
        public static final int navigation_connection = 2131296667;
        public static final int node_btn_back = 2131296671;
        public static final int node_btn_refresh = 2131296672;
        public static final int node_flag = 2131296673;
        public static final int node_list = 2131296674;
        public static final int node_name = 2131296675;
        public static final int node_refreshLayout = 2131296676;
        public static final int node_select_icon = 2131296677;
        public static final int node_sub_title = 2131296678;
        public static final int node_tag_list = 2131296679;
        public static final int page1 = 2131296690;
        public static final int page2 = 2131296691;
        public static final int page3 = 2131296692;
        public static final int page_tag = 2131296693;
        public static final int parent_fl = 2131296698;
        public static final int payment_status = 2131296703;
        public static final int section_name = 2131296753;
        public static final int settings_list = 2131296758;
        public static final int signinorout_btn = 2131296763;
        public static final int signinorout_name = 2131296764;
        public static final int signinorout_slog = 2131296765;
        public static final int slide_app_logo = 2131296769;
        public static final int slide_app_name = 2131296770;
        public static final int slide_bk = 2131296771;
        public static final int slide_content = 2131296772;
        public static final int slide_head = 2131296773;
        public static final int slide_list = 2131296774;
        public static final int team_list = 2131296822;
        public static final int teamsharing_btn_border = 2131296823;
        public static final int teamsharing_btn_copy = 2131296824;
        public static final int teamsharing_qrcode_tip = 2131296825;
        public static final int time_icon = 2131296849;
        public static final int time_left = 2131296850;
        public static final int toggle = 2131296854;
        public static final int toggle_bk = 2131296855;
        public static final int toggle_loading = 2131296856;
        public static final int tv_activity_description = 2131296869;
        public static final int tv_activity_name = 2131296870;
        public static final int tv_reward = 2131296871;
        public static final int tv_teamsharing_code = 2131296872;
        public static final int viewpager = 2131296886;
        public static final int vip_btn_buy = 2131296887;
        public static final int vip_btn_restore = 2131296888;
        public static final int vip_btn_restore_text = 2131296889;
        public static final int vip_buy_promotion = 2131296890;
        public static final int vip_product = 2131296891;
        public static final int vip_product_info = 2131296892;
        public static final int vip_promotion = 2131296893;
        public static final int vip_promotion_devices = 2131296894;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_exempt_app = 2131492892;
        public static final int activity_feedback = 2131492893;
        public static final int activity_freetime = 2131492894;
        public static final int activity_guide = 2131492895;
        public static final int activity_home = 2131492896;
        public static final int activity_node = 2131492897;
        public static final int activity_node_sub = 2131492898;
        public static final int activity_payment = 2131492899;
        public static final int activity_settings = 2131492900;
        public static final int activity_splash = 2131492901;
        public static final int activity_team = 2131492902;
        public static final int activity_teamsharing = 2131492903;
        public static final int activity_travel = 2131492904;
        public static final int activity_vip = 2131492905;
        public static final int dialog_loading = 2131492924;
        public static final int fragment_guide_page1 = 2131492925;
        public static final int fragment_guide_page2 = 2131492926;
        public static final int fragment_guide_page3 = 2131492927;
        public static final int home_bk = 2131492930;
        public static final int home_node = 2131492931;
        public static final int home_slide_view = 2131492932;
        public static final int home_time = 2131492933;
        public static final int home_toggle = 2131492934;
        public static final int item_acivity = 2131492935;
        public static final int item_node = 2131492936;
        public static final int item_node_ad = 2131492937;
        public static final int item_node_country = 2131492938;
        public static final int item_node_section = 2131492939;
        public static final int item_settings_about = 2131492940;
        public static final int item_slide_info = 2131492941;
        public static final int item_tag = 2131492942;
        public static final int item_team = 2131492943;
        public static final int item_team_blank = 2131492944;
        public static final int item_team_capacity = 2131492945;
        public static final int item_team_device = 2131492946;
        public static final int item_team_info = 2131492947;
        public static final int item_team_invite = 2131492948;
        public static final int item_team_name = 2131492949;
        public static final int item_team_section = 2131492950;
        public static final int item_team_server = 2131492951;
        public static final int item_team_signinorout = 2131492952;
        public static final int item_team_tailblank = 2131492953;
        public static final int item_vip_product = 2131492954;
        public static final int item_vip_promotion = 2131492955;
        public static final int item_vip_tag = 2131492956;

        private layout() {
        }
    }

    public static final class menu {
        public static final int bottom_nav_menu = 2131558400;
        public static final int menu_exempt_app = 2131558401;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_foreground = 2131623937;
        public static final int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int cacert = 2131755008;
        public static final int clash_config = 2131755009;
        public static final int country = 2131755012;

        private raw() {
        }
    }

    public static final class string {
        public static final int activity_reward_unlimited = 2131820572;
        public static final int activity_share = 2131820573;
        public static final int activity_sign = 2131820574;
        public static final int activity_title = 2131820575;
        public static final int activity_watch_ad = 2131820576;
        public static final int ad_play_fail = 2131820577;
        public static final int ad_play_suc = 2131820578;
        public static final int ad_unavailable = 2131820579;
        public static final int app_name = 2131820581;
        public static final int bind_service = 2131820583;
        public static final int button_basic_connect = 2131820586;
        public static final int button_connected = 2131820587;
        public static final int button_premium_connect = 2131820588;
        public static final int button_travel = 2131820589;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131820595;
        public static final int default_web_client_id = 2131820616;
        public static final int des_img = 2131820617;
        public static final int dialog_btn_cancel = 2131820618;
        public static final int dialog_btn_ok = 2131820619;
        public static final int dialog_btn_refresh = 2131820620;
        public static final int dialog_cancel = 2131820621;
        public static final int dialog_delete_device_message = 2131820622;
        public static final int dialog_message_joincode = 2131820623;
        public static final int dialog_message_modify_devicename = 2131820624;
        public static final int dialog_message_modify_teamname = 2131820625;
        public static final int dialog_noauth_feedback = 2131820626;
        public static final int dialog_noauth_message = 2131820627;
        public static final int dialog_noauth_title = 2131820628;
        public static final int dialog_nodata_message = 2131820629;
        public static final int dialog_nodata_title = 2131820630;
        public static final int dialog_notime_get = 2131820631;
        public static final int dialog_notime_message = 2131820632;
        public static final int dialog_notime_title = 2131820633;
        public static final int dialog_team_quit_message = 2131820634;
        public static final int dialog_vip_message = 2131820635;
        public static final int dialog_vip_subscribe = 2131820636;
        public static final int dialog_vip_title = 2131820637;
        public static final int error_billing_service = 2131820638;
        public static final int error_not_enough_time = 2131820640;
        public static final int error_not_need_payment = 2131820641;
        public static final int error_payment_failed = 2131820642;
        public static final int error_restore_failed = 2131820643;
        public static final int exempt_app_mode_allow = 2131820644;
        public static final int exempt_app_mode_block = 2131820645;
        public static final int feedback_contact = 2131820652;
        public static final int feedback_contact_des = 2131820653;
        public static final int feedback_contact_err = 2131820654;
        public static final int feedback_details = 2131820655;
        public static final int feedback_details_des = 2131820656;
        public static final int feedback_details_err = 2131820657;
        public static final int feedback_submit = 2131820658;
        public static final int feedback_submit_fail = 2131820659;
        public static final int feedback_submit_succ = 2131820660;
        public static final int feedback_title = 2131820661;
        public static final int gcm_defaultSenderId = 2131820662;
        public static final int google_api_key = 2131820663;
        public static final int google_app_id = 2131820664;
        public static final int google_crash_reporting_api_key = 2131820665;
        public static final int google_storage_bucket = 2131820666;
        public static final int guide_3days_free = 2131820667;
        public static final int guide_continue_text = 2131820668;
        public static final int guide_note = 2131820669;
        public static final int guide_page_des1 = 2131820670;
        public static final int guide_page_des2 = 2131820671;
        public static final int guide_page_des3 = 2131820672;
        public static final int guide_page_title1 = 2131820673;
        public static final int guide_page_title2 = 2131820674;
        public static final int guide_page_title3 = 2131820675;
        public static final int guide_privacy_policy = 2131820676;
        public static final int guide_terms_service = 2131820677;
        public static final int http_data_explain_error = 2131820679;
        public static final int http_loading = 2131820680;
        public static final int http_network_error = 2131820681;
        public static final int http_request_cancel = 2131820682;
        public static final int http_response_error = 2131820683;
        public static final int http_response_md5_error = 2131820684;
        public static final int http_response_null_body = 2131820685;
        public static final int http_server_error = 2131820686;
        public static final int http_server_out_time = 2131820687;
        public static final int http_token_error = 2131820688;
        public static final int http_unknown_error = 2131820689;
        public static final int import_by_mannual = 2131820691;
        public static final int import_by_qrcode = 2131820692;
        public static final int nav_account = 2131820766;
        public static final int nav_connection = 2131820767;
        public static final int node_country = 2131820768;
        public static final int node_name = 2131820769;
        public static final int node_optimal = 2131820770;
        public static final int notification_channel_id = 2131820771;
        public static final int notification_channel_name = 2131820772;
        public static final int notification_listen_port = 2131820773;
        public static final int notification_starting_service = 2131820774;
        public static final int payment_success = 2131820787;
        public static final int project_id = 2131820797;
        public static final int proxy_service_not_connected = 2131820798;
        public static final int restore_success = 2131820799;
        public static final int settings_rate_us_unavailable = 2131820808;
        public static final int settings_upgrade_unavailable = 2131820809;
        public static final int stop_service = 2131820828;
        public static final int tag_free = 2131820829;
        public static final int tag_hot = 2131820830;
        public static final int tag_save50 = 2131820831;
        public static final int team_capacity = 2131820832;
        public static final int team_code_prompt = 2131820833;
        public static final int team_devices = 2131820834;
        public static final int team_manager = 2131820835;
        public static final int team_member = 2131820836;
        public static final int team_qrcode_prompt = 2131820837;
        public static final int team_services = 2131820838;
        public static final int team_sharing = 2131820839;
        public static final int team_signin = 2131820840;
        public static final int team_signin_slog = 2131820841;
        public static final int team_signout = 2131820842;
        public static final int team_signout_slog = 2131820843;
        public static final int team_title = 2131820844;
        public static final int time_day = 2131820845;
        public static final int time_days = 2131820846;
        public static final int time_expired = 2131820847;
        public static final int time_hour = 2131820848;
        public static final int time_hours = 2131820849;
        public static final int time_minute = 2131820850;
        public static final int time_minutes = 2131820851;
        public static final int time_month = 2131820852;
        public static final int time_months = 2131820853;
        public static final int time_year = 2131820854;
        public static final int time_years = 2131820855;
        public static final int toast_copy_success = 2131820856;
        public static final int toast_deletedevice_fail = 2131820857;
        public static final int toast_deletedevice_success = 2131820858;
        public static final int toast_jointeam_fail = 2131820859;
        public static final int toast_jointeam_success = 2131820860;
        public static final int toast_modify_fail = 2131820861;
        public static final int toast_modify_success = 2131820862;
        public static final int toast_no_mailbox = 2131820863;
        public static final int toast_please_wait = 2131820864;
        public static final int toast_process = 2131820865;
        public static final int toast_quitteam_fail = 2131820866;
        public static final int toast_quitteam_success = 2131820867;
        public static final int toast_refresh = 2131820868;
        public static final int toast_refresh_fail = 2131820869;
        public static final int toast_refresh_success = 2131820870;
        public static final int version_latest = 2131820871;
        public static final int vip_buy_now = 2131820872;
        public static final int vip_expire_time = 2131820873;
        public static final int vip_product_1day = 2131820874;
        public static final int vip_product_1day_info = 2131820875;
        public static final int vip_product_1day_promotion = 2131820876;
        public static final int vip_product_annual = 2131820877;
        public static final int vip_product_annual_info = 2131820878;
        public static final int vip_product_annual_pro = 2131820879;
        public static final int vip_product_annual_promotion = 2131820880;
        public static final int vip_product_monthly = 2131820881;
        public static final int vip_product_monthly_info = 2131820882;
        public static final int vip_product_monthly_pro = 2131820883;
        public static final int vip_product_monthly_promotion = 2131820884;
        public static final int vip_promotion_0 = 2131820885;
        public static final int vip_promotion_1 = 2131820886;
        public static final int vip_promotion_2 = 2131820887;
        public static final int vip_promotion_3 = 2131820888;
        public static final int vip_promotion_4 = 2131820889;
        public static final int vip_restore_buy = 2131820890;
        public static final int vip_status = 2131820891;
        public static final int vip_status_premium = 2131820892;
        public static final int vip_status_trail = 2131820893;
        public static final int vip_title = 2131820894;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131886094;
        public static final int AppTheme_AppBarOverlay = 2131886095;
        public static final int AppTheme_NoActionBar = 2131886096;
        public static final int AppTheme_PopupOverlay = 2131886097;
        public static final int ButtonTheme = 2131886359;
        public static final int CommonListItemLayout = 2131886364;
        public static final int CommonToolBar = 2131886365;
        public static final int Theme_GemVPN = 2131886631;
        public static final int ToolBarTheme = 2131886807;
        public static final int app_bk_color = 2131887160;
        public static final int app_img_color = 2131887161;
        public static final int app_text_color = 2131887162;
        public static final int popup_anim = 2131887163;
        public static final int style_splash = 2131887164;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132017152;
        public static final int data_extraction_rules = 2132017154;
        public static final int network_security_config = 2132017156;

        private xml() {
        }
    }
}
