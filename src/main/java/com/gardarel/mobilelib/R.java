package com.gardarel.mobilelib;

public final class R {
	public static final class styleable {
		public static final int ActionBar_backgroundDrawable = 5;
		public static final int ActionBar_dividerDrawable = 3;
		public static final int ActionBar_dividerWidth = 4;
		public static final int ActionBar_hasDivider = 2;
		public static final int ActionBar_homeDrawable = 6;
		public static final int ActionBar_title = 0;
		public static final int ActionBar_type = 1;
		public static final int AppTheme_actionbarCompatItemHomeStyle = 3;
		public static final int AppTheme_actionbarCompatItemStyle = 2;
		public static final int AppTheme_actionbarCompatProgressIndicatorStyle = 4;
		public static final int AppTheme_actionbarCompatTitleStyle = 1;
		public static final int AppTheme_listDragShadowBackground = 0;
		public static final int BezelImageView_borderDrawable = 1;
		public static final int BezelImageView_maskDrawable = 0;
		public static final int CircleImageView_border_color = 1;
		public static final int CircleImageView_border_width = 0;
		public static final int CustomTheme_gifViewStyle = 0;
		public static final int GifView_gif = 0;
		public static final int GifView_paused = 1;
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int SlidingMenu_rightPadding = 0;
		public static final int drop_down_list_attr_isAutoLoadOnBottom = 2;
		public static final int drop_down_list_attr_isDropDownStyle = 0;
		public static final int drop_down_list_attr_isOnBottomStyle = 1;
		public static final int gridPasswordView_gridColor = 3;
		public static final int gridPasswordView_lineColor = 2;
		public static final int gridPasswordView_lineWidth = 4;
		public static final int gridPasswordView_passwordLength = 5;
		public static final int gridPasswordView_passwordTransformation = 6;
		public static final int gridPasswordView_passwordType = 7;
		public static final int gridPasswordView_textColorGrid = 0;
		public static final int gridPasswordView_textSizeGrid = 1;
		public static final int swipelistviewstyle_right_width = 0;
		public static final int[] ActionBar = {2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996,
				2130771997};
		public static final int[] AppTheme = {2130771998, 2130771999, 2130772000, 2130772001, 2130772002};
		public static final int[] BezelImageView = {2130772003, 2130772004};
		public static final int[] CircleImageView = {2130772010, 2130772011};
		public static final int[] CustomTheme = {2130772033};
		public static final int[] GifView = {2130772031, 2130772032};
		public static final int[] PullToRefresh = {2130772012, 2130772013, 2130772014, 2130772015, 2130772016,
				2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024,
				2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030};
		public static final int[] SlidingMenu = {2130772009};
		public static final int[] drop_down_list_attr = {2130772006, 2130772007, 2130772008};
		public static final int[] gridPasswordView = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972,
				2130771973, 2130771974, 2130771975};
		public static final int[] swipelistviewstyle = {2130772005};
	}

	public static final class style {
		public static final int ActionBar = 2131361792;
		public static final int ActionBar_Dashboard = 2131361794;
		public static final int ActionBar_Default = 2131361793;
		public static final int ActionBar_Empty = 2131361795;
		public static final int ActionBar_Item = 2131361796;
		public static final int ActionBar_Title = 2131361797;
		public static final int GridPasswordView = 2131361819;
		public static final int GridPasswordView_Divider = 2131361822;
		public static final int GridPasswordView_EditText = 2131361821;
		public static final int GridPasswordView_TextView = 2131361820;
		public static final int btnStyle = 2131361805;
		public static final int dialog = 2131361816;
		public static final int drop_down_list_footer_font_style = 2131361802;
		public static final int drop_down_list_footer_progress_bar_style = 2131361799;
		public static final int drop_down_list_header_font_style = 2131361800;
		public static final int drop_down_list_header_progress_bar_style = 2131361798;
		public static final int drop_down_list_header_second_font_style = 2131361801;
		public static final int edtStyle = 2131361804;
		public static final int h_spilt = 2131361813;
		public static final int imgStyle = 2131361806;
		public static final int imgbtnStyle = 2131361807;
		public static final int linearHStyle = 2131361812;
		public static final int linearVMStyle = 2131361810;
		public static final int linearVWStyle = 2131361811;
		public static final int loading_dialog = 2131361818;
		public static final int lsvStyle = 2131361808;
		public static final int relStyle = 2131361809;
		public static final int titleBar = 2131361817;
		public static final int txtStyle = 2131361803;
		public static final int v_spilt = 2131361814;
		public static final int viewCutlineVertical = 2131361815;
	}

	public static final class string {
		public static final int action_settings = 2131296263;
		public static final int app_name = 2131296262;
		public static final int cant_insert_album = 2131296266;
		public static final int dont_have_camera_app = 2131296267;
		public static final int drop_down_list_footer_default_text = 2131296274;
		public static final int drop_down_list_footer_loading_text = 2131296275;
		public static final int drop_down_list_footer_no_more_text = 2131296276;
		public static final int drop_down_list_header_default_text = 2131296270;
		public static final int drop_down_list_header_loading_text = 2131296273;
		public static final int drop_down_list_header_pull_text = 2131296271;
		public static final int drop_down_list_header_release_text = 2131296272;
		public static final int had_copy_to_clipboard = 2131296264;
		public static final int last_update_time = 2131296277;
		public static final int modify_head = 2131296265;
		public static final int no_data = 2131296278;
		public static final int no_more_data = 2131296279;
		public static final int no_net_connect = 2131296282;
		public static final int pull_to_refresh_from_bottom_pull_label = 2131296259;
		public static final int pull_to_refresh_from_bottom_refreshing_label = 2131296261;
		public static final int pull_to_refresh_from_bottom_release_label = 2131296260;
		public static final int pull_to_refresh_pull_label = 2131296256;
		public static final int pull_to_refresh_refreshing_label = 2131296258;
		public static final int pull_to_refresh_release_label = 2131296257;
		public static final int scan_text = 2131296280;
		public static final int scan_title = 2131296281;
		public static final int sure = 2131296269;
		public static final int sureto_reset_head_tips = 2131296268;
	}

	public static final class raw {
		public static final int beep = 2131034112;
		public static final int realm_properties = 2131034113;
	}

	public static final class layout {
		public static final int action_bar_dashboard = 2130903041;
		public static final int action_bar_empty = 2130903042;
		public static final int action_bar_item_base = 2130903043;
		public static final int action_bar_item_loader = 2130903044;
		public static final int action_bar_normal = 2130903045;
		public static final int capture_activity = 2130903052;
		public static final int dialog_layout = 2130903069;
		public static final int divider = 2130903072;
		public static final int drop_down_list_footer = 2130903074;
		public static final int drop_down_list_header = 2130903075;
		public static final int gridpasswordview = 2130903132;
		public static final int head_layout = 2130903136;
		public static final int loading_dialog = 2130903147;
		public static final int pull_to_refresh_header_horizontal = 2130903195;
		public static final int pull_to_refresh_header_vertical = 2130903196;
		public static final int textview = 2130903239;
	}

	public static final class id {
		public static final int about_version_code = 2131099685;
		public static final int action_bar = 2131099664;
		public static final int action_bar_content_view = 2131099666;
		public static final int action_bar_home_item = 2131099710;
		public static final int action_bar_host = 2131099665;
		public static final int action_bar_item = 2131099712;
		public static final int action_bar_item_progress_bar = 2131099713;
		public static final int action_bar_refresh = 2131099667;
		public static final int action_bar_search = 2131099668;
		public static final int action_bar_title = 2131099711;
		public static final int action_bar_view = 2131099669;
		public static final int auto_focus = 2131099671;
		public static final int both = 2131099658;
		public static final int btnRight = 2131099805;
		public static final int dashboard = 2131099653;
		public static final int decode = 2131099672;
		public static final int decode_failed = 2131099673;
		public static final int decode_succeeded = 2131099674;
		public static final int dialog_view = 2131100110;
		public static final int disabled = 2131099655;
		public static final int drop_down_list_footer_button = 2131099821;
		public static final int drop_down_list_footer_progress_bar = 2131099820;
		public static final int drop_down_list_header_default_text = 2131099825;
		public static final int drop_down_list_header_default_text_layout = 2131099823;
		public static final int drop_down_list_header_image = 2131099824;
		public static final int drop_down_list_header_progress_bar = 2131099822;
		public static final int drop_down_list_header_second_text = 2131099826;
		public static final int empty = 2131099654;
		public static final int encode_failed = 2131099675;
		public static final int encode_succeeded = 2131099676;
		public static final int fl_inner = 2131100306;
		public static final int flip = 2131099663;
		public static final int gridview = 2131099683;
		public static final int homeDivider = 2131099714;
		public static final int imbBack = 2131099804;
		public static final int img = 2131100111;
		public static final int inputView = 2131100063;
		public static final int launch_product_query = 2131099677;
		public static final int manualOnly = 2131099659;
		public static final int menu_refresh = 2131099670;
		public static final int normal = 2131099652;
		public static final int numberPassword = 2131099648;
		public static final int preview_view = 2131099748;
		public static final int pullDownFromTop = 2131099660;
		public static final int pullFromEnd = 2131099657;
		public static final int pullFromStart = 2131099656;
		public static final int pullUpFromBottom = 2131099661;
		public static final int pull_to_refresh_image = 2131100307;
		public static final int pull_to_refresh_progress = 2131100308;
		public static final int pull_to_refresh_sub_text = 2131100310;
		public static final int pull_to_refresh_text = 2131100309;
		public static final int quit = 2131099678;
		public static final int restart_preview = 2131099679;
		public static final int return_scan_result = 2131099680;
		public static final int rotate = 2131099662;
		public static final int scrollview = 2131099687;
		public static final int search_book_contents_failed = 2131099681;
		public static final int search_book_contents_succeeded = 2131099682;
		public static final int split = 2131099686;
		public static final int textPassword = 2131099649;
		public static final int textVisiblePassword = 2131099650;
		public static final int textWebPassword = 2131099651;
		public static final int tipTextView = 2131100112;
		public static final int txtDialogCancel = 2131099813;
		public static final int txtDialogConfirm = 2131099814;
		public static final int txtDialogDesc = 2131099816;
		public static final int txtDialogTitle = 2131099766;
		public static final int txtTitle = 2131099732;
		public static final int v_desc = 2131099815;
		public static final int viewfinder_view = 2131099749;
		public static final int webview = 2131099684;
	}

	public static final class drawable {
		public static final int action_bar_item = 2130837504;
		public static final int bg_head_bottom_line = 2130837536;
		public static final int bg_no_image = 2130837551;
		public static final int bg_red_dialog_round = 2130837563;
		public static final int bg_translucence_round = 2130837598;
		public static final int bg_white_round = 2130837602;
		public static final int btn_head_right_round = 2130837614;
		public static final int city_sidebar_bg = 2130837622;
		public static final int default_ptr_flip = 2130837652;
		public static final int default_ptr_rotate = 2130837653;
		public static final int drop_down_list_arrow = 2130837655;
		public static final int ic_back = 2130837695;
		public static final int ic_clear = 2130837703;
		public static final int ic_empty = 2130837718;
		public static final int ic_launcher = 2130837743;
		public static final int icon_off_btn = 2130837890;
		public static final int icon_on_btn = 2130837891;
		public static final int icon_white_btn = 2130837893;
		public static final int indicator_arrow = 2130837899;
		public static final int indicator_bg_bottom = 2130837900;
		public static final int indicator_bg_top = 2130837901;
		public static final int iv_empty_pic = 2130837905;
		public static final int loading_logo_01 = 2130837918;
		public static final int loading_logo_02 = 2130837919;
		public static final int loading_logo_03 = 2130837920;
		public static final int loading_logo_04 = 2130837921;
		public static final int loading_logo_anim = 2130837922;
	}

	public static final class dimen {
		public static final int actionbar_height = 2131230720;
		public static final int drop_down_list_footer_button_height = 2131230733;
		public static final int drop_down_list_footer_button_margin_left = 2131230732;
		public static final int drop_down_list_footer_progress_bar_height = 2131230731;
		public static final int drop_down_list_header_padding_bottom = 2131230728;
		public static final int drop_down_list_header_padding_top = 2131230727;
		public static final int drop_down_list_header_progress_bar_height = 2131230730;
		public static final int drop_down_list_header_release_min_distance = 2131230729;
		public static final int header_footer_left_right_padding = 2131230737;
		public static final int header_footer_top_bottom_padding = 2131230738;
		public static final int indicator_corner_radius = 2131230735;
		public static final int indicator_internal_padding = 2131230736;
		public static final int indicator_right_padding = 2131230734;
		public static final int text_size_large = 2131230725;
		public static final int text_size_larger = 2131230726;
		public static final int text_size_normal = 2131230724;
		public static final int text_size_small = 2131230723;
		public static final int text_size_smaller = 2131230721;
		public static final int text_size_smallin = 2131230722;
	}

	public static final class color {
		public static final int black = 2131165184;
		public static final int blue = 2131165187;
		public static final int common = 2131165195;
		public static final int drop_down_list_footer_font_color = 2131165202;
		public static final int drop_down_list_header_font_color = 2131165200;
		public static final int drop_down_list_header_second_font_color = 2131165201;
		public static final int gray = 2131165186;
		public static final int green = 2131165188;
		public static final int h_split = 2131165198;
		public static final int page_bg = 2131165197;
		public static final int possible_result_points = 2131165205;
		public static final int red = 2131165189;
		public static final int result_view = 2131165203;
		public static final int title_bg = 2131165196;
		public static final int translucence = 2131165193;
		public static final int translucence_white = 2131165194;
		public static final int transparent = 2131165192;
		public static final int v_split = 2131165199;
		public static final int viewfinder_mask = 2131165204;
		public static final int white = 2131165185;
		public static final int yellow = 2131165190;
		public static final int yellow_2 = 2131165191;
	}

	public static final class attr {
		public static final int ActionBarApplicationDrawable = 2130771983;
		public static final int ActionBarBackground = 2130771978;
		public static final int ActionBarDividerDrawable = 2130771981;
		public static final int ActionBarDividerStyle = 2130771989;
		public static final int ActionBarDividerWidth = 2130771982;
		public static final int ActionBarHasDivider = 2130771980;
		public static final int ActionBarHomeDrawable = 2130771984;
		public static final int ActionBarItemBackground = 2130771979;
		public static final int ActionBarItemColorAlt = 2130771986;
		public static final int ActionBarItemColorNormal = 2130771985;
		public static final int ActionBarItemStyle = 2130771990;
		public static final int ActionBarStyle = 2130771987;
		public static final int ActionBarTitleColor = 2130771976;
		public static final int ActionBarTitleSize = 2130771977;
		public static final int ActionBarTitleStyle = 2130771988;
		public static final int actionbarCompatItemHomeStyle = 2130772001;
		public static final int actionbarCompatItemStyle = 2130772000;
		public static final int actionbarCompatProgressIndicatorStyle = 2130772002;
		public static final int actionbarCompatTitleStyle = 2130771999;
		public static final int backgroundDrawable = 2130771996;
		public static final int borderDrawable = 2130772004;
		public static final int border_color = 2130772011;
		public static final int border_width = 2130772010;
		public static final int dividerDrawable = 2130771994;
		public static final int dividerWidth = 2130771995;
		public static final int gif = 2130772031;
		public static final int gifViewStyle = 2130772033;
		public static final int gridColor = 2130771971;
		public static final int hasDivider = 2130771993;
		public static final int homeDrawable = 2130771997;
		public static final int isAutoLoadOnBottom = 2130772008;
		public static final int isDropDownStyle = 2130772006;
		public static final int isOnBottomStyle = 2130772007;
		public static final int lineColor = 2130771970;
		public static final int lineWidth = 2130771972;
		public static final int listDragShadowBackground = 2130771998;
		public static final int maskDrawable = 2130772003;
		public static final int passwordLength = 2130771973;
		public static final int passwordTransformation = 2130771974;
		public static final int passwordType = 2130771975;
		public static final int paused = 2130772032;
		public static final int ptrAdapterViewBackground = 2130772028;
		public static final int ptrAnimationStyle = 2130772024;
		public static final int ptrDrawable = 2130772018;
		public static final int ptrDrawableBottom = 2130772030;
		public static final int ptrDrawableEnd = 2130772020;
		public static final int ptrDrawableStart = 2130772019;
		public static final int ptrDrawableTop = 2130772029;
		public static final int ptrHeaderBackground = 2130772013;
		public static final int ptrHeaderSubTextColor = 2130772015;
		public static final int ptrHeaderTextAppearance = 2130772022;
		public static final int ptrHeaderTextColor = 2130772014;
		public static final int ptrListViewExtrasEnabled = 2130772026;
		public static final int ptrMode = 2130772016;
		public static final int ptrOverScroll = 2130772021;
		public static final int ptrRefreshableViewBackground = 2130772012;
		public static final int ptrRotateDrawableWhilePulling = 2130772027;
		public static final int ptrScrollingWhileRefreshingEnabled = 2130772025;
		public static final int ptrShowIndicator = 2130772017;
		public static final int ptrSubHeaderTextAppearance = 2130772023;
		public static final int rightPadding = 2130772009;
		public static final int right_width = 2130772005;
		public static final int textColorGrid = 2130771968;
		public static final int textSizeGrid = 2130771969;
		public static final int title = 2130771991;
		public static final int type = 2130771992;
	}

	public static final class anim {
		/** 从底部划入 */
		public static final int slide_in_from_bottom = 2130968582;
		/** 从顶部划入 */
		public static final int slide_in_from_top = 2130968583;
		/** 向底部划出 */
		public static final int slide_out_to_bottom = 2130968584;
		/** 向顶部划出 */
		public static final int slide_out_to_top = 2130968585;
	}
}
