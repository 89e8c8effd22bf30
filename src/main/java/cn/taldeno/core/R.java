package cn.taldeno.core;

public final class R {
	public static final class anim {
		public static final int dync_in_right = 0x7f040000;
		public static final int dync_out_left = 0x7f040001;
		public static final int fade_in = 0x7f040002;
		public static final int fade_out = 0x7f040003;
		/** Search In 搜索过场 */
		public static final int search_in = 0x7f04000f;
		public static final int search_out = 0x7f040010;
		public static final int slide_fix = 0x7f040011;
		public static final int slide_in_bottom = 0x7f040012;
		public static final int slide_in_left = 0x7f040013;
		public static final int slide_in_right = 0x7f040014;
		public static final int slide_in_top = 0x7f040015;
		public static final int slide_out_bottom = 0x7f040016;
		public static final int slide_out_left = 0x7f040017;
		public static final int slide_out_right = 0x7f040018;
		public static final int slide_out_top = 0x7f040019;
		public static final int umeng_socialize_fade_in = 0x7f04001a;
		public static final int umeng_socialize_fade_out = 0x7f04001b;
		public static final int umeng_socialize_shareboard_animation_in = 0x7f04001c;
		public static final int umeng_socialize_shareboard_animation_out = 0x7f04001d;
		public static final int umeng_socialize_slide_in_from_bottom = 0x7f04001e;
		public static final int umeng_socialize_slide_out_from_bottom = 0x7f04001f;
		/** 
Zoom / Scale 缩放的意思
Zoom In 放大
Zoom Out 缩小
         */
		public static final int zoom_in = 0x7f040022;
		public static final int zoom_out = 0x7f040023;
	}


	public static final class array {
		public static final int delete = 0x7f060001;
		public static final int uploadway = 0x7f060000;
	}


	public static final class attr {
		public static final int SwipeBackLayoutStyle = 0x7f01007a;
		public static final int activeColor = 0x7f01004a;
		public static final int activeRadius = 0x7f010050;
		public static final int activeType = 0x7f01004e;
		public static final int adapterViewBackground = 0x7f01006b;
		public static final int animationDuration = 0x7f010051;
		public static final int behindOffset = 0x7f010060;
		public static final int behindScrollScale = 0x7f010062;
		public static final int behindWidth = 0x7f010061;
		public static final int bg_drawable = 0x7f01001c;
		public static final int btn_color = 0x7f010022;
		public static final int btn_leftText = 0x7f01001d;
		public static final int btn_rightText = 0x7f01001e;
		public static final int btn_textsize = 0x7f010023;
		public static final int centered = 0x7f01002b;
		public static final int circleSeparation = 0x7f01004f;
		public static final int clipPadding = 0x7f01003c;
		public static final int closedHandle = 0x7f010058;
		public static final int colNums = 0x7f010007;
		public static final int content = 0x7f010054;
		public static final int drawText = 0x7f01000d;
		public static final int edge_flag = 0x7f010076;
		public static final int edge_size = 0x7f010075;
		public static final int fadeDegree = 0x7f010068;
		public static final int fadeDelay = 0x7f010048;
		public static final int fadeEnabled = 0x7f010067;
		public static final int fadeLength = 0x7f010049;
		public static final int fadeOut = 0x7f01004c;
		public static final int fades = 0x7f010047;
		public static final int fillColor = 0x7f010036;
		public static final int footerColor = 0x7f01003d;
		public static final int footerIndicatorHeight = 0x7f010040;
		public static final int footerIndicatorStyle = 0x7f01003f;
		public static final int footerIndicatorUnderlinePadding = 0x7f010041;
		public static final int footerLineHeight = 0x7f01003e;
		public static final int footerPadding = 0x7f010042;
		public static final int galleryHeight = 0x7f010011;
		public static final int galleryPaddingBottom = 0x7f010017;
		public static final int galleryPaddingLeft = 0x7f010014;
		public static final int galleryPaddingRight = 0x7f010016;
		public static final int galleryPaddingTop = 0x7f010015;
		public static final int galleryPosition = 0x7f010012;
		public static final int gallerySpacing = 0x7f010013;
		public static final int galleryWidth = 0x7f010010;
		public static final int gapWidth = 0x7f01003b;
		public static final int handle = 0x7f010053;
		public static final int headerAni = 0x7f01006e;
		public static final int headerBackground = 0x7f01006c;
		public static final int headerTextColor = 0x7f010000;
		public static final int horizontalSpacing = 0x7f010008;
		public static final int inactiveColor = 0x7f01004b;
		public static final int inactiveType = 0x7f01004d;
		public static final int itemBackground = 0x7f01006f;
		public static final int itemBackgroundAlign = 0x7f010070;
		public static final int itemBackgroundMarginBottom = 0x7f010074;
		public static final int itemBackgroundMarginLeft = 0x7f010071;
		public static final int itemBackgroundMarginRight = 0x7f010072;
		public static final int itemBackgroundMarginTop = 0x7f010073;
		public static final int left_drawable = 0x7f010020;
		public static final int linePosition = 0x7f010043;
		public static final int lineWidth = 0x7f01003a;
		public static final int linearFlying = 0x7f010055;
		public static final int linespacingextra = 0x7f010004;
		public static final int mode = 0x7f01005d;
		public static final int offImage = 0x7f01000c;
		public static final int offText = 0x7f01000f;
		public static final int onImage = 0x7f01000b;
		public static final int onText = 0x7f01000e;
		public static final int openedHandle = 0x7f010057;
		public static final int pageColor = 0x7f010037;
		public static final int pageMargin = 0x7f010018;
		public static final int pageMarginColor = 0x7f01001a;
		public static final int pageMarginDrawable = 0x7f010019;
		public static final int position = 0x7f010052;
		public static final int pullmode = 0x7f01006d;
		public static final int radius = 0x7f01002f;
		public static final int right_drawable = 0x7f010021;
		public static final int selectedBold = 0x7f010044;
		public static final int selectedColor = 0x7f01002c;
		public static final int selectorDrawable = 0x7f01006a;
		public static final int selectorEnabled = 0x7f010069;
		public static final int shadowDrawable = 0x7f010065;
		public static final int shadowWidth = 0x7f010066;
		public static final int shadow_bottom = 0x7f010079;
		public static final int shadow_left = 0x7f010077;
		public static final int shadow_right = 0x7f010078;
		public static final int sidebuffer = 0x7f010001;
		public static final int snap = 0x7f010038;
		public static final int stretchMode = 0x7f01000a;
		public static final int strokeColor = 0x7f010039;
		public static final int strokeWidth = 0x7f01002d;
		public static final int tab_color = 0x7f010027;
		public static final int tab_selected_background = 0x7f010026;
		public static final int tab_selected_color = 0x7f010028;
		public static final int tab_text = 0x7f01002a;
		public static final int tab_textsize = 0x7f010029;
		public static final int textcolor = 0x7f010005;
		public static final int textsize = 0x7f010006;
		public static final int textwidth = 0x7f010002;
		public static final int titlePadding = 0x7f010045;
		public static final int title_color = 0x7f010024;
		public static final int title_textsize = 0x7f010025;
		public static final int topPadding = 0x7f010046;
		public static final int touchModeAbove = 0x7f010063;
		public static final int touchModeBehind = 0x7f010064;
		public static final int transitionDrawable = 0x7f010059;
		public static final int transitionDrawableLength = 0x7f01005a;
		public static final int transitionTextColorDown = 0x7f01005c;
		public static final int transitionTextColorUp = 0x7f01005b;
		public static final int tv_title = 0x7f01001f;
		public static final int typeface = 0x7f010003;
		public static final int unselectedColor = 0x7f01002e;
		public static final int useGallery = 0x7f01001b;
		public static final int verticalSpacing = 0x7f010009;
		public static final int viewAbove = 0x7f01005e;
		public static final int viewBehind = 0x7f01005f;
		public static final int vpiCirclePageIndicatorStyle = 0x7f010030;
		public static final int vpiIconPageIndicatorStyle = 0x7f010031;
		public static final int vpiLinePageIndicatorStyle = 0x7f010032;
		public static final int vpiTabPageIndicatorStyle = 0x7f010034;
		public static final int vpiTitlePageIndicatorStyle = 0x7f010033;
		public static final int vpiUnderlinePageIndicatorStyle = 0x7f010035;
		public static final int weight = 0x7f010056;
	}


