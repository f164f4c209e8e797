/*
 * Integer resource id constants, grouped into nested classes for strings, one view id and
 * drawables. They are only declarations; nothing here reads or checks them.
 */
package com.garmeria.panorama;

/**
 * Holds only constants.
 */
public final class Resources {

	/**
	 * Declaration order has no effect on lookup; the last few entries are not in ascending value
	 * order.
	 */
	public static final class Strings {
		/**
		 * Each field is a static final int with a constant initializer, so Java inlines the value
		 * into code that uses it; changing a value takes effect only once that code is recompiled.
		 */
		public static final int abc_action_bar_home_description = 2131689472;
		public static final int abc_action_bar_up_description = 2131689473;
		public static final int abc_action_menu_overflow_description = 2131689474;
		public static final int abc_action_mode_done = 2131689475;
		public static final int abc_activity_chooser_view_see_all = 2131689476;
		public static final int abc_activitychooserview_choose_application = 2131689477;
		public static final int abc_capital_off = 2131689478;
		public static final int abc_capital_on = 2131689479;
		public static final int abc_font_family_body_1_material = 2131689480;
		public static final int abc_font_family_body_2_material = 2131689481;
		public static final int abc_font_family_button_material = 2131689482;
		public static final int abc_font_family_caption_material = 2131689483;
		public static final int abc_font_family_display_1_material = 2131689484;
		public static final int abc_font_family_display_2_material = 2131689485;
		public static final int abc_font_family_display_3_material = 2131689486;
		public static final int abc_font_family_display_4_material = 2131689487;
		public static final int abc_font_family_headline_material = 2131689488;
		public static final int abc_font_family_menu_material = 2131689489;
		public static final int abc_font_family_subhead_material = 2131689490;
		public static final int abc_font_family_title_material = 2131689491;
		public static final int abc_search_hint = 2131689492;
		public static final int abc_searchview_description_clear = 2131689493;
		public static final int abc_searchview_description_query = 2131689494;
		public static final int abc_searchview_description_search = 2131689495;
		public static final int abc_searchview_description_submit = 2131689496;
		public static final int abc_searchview_description_voice = 2131689497;
		public static final int abc_shareactionprovider_share_with = 2131689498;
		public static final int abc_shareactionprovider_share_with_application = 2131689499;
		public static final int abc_toolbar_collapse_description = 2131689500;
		public static final int image_default_description = 2131689611;
		public static final int password_toggle_content_description = 2131689690;
		public static final int path_password_eye = 2131689691;
		public static final int path_password_eye_mask_strike_through = 2131689692;
		public static final int path_password_eye_mask_visible = 2131689693;
		public static final int path_password_strike_through = 2131689694;
		public static final int search_menu_title = 2131689699;
		public static final int status_bar_notification_info_overflow = 2131689704;
		public static final int error_tile = 2131689579;
		public static final int appbar_scrolling_view_behavior = 2131689547;
		public static final int bottom_sheet_behavior = 2131689551;
		public static final int character_counter_pattern = 2131689552;
	}

	/**
	 * Holds a single id.
	 */
	public static final class Ids {
		public static final int arrow = 2131623936;
	}

