package com.pellenix.bible_quiz_multiplayer;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int app_name_animation = 2130771980;
        public static final int app_name_animation_back = 2130771981;
        public static final int close_scale = 2130771994;
        public static final int close_translate = 2130771995;
        public static final int diag = 2130772000;
        public static final int fade_in = 2130772001;
        public static final int fade_out = 2130772002;
        public static final int item_animation_bottom = 2130772004;
        public static final int item_fall_down = 2130772005;
        public static final int jitter = 2130772006;
        public static final int layout_animation_bottom = 2130772007;
        public static final int layout_fall_down = 2130772008;
        public static final int logo_animation = 2130772009;
        public static final int logo_animation_back = 2130772010;
        public static final int open_scale = 2130772014;
        public static final int open_translate = 2130772015;
        public static final int pro_animation = 2130772016;
        public static final int pro_animation_back = 2130772017;
        public static final int push_down_in = 2130772018;
        public static final int push_down_out = 2130772019;
        public static final int push_up_in = 2130772020;
        public static final int push_up_out = 2130772021;
        public static final int scale = 2130772022;
        public static final int scorepushin = 2130772023;
        public static final int scorepushout = 2130772024;
        public static final int shake = 2130772025;
        public static final int shake_info = 2130772026;
        public static final int shake_positive = 2130772027;
        public static final int slide_in_left = 2130772028;
        public static final int slide_in_right = 2130772029;
        public static final int slide_out_left = 2130772030;
        public static final int slide_out_right = 2130772031;
        public static final int zoom_enter = 2130772032;
        public static final int zoom_exit = 2130772033;

        private anim() {
        }
    }

    public static final class animator {
        public static final int flipping = 2130837507;

        private animator() {
        }
    }

    public static final class color {
        public static final int app_color = 2131034141;
        public static final int black = 2131034146;
        public static final int purple_200 = 2131034707;
        public static final int purple_500 = 2131034708;
        public static final int purple_700 = 2131034709;
        public static final int teal_200 = 2131034723;
        public static final int teal_700 = 2131034724;
        public static final int white = 2131034730;

        private color() {
        }
    }

    public static final class drawable {
        public static final int anim_video_ad = 2131165272;
        public static final int avatar = 2131165273;
        public static final int background = 2131165276;
        public static final int bg_blue = 2131165277;
        public static final int bg_blue1 = 2131165278;
        public static final int bg_button = 2131165279;
        public static final int bg_button2 = 2131165280;
        public static final int bg_button3 = 2131165281;
        public static final int bg_button_green = 2131165282;
        public static final int bg_button_pink = 2131165283;
        public static final int bg_button_red = 2131165284;
        public static final int bg_button_white = 2131165285;
        public static final int bg_button_yellow = 2131165286;
        public static final int bg_et = 2131165287;
        public static final int bg_grey_gradient = 2131165288;
        public static final int bg_main = 2131165289;
        public static final int bg_round = 2131165290;
        public static final int bg_round_blue = 2131165291;
        public static final int bg_transparent = 2131165292;
        public static final int bg_winner = 2131165293;
        public static final int bg_yellow = 2131165294;
        public static final int celebrate_won = 2131165304;
        public static final int coin = 2131165305;
        public static final int coins_add_anim = 2131165306;
        public static final int company_logo = 2131165327;
        public static final int crown = 2131165328;
        public static final int gradient_bg_title = 2131165336;
        public static final int ic_back = 2131165337;
        public static final int ic_challenge_info = 2131165338;
        public static final int ic_chellange_medal = 2131165339;
        public static final int ic_chellange_request = 2131165340;
        public static final int ic_close = 2131165342;
        public static final int ic_coin_spend = 2131165343;
        public static final int ic_coins = 2131165344;
        public static final int ic_correct_mark = 2131165345;
        public static final int ic_edit = 2131165346;
        public static final int ic_launcher_background = 2131165348;
        public static final int ic_launcher_foreground = 2131165349;
        public static final int ic_leader_board = 2131165350;
        public static final int ic_lock = 2131165351;
        public static final int ic_menu = 2131165355;
        public static final int ic_multiplayer = 2131165360;
        public static final int ic_on_going_indicator = 2131165361;
        public static final int ic_open_level = 2131165362;
        public static final int ic_profile = 2131165363;
        public static final int ic_requests = 2131165364;
        public static final int ic_search = 2131165365;
        public static final int ic_settings = 2131165366;
        public static final int ic_share = 2131165367;
        public static final int ic_single_player = 2131165368;
        public static final int ic_stat_name = 2131165369;
        public static final int ic_timer = 2131165370;
        public static final int ic_trophy_multi = 2131165371;
        public static final int ic_trophy_single = 2131165372;
        public static final int ic_video_ad = 2131165373;
        public static final int ic_wrong_mark = 2131165374;
        public static final int ic_xp = 2131165375;
        public static final int icon_about_more = 2131165376;
        public static final int icon_feedback = 2131165377;
        public static final int icon_more_apps = 2131165378;
        public static final int icon_more_arrow = 2131165379;
        public static final int icon_rate_us = 2131165380;
        public static final int icon_share_app = 2131165381;
        public static final int icon_twitter = 2131165382;
        public static final int invite_friends = 2131165384;
        public static final int logo = 2131165385;
        public static final int medal_bronze = 2131165404;
        public static final int medal_gold = 2131165405;
        public static final int medal_silver = 2131165406;
        public static final int negativeanswer = 2131165418;
        public static final int no_ads = 2131165419;
        public static final int no_coin = 2131165420;
        public static final int positiveanswer = 2131165433;
        public static final int progress_drawable = 2131165434;
        public static final int qu_selected = 2131165435;
        public static final int qu_unselected = 2131165436;
        public static final int rbtn_bg = 2131165437;
        public static final int rbtn_select_bg = 2131165438;
        public static final int rbtn_txt_color = 2131165439;
        public static final int santa = 2131165441;
        public static final int vip_card = 2131165446;
        public static final int watch_ad = 2131165447;

        private drawable() {
        }
    }

    public static final class font {
        public static final int autour_one = 2131230720;
        public static final int b612 = 2131230721;
        public static final int bowly = 2131230722;
        public static final int poppins_medium = 2131230723;
        public static final int rubik_mono_one = 2131230724;

        private font() {
        }
    }

    public static final class id {
        public static final int adView = 2131296327;
        public static final int ad_advertiser = 2131296328;
        public static final int ad_app_icon = 2131296329;
        public static final int ad_body = 2131296330;
        public static final int ad_call_to_action = 2131296331;
        public static final int ad_headline = 2131296332;
        public static final int ad_media = 2131296333;
        public static final int ad_price = 2131296334;
        public static final int ad_stars = 2131296335;
        public static final int ad_store = 2131296336;
        public static final int ad_view = 2131296337;
        public static final int btn_accept = 2131296379;
        public static final int btn_back = 2131296380;
        public static final int btn_buy = 2131296381;
        public static final int btn_challenge = 2131296382;
        public static final int btn_invite = 2131296383;
        public static final int btn_negative = 2131296384;
        public static final int btn_notify = 2131296385;
        public static final int btn_play_now = 2131296386;
        public static final int btn_play_single = 2131296387;
        public static final int btn_playnow_challenge = 2131296388;
        public static final int btn_positive = 2131296389;
        public static final int btn_reject = 2131296390;
        public static final int btn_share = 2131296391;
        public static final int btn_shop_now = 2131296392;
        public static final int btn_spend_coins = 2131296393;
        public static final int btn_update = 2131296394;
        public static final int btn_upload = 2131296395;
        public static final int btn_watch_ad = 2131296396;
        public static final int card_coin = 2131296403;
        public static final int card_content = 2131296404;
        public static final int card_layout = 2131296406;
        public static final int card_leaderboard = 2131296407;
        public static final int card_name = 2131296408;
        public static final int card_question = 2131296409;
        public static final int card_request = 2131296410;
        public static final int card_reward = 2131296411;
        public static final int chronometer = 2131296429;
        public static final int coinCount = 2131296436;
        public static final int coin_anim = 2131296437;
        public static final int comment = 2131296440;
        public static final int content = 2131296445;
        public static final int et_name = 2131296501;
        public static final int et_query = 2131296502;
        public static final int final_score = 2131296511;
        public static final int fl_adplaceholder = 2131296518;
        public static final int iv_avatar = 2131296558;
        public static final int iv_back = 2131296559;
        public static final int iv_c_logo = 2131296560;
        public static final int iv_celebrate = 2131296561;
        public static final int iv_close = 2131296562;
        public static final int iv_logo = 2131296563;
        public static final int iv_looser = 2131296564;
        public static final int iv_medal = 2131296565;
        public static final int iv_menu = 2131296566;
        public static final int iv_more_icon = 2131296567;
        public static final int iv_p1_1 = 2131296568;
        public static final int iv_p1_2 = 2131296569;
        public static final int iv_p1_3 = 2131296570;
        public static final int iv_p1_r1_1 = 2131296571;
        public static final int iv_p1_r1_2 = 2131296572;
        public static final int iv_p1_r1_3 = 2131296573;
        public static final int iv_p1_r2_1 = 2131296574;
        public static final int iv_p1_r2_2 = 2131296575;
        public static final int iv_p1_r2_3 = 2131296576;
        public static final int iv_p1_r3_1 = 2131296577;
        public static final int iv_p1_r3_2 = 2131296578;
        public static final int iv_p1_r3_3 = 2131296579;
        public static final int iv_p2_1 = 2131296580;
        public static final int iv_p2_2 = 2131296581;
        public static final int iv_p2_3 = 2131296582;
        public static final int iv_p2_r1_1 = 2131296583;
        public static final int iv_p2_r1_2 = 2131296584;
        public static final int iv_p2_r1_3 = 2131296585;
        public static final int iv_p2_r2_1 = 2131296586;
        public static final int iv_p2_r2_2 = 2131296587;
        public static final int iv_p2_r2_3 = 2131296588;
        public static final int iv_p2_r3_1 = 2131296589;
        public static final int iv_p2_r3_2 = 2131296590;
        public static final int iv_p2_r3_3 = 2131296591;
        public static final int iv_profile = 2131296592;
        public static final int iv_profile1 = 2131296593;
        public static final int iv_profile2 = 2131296594;
        public static final int iv_request_indicator = 2131296595;
        public static final int iv_search = 2131296596;
        public static final int iv_settings = 2131296597;
        public static final int iv_status = 2131296598;
        public static final int iv_winner = 2131296599;
        public static final int layout_challenge_request = 2131296604;
        public static final int layout_logo = 2131296605;
        public static final int layout_sub_price = 2131296606;
        public static final int layout_vip = 2131296607;
        public static final int option1 = 2131296700;
        public static final int option2 = 2131296701;
        public static final int option3 = 2131296702;
        public static final int option4 = 2131296703;
        public static final int previousTask = 2131296721;
        public static final int prg = 2131296722;
        public static final int progress = 2131296724;
        public static final int progress_bottom = 2131296725;
        public static final int rbtn_all = 2131296730;
        public static final int rbtn_multi_player = 2131296731;
        public static final int rbtn_single_player = 2131296732;
        public static final int rbtn_top = 2131296733;
        public static final int results = 2131296735;
        public static final int rl_profile = 2131296741;
        public static final int root = 2131296742;
        public static final int root_layout = 2131296743;
        public static final int rv_avatars = 2131296746;
        public static final int rv_coin_pack = 2131296747;
        public static final int rv_level = 2131296748;
        public static final int rv_ongoing_challenge = 2131296749;
        public static final int rv_players = 2131296750;
        public static final int rv_ranking = 2131296751;
        public static final int rv_recent_complete_challenge = 2131296752;
        public static final int rv_request = 2131296753;
        public static final int rv_your_turn = 2131296754;
        public static final int score = 2131296759;
        public static final int sign_in_button = 2131296786;
        public static final int switch_sound = 2131296820;
        public static final int topscore = 2131296862;
        public static final int tv_buy_monthly = 2131296872;
        public static final int tv_buy_yearly = 2131296873;
        public static final int tv_coin = 2131296874;
        public static final int tv_coins = 2131296875;
        public static final int tv_comment = 2131296876;
        public static final int tv_date = 2131296877;
        public static final int tv_elapsed_time = 2131296878;
        public static final int tv_level = 2131296879;
        public static final int tv_level_name = 2131296880;
        public static final int tv_looser = 2131296881;
        public static final int tv_manage_subscription = 2131296882;
        public static final int tv_message = 2131296883;
        public static final int tv_more_title = 2131296884;
        public static final int tv_name = 2131296885;
        public static final int tv_no = 2131296886;
        public static final int tv_ongoing_title = 2131296887;
        public static final int tv_player1 = 2131296888;
        public static final int tv_player2 = 2131296889;
        public static final int tv_player_id = 2131296890;
        public static final int tv_player_name = 2131296891;
        public static final int tv_policy = 2131296892;
        public static final int tv_profile1 = 2131296893;
        public static final int tv_profile2 = 2131296894;
        public static final int tv_question = 2131296895;
        public static final int tv_recent_title = 2131296896;
        public static final int tv_result = 2131296897;
        public static final int tv_result_score = 2131296898;
        public static final int tv_round1 = 2131296899;
        public static final int tv_round2 = 2131296900;
        public static final int tv_round3 = 2131296901;
        public static final int tv_round_name = 2131296902;
        public static final int tv_score = 2131296903;
        public static final int tv_status = 2131296904;
        public static final int tv_sub_title = 2131296905;
        public static final int tv_terms = 2131296906;
        public static final int tv_title = 2131296907;
        public static final int tv_winner = 2131296908;
        public static final int tv_your_title = 2131296909;
        public static final int version = 2131296915;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_about = 2131492892;
        public static final int activity_admin = 2131492893;
        public static final int activity_auth = 2131492894;
        public static final int activity_challenge_invite = 2131492895;
        public static final int activity_challenge_quiz = 2131492896;
        public static final int activity_challenge_score = 2131492897;
        public static final int activity_leader_board = 2131492898;
        public static final int activity_level = 2131492899;
        public static final int activity_main = 2131492900;
        public static final int activity_shop = 2131492901;
        public static final int activity_single_quiz = 2131492902;
        public static final int activity_splash = 2131492903;
        public static final int ad_unified_home = 2131492904;
        public static final int ad_unified_player = 2131492905;
        public static final int challenge_round_score = 2131492912;
        public static final int coin = 2131492913;
        public static final int dialog_alert = 2131492930;
        public static final int dialog_avatars = 2131492931;
        public static final int dialog_coin_progress = 2131492932;
        public static final int dialog_edit_name = 2131492933;
        public static final int dialog_lock_info = 2131492934;
        public static final int dialog_menu = 2131492935;
        public static final int dialog_profile = 2131492936;
        public static final int dialog_progress = 2131492937;
        public static final int dialog_settings = 2131492938;
        public static final int dialog_spend_coins = 2131492939;
        public static final int dialog_video_ad_progress = 2131492940;
        public static final int dialog_view_request = 2131492941;
        public static final int list_avatars = 2131492943;
        public static final int list_coin_pack = 2131492944;
        public static final int list_level = 2131492945;
        public static final int list_more = 2131492946;
        public static final int list_ongoing_challenge = 2131492947;
        public static final int list_players = 2131492948;
        public static final int list_ranking = 2131492949;
        public static final int list_recently_complete = 2131492950;
        public static final int list_request = 2131492951;
        public static final int single_quiz_score_card = 2131493020;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_foreground = 2131558401;
        public static final int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int ching = 2131689472;
        public static final int click = 2131689473;
        public static final int click_2 = 2131689474;
        public static final int click_3 = 2131689475;
        public static final int completed = 2131689476;
        public static final int doing = 2131689477;
        public static final int done = 2131689478;
        public static final int drumbs = 2131689479;
        public static final int finish = 2131689480;
        public static final int finish_all = 2131689481;
        public static final int soing = 2131689483;
        public static final int start = 2131689484;
        public static final int toing = 2131689485;
        public static final int wrong = 2131689486;

        private raw() {
        }
    }

    public static final class string {
        public static final int ad_attribution = 2131755035;
        public static final int admob_app_id = 2131755036;
        public static final int app_link = 2131755038;
        public static final int app_name = 2131755039;
        public static final int challenge_interstial = 2131755044;
        public static final int challenge_quiz_reward = 2131755045;
        public static final int challenge_score_banner = 2131755046;
        public static final int default_web_client_id = 2131755071;
        public static final int gcm_defaultSenderId = 2131755080;
        public static final int google_api_key = 2131755081;
        public static final int google_app_id = 2131755082;
        public static final int google_crash_reporting_api_key = 2131755083;
        public static final int google_storage_bucket = 2131755084;
        public static final int home_native = 2131755086;
        public static final int home_reward = 2131755087;
        public static final int level_footer_banner = 2131755091;
        public static final int level_interstrial = 2131755092;
        public static final int player_native = 2131755178;
        public static final int project_id = 2131755179;
        public static final int single_quiz_reward = 2131755188;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131820552;
        public static final int AppTheme_AdAttribution = 2131820553;
        public static final int DialogAnimation = 2131820818;
        public static final int FadeAnimation = 2131820820;
        public static final int PushUpAnimation = 2131820869;
        public static final int coinAnimation = 2131821624;
        public static final int coinNew2Animation = 2131821625;
        public static final int scoreAnimation = 2131821626;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2131951616;
        public static final int data_extraction_rules = 2131951617;

        private xml() {
        }
    }
}