	public static final class bool {
		public static final int default_circle_indicator_centered = 0x7f080000;
		public static final int default_circle_indicator_snap = 0x7f080001;
		public static final int default_line_indicator_centered = 0x7f080002;
		public static final int default_title_indicator_selected_bold = 0x7f080003;
		public static final int default_underline_indicator_fades = 0x7f080004;
	}


	public static final class color {
		public static final int background = 0x7f070007;
		public static final int bg_manager = 0x7f07000e;
		public static final int bg_manager_search = 0x7f07000d;
		public static final int bg_share = 0x7f070020;
		public static final int black = 0x7f070001;
		public static final int black_alpha = 0x7f070021;
		public static final int black_aplha_30 = 0x7f07000c;
		public static final int black_aplha_40 = 0x7f07000b;
		public static final int black_aplha_50 = 0x7f07000a;
		public static final int default_circle_indicator_fill_color = 0x7f070017;
		public static final int default_circle_indicator_page_color = 0x7f070018;
		public static final int default_circle_indicator_stroke_color = 0x7f070019;
		public static final int default_line_indicator_selected_color = 0x7f07001a;
		public static final int default_line_indicator_unselected_color = 0x7f07001b;
		public static final int default_title_indicator_footer_color = 0x7f07001c;
		public static final int default_title_indicator_selected_color = 0x7f07001d;
		public static final int default_title_indicator_text_color = 0x7f07001e;
		public static final int default_underline_indicator_selected_color = 0x7f07001f;
		public static final int drop_down_to_refresh_list_header_font_color = 0x7f070000;
		public static final int gray = 0x7f070002;
		public static final int gray8 = 0x7f070003;
		public static final int orange = 0x7f070006;
		public static final int share_cancel = 0x7f070022;
		public static final int share_cancel_pressed = 0x7f070023;
		public static final int share_item_name = 0x7f070024;
		public static final int text_hint = 0x7f070008;
		public static final int umeng_socialize_color_group = 0x7f070026;
		public static final int umeng_socialize_comments_bg = 0x7f070025;
		public static final int umeng_socialize_divider = 0x7f070029;
		public static final int umeng_socialize_edit_bg = 0x7f070030;
		public static final int umeng_socialize_grid_divider_line = 0x7f070031;
		public static final int umeng_socialize_list_item_bgcolor = 0x7f070028;
		public static final int umeng_socialize_list_item_textcolor = 0x7f070027;
		public static final int umeng_socialize_text_friends_list = 0x7f07002c;
		public static final int umeng_socialize_text_share_content = 0x7f07002d;
		public static final int umeng_socialize_text_time = 0x7f07002a;
		public static final int umeng_socialize_text_title = 0x7f07002b;
		public static final int umeng_socialize_text_ucenter = 0x7f07002f;
		public static final int umeng_socialize_ucenter_bg = 0x7f07002e;
		public static final int vpi__background_holo_dark = 0x7f07000f;
		public static final int vpi__background_holo_light = 0x7f070010;
		public static final int vpi__bright_foreground_disabled_holo_dark = 0x7f070013;
		public static final int vpi__bright_foreground_disabled_holo_light = 0x7f070014;
		public static final int vpi__bright_foreground_holo_dark = 0x7f070011;
		public static final int vpi__bright_foreground_holo_light = 0x7f070012;
		public static final int vpi__bright_foreground_inverse_holo_dark = 0x7f070015;
		public static final int vpi__bright_foreground_inverse_holo_light = 0x7f070016;
		public static final int vpi__dark_theme = 0x7f07006a;
		public static final int vpi__light_theme = 0x7f07006b;
		public static final int white = 0x7f070005;
		public static final int white_aplha_50 = 0x7f070009;
		public static final int white_gray = 0x7f070004;
	}


