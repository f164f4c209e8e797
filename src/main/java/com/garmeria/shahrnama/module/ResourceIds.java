/*
 * Gathers integer resource identifiers into six static holder classes so code can name an id as
 * ResourceIds, then a holder, then a field. The view identifiers are written out as numeric
 * literals. The menu, layout, drawable, string and raw identifiers are each copied from the
 * same-named field of R.menu, R.layout, R.drawable, R.string or R.raw. There are no methods, no
 * mutable state and no call order: every field is static final and is set once, when its holder
 * class is initialized. The holders are independent, so one name can appear in several of them as
 * separate fields.
 */
package com.garmeria.shahrnama.module;

/**
 * Declared final, so it cannot be subclassed. It declares no constructor, so Java supplies an
 * implicit public no-argument one, but an instance carries no state because every member is a
 * static nested class. Java initializes each nested class on its own, so using one holder does not
 * initialize the others. A name such as center, next, user, search, count, from or features exists
 * in more than one holder as an unrelated field. Importing two such holders with static on-demand
 * imports makes an unqualified use of a shared name a compile error, so qualify those names.
 */
public final class ResourceIds {

    /**
     * Holds 373 constants, each set from an int literal, which makes each one a constant variable.
     * Other classes get the value inlined when they are compiled, and the constants can serve as
     * case labels in a switch. Changing a number here therefore only reaches callers that are
     * recompiled. Two equal values used as labels in one switch fail to compile as duplicate case
     * labels. The values are not read from any other declaration, so each one has to be edited
     * here by hand.
     */
    public static final class ViewIds {
        /**
         * Lowest value in the holder. Names below are sorted in character-code order, with
         * uppercase before underscore and underscore before lowercase, and each value is larger
         * than the one before it. The range from 2131296262 to 2131296659 spans 398 numbers. 373
         * of them are used, which leaves 25 numbers that no field here holds.
         */
        public static final int about_version = 2131296262;
        public static final int action0 = 2131296263;
        public static final int action_about = 2131296264;
        public static final int action_account = 2131296265;
        public static final int action_bar = 2131296266;
        public static final int action_bar_activity_content = 2131296267;
        public static final int action_bar_container = 2131296268;
        public static final int action_bar_root = 2131296269;
        public static final int action_bar_spinner = 2131296270;
        public static final int action_bar_subtitle = 2131296271;
        public static final int action_bar_title = 2131296272;
        /**
         * Starts a consecutive run. action_city is 2131296273, and the fourteen suffixed entries
         * that follow take 2131296274 through 2131296287 with no number skipped. StringIds
         * declares exactly these fifteen names, so adding or removing a city in one holder leaves
         * the two lists out of step.
         */
        public static final int action_city = 2131296273;
        public static final int action_city_dogonbadan = 2131296274;
        public static final int action_city_esfahan = 2131296275;
        public static final int action_city_gorgan = 2131296276;
        public static final int action_city_kashan = 2131296277;
        public static final int action_city_khoramabad = 2131296278;
        public static final int action_city_mashhad = 2131296279;
        public static final int action_city_qazvin = 2131296280;
        public static final int action_city_qom = 2131296281;
        public static final int action_city_ramsar = 2131296282;
        public static final int action_city_shahrood = 2131296283;
        public static final int action_city_tabriz = 2131296284;
        public static final int action_city_tehran = 2131296285;
        public static final int action_city_yasouj = 2131296286;
        public static final int action_city_yazd = 2131296287;
        /**
         * Follows directly on action_city_yazd, so the city run and the generic action_ entries
         * share one unbroken sequence from 2131296262 up to 2131296294.
         */
        public static final int action_container = 2131296288;
        public static final int action_context_bar = 2131296289;
        public static final int action_delete = 2131296290;
        public static final int action_divider = 2131296291;
        public static final int action_features = 2131296292;
        public static final int action_help = 2131296293;
        public static final int action_image = 2131296294;
        /**
         * Starts a run of 19 action_map_ entries, from 2131296295 to 2131296313. That is a
         * difference of 18 for 19 entries, so no number is skipped inside it. StringIds declares
         * the same 19 action_map_ names, so the two holders currently match name for name.
         */
        public static final int action_map_dogonbadan = 2131296295;
        public static final int action_map_esfahan = 2131296296;
        public static final int action_map_google_earth = 2131296297;
        public static final int action_map_google_map = 2131296298;
        public static final int action_map_gorgan = 2131296299;
        public static final int action_map_home = 2131296300;
        public static final int action_map_kashan = 2131296301;
        public static final int action_map_khoramabad = 2131296302;
        public static final int action_map_mashhad = 2131296303;
        public static final int action_map_mashhad_tourism = 2131296304;
        public static final int action_map_qazvin = 2131296305;
        public static final int action_map_qom = 2131296306;
        public static final int action_map_ramsar = 2131296307;
        public static final int action_map_shahrood = 2131296308;
        public static final int action_map_tabriz = 2131296309;
        public static final int action_map_tehran = 2131296310;
        public static final int action_map_tehran_tourism = 2131296311;
        public static final int action_map_yasouj = 2131296312;
        public static final int action_map_yazd = 2131296313;
        /**
         * Continues the action_ run without a gap: action_menu_divider is 2131296314, one above
         * action_map_yazd.
         */
        public static final int action_menu_divider = 2131296314;
        public static final int action_menu_presenter = 2131296315;
        public static final int action_mode_bar = 2131296316;
        public static final int action_mode_bar_stub = 2131296317;
        public static final int action_mode_close_button = 2131296318;
        public static final int action_mylocation = 2131296319;
        public static final int action_rename = 2131296320;
        public static final int action_save = 2131296321;
        public static final int action_search = 2131296322;
        public static final int action_share = 2131296323;
        public static final int action_stats = 2131296324;
        public static final int action_text = 2131296325;
        public static final int actions = 2131296326;
        public static final int active = 2131296327;
        public static final int activity_chooser_view_content = 2131296328;
        public static final int add = 2131296329;
        public static final int adjust_height = 2131296330;
        public static final int adjust_width = 2131296331;
        public static final int alertTitle = 2131296332;
        /**
         * Two numbers, 2131296333 and 2131296334, lie between alertTitle and this entry, and
         * neither belongs to any field in this holder.
         */
        public static final int ampm_hitspace = 2131296335;
        public static final int ampm_label = 2131296336;
        public static final int android = 2131296337;
        public static final int animator = 2131296338;
        public static final int async = 2131296339;
        public static final int auto = 2131296340;
        public static final int back = 2131296341;
        public static final int barrier = 2131296342;
        /**
         * The number 2131296343 lies between barrier and blocked and is held by no field here.
         * blocked and blocked_map take the next two values.
         */
        public static final int blocked = 2131296344;
        public static final int blocked_map = 2131296345;
        public static final int blocking = 2131296346;
        public static final int bottom = 2131296347;
        /**
         * Five bubble_ entries run from 2131296348 to 2131296352 without a gap, sorted by suffix:
         * description, image, moreinfo, subdescription, title.
         */
        public static final int bubble_description = 2131296348;
        public static final int bubble_image = 2131296349;
        public static final int bubble_moreinfo = 2131296350;
        public static final int bubble_subdescription = 2131296351;
        public static final int bubble_title = 2131296352;
        public static final int buffer = 2131296353;
        public static final int buttonPanel = 2131296354;
        public static final int cancel = 2131296355;
        public static final int cancel_action = 2131296356;
        public static final int center = 2131296357;
        /**
         * 2131296358 and 2131296359 are skipped between center and center_view, so center_view is
         * three above center.
         */
        public static final int center_view = 2131296360;
        public static final int chains = 2131296361;
        public static final int checkbox = 2131296362;
        public static final int chronometer = 2131296363;
        public static final int clear = 2131296364;
        /**
         * 2131296365 and 2131296366 are skipped after clear. The cocktail_ run that follows takes
         * five consecutive values, from 2131296368 to 2131296372.
         */
        public static final int close = 2131296367;
        /**
         * Four of the five cocktail_ suffixes also follow action_ in this holder: account,
         * features, mylocation and save. Only home has no action_ counterpart, but action_map_home
         * exists.
         */
        public static final int cocktail_account = 2131296368;
        public static final int cocktail_features = 2131296369;
        public static final int cocktail_home = 2131296370;
        public static final int cocktail_mylocation = 2131296371;
        public static final int cocktail_save = 2131296372;
        /**
         * 2131296373 is skipped after cocktail_save. container, container_content and
         * container_drawer then take 2131296374 to 2131296376.
         */
        public static final int container = 2131296374;
        public static final int container_content = 2131296375;
        public static final int container_drawer = 2131296376;
        public static final int content = 2131296377;
        public static final int contentPanel = 2131296378;
        public static final int coordinator = 2131296379;
        public static final int count = 2131296380;
        public static final int custom = 2131296381;
        public static final int customPanel = 2131296382;
        public static final int dark = 2131296383;
        public static final int date = 2131296384;
        /**
         * Five date_picker_ entries take 2131296385 through 2131296389, directly after date at
         * 2131296384.
         */
        public static final int date_picker_day = 2131296385;
        public static final int date_picker_header = 2131296386;
        public static final int date_picker_month = 2131296387;
        public static final int date_picker_month_and_day = 2131296388;
        public static final int date_picker_year = 2131296389;
        public static final int decor_content_parent = 2131296390;
        public static final int default_activity_button = 2131296391;
        public static final int delete = 2131296392;
        public static final int design_bottom_sheet = 2131296393;
        public static final int design_menu_item_action_area = 2131296394;
        public static final int design_menu_item_action_area_stub = 2131296395;
        public static final int design_menu_item_text = 2131296396;
        public static final int design_navigation_view = 2131296397;
        public static final int dimensions = 2131296398;
        public static final int direct = 2131296399;
        /**
         * 2131296400 is skipped between direct and done_background.
         */
        public static final int done_background = 2131296401;
        public static final int down = 2131296402;
        /**
         * Five drawer_ entries run consecutively from 2131296403 to 2131296407. Each _container
         * name sorts right after its side.
         */
        public static final int drawer_layout = 2131296403;
        public static final int drawer_left = 2131296404;
        public static final int drawer_left_container = 2131296405;
        public static final int drawer_right = 2131296406;
        public static final int drawer_right_container = 2131296407;
        public static final int edit_query = 2131296408;
        public static final int email = 2131296409;
        public static final int end = 2131296410;
        public static final int end_padder = 2131296411;
        /**
         * Three numbers, 2131296412 to 2131296414, lie between end_padder and this entry. This is
         * one of two three-number gaps in the holder; the other lies before sign_in.
         */
        public static final int expand_activities_button = 2131296415;
        public static final int expanded_menu = 2131296416;
        public static final int f1 = 2131296417;
        public static final int fab = 2131296418;
        public static final int fab_new = 2131296419;
        public static final int features = 2131296420;
        public static final int fill = 2131296421;
        /**
         * 2131296422 and 2131296423 are skipped between fill and fixed.
         */
        public static final int fixed = 2131296424;
        public static final int forever = 2131296425;
        public static final int fragment_holder = 2131296426;
        /**
         * from and its three suffixed forms take 2131296427 to 2131296430. The same suffixes
         * clear, date and time follow to, from 2131296616 to 2131296619, so the from_ and to_ sets
         * stay parallel.
         */
        public static final int from = 2131296427;
        public static final int from_clear = 2131296428;
        public static final int from_date = 2131296429;
        public static final int from_time = 2131296430;
        public static final int ghost_view = 2131296431;
        public static final int gone = 2131296432;
        public static final int gps = 2131296433;
        public static final int grid = 2131296434;
        /**
         * grid1 sorts after grid because it only adds a character, and it takes the next value,
         * 2131296435.
         */
        public static final int grid1 = 2131296435;
        public static final int group = 2131296436;
        public static final int header = 2131296437;
        public static final int history = 2131296438;
        public static final int home = 2131296439;
        /**
         * 2131296440 is skipped between home and hour_space.
         */
        public static final int hour_space = 2131296441;
        public static final int hours = 2131296442;
        public static final int hybrid = 2131296443;
        public static final int icon = 2131296444;
        public static final int icon_group = 2131296445;
        public static final int icon_only = 2131296446;
        public static final int identify = 2131296447;
        /**
         * 2131296448 is skipped between identify and image.
         */
        public static final int image = 2131296449;
        public static final int index = 2131296450;
        public static final int indicator = 2131296451;
        public static final int info = 2131296452;
        public static final int invisible = 2131296453;
        public static final int italic = 2131296454;
        public static final int item_touch_helper_previous_elevation = 2131296455;
        public static final int job = 2131296456;
        public static final int label = 2131296457;
        public static final int largeLabel = 2131296458;
        public static final int layer = 2131296459;
        public static final int layers = 2131296460;
        public static final int left = 2131296461;
        public static final int length = 2131296462;
        public static final int light = 2131296463;
        public static final int line = 2131296464;
        /**
         * line1 and line3 are the only numbered line entries. They take consecutive values
         * 2131296465 and 2131296466 even though their names skip a digit.
         */
        public static final int line1 = 2131296465;
        public static final int line3 = 2131296466;
        public static final int list = 2131296467;
        /**
         * listMode sorts before list_item because uppercase M has a lower character code than
         * underscore.
         */
        public static final int listMode = 2131296468;
        public static final int list_item = 2131296469;
        public static final int login_form = 2131296470;
        public static final int main_layout = 2131296471;
        public static final int map_view = 2131296472;
        public static final int masked = 2131296473;
        public static final int media_actions = 2131296474;
        public static final int message = 2131296475;
        /**
         * 2131296476 is skipped between message and mini.
         */
        public static final int mini = 2131296477;
        public static final int minutes = 2131296478;
        public static final int minutes_space = 2131296479;
        public static final int month_text_view = 2131296480;
        public static final int multiply = 2131296481;
        public static final int my_location = 2131296482;
        public static final int my_places = 2131296483;
        public static final int name = 2131296484;
        public static final int navigation_header_container = 2131296485;
        /**
         * 2131296486 is skipped between navigation_header_container and next.
         */
        public static final int next = 2131296487;
        public static final int none = 2131296488;
        public static final int normal = 2131296489;
        public static final int notification_background = 2131296490;
        public static final int notification_main_column = 2131296491;
        public static final int notification_main_column_container = 2131296492;
        public static final int ok = 2131296493;
        public static final int packed = 2131296494;
        public static final int pager = 2131296495;
        public static final int pano = 2131296496;
        public static final int pano_progress = 2131296497;
        public static final int parallax = 2131296498;
        public static final int parent = 2131296499;
        public static final int parentPanel = 2131296500;
        public static final int parent_matrix = 2131296501;
        public static final int password = 2131296502;
        public static final int path = 2131296503;
        public static final int percent = 2131296504;
        public static final int pick = 2131296505;
        public static final int pin = 2131296506;
        public static final int point = 2131296507;
        public static final int polygon = 2131296508;
        public static final int prev = 2131296509;
        public static final int progress = 2131296510;
        public static final int progress_circular = 2131296511;
        public static final int progress_horizontal = 2131296512;
        public static final int query = 2131296513;
        public static final int radio = 2131296514;
        public static final int receiver = 2131296515;
        public static final int recycler = 2131296516;
        public static final int refresh = 2131296517;
        /**
         * Eight registration_ entries run consecutively from 2131296518 to 2131296525. The
         * password and password_repeat pair sits at 2131296523 and 2131296524.
         */
        public static final int registration_email = 2131296518;
        public static final int registration_first_name = 2131296519;
        public static final int registration_form = 2131296520;
        public static final int registration_last_name = 2131296521;
        public static final int registration_mobile_phone = 2131296522;
        public static final int registration_password = 2131296523;
        public static final int registration_password_repeat = 2131296524;
        public static final int registration_send = 2131296525;
        public static final int requests = 2131296526;
        public static final int right = 2131296527;
        public static final int right_icon = 2131296528;
        public static final int right_side = 2131296529;
        public static final int root = 2131296530;
        public static final int rootView = 2131296531;
        public static final int routing = 2131296532;
        public static final int rp = 2131296533;
        public static final int satellite = 2131296534;
        public static final int save = 2131296535;
        public static final int save_image_matrix = 2131296536;
        public static final int save_non_transition_alpha = 2131296537;
        public static final int save_scale_type = 2131296538;
        public static final int screen = 2131296539;
        /**
         * 2131296540 is skipped between screen and scrollIndicatorDown. The three scroll names
         * that follow sort in character order, so scrollView comes before scrollable.
         */
        public static final int scrollIndicatorDown = 2131296541;
        public static final int scrollIndicatorUp = 2131296542;
        public static final int scrollView = 2131296543;
        public static final int scrollable = 2131296544;
        /**
         * search and sixteen search_ entries take seventeen consecutive values, from 2131296545 to
         * 2131296561.
         */
        public static final int search = 2131296545;
        public static final int search_badge = 2131296546;
        public static final int search_bar = 2131296547;
        public static final int search_button = 2131296548;
        public static final int search_close_btn = 2131296549;
        public static final int search_edit_frame = 2131296550;
        public static final int search_go_btn = 2131296551;
        public static final int search_keyword = 2131296552;
        public static final int search_mag_icon = 2131296553;
        public static final int search_more = 2131296554;
        public static final int search_phrase = 2131296555;
        public static final int search_plate = 2131296556;
        public static final int search_progress = 2131296557;
        public static final int search_result_name = 2131296558;
        public static final int search_results = 2131296559;
        public static final int search_src_text = 2131296560;
        public static final int search_voice_btn = 2131296561;
        public static final int select_dialog_listview = 2131296562;
        public static final int selection = 2131296563;
        public static final int send = 2131296564;
        public static final int sending_message = 2131296565;
        public static final int sending_progress = 2131296566;
        public static final int separator = 2131296567;
        public static final int sheet = 2131296568;
        public static final int sheet_container = 2131296569;
        public static final int shortcut = 2131296570;
        /**
         * Three numbers, 2131296571 to 2131296573, lie between shortcut and sign_in. sign_in,
         * sign_in_google, sign_in_man and sign_out then take 2131296574 to 2131296577.
         */
        public static final int sign_in = 2131296574;
        public static final int sign_in_google = 2131296575;
        public static final int sign_in_man = 2131296576;
        public static final int sign_out = 2131296577;
        public static final int smallLabel = 2131296578;
        public static final int snackbar_action = 2131296579;
        public static final int snackbar_text = 2131296580;
        /**
         * 2131296581 is skipped between snackbar_text and sort.
         */
        public static final int sort = 2131296582;
        public static final int spacer = 2131296583;
        public static final int split_action_bar = 2131296584;
        public static final int spread = 2131296585;
        public static final int spread_inside = 2131296586;
        public static final int src_atop = 2131296587;
        public static final int src_in = 2131296588;
        public static final int src_over = 2131296589;
        public static final int standard = 2131296590;
        public static final int start = 2131296591;
        public static final int status_bar_latest_event_content = 2131296592;
        public static final int submenuarrow = 2131296593;
        public static final int submit = 2131296594;
        public static final int submit_area = 2131296595;
        public static final int tabMode = 2131296596;
        public static final int tabs = 2131296597;
        public static final int tag_transition_group = 2131296598;
        public static final int terrain = 2131296599;
        /**
         * text2 and the textSpacer names sort before text_input_password_toggle, and that entry
         * sorts before textinput_counter. Digits come before uppercase letters, uppercase before
         * underscore, and underscore before lowercase.
         */
        public static final int text = 2131296600;
        public static final int text2 = 2131296601;
        public static final int textSpacerNoButtons = 2131296602;
        public static final int textSpacerNoTitle = 2131296603;
        public static final int text_input_password_toggle = 2131296604;
        public static final int textinput_counter = 2131296605;
        public static final int textinput_error = 2131296606;
        /**
         * time, two time_display entries and three time_picker entries take six consecutive
         * values, from 2131296607 to 2131296612.
         */
        public static final int time = 2131296607;
        public static final int time_display = 2131296608;
        public static final int time_display_background = 2131296609;
        public static final int time_picker = 2131296610;
        public static final int time_picker_dialog = 2131296611;
        public static final int time_picker_header = 2131296612;
        public static final int title = 2131296613;
        public static final int titleDividerNoCustom = 2131296614;
        public static final int title_template = 2131296615;
        public static final int to = 2131296616;
        public static final int to_clear = 2131296617;
        public static final int to_date = 2131296618;
        public static final int to_time = 2131296619;
        public static final int toolbar_edit = 2131296620;
        public static final int toolbar_main = 2131296621;
        public static final int top = 2131296622;
        public static final int topPanel = 2131296623;
        /**
         * total and four total_ entries take 2131296624 to 2131296628. android, blocked, requests
         * and users also exist unprefixed as separate fields with other values.
         */
        public static final int total = 2131296624;
        public static final int total_android = 2131296625;
        public static final int total_blocked = 2131296626;
        public static final int total_requests = 2131296627;
        public static final int total_users = 2131296628;
        public static final int touch_outside = 2131296629;
        /**
         * tracking and eight tracking_ entries take nine consecutive values, from 2131296630 to
         * 2131296638. job, time, user and user_id also exist unprefixed elsewhere in this holder
         * with different values.
         */
        public static final int tracking = 2131296630;
        public static final int tracking_app = 2131296631;
        public static final int tracking_device = 2131296632;
        public static final int tracking_domains = 2131296633;
        public static final int tracking_job = 2131296634;
        public static final int tracking_time = 2131296635;
        public static final int tracking_user = 2131296636;
        public static final int tracking_user_id = 2131296637;
        public static final int tracking_version = 2131296638;
        /**
         * Five transition_ entries run from 2131296639 to 2131296643 without a gap.
         */
        public static final int transition_current_scene = 2131296639;
        public static final int transition_layout_save = 2131296640;
        public static final int transition_position = 2131296641;
        public static final int transition_scene_layoutid_cache = 2131296642;
        public static final int transition_transform = 2131296643;
        public static final int uniform = 2131296644;
        public static final int up = 2131296645;
        /**
         * 2131296646 is skipped between up and user.
         */
        public static final int user = 2131296647;
        public static final int user_form = 2131296648;
        public static final int user_id = 2131296649;
        public static final int users = 2131296650;
        public static final int view_offset_helper = 2131296651;
        public static final int visible = 2131296652;
        public static final int webview = 2131296653;
        public static final int wide = 2131296654;
        /**
         * 2131296655 is skipped between wide and wrap. This is the last gap in the holder.
         */
        public static final int wrap = 2131296656;
        public static final int wrap_content = 2131296657;
        public static final int x = 2131296658;
        /**
         * Highest value in the holder. It is 16186988 below Integer.MAX_VALUE, 2147483647. A
         * literal above that limit does not compile as an int, so any new value must stay within
         * that headroom.
         */
        public static final int y = 2131296659;
    }