	/**
	 * Drawable ids, declared in the same way as the string ids.
	 */
	public static final class Drawables {
		public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
		public static final int abc_action_bar_item_background_material = 2131230727;
		public static final int abc_btn_borderless_material = 2131230728;
		public static final int abc_btn_check_material = 2131230729;
		public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;
		public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;
		public static final int abc_btn_colored_material = 2131230732;
		public static final int abc_btn_default_mtrl_shape = 2131230733;
		public static final int abc_btn_radio_material = 2131230734;
		public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;
		public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;
		public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
		public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
		public static final int abc_cab_background_internal_bg = 2131230739;
		public static final int abc_cab_background_top_material = 2131230740;
		public static final int abc_cab_background_top_mtrl_alpha = 2131230741;
		public static final int abc_control_background_material = 2131230742;
		public static final int abc_dialog_material_background = 2131230743;
		public static final int abc_edit_text_material = 2131230744;
		public static final int abc_ic_ab_back_material = 2131230745;
		public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;
		public static final int abc_ic_clear_material = 2131230747;
		public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
		public static final int abc_ic_go_search_api_material = 2131230749;
		public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
		public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;
		public static final int abc_ic_menu_overflow_material = 2131230752;
		public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
		public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
		public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;
		public static final int abc_ic_search_api_material = 2131230756;
		public static final int abc_ic_star_black_16dp = 2131230757;
		public static final int abc_ic_star_black_36dp = 2131230758;
		public static final int abc_ic_star_black_48dp = 2131230759;
		public static final int abc_ic_star_half_black_16dp = 2131230760;
		public static final int abc_ic_star_half_black_36dp = 2131230761;
		public static final int abc_ic_star_half_black_48dp = 2131230762;
		public static final int abc_ic_voice_search_api_material = 2131230763;
		public static final int abc_item_background_holo_dark = 2131230764;
		public static final int abc_item_background_holo_light = 2131230765;
		public static final int abc_list_divider_mtrl_alpha = 2131230766;
		public static final int abc_list_focused_holo = 2131230767;
		public static final int abc_list_longpressed_holo = 2131230768;
		public static final int abc_list_pressed_holo_dark = 2131230769;
		public static final int abc_list_pressed_holo_light = 2131230770;
		public static final int abc_list_selector_background_transition_holo_dark = 2131230771;
		public static final int abc_list_selector_background_transition_holo_light = 2131230772;
		public static final int abc_list_selector_disabled_holo_dark = 2131230773;
		public static final int abc_list_selector_disabled_holo_light = 2131230774;
		public static final int abc_list_selector_holo_dark = 2131230775;
		public static final int abc_list_selector_holo_light = 2131230776;
		public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230777;
		public static final int abc_popup_background_mtrl_mult = 2131230778;
		public static final int abc_ratingbar_indicator_material = 2131230779;
		public static final int abc_ratingbar_material = 2131230780;
		public static final int abc_ratingbar_small_material = 2131230781;
		public static final int abc_scrubber_control_off_mtrl_alpha = 2131230782;
		public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230783;
		public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230784;
		public static final int abc_scrubber_primary_mtrl_alpha = 2131230785;
		public static final int abc_scrubber_track_mtrl_alpha = 2131230786;
		public static final int abc_seekbar_thumb_material = 2131230787;
		public static final int abc_seekbar_tick_mark_material = 2131230788;
		public static final int abc_seekbar_track_material = 2131230789;
		public static final int abc_spinner_mtrl_am_alpha = 2131230790;
		public static final int abc_spinner_textfield_background_material = 2131230791;
		public static final int abc_switch_thumb_material = 2131230792;
		public static final int abc_switch_track_mtrl_alpha = 2131230793;
		public static final int abc_tab_indicator_material = 2131230794;
		public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
		public static final int abc_text_cursor_material = 2131230796;
		public static final int abc_text_select_handle_left_mtrl_dark = 2131230797;
		public static final int abc_text_select_handle_left_mtrl_light = 2131230798;
		public static final int abc_text_select_handle_middle_mtrl_dark = 2131230799;
		public static final int abc_text_select_handle_middle_mtrl_light = 2131230800;
		public static final int abc_text_select_handle_right_mtrl_dark = 2131230801;
		public static final int abc_text_select_handle_right_mtrl_light = 2131230802;
		public static final int abc_textfield_activated_mtrl_alpha = 2131230803;
		public static final int abc_textfield_default_mtrl_alpha = 2131230804;
		public static final int abc_textfield_search_activated_mtrl_alpha = 2131230805;
		public static final int abc_textfield_search_default_mtrl_alpha = 2131230806;
		public static final int abc_textfield_search_material = 2131230807;
		public static final int abc_vector_test = 2131230808;
		public static final int avd_hide_password = 2131230809;
		public static final int avd_show_password = 2131230810;
		public static final int bg_message = 2131230811;
		public static final int date = 2131230837;
		public static final int design_bottom_navigation_item_background = 2131230838;
		public static final int design_fab_background = 2131230839;
		public static final int design_ic_visibility = 2131230840;
		public static final int design_ic_visibility_off = 2131230841;
		public static final int design_password_eye = 2131230842;
		public static final int design_snackbar_background = 2131230843;
		public static final int ic_menu_always_landscape_portrait = 2131230854;
		public static final int navigation_empty_icon = 2131230871;
		public static final int notification_action_background = 2131230874;
		public static final int notification_bg = 2131230875;
		public static final int notification_bg_low = 2131230876;
		public static final int notification_bg_low_normal = 2131230877;
		public static final int notification_bg_low_pressed = 2131230878;
		public static final int notification_bg_normal = 2131230879;
		public static final int notification_bg_normal_pressed = 2131230880;
		public static final int notification_icon_background = 2131230881;
		public static final int notification_template_icon_bg = 2131230882;
		public static final int notification_template_icon_low_bg = 2131230883;
		public static final int notification_tile_bg = 2131230884;
		public static final int notify_panel_notification_icon_bg = 2131230885;
		public static final int tooltip_frame_dark = 2131230898;
		public static final int tooltip_frame_light = 2131230899;
		public static final int user = 2131230900;
	}
}