	public static final class dimen {
		public static final int alphabet_size = 0x7f0a0031;
		public static final int default_circle_indicator_radius = 0x7f0a0000;
		public static final int default_circle_indicator_stroke_width = 0x7f0a0001;
		public static final int default_line_indicator_gap_width = 0x7f0a0003;
		public static final int default_line_indicator_line_width = 0x7f0a0002;
		public static final int default_line_indicator_stroke_width = 0x7f0a0004;
		public static final int default_title_indicator_clip_padding = 0x7f0a0005;
		public static final int default_title_indicator_footer_indicator_height = 0x7f0a0007;
		public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f0a0008;
		public static final int default_title_indicator_footer_line_height = 0x7f0a0006;
		public static final int default_title_indicator_footer_padding = 0x7f0a0009;
		public static final int default_title_indicator_text_size = 0x7f0a000a;
		public static final int default_title_indicator_title_padding = 0x7f0a000b;
		public static final int default_title_indicator_top_padding = 0x7f0a000c;
		public static final int header_btn = 0x7f0a002e;
		public static final int header_title = 0x7f0a002d;
		public static final int length1 = 0x7f0a000d;
		public static final int length10 = 0x7f0a0012;
		public static final int length100 = 0x7f0a0024;
		public static final int length110 = 0x7f0a0025;
		public static final int length120 = 0x7f0a0026;
		public static final int length130 = 0x7f0a0027;
		public static final int length140 = 0x7f0a0028;
		public static final int length15 = 0x7f0a0013;
		public static final int length150 = 0x7f0a0029;
		public static final int length2 = 0x7f0a000e;
		public static final int length20 = 0x7f0a0014;
		public static final int length200 = 0x7f0a002a;
		public static final int length25 = 0x7f0a0015;
		public static final int length250 = 0x7f0a002b;
		public static final int length3 = 0x7f0a000f;
		public static final int length30 = 0x7f0a0016;
		public static final int length300 = 0x7f0a002c;
		public static final int length35 = 0x7f0a0017;
		public static final int length4 = 0x7f0a0010;
		public static final int length40 = 0x7f0a0018;
		public static final int length45 = 0x7f0a0019;
		public static final int length5 = 0x7f0a0011;
		public static final int length50 = 0x7f0a001a;
		public static final int length55 = 0x7f0a001b;
		public static final int length60 = 0x7f0a001c;
		public static final int length65 = 0x7f0a001d;
		public static final int length70 = 0x7f0a001e;
		public static final int length75 = 0x7f0a001f;
		public static final int length80 = 0x7f0a0020;
		public static final int length85 = 0x7f0a0021;
		public static final int length90 = 0x7f0a0022;
		public static final int length95 = 0x7f0a0023;
		public static final int length_200 = 0x7f0a0030;
		public static final int screen_width = 0x7f0a002f;
		public static final int umeng_socialize_pad_window_height = 0x7f0a0032;
		public static final int umeng_socialize_pad_window_width = 0x7f0a0033;
	}


	public static final class drawable {
		public static final int bg_dialog = 0x7f020028;
		public static final int bg_dialog_loading = 0x7f020029;
		public static final int bg_pic = 0x7f020063;
		public static final int bg_refresh = 0x7f02006c;
		public static final int bg_refresh_old = 0x7f02006d;
		public static final int btn_dialog = 0x7f0200bb;
		public static final int btn_dialog_normal = 0x7f0200bc;
		public static final int btn_dialog_pressed = 0x7f0200bd;
		public static final int btn_left = 0x7f0200c3;
		public static final int btn_left_normal = 0x7f0200c4;
		public static final int btn_left_pressed = 0x7f0200c5;
		public static final int btn_right = 0x7f0200d2;
		public static final int btn_right_normal = 0x7f0200d3;
		public static final int btn_right_pressed = 0x7f0200d4;
		public static final int drop_down_to_refresh_list_arrow = 0x7f020112;
		public static final int ic_launcher = 0x7f02013a;
		public static final int ic_pulltorefresh_arrow = 0x7f020147;
		public static final int ic_refresh = 0x7f02014a;
		public static final int ic_share = 0x7f02014c;
		public static final int img_default = 0x7f0201cd;
		public static final int img_default_big = 0x7f0201ce;
		public static final int img_default_small = 0x7f0201cf;
		public static final int off = 0x7f0201f3;
		public static final int on = 0x7f0201f4;
		public static final int progressbar_pull_to_refresh = 0x7f020209;
		/** Pull To Refresh 下拉刷新 */
		public static final int pulltorefresh_down_arrow = 0x7f02020a;
		public static final int pulltorefresh_up_arrow = 0x7f02020b;
		public static final int shadow_bottom = 0x7f020215;
		public static final int shadow_left = 0x7f020216;
		public static final int shadow_right = 0x7f020217;
		public static final int sop_bg_btn_cancel = 0x7f02022a;
		public static final int sop_btn_share_cancel_text_color = 0x7f02022b;
		public static final int sop_cancel_share = 0x7f02022c;
		public static final int sop_fy_friend_logo = 0x7f02022d;
		public static final int sop_ic_logo = 0x7f02022e;
		public static final int sop_ic_share_music_thumb = 0x7f02022f;
		public static final int sop_ic_share_video_thumb = 0x7f020230;
		public static final int sop_ic_share_voice_thumb = 0x7f020231;
		public static final int sop_ic_sina_logo = 0x7f020232;
		public static final int sop_message_logo = 0x7f020233;
		public static final int sop_qq_logo = 0x7f020234;
		public static final int sop_qqzone_logo = 0x7f020235;
		public static final int sop_sina_logo = 0x7f020236;
		public static final int sop_tencent_weibo_logo = 0x7f020237;
		public static final int sop_wx_friend_circle_logo = 0x7f020238;
		public static final int sop_wx_friend_logo = 0x7f020239;
		public static final int umeng_socialize_qq_off = 0x7f020251;
		public static final int umeng_socialize_qq_on = 0x7f020252;
		public static final int umeng_socialize_qzone_off = 0x7f020253;
		public static final int umeng_socialize_qzone_on = 0x7f020254;
		public static final int vpi__tab_indicator = 0x7f02025d;
		public static final int vpi__tab_selected_focused_holo = 0x7f02025e;
		public static final int vpi__tab_selected_holo = 0x7f02025f;
		public static final int vpi__tab_selected_pressed_holo = 0x7f020260;
		public static final int vpi__tab_unselected_focused_holo = 0x7f020261;
		public static final int vpi__tab_unselected_holo = 0x7f020262;
		public static final int vpi__tab_unselected_pressed_holo = 0x7f020263;
		public static final int wheel_bg = 0x7f020264;
		public static final int wheel_layout_bg = 0x7f020265;
		public static final int wheel_val = 0x7f020266;
	}