    /**
     * Each of the four fields copies the same-named field of R.menu when this holder is
     * initialized and never changes afterwards. Under Java rules such a field is itself a
     * compile-time constant only if the field it reads is one. Otherwise the value is not inlined
     * into callers, and reading it first initializes this holder.
     */
    public static final class MenuIds {
        /**
         * features here and ViewIds.features are two unrelated fields: one is copied from R.menu
         * and the other is a literal.
         */
        public static final int features = R.menu.features;
        public static final int main = R.menu.main;
        public static final int menu_edit = R.menu.menu_edit;
        public static final int menu_main = R.menu.menu_main;
    }

    /**
     * Holds 117 fields, each copied from the R.layout field of the same name and sorted by name.
     * Keeping the names identical means a reference here and a reference to R.layout use the same
     * spelling.
     */
    public static final class LayoutIds {
        public static final int abc_action_bar_title_item = R.layout.abc_action_bar_title_item;
        public static final int abc_action_bar_up_container = R.layout.abc_action_bar_up_container;
        public static final int abc_action_menu_item_layout = R.layout.abc_action_menu_item_layout;
        public static final int abc_action_menu_layout = R.layout.abc_action_menu_layout;
        public static final int abc_action_mode_bar = R.layout.abc_action_mode_bar;
        public static final int abc_action_mode_close_item_material = R.layout.abc_action_mode_close_item_material;
        public static final int abc_activity_chooser_view = R.layout.abc_activity_chooser_view;
        public static final int abc_activity_chooser_view_list_item = R.layout.abc_activity_chooser_view_list_item;
        public static final int abc_alert_dialog_button_bar_material = R.layout.abc_alert_dialog_button_bar_material;
        public static final int abc_alert_dialog_material = R.layout.abc_alert_dialog_material;
        public static final int abc_alert_dialog_title_material = R.layout.abc_alert_dialog_title_material;
        public static final int abc_dialog_title_material = R.layout.abc_dialog_title_material;
        public static final int abc_expanded_menu_layout = R.layout.abc_expanded_menu_layout;
        public static final int abc_list_menu_item_checkbox = R.layout.abc_list_menu_item_checkbox;
        public static final int abc_list_menu_item_icon = R.layout.abc_list_menu_item_icon;
        public static final int abc_list_menu_item_layout = R.layout.abc_list_menu_item_layout;
        public static final int abc_list_menu_item_radio = R.layout.abc_list_menu_item_radio;
        public static final int abc_popup_menu_header_item_layout = R.layout.abc_popup_menu_header_item_layout;
        public static final int abc_popup_menu_item_layout = R.layout.abc_popup_menu_item_layout;
        public static final int abc_screen_content_include = R.layout.abc_screen_content_include;
        public static final int abc_screen_simple = R.layout.abc_screen_simple;
        public static final int abc_screen_simple_overlay_action_mode = R.layout.abc_screen_simple_overlay_action_mode;
        public static final int abc_screen_toolbar = R.layout.abc_screen_toolbar;
        /**
         * The name ends in 2line, so it sorts after abc_screen_toolbar and before abc_search_view
         * by character code.
         */
        public static final int abc_search_dropdown_item_icons_2line = R.layout.abc_search_dropdown_item_icons_2line;
        public static final int abc_search_view = R.layout.abc_search_view;
        public static final int abc_select_dialog_material = R.layout.abc_select_dialog_material;
        public static final int abc_tooltip = R.layout.abc_tooltip;
        public static final int activity_base_form = R.layout.activity_base_form;
        public static final int activity_help = R.layout.activity_help;
        public static final int activity_main = R.layout.activity_main;
        public static final int activity_stats = R.layout.activity_stats;
        /**
         * bonuspack_bubble also exists in DrawableIds. There it is copied from R.drawable instead
         * of R.layout, so the two same-named fields are separate values.
         */
        public static final int bonuspack_bubble = R.layout.bonuspack_bubble;
        public static final int cocktail_view = R.layout.cocktail_view;
        public static final int design_bottom_navigation_item = R.layout.design_bottom_navigation_item;
        public static final int design_bottom_sheet_dialog = R.layout.design_bottom_sheet_dialog;
        public static final int design_layout_snackbar = R.layout.design_layout_snackbar;
        public static final int design_layout_snackbar_include = R.layout.design_layout_snackbar_include;
        public static final int design_layout_tab_icon = R.layout.design_layout_tab_icon;
        public static final int design_layout_tab_text = R.layout.design_layout_tab_text;
        public static final int design_menu_item_action_area = R.layout.design_menu_item_action_area;
        public static final int design_navigation_item = R.layout.design_navigation_item;
        public static final int design_navigation_item_header = R.layout.design_navigation_item_header;
        public static final int design_navigation_item_separator = R.layout.design_navigation_item_separator;
        public static final int design_navigation_item_subheader = R.layout.design_navigation_item_subheader;
        public static final int design_navigation_menu = R.layout.design_navigation_menu;
        public static final int design_navigation_menu_item = R.layout.design_navigation_menu_item;
        public static final int design_text_input_password_icon = R.layout.design_text_input_password_icon;
        /**
         * dialog_jdate2 and dialog_messages_new are the only dialog_ layouts. Unlike the view and
         * string holders, this holder has no numbered run.
         */
        public static final int dialog_jdate2 = R.layout.dialog_jdate2;
        public static final int dialog_messages_new = R.layout.dialog_messages_new;
        public static final int fragment_account = R.layout.fragment_account;
        public static final int fragment_feature_set = R.layout.fragment_feature_set;
        public static final int fragment_features = R.layout.fragment_features;
        /**
         * Nine fragment_map_ layouts take the names from fragment_map_base to
         * fragment_map_tracking. The six tracking ones that follow continue the fragment_map_
         * prefix.
         */
        public static final int fragment_map_base = R.layout.fragment_map_base;
        public static final int fragment_map_dialog = R.layout.fragment_map_dialog;
        public static final int fragment_map_features = R.layout.fragment_map_features;
        public static final int fragment_map_features_add = R.layout.fragment_map_features_add;
        public static final int fragment_map_layers = R.layout.fragment_map_layers;
        public static final int fragment_map_location = R.layout.fragment_map_location;
        public static final int fragment_map_routing = R.layout.fragment_map_routing;
        public static final int fragment_map_search = R.layout.fragment_map_search;
        public static final int fragment_map_tracking = R.layout.fragment_map_tracking;
        public static final int fragment_map_tracking_domains = R.layout.fragment_map_tracking_domains;
        public static final int fragment_map_tracking_history = R.layout.fragment_map_tracking_history;
        public static final int fragment_map_tracking_locations = R.layout.fragment_map_tracking_locations;
        public static final int fragment_map_tracking_time = R.layout.fragment_map_tracking_time;
        public static final int fragment_map_tracking_users = R.layout.fragment_map_tracking_users;
        public static final int fragment_map_user_places = R.layout.fragment_map_user_places;
        public static final int fragment_map_user_places_add = R.layout.fragment_map_user_places_add;
        public static final int fragment_messages = R.layout.fragment_messages;
        public static final int fragment_messages_base = R.layout.fragment_messages_base;
        public static final int fragment_messages_private = R.layout.fragment_messages_private;
        public static final int fragment_messages_public = R.layout.fragment_messages_public;
        public static final int fragment_search = R.layout.fragment_search;
        /**
         * Eight mdtp_ layouts sit together here. StringIds also holds mdtp_ names, but those
         * fields copy from R.string and are unrelated to these.
         */
        public static final int mdtp_date_header_label = R.layout.mdtp_date_header_label;
        public static final int mdtp_date_picker_dialog = R.layout.mdtp_date_picker_dialog;
        public static final int mdtp_date_picker_header_view = R.layout.mdtp_date_picker_header_view;
        public static final int mdtp_date_picker_view_animator = R.layout.mdtp_date_picker_view_animator;
        public static final int mdtp_done_button = R.layout.mdtp_done_button;
        public static final int mdtp_time_header_label = R.layout.mdtp_time_header_label;
        public static final int mdtp_time_picker_dialog = R.layout.mdtp_time_picker_dialog;
        public static final int mdtp_year_label_text_view = R.layout.mdtp_year_label_text_view;
        /**
         * Fifteen notification_ layouts run to notification_template_part_time. All of them copy
         * from R.layout, even where the same stem appears in DrawableIds.
         */
        public static final int notification_action = R.layout.notification_action;
        public static final int notification_action_tombstone = R.layout.notification_action_tombstone;
        public static final int notification_media_action = R.layout.notification_media_action;
        public static final int notification_media_cancel_action = R.layout.notification_media_cancel_action;
        public static final int notification_template_big_media = R.layout.notification_template_big_media;
        public static final int notification_template_big_media_custom = R.layout.notification_template_big_media_custom;
        public static final int notification_template_big_media_narrow = R.layout.notification_template_big_media_narrow;
        public static final int notification_template_big_media_narrow_custom = R.layout.notification_template_big_media_narrow_custom;
        public static final int notification_template_custom_big = R.layout.notification_template_custom_big;
        public static final int notification_template_icon_group = R.layout.notification_template_icon_group;
        public static final int notification_template_lines_media = R.layout.notification_template_lines_media;
        public static final int notification_template_media = R.layout.notification_template_media;
        public static final int notification_template_media_custom = R.layout.notification_template_media_custom;
        public static final int notification_template_part_chronometer = R.layout.notification_template_part_chronometer;
        public static final int notification_template_part_time = R.layout.notification_template_part_time;
        public static final int select_dialog_item_material = R.layout.select_dialog_item_material;
        public static final int select_dialog_multichoice_material = R.layout.select_dialog_multichoice_material;
        public static final int select_dialog_singlechoice_material = R.layout.select_dialog_singlechoice_material;
        public static final int support_simple_spinner_dropdown_item = R.layout.support_simple_spinner_dropdown_item;
        /**
         * Seventeen view_ layouts close the holder, still in character order.
         */
        public static final int view_about_dialog = R.layout.view_about_dialog;
        public static final int view_account_popup = R.layout.view_account_popup;
        public static final int view_chooser_dialog = R.layout.view_chooser_dialog;
        public static final int view_chooser_list_item = R.layout.view_chooser_list_item;
        public static final int view_custom_info_window = R.layout.view_custom_info_window;
        public static final int view_feature_set_list_item = R.layout.view_feature_set_list_item;
        public static final int view_features_list_item = R.layout.view_features_list_item;
        public static final int view_map_drawer_tracking = R.layout.view_map_drawer_tracking;
        public static final int view_map_search_item = R.layout.view_map_search_item;
        public static final int view_map_tracking_domain = R.layout.view_map_tracking_domain;
        public static final int view_map_tracking_history = R.layout.view_map_tracking_history;
        public static final int view_map_tracking_location = R.layout.view_map_tracking_location;
        public static final int view_map_tracking_user = R.layout.view_map_tracking_user;
        public static final int view_map_user_place = R.layout.view_map_user_place;
        public static final int view_messages_message = R.layout.view_messages_message;
        public static final int view_search_action = R.layout.view_search_action;
        public static final int view_search_result_item = R.layout.view_search_result_item;
    }

    /**
     * Holds 177 fields, each copied from the same-named R.drawable field. The names are sorted, so
     * digit-suffixed entries such as abc_btn_check_to_on_mtrl_000 and _015 stay next to each
     * other.
     */
    public static final class DrawableIds {
        public static final int abc_ab_share_pack_mtrl_alpha = R.drawable.abc_ab_share_pack_mtrl_alpha;
        public static final int abc_action_bar_item_background_material = R.drawable.abc_action_bar_item_background_material;
        public static final int abc_btn_borderless_material = R.drawable.abc_btn_borderless_material;
        public static final int abc_btn_check_material = R.drawable.abc_btn_check_material;
        public static final int abc_btn_check_to_on_mtrl_000 = R.drawable.abc_btn_check_to_on_mtrl_000;
        public static final int abc_btn_check_to_on_mtrl_015 = R.drawable.abc_btn_check_to_on_mtrl_015;
        public static final int abc_btn_colored_material = R.drawable.abc_btn_colored_material;
        public static final int abc_btn_default_mtrl_shape = R.drawable.abc_btn_default_mtrl_shape;
        public static final int abc_btn_radio_material = R.drawable.abc_btn_radio_material;
        public static final int abc_btn_radio_to_on_mtrl_000 = R.drawable.abc_btn_radio_to_on_mtrl_000;
        public static final int abc_btn_radio_to_on_mtrl_015 = R.drawable.abc_btn_radio_to_on_mtrl_015;
        /**
         * The suffixes 00001 and 00012 are compared as text, so their leading zeros decide the
         * order. They are not read as numbers.
         */
        public static final int abc_btn_switch_to_on_mtrl_00001 = R.drawable.abc_btn_switch_to_on_mtrl_00001;
        public static final int abc_btn_switch_to_on_mtrl_00012 = R.drawable.abc_btn_switch_to_on_mtrl_00012;
        public static final int abc_cab_background_internal_bg = R.drawable.abc_cab_background_internal_bg;
        public static final int abc_cab_background_top_material = R.drawable.abc_cab_background_top_material;
        public static final int abc_cab_background_top_mtrl_alpha = R.drawable.abc_cab_background_top_mtrl_alpha;
        public static final int abc_control_background_material = R.drawable.abc_control_background_material;
        public static final int abc_dialog_material_background = R.drawable.abc_dialog_material_background;
        public static final int abc_edit_text_material = R.drawable.abc_edit_text_material;
        public static final int abc_ic_ab_back_material = R.drawable.abc_ic_ab_back_material;
        public static final int abc_ic_arrow_drop_right_black_24dp = R.drawable.abc_ic_arrow_drop_right_black_24dp;
        public static final int abc_ic_clear_material = R.drawable.abc_ic_clear_material;
        public static final int abc_ic_commit_search_api_mtrl_alpha = R.drawable.abc_ic_commit_search_api_mtrl_alpha;
        public static final int abc_ic_go_search_api_material = R.drawable.abc_ic_go_search_api_material;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = R.drawable.abc_ic_menu_copy_mtrl_am_alpha;
        public static final int abc_ic_menu_cut_mtrl_alpha = R.drawable.abc_ic_menu_cut_mtrl_alpha;
        public static final int abc_ic_menu_overflow_material = R.drawable.abc_ic_menu_overflow_material;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = R.drawable.abc_ic_menu_paste_mtrl_am_alpha;
        public static final int abc_ic_menu_selectall_mtrl_alpha = R.drawable.abc_ic_menu_selectall_mtrl_alpha;
        public static final int abc_ic_menu_share_mtrl_alpha = R.drawable.abc_ic_menu_share_mtrl_alpha;
        public static final int abc_ic_search_api_material = R.drawable.abc_ic_search_api_material;
        /**
         * The three star sizes, 16dp, 36dp and 48dp, sort as text. Each half-star set follows its
         * full set because star_black sorts before star_half.
         */
        public static final int abc_ic_star_black_16dp = R.drawable.abc_ic_star_black_16dp;
        public static final int abc_ic_star_black_36dp = R.drawable.abc_ic_star_black_36dp;
        public static final int abc_ic_star_black_48dp = R.drawable.abc_ic_star_black_48dp;
        public static final int abc_ic_star_half_black_16dp = R.drawable.abc_ic_star_half_black_16dp;
        public static final int abc_ic_star_half_black_36dp = R.drawable.abc_ic_star_half_black_36dp;
        public static final int abc_ic_star_half_black_48dp = R.drawable.abc_ic_star_half_black_48dp;
        public static final int abc_ic_voice_search_api_material = R.drawable.abc_ic_voice_search_api_material;
        public static final int abc_item_background_holo_dark = R.drawable.abc_item_background_holo_dark;
        public static final int abc_item_background_holo_light = R.drawable.abc_item_background_holo_light;
        public static final int abc_list_divider_mtrl_alpha = R.drawable.abc_list_divider_mtrl_alpha;
        public static final int abc_list_focused_holo = R.drawable.abc_list_focused_holo;
        public static final int abc_list_longpressed_holo = R.drawable.abc_list_longpressed_holo;
        public static final int abc_list_pressed_holo_dark = R.drawable.abc_list_pressed_holo_dark;
        public static final int abc_list_pressed_holo_light = R.drawable.abc_list_pressed_holo_light;
        public static final int abc_list_selector_background_transition_holo_dark = R.drawable.abc_list_selector_background_transition_holo_dark;
        public static final int abc_list_selector_background_transition_holo_light = R.drawable.abc_list_selector_background_transition_holo_light;
        public static final int abc_list_selector_disabled_holo_dark = R.drawable.abc_list_selector_disabled_holo_dark;
        public static final int abc_list_selector_disabled_holo_light = R.drawable.abc_list_selector_disabled_holo_light;
        public static final int abc_list_selector_holo_dark = R.drawable.abc_list_selector_holo_dark;
        public static final int abc_list_selector_holo_light = R.drawable.abc_list_selector_holo_light;
        public static final int abc_menu_hardkey_panel_mtrl_mult = R.drawable.abc_menu_hardkey_panel_mtrl_mult;
        public static final int abc_popup_background_mtrl_mult = R.drawable.abc_popup_background_mtrl_mult;
        public static final int abc_ratingbar_indicator_material = R.drawable.abc_ratingbar_indicator_material;
        public static final int abc_ratingbar_material = R.drawable.abc_ratingbar_material;
        public static final int abc_ratingbar_small_material = R.drawable.abc_ratingbar_small_material;
        public static final int abc_scrubber_control_off_mtrl_alpha = R.drawable.abc_scrubber_control_off_mtrl_alpha;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = R.drawable.abc_scrubber_control_to_pressed_mtrl_000;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = R.drawable.abc_scrubber_control_to_pressed_mtrl_005;
        public static final int abc_scrubber_primary_mtrl_alpha = R.drawable.abc_scrubber_primary_mtrl_alpha;
        public static final int abc_scrubber_track_mtrl_alpha = R.drawable.abc_scrubber_track_mtrl_alpha;
        public static final int abc_seekbar_thumb_material = R.drawable.abc_seekbar_thumb_material;
        public static final int abc_seekbar_tick_mark_material = R.drawable.abc_seekbar_tick_mark_material;
        public static final int abc_seekbar_track_material = R.drawable.abc_seekbar_track_material;
        public static final int abc_spinner_mtrl_am_alpha = R.drawable.abc_spinner_mtrl_am_alpha;
        public static final int abc_spinner_textfield_background_material = R.drawable.abc_spinner_textfield_background_material;
        public static final int abc_switch_thumb_material = R.drawable.abc_switch_thumb_material;
        public static final int abc_switch_track_mtrl_alpha = R.drawable.abc_switch_track_mtrl_alpha;
        public static final int abc_tab_indicator_material = R.drawable.abc_tab_indicator_material;
        public static final int abc_tab_indicator_mtrl_alpha = R.drawable.abc_tab_indicator_mtrl_alpha;
        public static final int abc_text_cursor_material = R.drawable.abc_text_cursor_material;
        public static final int abc_text_select_handle_left_mtrl_dark = R.drawable.abc_text_select_handle_left_mtrl_dark;
        public static final int abc_text_select_handle_left_mtrl_light = R.drawable.abc_text_select_handle_left_mtrl_light;
        public static final int abc_text_select_handle_middle_mtrl_dark = R.drawable.abc_text_select_handle_middle_mtrl_dark;
        public static final int abc_text_select_handle_middle_mtrl_light = R.drawable.abc_text_select_handle_middle_mtrl_light;
        public static final int abc_text_select_handle_right_mtrl_dark = R.drawable.abc_text_select_handle_right_mtrl_dark;
        public static final int abc_text_select_handle_right_mtrl_light = R.drawable.abc_text_select_handle_right_mtrl_light;
        public static final int abc_textfield_activated_mtrl_alpha = R.drawable.abc_textfield_activated_mtrl_alpha;
        public static final int abc_textfield_default_mtrl_alpha = R.drawable.abc_textfield_default_mtrl_alpha;
        public static final int abc_textfield_search_activated_mtrl_alpha = R.drawable.abc_textfield_search_activated_mtrl_alpha;
        public static final int abc_textfield_search_default_mtrl_alpha = R.drawable.abc_textfield_search_default_mtrl_alpha;
        public static final int abc_textfield_search_material = R.drawable.abc_textfield_search_material;
        public static final int abc_vector_test = R.drawable.abc_vector_test;
        public static final int avd_hide_password = R.drawable.avd_hide_password;
        public static final int avd_show_password = R.drawable.avd_show_password;
        public static final int bg_message = R.drawable.bg_message;
        public static final int bg_round = R.drawable.bg_round;
        public static final int bonuspack_bubble = R.drawable.bonuspack_bubble;
        public static final int btn_moreinfo = R.drawable.btn_moreinfo;
        public static final int bulb = R.drawable.bulb;
        /**
         * center shares its name with ViewIds.center. Likewise date, line, next, pano, point,
         * polygon, routing and user below each also exist in ViewIds as unrelated literal-valued
         * fields.
         */
        public static final int center = R.drawable.center;
        public static final int common_full_open_on_phone = R.drawable.common_full_open_on_phone;
        /**
         * Eighteen common_google_signin_btn_ entries split into icon and text sets. Each set holds
         * dark, light and disabled forms with focused, normal and normal_background variants.
         */
        public static final int common_google_signin_btn_icon_dark = R.drawable.common_google_signin_btn_icon_dark;
        public static final int common_google_signin_btn_icon_dark_focused = R.drawable.common_google_signin_btn_icon_dark_focused;
        public static final int common_google_signin_btn_icon_dark_normal = R.drawable.common_google_signin_btn_icon_dark_normal;
        public static final int common_google_signin_btn_icon_dark_normal_background = R.drawable.common_google_signin_btn_icon_dark_normal_background;
        public static final int common_google_signin_btn_icon_disabled = R.drawable.common_google_signin_btn_icon_disabled;
        public static final int common_google_signin_btn_icon_light = R.drawable.common_google_signin_btn_icon_light;
        public static final int common_google_signin_btn_icon_light_focused = R.drawable.common_google_signin_btn_icon_light_focused;
        public static final int common_google_signin_btn_icon_light_normal = R.drawable.common_google_signin_btn_icon_light_normal;
        public static final int common_google_signin_btn_icon_light_normal_background = R.drawable.common_google_signin_btn_icon_light_normal_background;
        public static final int common_google_signin_btn_text_dark = R.drawable.common_google_signin_btn_text_dark;
        public static final int common_google_signin_btn_text_dark_focused = R.drawable.common_google_signin_btn_text_dark_focused;
        public static final int common_google_signin_btn_text_dark_normal = R.drawable.common_google_signin_btn_text_dark_normal;
        public static final int common_google_signin_btn_text_dark_normal_background = R.drawable.common_google_signin_btn_text_dark_normal_background;
        public static final int common_google_signin_btn_text_disabled = R.drawable.common_google_signin_btn_text_disabled;
        public static final int common_google_signin_btn_text_light = R.drawable.common_google_signin_btn_text_light;
        public static final int common_google_signin_btn_text_light_focused = R.drawable.common_google_signin_btn_text_light_focused;
        public static final int common_google_signin_btn_text_light_normal = R.drawable.common_google_signin_btn_text_light_normal;
        public static final int common_google_signin_btn_text_light_normal_background = R.drawable.common_google_signin_btn_text_light_normal_background;
        public static final int coordinates = R.drawable.coordinates;
        public static final int date = R.drawable.date;
        public static final int design_bottom_navigation_item_background = R.drawable.design_bottom_navigation_item_background;
        public static final int design_fab_background = R.drawable.design_fab_background;
        public static final int design_ic_visibility = R.drawable.design_ic_visibility;
        public static final int design_ic_visibility_off = R.drawable.design_ic_visibility_off;
        public static final int design_password_eye = R.drawable.design_password_eye;
        public static final int design_snackbar_background = R.drawable.design_snackbar_background;
        public static final int direction_arrow = R.drawable.direction_arrow;
        public static final int drawer_shadow = R.drawable.drawer_shadow;
        public static final int googleg_disabled_color_18 = R.drawable.googleg_disabled_color_18;
        public static final int googleg_standard_color_18 = R.drawable.googleg_standard_color_18;
        public static final int ic_app = R.drawable.ic_app;
        public static final int ic_launcher = R.drawable.ic_launcher;
        public static final int ic_logo_client = R.drawable.ic_logo_client;
        public static final int ic_marker_pano = R.drawable.ic_marker_pano;
        public static final int ic_marker_tehran = R.drawable.ic_marker_tehran;
        public static final int ic_menu_account_list = R.drawable.ic_menu_account_list;
        public static final int ic_menu_always_landscape_portrait = R.drawable.ic_menu_always_landscape_portrait;
        public static final int ic_menu_back = R.drawable.ic_menu_back;
        public static final int ic_menu_compass = R.drawable.ic_menu_compass;
        public static final int ic_menu_home = R.drawable.ic_menu_home;
        public static final int ic_menu_mapmode = R.drawable.ic_menu_mapmode;
        public static final int ic_menu_mylocation = R.drawable.ic_menu_mylocation;
        public static final int ic_menu_offline = R.drawable.ic_menu_offline;
        public static final int line = R.drawable.line;
        public static final int logo_tehran_app = R.drawable.logo_tehran_app;
        public static final int man_account = R.drawable.man_account;
        public static final int map_marker = R.drawable.map_marker;
        public static final int marker_cluster = R.drawable.marker_cluster;
        public static final int marker_default = R.drawable.marker_default;
        public static final int marker_default_focused_base = R.drawable.marker_default_focused_base;
        public static final int more = R.drawable.more;
        public static final int moreinfo_arrow = R.drawable.moreinfo_arrow;
        public static final int moreinfo_arrow_pressed = R.drawable.moreinfo_arrow_pressed;
        public static final int navigation_empty_icon = R.drawable.navigation_empty_icon;
        public static final int navto_small = R.drawable.navto_small;
        public static final int next = R.drawable.next;
        public static final int notification_action_background = R.drawable.notification_action_background;
        public static final int notification_bg = R.drawable.notification_bg;
        public static final int notification_bg_low = R.drawable.notification_bg_low;
        public static final int notification_bg_low_normal = R.drawable.notification_bg_low_normal;
        public static final int notification_bg_low_pressed = R.drawable.notification_bg_low_pressed;
        public static final int notification_bg_normal = R.drawable.notification_bg_normal;
        public static final int notification_bg_normal_pressed = R.drawable.notification_bg_normal_pressed;
        public static final int notification_icon_background = R.drawable.notification_icon_background;
        public static final int notification_template_icon_bg = R.drawable.notification_template_icon_bg;
        public static final int notification_template_icon_low_bg = R.drawable.notification_template_icon_low_bg;
        public static final int notification_tile_bg = R.drawable.notification_tile_bg;
        public static final int notify_panel_notification_icon_bg = R.drawable.notify_panel_notification_icon_bg;
        /**
         * Four osm_ic_ entries sit together. Their R.drawable sources have the same four names.
         */
        public static final int osm_ic_center_map = R.drawable.osm_ic_center_map;
        public static final int osm_ic_follow_me = R.drawable.osm_ic_follow_me;
        public static final int osm_ic_follow_me_on = R.drawable.osm_ic_follow_me_on;
        public static final int osm_ic_ic_map_ortho = R.drawable.osm_ic_ic_map_ortho;
        public static final int pano = R.drawable.pano;
        public static final int parcel = R.drawable.parcel;
        public static final int person = R.drawable.person;
        public static final int point = R.drawable.point;
        public static final int polygon = R.drawable.polygon;
        public static final int previous = R.drawable.previous;
        public static final int rounded_rectangle = R.drawable.rounded_rectangle;
        public static final int routing = R.drawable.routing;
        public static final int tooltip_frame_dark = R.drawable.tooltip_frame_dark;
        public static final int tooltip_frame_light = R.drawable.tooltip_frame_light;
        public static final int user = R.drawable.user;
        public static final int zoom_in = R.drawable.zoom_in;
        public static final int zoom_out = R.drawable.zoom_out;
    }