	public static final class id {
		public static final int albumView = 0x7f0b002a;
		public static final int all = 0x7f0b0027;
		public static final int both = 0x7f0b0023;
		public static final int bottom = 0x7f0b0016;
		public static final int btn_left = 0x7f0b021e;
		public static final int btn_right = 0x7f0b0220;
		public static final int buttom = 0x7f0b0026;
		public static final int center_x = 0x7f0b0017;
		public static final int center_y = 0x7f0b0018;
		public static final int content_banner_viewflow = 0x7f0b02f6;
		public static final int dialog_button_cancel = 0x7f0b0210;
		public static final int dialog_button_ok = 0x7f0b020f;
		public static final int dialog_message = 0x7f0b020e;
		public static final int dialog_message_pic = 0x7f0b020d;
		public static final int dialog_title = 0x7f0b020c;
		public static final int dialog_title_ico = 0x7f0b020b;
		public static final int drop_down_to_refresh_list_image = 0x7f0b0214;
		public static final int drop_down_to_refresh_list_last_updated_text = 0x7f0b0216;
		public static final int drop_down_to_refresh_list_progress = 0x7f0b0213;
		public static final int drop_down_to_refresh_list_text = 0x7f0b0215;
		public static final int fill = 0x7f0b001f;
		public static final int friend = 0x7f0b000a;
		public static final int friend_circle = 0x7f0b0003;
		public static final int fullscreen = 0x7f0b0021;
		public static final int gridview = 0x7f0b0001;
		public static final int layout_content = 0x7f0b00e6;
		public static final int left = 0x7f0b0019;
		public static final int loading_process_dialog_progressBar = 0x7f0b0211;
		public static final int loading_text = 0x7f0b01cd;
		public static final int margin = 0x7f0b0022;
		public static final int message = 0x7f0b031b;
		public static final int monospace = 0x7f0b0012;
		public static final int more = 0x7f0b0307;
		public static final int more_progress = 0x7f0b0306;
		public static final int none = 0x7f0b001c;
		public static final int normal = 0x7f0b0013;
		public static final int panelContent = 0x7f0b02f5;
		public static final int panelHandle = 0x7f0b02f4;
		public static final int progress = 0x7f0b01cf;
		public static final int progress_more = 0x7f0b0308;
		public static final int progress_number = 0x7f0b01d1;
		public static final int progress_percent = 0x7f0b01d0;
		public static final int pullDownFromTop = 0x7f0b0024;
		public static final int pullUpFromBottom = 0x7f0b0025;
		public static final int pull_to_refresh_image = 0x7f0b02bf;
		public static final int pull_to_refresh_progress = 0x7f0b02bd;
		public static final int pull_to_refresh_text = 0x7f0b02be;
		public static final int qq = 0x7f0b0005;
		public static final int qqzone = 0x7f0b0006;
		public static final int right = 0x7f0b001a;
		public static final int sans = 0x7f0b0014;
		public static final int selected_view = 0x7f0b0000;
		public static final int serif = 0x7f0b0015;
		public static final int share_container = 0x7f0b0312;
		public static final int share_poplayout_cancel = 0x7f0b0313;
		public static final int share_poplayout_popupwindow = 0x7f0b0310;
		public static final int share_shadow = 0x7f0b0314;
		public static final int share_text = 0x7f0b0311;
		public static final int sina_weibo = 0x7f0b0007;
		public static final int stroke = 0x7f0b0020;
		public static final int swipe = 0x7f0b0319;
		public static final int system_msg = 0x7f0b0009;
		public static final int tencent_weibo = 0x7f0b0008;
		public static final int top = 0x7f0b001b;
		public static final int triangle = 0x7f0b001d;
		public static final int tv_center = 0x7f0b021f;
		public static final int tv_more = 0x7f0b0309;
		public static final int underline = 0x7f0b001e;
		public static final int webview = 0x7f0b0002;
		public static final int weixin = 0x7f0b0004;
		public static final int wheelView = 0x7f0b0212;
	}


	public static final class integer {
		public static final int default_circle_indicator_orientation = 0x7f090000;
		public static final int default_title_indicator_footer_indicator_style = 0x7f090001;
		public static final int default_title_indicator_line_position = 0x7f090002;
		public static final int default_underline_indicator_fade_delay = 0x7f090003;
		public static final int default_underline_indicator_fade_length = 0x7f090004;
	}