    /**
     * Holds 236 fields, each copied from the same-named R.string field when this holder is
     * initialized.
     */
    public static final class StringIds {
        public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;
        public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;
        public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
        public static final int abc_action_mode_done = R.string.abc_action_mode_done;
        public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
        public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;
        public static final int abc_capital_off = R.string.abc_capital_off;
        public static final int abc_capital_on = R.string.abc_capital_on;
        public static final int abc_font_family_body_1_material = R.string.abc_font_family_body_1_material;
        public static final int abc_font_family_body_2_material = R.string.abc_font_family_body_2_material;
        public static final int abc_font_family_button_material = R.string.abc_font_family_button_material;
        public static final int abc_font_family_caption_material = R.string.abc_font_family_caption_material;
        public static final int abc_font_family_display_1_material = R.string.abc_font_family_display_1_material;
        public static final int abc_font_family_display_2_material = R.string.abc_font_family_display_2_material;
        public static final int abc_font_family_display_3_material = R.string.abc_font_family_display_3_material;
        public static final int abc_font_family_display_4_material = R.string.abc_font_family_display_4_material;
        public static final int abc_font_family_headline_material = R.string.abc_font_family_headline_material;
        public static final int abc_font_family_menu_material = R.string.abc_font_family_menu_material;
        public static final int abc_font_family_subhead_material = R.string.abc_font_family_subhead_material;
        public static final int abc_font_family_title_material = R.string.abc_font_family_title_material;
        public static final int abc_search_hint = R.string.abc_search_hint;
        public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;
        public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;
        public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;
        public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;
        public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;
        public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
        public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;
        public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;
        public static final int about = R.string.about;
        public static final int about_message = R.string.about_message;
        public static final int action_about = R.string.action_about;
        public static final int action_account = R.string.action_account;
        public static final int action_city = R.string.action_city;
        /**
         * These fourteen action_city_ names are the same fourteen that ViewIds holds. The values
         * differ because these come from R.string and those are literals.
         */
        public static final int action_city_dogonbadan = R.string.action_city_dogonbadan;
        public static final int action_city_esfahan = R.string.action_city_esfahan;
        public static final int action_city_gorgan = R.string.action_city_gorgan;
        public static final int action_city_kashan = R.string.action_city_kashan;
        public static final int action_city_khoramabad = R.string.action_city_khoramabad;
        public static final int action_city_mashhad = R.string.action_city_mashhad;
        public static final int action_city_qazvin = R.string.action_city_qazvin;
        public static final int action_city_qom = R.string.action_city_qom;
        public static final int action_city_ramsar = R.string.action_city_ramsar;
        public static final int action_city_shahrood = R.string.action_city_shahrood;
        public static final int action_city_tabriz = R.string.action_city_tabriz;
        public static final int action_city_tehran = R.string.action_city_tehran;
        public static final int action_city_yasouj = R.string.action_city_yasouj;
        public static final int action_city_yazd = R.string.action_city_yazd;
        public static final int action_features = R.string.action_features;
        public static final int action_help = R.string.action_help;
        /**
         * These nineteen action_map_ names match the nineteen in ViewIds one for one, including
         * google_earth, google_map, home and the two tourism entries.
         */
        public static final int action_map_dogonbadan = R.string.action_map_dogonbadan;
        public static final int action_map_esfahan = R.string.action_map_esfahan;
        public static final int action_map_google_earth = R.string.action_map_google_earth;
        public static final int action_map_google_map = R.string.action_map_google_map;
        public static final int action_map_gorgan = R.string.action_map_gorgan;
        public static final int action_map_home = R.string.action_map_home;
        public static final int action_map_kashan = R.string.action_map_kashan;
        public static final int action_map_khoramabad = R.string.action_map_khoramabad;
        public static final int action_map_mashhad = R.string.action_map_mashhad;
        public static final int action_map_mashhad_tourism = R.string.action_map_mashhad_tourism;
        public static final int action_map_qazvin = R.string.action_map_qazvin;
        public static final int action_map_qom = R.string.action_map_qom;
        public static final int action_map_ramsar = R.string.action_map_ramsar;
        public static final int action_map_shahrood = R.string.action_map_shahrood;
        public static final int action_map_tabriz = R.string.action_map_tabriz;
        public static final int action_map_tehran = R.string.action_map_tehran;
        public static final int action_map_tehran_tourism = R.string.action_map_tehran_tourism;
        public static final int action_map_yasouj = R.string.action_map_yasouj;
        public static final int action_map_yazd = R.string.action_map_yazd;
        public static final int action_mylocation = R.string.action_mylocation;
        public static final int action_save = R.string.action_save;
        public static final int action_search = R.string.action_search;
        public static final int action_share = R.string.action_share;
        public static final int action_stats = R.string.action_stats;
        public static final int app_name = R.string.app_name;
        public static final int appbar_scrolling_view_behavior = R.string.appbar_scrolling_view_behavior;
        public static final int base = R.string.base;
        public static final int base_nl = R.string.base_nl;
        public static final int bing = R.string.bing;
        public static final int bottom_sheet_behavior = R.string.bottom_sheet_behavior;
        public static final int character_counter_pattern = R.string.character_counter_pattern;
        public static final int client_name = R.string.client_name;
        public static final int client_site = R.string.client_site;
        public static final int common_google_play_services_enable_button = R.string.common_google_play_services_enable_button;
        public static final int common_google_play_services_enable_text = R.string.common_google_play_services_enable_text;
        public static final int common_google_play_services_enable_title = R.string.common_google_play_services_enable_title;
        public static final int common_google_play_services_install_button = R.string.common_google_play_services_install_button;
        public static final int common_google_play_services_install_text = R.string.common_google_play_services_install_text;
        public static final int common_google_play_services_install_title = R.string.common_google_play_services_install_title;
        public static final int common_google_play_services_notification_channel_name = R.string.common_google_play_services_notification_channel_name;
        public static final int common_google_play_services_notification_ticker = R.string.common_google_play_services_notification_ticker;
        public static final int common_google_play_services_unknown_issue = R.string.common_google_play_services_unknown_issue;
        public static final int common_google_play_services_unsupported_text = R.string.common_google_play_services_unsupported_text;
        public static final int common_google_play_services_update_button = R.string.common_google_play_services_update_button;
        public static final int common_google_play_services_update_text = R.string.common_google_play_services_update_text;
        public static final int common_google_play_services_update_title = R.string.common_google_play_services_update_title;
        public static final int common_google_play_services_updating_text = R.string.common_google_play_services_updating_text;
        public static final int common_google_play_services_wear_update_text = R.string.common_google_play_services_wear_update_text;
        public static final int common_open_on_phone = R.string.common_open_on_phone;
        public static final int common_signin_button_text = R.string.common_signin_button_text;
        public static final int common_signin_button_text_long = R.string.common_signin_button_text_long;
        public static final int compass = R.string.compass;
        /**
         * count, from, my_location and search in this holder share their names with ViewIds
         * fields. They are unrelated, so they must be qualified when both holders are in scope.
         */
        public static final int count = R.string.count;
        public static final int cyclemap = R.string.cyclemap;
        public static final int default_image_description = R.string.default_image_description;
        public static final int drawer_close = R.string.drawer_close;
        public static final int drawer_open = R.string.drawer_open;
        public static final int error_tile = R.string.error_tile;
        public static final int fiets_nl = R.string.fiets_nl;
        public static final int first_fix_message = R.string.first_fix_message;
        public static final int format_distance_feet = R.string.format_distance_feet;
        public static final int format_distance_kilometers = R.string.format_distance_kilometers;
        public static final int format_distance_meters = R.string.format_distance_meters;
        public static final int format_distance_miles = R.string.format_distance_miles;
        public static final int format_distance_nautical_miles = R.string.format_distance_nautical_miles;
        public static final int fragment_features_action_delete = R.string.fragment_features_action_delete;
        public static final int fragment_features_action_rename = R.string.fragment_features_action_rename;
        public static final int fragment_features_title = R.string.fragment_features_title;
        /**
         * Nineteen fragment_login_ strings run to fragment_login_yes. The error_ entries sort
         * together because error comes before first by character code.
         */
        public static final int fragment_login_email = R.string.fragment_login_email;
        public static final int fragment_login_error_field_required = R.string.fragment_login_error_field_required;
        public static final int fragment_login_error_incorrect_password = R.string.fragment_login_error_incorrect_password;
        public static final int fragment_login_error_invalid_email = R.string.fragment_login_error_invalid_email;
        public static final int fragment_login_error_invalid_password = R.string.fragment_login_error_invalid_password;
        public static final int fragment_login_error_passwords_mismatch = R.string.fragment_login_error_passwords_mismatch;
        public static final int fragment_login_error_registration_failed = R.string.fragment_login_error_registration_failed;
        public static final int fragment_login_first_name = R.string.fragment_login_first_name;
        public static final int fragment_login_last_name = R.string.fragment_login_last_name;
        public static final int fragment_login_message_register_account = R.string.fragment_login_message_register_account;
        public static final int fragment_login_message_registration_success = R.string.fragment_login_message_registration_success;
        public static final int fragment_login_mobile_phone = R.string.fragment_login_mobile_phone;
        public static final int fragment_login_no = R.string.fragment_login_no;
        public static final int fragment_login_ok = R.string.fragment_login_ok;
        public static final int fragment_login_password = R.string.fragment_login_password;
        public static final int fragment_login_password_repeat = R.string.fragment_login_password_repeat;
        public static final int fragment_login_sign_in = R.string.fragment_login_sign_in;
        public static final int fragment_login_sign_out = R.string.fragment_login_sign_out;
        public static final int fragment_login_yes = R.string.fragment_login_yes;
        public static final int from = R.string.from;
        public static final int hills = R.string.hills;
        public static final int image_default_description = R.string.image_default_description;
        public static final int map_mode = R.string.map_mode;
        public static final int mapbox = R.string.mapbox;
        public static final int mapnik = R.string.mapnik;
        public static final int mapquest_aerial = R.string.mapquest_aerial;
        public static final int mapquest_osm = R.string.mapquest_osm;
        public static final int mdtp_ampm_circle_radius_multiplier = R.string.mdtp_ampm_circle_radius_multiplier;
        public static final int mdtp_cancel = R.string.mdtp_cancel;
        public static final int mdtp_circle_radius_multiplier = R.string.mdtp_circle_radius_multiplier;
        public static final int mdtp_circle_radius_multiplier_24HourMode = R.string.mdtp_circle_radius_multiplier_24HourMode;
        public static final int mdtp_day_of_week_label_typeface = R.string.mdtp_day_of_week_label_typeface;
        public static final int mdtp_day_picker_description = R.string.mdtp_day_picker_description;
        public static final int mdtp_deleted_key = R.string.mdtp_deleted_key;
        public static final int mdtp_done_label = R.string.mdtp_done_label;
        public static final int mdtp_hour_picker_description = R.string.mdtp_hour_picker_description;
        public static final int mdtp_item_is_selected = R.string.mdtp_item_is_selected;
        public static final int mdtp_minute_picker_description = R.string.mdtp_minute_picker_description;
        public static final int mdtp_numbers_radius_multiplier_inner = R.string.mdtp_numbers_radius_multiplier_inner;
        public static final int mdtp_numbers_radius_multiplier_normal = R.string.mdtp_numbers_radius_multiplier_normal;
        public static final int mdtp_numbers_radius_multiplier_outer = R.string.mdtp_numbers_radius_multiplier_outer;
        public static final int mdtp_ok = R.string.mdtp_ok;
        public static final int mdtp_radial_numbers_typeface = R.string.mdtp_radial_numbers_typeface;
        public static final int mdtp_sans_serif = R.string.mdtp_sans_serif;
        public static final int mdtp_select_day = R.string.mdtp_select_day;
        public static final int mdtp_select_hours = R.string.mdtp_select_hours;
        public static final int mdtp_select_minutes = R.string.mdtp_select_minutes;
        public static final int mdtp_select_year = R.string.mdtp_select_year;
        public static final int mdtp_selection_radius_multiplier = R.string.mdtp_selection_radius_multiplier;
        public static final int mdtp_text_size_multiplier_inner = R.string.mdtp_text_size_multiplier_inner;
        public static final int mdtp_text_size_multiplier_normal = R.string.mdtp_text_size_multiplier_normal;
        public static final int mdtp_text_size_multiplier_outer = R.string.mdtp_text_size_multiplier_outer;
        public static final int mdtp_time_placeholder = R.string.mdtp_time_placeholder;
        public static final int mdtp_time_separator = R.string.mdtp_time_separator;
        public static final int mdtp_year_picker_description = R.string.mdtp_year_picker_description;
        public static final int menu_edit_buffer = R.string.menu_edit_buffer;
        public static final int menu_edit_end = R.string.menu_edit_end;
        public static final int menu_edit_gps = R.string.menu_edit_gps;
        public static final int menu_edit_identify = R.string.menu_edit_identify;
        public static final int menu_edit_line = R.string.menu_edit_line;
        public static final int menu_edit_point = R.string.menu_edit_point;
        public static final int menu_edit_polygon = R.string.menu_edit_polygon;
        public static final int menu_edit_save = R.string.menu_edit_save;
        public static final int menu_main_clear = R.string.menu_main_clear;
        public static final int menu_main_drawings = R.string.menu_main_drawings;
        public static final int menu_main_layers = R.string.menu_main_layers;
        public static final int menu_main_lists = R.string.menu_main_lists;
        public static final int menu_main_my_location = R.string.menu_main_my_location;
        public static final int menu_main_my_places = R.string.menu_main_my_places;
        public static final int menu_main_search = R.string.menu_main_search;
        public static final int menu_main_search_keyword = R.string.menu_main_search_keyword;
        public static final int menu_main_tracking = R.string.menu_main_tracking;
        public static final int my_location = R.string.my_location;
        public static final int offline = R.string.offline;
        /**
         * The 21 osmbonuspack_directions_ entries sort by their suffix as text, not as a number.
         * So _1 is followed by _12, _17, _18 and _19 before _2, and _3 by _30 through _34 before
         * _4.
         */
        public static final int osmbonuspack_directions_1 = R.string.osmbonuspack_directions_1;
        public static final int osmbonuspack_directions_12 = R.string.osmbonuspack_directions_12;
        public static final int osmbonuspack_directions_17 = R.string.osmbonuspack_directions_17;
        public static final int osmbonuspack_directions_18 = R.string.osmbonuspack_directions_18;
        public static final int osmbonuspack_directions_19 = R.string.osmbonuspack_directions_19;
        public static final int osmbonuspack_directions_2 = R.string.osmbonuspack_directions_2;
        public static final int osmbonuspack_directions_24 = R.string.osmbonuspack_directions_24;
        public static final int osmbonuspack_directions_27 = R.string.osmbonuspack_directions_27;
        public static final int osmbonuspack_directions_28 = R.string.osmbonuspack_directions_28;
        public static final int osmbonuspack_directions_29 = R.string.osmbonuspack_directions_29;
        public static final int osmbonuspack_directions_3 = R.string.osmbonuspack_directions_3;
        public static final int osmbonuspack_directions_30 = R.string.osmbonuspack_directions_30;
        public static final int osmbonuspack_directions_31 = R.string.osmbonuspack_directions_31;
        public static final int osmbonuspack_directions_32 = R.string.osmbonuspack_directions_32;
        public static final int osmbonuspack_directions_33 = R.string.osmbonuspack_directions_33;
        public static final int osmbonuspack_directions_34 = R.string.osmbonuspack_directions_34;
        public static final int osmbonuspack_directions_4 = R.string.osmbonuspack_directions_4;
        public static final int osmbonuspack_directions_5 = R.string.osmbonuspack_directions_5;
        public static final int osmbonuspack_directions_6 = R.string.osmbonuspack_directions_6;
        public static final int osmbonuspack_directions_7 = R.string.osmbonuspack_directions_7;
        public static final int osmbonuspack_directions_8 = R.string.osmbonuspack_directions_8;
        /**
         * Five osmbonuspack_format_ strings follow, sorted by their last word:
         * distance_kilometers, distance_meters, hours, minutes, seconds.
         */
        public static final int osmbonuspack_format_distance_kilometers = R.string.osmbonuspack_format_distance_kilometers;
        public static final int osmbonuspack_format_distance_meters = R.string.osmbonuspack_format_distance_meters;
        public static final int osmbonuspack_format_hours = R.string.osmbonuspack_format_hours;
        public static final int osmbonuspack_format_minutes = R.string.osmbonuspack_format_minutes;
        public static final int osmbonuspack_format_seconds = R.string.osmbonuspack_format_seconds;
        public static final int password_toggle_content_description = R.string.password_toggle_content_description;
        public static final int path_password_eye = R.string.path_password_eye;
        public static final int path_password_eye_mask_strike_through = R.string.path_password_eye_mask_strike_through;
        public static final int path_password_eye_mask_visible = R.string.path_password_eye_mask_visible;
        public static final int path_password_strike_through = R.string.path_password_strike_through;
        public static final int public_transport = R.string.public_transport;
        public static final int roads_nl = R.string.roads_nl;
        public static final int samples = R.string.samples;
        public static final int search = R.string.search;
        public static final int search_menu_title = R.string.search_menu_title;
        /**
         * Four set_mode_ strings come in two pairs by suffix, hide_me and show_me, offline and
         * online, and sort as hide_me, offline, online, show_me.
         */
        public static final int set_mode_hide_me = R.string.set_mode_hide_me;
        public static final int set_mode_offline = R.string.set_mode_offline;
        public static final int set_mode_online = R.string.set_mode_online;
        public static final int set_mode_show_me = R.string.set_mode_show_me;
        public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
        public static final int topo = R.string.topo;
        public static final int unknown = R.string.unknown;
        public static final int user_places = R.string.user_places;
    }

    /**
     * Holds five fields, each copied from the same-named R.raw field when this holder is
     * initialized. Like the other copied holders it has no literals, so its values follow whatever
     * R.raw declares at that moment.
     */
    public static final class RawIds {
        public static final int arrow = R.raw.arrow;
        public static final int preview = R.raw.preview;
        /**
         * tehran_tourism_csv and tehran_tourism_tsv are two separate fields, each copying its own
         * R.raw field. Choosing one does not affect the other.
         */
        public static final int tehran_tourism_csv = R.raw.tehran_tourism_csv;
        public static final int tehran_tourism_tsv = R.raw.tehran_tourism_tsv;
        public static final int thumb_tehran = R.raw.thumb_tehran;
    }
}