	public static final class layout {
		public static final int activity_fragment = 0x7f03001a;
		public static final int app_alert_dialog_progress = 0x7f030059;
		public static final int app_progress_dialog = 0x7f03005a;
		public static final int dialog_confirm = 0x7f030064;
		public static final int dialog_loading = 0x7f030065;
		public static final int dialog_wheel = 0x7f030066;
		public static final int drop_down_to_refresh_list_header = 0x7f030067;
		public static final int headnavigate = 0x7f03006f;
		public static final int panel = 0x7f0300b4;
		public static final int pull_to_item_footer = 0x7f0300b9;
		public static final int pull_to_refresh_footer = 0x7f0300ba;
		public static final int pull_to_refresh_header = 0x7f0300bb;
		public static final int sop_share_poplayout = 0x7f0300c3;
		public static final int swipeback_layout = 0x7f0300c7;
		public static final int tabbar = 0x7f0300c9;
		public static final int toast = 0x7f0300cc;
		public static final int user_photo = 0x7f0300ce;
	}


	public static final class raw {
		public static final int msg2 = 0x7f050001;
	}


	public static final class string {
		/** Error 错误的提示 */
		public static final int app_error = 0x7f0c0000;
		public static final int apk_confirm_install_msg = 0x7f0c0036;
		public static final int apk_downloading = 0x7f0c0037;
		public static final int confirm_download_button_cancel = 0x7f0c0035;
		public static final int confirm_download_button_ok = 0x7f0c0034;
		public static final int confirm_exit_info = 0x7f0c0039;
		public static final int confirm_install = 0x7f0c0030;
		public static final int confirm_install_title = 0x7f0c002f;
		public static final int confirm_nowifi_install_msg = 0x7f0c0031;
		public static final int confirm_wifinet_msg = 0x7f0c0033;
		public static final int confirm_wifinet_title = 0x7f0c0032;
		public static final int dial_tel = 0x7f0c003c;
		public static final int dialog_button_cancel = 0x7f0c000e;
		public static final int dialog_button_exit = 0x7f0c000f;
		public static final int dialog_button_ok = 0x7f0c000d;
		public static final int download_error = 0x7f0c0023;
		public static final int downloading = 0x7f0c0024;
		public static final int keywordsflow_tag = 0x7f0c003b;
		public static final int loading = 0x7f0c0006;
		public static final int msg_load_error = 0x7f0c0009;
		public static final int net_error = 0x7f0c0001;
		public static final int no_video_player = 0x7f0c0025;
		public static final int not_install_weixin = 0x7f0c0041;
		public static final int pull_to_load_more_label = 0x7f0c0015;
		public static final int pull_to_load_more_release_label = 0x7f0c0016;
		public static final int pull_to_refresh_pull_label = 0x7f0c0011;
		public static final int pull_to_refresh_pull_label_365 = 0x7f0c0017;
		public static final int pull_to_refresh_refreshing_label = 0x7f0c0013;
		public static final int pull_to_refresh_release_label = 0x7f0c0012;
		public static final int pull_to_refresh_release_label_365 = 0x7f0c0018;
		public static final int pull_to_refresh_tap_label = 0x7f0c0014;
		public static final int pull_to_refresh_tap_label_365 = 0x7f0c0019;
		public static final int sdcard_error = 0x7f0c0002;
		public static final int text_clear = 0x7f0c0003;
		public static final int text_commit_loading = 0x7f0c001c;
		public static final int text_handle_pic_loading = 0x7f0c0022;
		public static final int text_handle_pic_title = 0x7f0c0021;
		public static final int text_http_parse_error = 0x7f0c000c;
		public static final int text_http_request_error = 0x7f0c000b;
		public static final int text_keyword = 0x7f0c0010;
		public static final int text_loading_error = 0x7f0c0005;
		public static final int text_loading_success = 0x7f0c0004;
		public static final int text_location_no = 0x7f0c003e;
		public static final int text_location_title = 0x7f0c003f;
		public static final int text_location_yes = 0x7f0c003d;
		public static final int text_more = 0x7f0c0007;
		public static final int text_network_unavailable = 0x7f0c000a;
		public static final int text_no_result = 0x7f0c0008;
		public static final int text_noapp = 0x7f0c0038;
		public static final int text_save_loading = 0x7f0c001d;
		public static final int text_save_pic_loading = 0x7f0c0020;
		public static final int text_save_pic_title = 0x7f0c001f;
		public static final int text_share_loading = 0x7f0c0040;
		public static final int text_upload_loading = 0x7f0c001e;
		public static final int text_user_login_loading = 0x7f0c001a;
		public static final int text_user_verifying = 0x7f0c001b;
		public static final int umeng_example_home_btn_plus = 0x7f0c0072;
		public static final int umeng_socialize_back = 0x7f0c0045;
		public static final int umeng_socialize_cancel_btn_str = 0x7f0c0075;
		public static final int umeng_socialize_comment = 0x7f0c0043;
		public static final int umeng_socialize_comment_detail = 0x7f0c0044;
		public static final int umeng_socialize_content_hint = 0x7f0c0074;
		public static final int umeng_socialize_friends = 0x7f0c0047;
		public static final int umeng_socialize_img_des = 0x7f0c0077;
		public static final int umeng_socialize_login = 0x7f0c0052;
		public static final int umeng_socialize_login_qq = 0x7f0c0051;
		public static final int umeng_socialize_msg_hor = 0x7f0c004d;
		public static final int umeng_socialize_msg_min = 0x7f0c004c;
		public static final int umeng_socialize_msg_sec = 0x7f0c004b;
		public static final int umeng_socialize_near_At = 0x7f0c0046;
		public static final int umeng_socialize_network_break_alert = 0x7f0c0042;
		public static final int umeng_socialize_send = 0x7f0c0048;
		public static final int umeng_socialize_send_btn_str = 0x7f0c0076;
		public static final int umeng_socialize_share = 0x7f0c0078;
		public static final int umeng_socialize_share_content = 0x7f0c0050;
		public static final int umeng_socialize_text_add_custom_platform = 0x7f0c0071;
		public static final int umeng_socialize_text_authorize = 0x7f0c0054;
		public static final int umeng_socialize_text_choose_account = 0x7f0c0053;
		public static final int umeng_socialize_text_comment_hint = 0x7f0c0058;
		public static final int umeng_socialize_text_douban_key = 0x7f0c006e;
		public static final int umeng_socialize_text_friend_list = 0x7f0c0059;
		public static final int umeng_socialize_text_loading_message = 0x7f0c0068;
		public static final int umeng_socialize_text_login_fail = 0x7f0c0057;
		public static final int umeng_socialize_text_qq_key = 0x7f0c006b;
		public static final int umeng_socialize_text_qq_zone_key = 0x7f0c006c;
		public static final int umeng_socialize_text_renren_key = 0x7f0c006d;
		public static final int umeng_socialize_text_sina_key = 0x7f0c006a;
		public static final int umeng_socialize_text_tencent_key = 0x7f0c0069;
		public static final int umeng_socialize_text_tencent_no_connection = 0x7f0c005b;
		public static final int umeng_socialize_text_tencent_no_install = 0x7f0c005e;
		public static final int umeng_socialize_text_tencent_oauth_login_fail = 0x7f0c005c;
		public static final int umeng_socialize_text_tencent_version_no_match = 0x7f0c005d;
		public static final int umeng_socialize_text_ucenter = 0x7f0c0056;
		public static final int umeng_socialize_text_unauthorize = 0x7f0c0055;
		public static final int umeng_socialize_text_visitor = 0x7f0c005a;
		public static final int umeng_socialize_text_waitting = 0x7f0c005f;
		public static final int umeng_socialize_text_waitting_message = 0x7f0c0067;
		public static final int umeng_socialize_text_waitting_qq = 0x7f0c0064;
		public static final int umeng_socialize_text_waitting_qzone = 0x7f0c0065;
		public static final int umeng_socialize_text_waitting_redirect = 0x7f0c0066;
		public static final int umeng_socialize_text_waitting_share = 0x7f0c0073;
		public static final int umeng_socialize_text_waitting_weixin = 0x7f0c0060;
		public static final int umeng_socialize_text_waitting_weixin_circle = 0x7f0c0061;
		public static final int umeng_socialize_text_waitting_yixin = 0x7f0c0062;
		public static final int umeng_socialize_text_waitting_yixin_circle = 0x7f0c0063;
		public static final int umeng_socialize_text_weixin_circle_key = 0x7f0c0070;
		public static final int umeng_socialize_text_weixin_key = 0x7f0c006f;
		public static final int umeng_socialize_tip_blacklist = 0x7f0c0049;
		public static final int umeng_socialize_tip_loginfailed = 0x7f0c004a;
		public static final int umeng_socialize_ucenter_login_title_guide = 0x7f0c004e;
		public static final int umeng_socialize_ucenter_login_title_platform = 0x7f0c004f;
		public static final int version_cancel = 0x7f0c002a;
		public static final int version_current = 0x7f0c002b;
		public static final int version_current_is_newset = 0x7f0c0029;
		public static final int version_downloading = 0x7f0c002d;
		public static final int version_infoing = 0x7f0c002e;
		public static final int version_network_disconnection = 0x7f0c002c;
		public static final int version_update_immediately = 0x7f0c0028;
		public static final int version_update_newver = 0x7f0c0027;
		public static final int version_update_title = 0x7f0c0026;
		public static final int weibo_auth_loading = 0x7f0c003a;
	}


	public static final class style {
		public static final int SwipeBackLayout = 0x7f0d002a;
		public static final int TextAppearance = 0x7f0d0020;
		public static final int TextAppearance_Small = 0x7f0d0021;
		public static final int TextAppearance_TabPageIndicator = 0x7f0d0025;
		public static final int Theme_PageIndicatorDefaults = 0x7f0d0022;
		public static final int Theme_Pull_page = 0x7f0d0027;
		public static final int Theme_Pull_page_WhiteBackground = 0x7f0d0028;
		public static final int Theme_UMDefault = 0x7f0d0034;
		public static final int Theme_UMDialog = 0x7f0d0033;
		public static final int Widget = 0x7f0d0023;
		public static final int Widget_IconPageIndicator = 0x7f0d0026;
		public static final int Widget_TabPageIndicator = 0x7f0d0024;
		public static final int btn_back = 0x7f0d0009;
		public static final int dialog = 0x7f0d0016;
		public static final int dialog_button = 0x7f0d0017;
		public static final int dialog_message = 0x7f0d0019;
		public static final int dialog_title = 0x7f0d0018;
		public static final int dialog_title_text = 0x7f0d0014;
		public static final int font10_gray = 0x7f0d0002;
		public static final int font10_white = 0x7f0d0000;
		public static final int font11_white = 0x7f0d0006;
		public static final int font12_black = 0x7f0d0004;
		public static final int font12_gray = 0x7f0d0007;
		public static final int font12_white = 0x7f0d0005;
		public static final int font14_black = 0x7f0d000a;
		public static final int font14_gray = 0x7f0d000d;
		public static final int font14_white = 0x7f0d000b;
		public static final int font15_white = 0x7f0d000c;
		public static final int font16_gray = 0x7f0d000e;
		public static final int font16_white = 0x7f0d000f;
		public static final int font8_red = 0x7f0d0003;
		public static final int font8_white = 0x7f0d0001;
		public static final int gray_title = 0x7f0d001e;
		public static final int gray_title_10 = 0x7f0d001f;
		public static final int grid_view_no_border = 0x7f0d001c;
		public static final int grid_view_normal = 0x7f0d001d;
		public static final int item_list_dialog = 0x7f0d001b;
		public static final int list_view = 0x7f0d0010;
		public static final int list_view1 = 0x7f0d0011;
		public static final int list_view_animation = 0x7f0d0013;
		public static final int list_view_no_style = 0x7f0d0012;
		public static final int listdialog = 0x7f0d001a;
		public static final int loading_anim = 0x7f0d0015;
		public static final int share_name = 0x7f0d0029;
		public static final int top_title = 0x7f0d0008;
		public static final int umeng_socialize_action_bar_item_im = 0x7f0d002c;
		public static final int umeng_socialize_action_bar_item_tv = 0x7f0d002d;
		public static final int umeng_socialize_action_bar_itemlayout = 0x7f0d002b;
		public static final int umeng_socialize_dialog_anim_fade = 0x7f0d0031;
		public static final int umeng_socialize_dialog_animations = 0x7f0d0030;
		public static final int umeng_socialize_divider = 0x7f0d0035;
		public static final int umeng_socialize_edit_padding = 0x7f0d0037;
		public static final int umeng_socialize_list_item = 0x7f0d0036;
		public static final int umeng_socialize_popup_dialog = 0x7f0d002f;
		public static final int umeng_socialize_popup_dialog_anim = 0x7f0d002e;
		public static final int umeng_socialize_shareboard_animation = 0x7f0d0032;
	}


	public static final class styleable {
		public static final int[] AlbumView = {
			0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 
			0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 
			0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b
		};
		public static final int AlbumView_galleryHeight = 1;
		public static final int AlbumView_galleryPaddingBottom = 7;
		public static final int AlbumView_galleryPaddingLeft = 4;
		public static final int AlbumView_galleryPaddingRight = 6;
		public static final int AlbumView_galleryPaddingTop = 5;
		public static final int AlbumView_galleryPosition = 2;
		public static final int AlbumView_gallerySpacing = 3;
		public static final int AlbumView_galleryWidth = 0;
		public static final int AlbumView_pageMargin = 8;
		public static final int AlbumView_pageMarginColor = 10;
		public static final int AlbumView_pageMarginDrawable = 9;
		public static final int AlbumView_useGallery = 11;
		public static final int[] CircleFlowIndicator = {
			0x7f01002b, 0x7f01002f, 0x7f01004a, 0x7f01004b, 
			0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f, 
			0x7f010050
		};
		public static final int CircleFlowIndicator_activeColor = 2;
		public static final int CircleFlowIndicator_activeRadius = 8;
		public static final int CircleFlowIndicator_activeType = 6;
		public static final int CircleFlowIndicator_centered = 0;
		public static final int CircleFlowIndicator_circleSeparation = 7;
		public static final int CircleFlowIndicator_fadeOut = 4;
		public static final int CircleFlowIndicator_inactiveColor = 3;
		public static final int CircleFlowIndicator_inactiveType = 5;
		public static final int CircleFlowIndicator_radius = 1;
		public static final int[] CirclePageIndicator = {
			0x10100c4, 0x10100d4, 0x7f01002b, 0x7f01002d, 
			0x7f01002f, 0x7f010036, 0x7f010037, 0x7f010038, 
			0x7f010039
		};
		public static final int CirclePageIndicator_android_background = 1;
		public static final int CirclePageIndicator_android_orientation = 0;
		public static final int CirclePageIndicator_centered = 2;
		public static final int CirclePageIndicator_fillColor = 5;
		public static final int CirclePageIndicator_pageColor = 6;
		public static final int CirclePageIndicator_radius = 4;
		public static final int CirclePageIndicator_snap = 7;
		public static final int CirclePageIndicator_strokeColor = 8;
		public static final int CirclePageIndicator_strokeWidth = 3;
		public static final int[] FlowTabBarView = {
			0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029, 
			0x7f01002a
		};
		public static final int FlowTabBarView_tab_color = 1;
		public static final int FlowTabBarView_tab_selected_background = 0;
		public static final int FlowTabBarView_tab_selected_color = 2;
		public static final int FlowTabBarView_tab_text = 4;
		public static final int FlowTabBarView_tab_textsize = 3;
		public static final int[] HeadNavigateView = {
			0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 
			0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 
			0x7f010024, 0x7f010025
		};
		public static final int HeadNavigateView_bg_drawable = 0;
		public static final int HeadNavigateView_btn_color = 6;
		public static final int HeadNavigateView_btn_leftText = 1;
		public static final int HeadNavigateView_btn_rightText = 2;
		public static final int HeadNavigateView_btn_textsize = 7;
		public static final int HeadNavigateView_left_drawable = 4;
		public static final int HeadNavigateView_right_drawable = 5;
		public static final int HeadNavigateView_title_color = 8;
		public static final int HeadNavigateView_title_textsize = 9;
		public static final int HeadNavigateView_tv_title = 3;
		public static final int[] LinePageIndicator = {
			0x10100d4, 0x7f01002b, 0x7f01002c, 0x7f01002d, 
			0x7f01002e, 0x7f01003a, 0x7f01003b
		};
		public static final int LinePageIndicator_android_background = 0;
		public static final int LinePageIndicator_centered = 1;
		public static final int LinePageIndicator_gapWidth = 6;
		public static final int LinePageIndicator_lineWidth = 5;
		public static final int LinePageIndicator_selectedColor = 2;
		public static final int LinePageIndicator_strokeWidth = 3;
		public static final int LinePageIndicator_unselectedColor = 4;
		public static final int[] NoSpaceTextView = {
			0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 
			0x7f010006
		};
		public static final int NoSpaceTextView_linespacingextra = 2;
		public static final int NoSpaceTextView_textcolor = 3;
		public static final int NoSpaceTextView_textsize = 4;
		public static final int NoSpaceTextView_textwidth = 0;
		public static final int NoSpaceTextView_typeface = 1;
		/**
自定义控件 Panel的属性
 */
		public static final int[] Panel = {
			0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054, 
			0x7f010055, 0x7f010056, 0x7f010057, 0x7f010058
		};
		public static final int Panel_animationDuration = 0;
		public static final int Panel_closedHandle = 7;
		public static final int Panel_content = 3;
		public static final int Panel_handle = 2;
		public static final int Panel_linearFlying = 4;
		public static final int Panel_openedHandle = 6;
		public static final int Panel_position = 1;
		public static final int Panel_weight = 5;
		public static final int[] PullGridView = {
			0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a
		};
		public static final int PullGridView_colNums = 0;
		public static final int PullGridView_horizontalSpacing = 1;
		public static final int PullGridView_stretchMode = 3;
		public static final int PullGridView_verticalSpacing = 2;
		public static final int[] PullToRefresh = {
			0x7f010000, 0x7f01006b, 0x7f01006c, 0x7f01006d, 
			0x7f01006e, 0x7f01006f, 0x7f010070, 0x7f010071, 
			0x7f010072, 0x7f010073, 0x7f010074
		};
		public static final int PullToRefresh_adapterViewBackground = 1;
		public static final int PullToRefresh_headerAni = 4;
		public static final int PullToRefresh_headerBackground = 2;
		public static final int PullToRefresh_headerTextColor = 0;
		public static final int PullToRefresh_itemBackground = 5;
		public static final int PullToRefresh_itemBackgroundAlign = 6;
		public static final int PullToRefresh_itemBackgroundMarginBottom = 10;
		public static final int PullToRefresh_itemBackgroundMarginLeft = 7;
		public static final int PullToRefresh_itemBackgroundMarginRight = 8;
		public static final int PullToRefresh_itemBackgroundMarginTop = 9;
		public static final int PullToRefresh_pullmode = 3;
		public static final int[] SlidingMenu = {
			0x7f01005d, 0x7f01005e, 0x7f01005f, 0x7f010060, 
			0x7f010061, 0x7f010062, 0x7f010063, 0x7f010064, 
			0x7f010065, 0x7f010066, 0x7f010067, 0x7f010068, 
			0x7f010069, 0x7f01006a
		};
		public static final int SlidingMenu_behindOffset = 3;
		public static final int SlidingMenu_behindScrollScale = 5;
		public static final int SlidingMenu_behindWidth = 4;
		public static final int SlidingMenu_fadeDegree = 11;
		public static final int SlidingMenu_fadeEnabled = 10;
		public static final int SlidingMenu_mode = 0;
		public static final int SlidingMenu_selectorDrawable = 13;
		public static final int SlidingMenu_selectorEnabled = 12;
		public static final int SlidingMenu_shadowDrawable = 8;
		public static final int SlidingMenu_shadowWidth = 9;
		public static final int SlidingMenu_touchModeAbove = 6;
		public static final int SlidingMenu_touchModeBehind = 7;
		public static final int SlidingMenu_viewAbove = 1;
		public static final int SlidingMenu_viewBehind = 2;
		public static final int[] SmoothButton = {
			0x7f010059, 0x7f01005a, 0x7f01005b, 0x7f01005c
		};
		public static final int SmoothButton_transitionDrawable = 0;
		public static final int SmoothButton_transitionDrawableLength = 1;
		public static final int SmoothButton_transitionTextColorDown = 3;
		public static final int SmoothButton_transitionTextColorUp = 2;
		public static final int[] SwipeBackLayout = {
			0x7f010075, 0x7f010076, 0x7f010077, 0x7f010078, 
			0x7f010079
		};
		public static final int SwipeBackLayout_edge_flag = 1;
		public static final int SwipeBackLayout_edge_size = 0;
		public static final int SwipeBackLayout_shadow_bottom = 4;
		public static final int SwipeBackLayout_shadow_left = 2;
		public static final int SwipeBackLayout_shadow_right = 3;
		public static final int[] Switch = {
			0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 
			0x7f01000f
		};
		public static final int Switch_drawText = 2;
		public static final int Switch_offImage = 1;
		public static final int Switch_offText = 4;
		public static final int Switch_onImage = 0;
		public static final int Switch_onText = 3;
		public static final int[] TitlePageIndicator = {
			0x1010095, 0x1010098, 0x10100d4, 0x7f01002c, 
			0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f, 
			0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043, 
			0x7f010044, 0x7f010045, 0x7f010046
		};
		public static final int TitlePageIndicator_android_background = 2;
		public static final int TitlePageIndicator_android_textColor = 1;
		public static final int TitlePageIndicator_android_textSize = 0;
		public static final int TitlePageIndicator_clipPadding = 4;
		public static final int TitlePageIndicator_footerColor = 5;
		public static final int TitlePageIndicator_footerIndicatorHeight = 8;
		public static final int TitlePageIndicator_footerIndicatorStyle = 7;
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
		public static final int TitlePageIndicator_footerLineHeight = 6;
		public static final int TitlePageIndicator_footerPadding = 10;
		public static final int TitlePageIndicator_linePosition = 11;
		public static final int TitlePageIndicator_selectedBold = 12;
		public static final int TitlePageIndicator_selectedColor = 3;
		public static final int TitlePageIndicator_titlePadding = 13;
		public static final int TitlePageIndicator_topPadding = 14;
		public static final int[] UnderlinePageIndicator = {
			0x10100d4, 0x7f01002c, 0x7f010047, 0x7f010048, 
			0x7f010049
		};
		public static final int UnderlinePageIndicator_android_background = 0;
		public static final int UnderlinePageIndicator_fadeDelay = 3;
		public static final int UnderlinePageIndicator_fadeLength = 4;
		public static final int UnderlinePageIndicator_fades = 2;
		public static final int UnderlinePageIndicator_selectedColor = 1;
		public static final int[] ViewFlow = {
			0x7f010001
		};
		public static final int ViewFlow_sidebuffer = 0;
		public static final int[] ViewPagerIndicator = {
			0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 
			0x7f010034, 0x7f010035
		};
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
	}

}
