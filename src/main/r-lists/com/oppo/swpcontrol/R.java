package com.oppo.swpcontrol;

public final class R {

    public static final class styleable {

        public static final int[] DragSortListView = {
            0x7f03000f, 0x7f030010, 0x7f030026, 0x7f030027,
            0x7f030028, 0x7f030029, 0x7f03002a, 0x7f03002f,
            0x7f030030, 0x7f030031, 0x7f030041, 0x7f03005f,
            0x7f030060, 0x7f030061, 0x7f030077, 0x7f030078,
            0x7f030079, 0x7f0300a6, 0x7f0300a8
        };
        public static final int DragSortListView_click_remove_id = 0;
        public static final int DragSortListView_collapsed_height = 1;
        public static final int DragSortListView_drag_enabled = 2;
        public static final int DragSortListView_drag_handle_id = 3;
        public static final int DragSortListView_drag_scroll_start = 4;
        public static final int DragSortListView_drag_start_mode = 5;
        public static final int DragSortListView_drop_animation_duration = 6;
        public static final int DragSortListView_fling_handle_id = 7;
        public static final int DragSortListView_float_alpha = 8;
        public static final int DragSortListView_float_background_color = 9;
        public static final int DragSortListView_max_drag_scroll_speed = 10;
        public static final int DragSortListView_remove_animation_duration = 11;
        public static final int DragSortListView_remove_enabled = 12;
        public static final int DragSortListView_remove_mode = 13;
        public static final int DragSortListView_show_drag_handle = 14;
        public static final int DragSortListView_slide_shuffle_speed = 15;
        public static final int DragSortListView_sort_enabled = 16;
        public static final int DragSortListView_track_drag_sort = 17;
        public static final int DragSortListView_use_default_controller = 18;
        public static final int[] ImgListView = {
            0x7f030033
        };
        public static final int ImgListView_headimage = 0;
        public static final int[] MySlidingDrawer = {
            0x7f030003, 0x7f030004, 0x7f03000b, 0x7f030015, 0x7f030023, 0x7f030032, 0x7f0300a2
        };
        public static final int MySlidingDrawer_allowSingleTap = 0;
        public static final int MySlidingDrawer_animateOnClick = 1;
        public static final int MySlidingDrawer_bottomOffset = 2;
        public static final int MySlidingDrawer_content = 3;
        public static final int MySlidingDrawer_direction = 4;
        public static final int MySlidingDrawer_handle = 5;
        public static final int MySlidingDrawer_topOffset = 6;
        public static final int[] PagerSlidingTabStrip = {
            0x7f030052, 0x7f030053, 0x7f030054, 0x7f030055,
            0x7f030056, 0x7f030057, 0x7f030058, 0x7f030059,
            0x7f03005a, 0x7f03005b, 0x7f03005c, 0x7f030072
        };
        public static final int PagerSlidingTabStrip_pstsDividerColor = 0;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 1;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 2;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 4;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 5;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 6;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 7;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 8;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 9;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 10;
        public static final int PagerSlidingTabStrip_selectedTabTextColor = 11;
        public static final int[] PowerImageView = {
            0x7f030006
        };
        public static final int PowerImageView_auto_play = 0;
        public static final int[] RangeSeekBar = {
            0x7f03003b, 0x7f03004a, 0x7f03005e, 0x7f03006d,
            0x7f03006e, 0x7f03006f, 0x7f030090, 0x7f030093,
            0x7f030095, 0x7f03009d, 0x7f0300a5
        };
        public static final int RangeSeekBar_limitThumbRange = 0;
        public static final int RangeSeekBar_orientation = 1;
        public static final int RangeSeekBar_range = 2;
        public static final int RangeSeekBar_scaleMax = 3;
        public static final int RangeSeekBar_scaleMin = 4;
        public static final int RangeSeekBar_scaleStep = 5;
        public static final int RangeSeekBar_thumb = 6;
        public static final int RangeSeekBar_thumbHeight = 7;
        public static final int RangeSeekBar_thumbWidth = 8;
        public static final int RangeSeekBar_thumbs = 9;
        public static final int RangeSeekBar_track = 10;
        public static final int[] RoundCircleImageView = {
            0x7f03000a, 0x7f030085, 0x7f0300a7
        };
        public static final int RoundCircleImageView_borderRadius = 0;
        public static final int RoundCircleImageView_src = 1;
        public static final int RoundCircleImageView_type = 2;
        public static final int[] RoundImageView = {
            0x7f030002
        };
        public static final int RoundImageView_adius = 0;
        public static final int[] RoundProgressBar = {
            0x7f030040, 0x7f030068, 0x7f030069, 0x7f03006a,
            0x7f03006b, 0x7f030086, 0x7f030089, 0x7f03008a,
            0x7f03008b
        };
        public static final int RoundProgressBar_max = 0;
        public static final int RoundProgressBar_roundColor = 1;
        public static final int RoundProgressBar_roundProgressColor = 2;
        public static final int RoundProgressBar_roundWidth = 3;
        public static final int RoundProgressBar_roundWidthProgress = 4;
        public static final int RoundProgressBar_style = 5;
        public static final int RoundProgressBar_textColor = 6;
        public static final int RoundProgressBar_textIsDisplayable = 7;
        public static final int RoundProgressBar_textSize = 8;
        public static final int[] SlidingMenu = {
            0x7f030007, 0x7f030008, 0x7f030009, 0x7f03002c,
            0x7f03002d, 0x7f030043, 0x7f030073, 0x7f030074,
            0x7f030075, 0x7f030076, 0x7f0300a3, 0x7f0300a4,
            0x7f0300a9, 0x7f0300aa
        };
        public static final int SlidingMenu_behindOffset = 0;
        public static final int SlidingMenu_behindScrollScale = 1;
        public static final int SlidingMenu_behindWidth = 2;
        public static final int SlidingMenu_fadeDegree = 3;
        public static final int SlidingMenu_fadeEnabled = 4;
        public static final int SlidingMenu_mode = 5;
        public static final int SlidingMenu_selectorDrawable = 6;
        public static final int SlidingMenu_selectorEnabled = 7;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_touchModeAbove = 10;
        public static final int SlidingMenu_touchModeBehind = 11;
        public static final int SlidingMenu_viewAbove = 12;
        public static final int SlidingMenu_viewBehind = 13;
        public static final int[] SwitchButton = {
            0x7f030005, 0x7f030035, 0x7f030036, 0x7f030037,
            0x7f030038, 0x7f030042, 0x7f030046, 0x7f030047,
            0x7f030048, 0x7f030049, 0x7f03005d, 0x7f030091,
            0x7f030092, 0x7f030094, 0x7f030096, 0x7f030097,
            0x7f030098, 0x7f030099, 0x7f03009a, 0x7f03009b,
            0x7f03009c
        };
        public static final int SwitchButton_animationVelocity = 0;
        public static final int SwitchButton_insetBottom = 1;
        public static final int SwitchButton_insetLeft = 2;
        public static final int SwitchButton_insetRight = 3;
        public static final int SwitchButton_insetTop = 4;
        public static final int SwitchButton_measureFactor = 5;
        public static final int SwitchButton_offColor = 6;
        public static final int SwitchButton_offDrawable = 7;
        public static final int SwitchButton_onColor = 8;
        public static final int SwitchButton_onDrawable = 9;
        public static final int SwitchButton_radius = 10;
        public static final int SwitchButton_thumbColor = 11;
        public static final int SwitchButton_thumbDrawable = 12;
        public static final int SwitchButton_thumbPressedColor = 13;
        public static final int SwitchButton_thumb_height = 14;
        public static final int SwitchButton_thumb_margin = 15;
        public static final int SwitchButton_thumb_marginBottom = 16;
        public static final int SwitchButton_thumb_marginLeft = 17;
        public static final int SwitchButton_thumb_marginRight = 18;
        public static final int SwitchButton_thumb_marginTop = 19;
        public static final int SwitchButton_thumb_width = 20;
        public static final int[] TintableImageView = {
            0x7f0300a0
        };
        public static final int TintableImageView_tint = 0;
    }

    public static final class style {

        public static final int ActivityTheme_Netease = 0x7f0d0000;
        public static final int ActivityTheme_Swp = 0x7f0d0001;
        public static final int ActivityTheme_Swp_addSpeaker = 0x7f0d0002;
        public static final int AnimationActivity = 0x7f0d0003;
        public static final int AnimationActivity_Playlist = 0x7f0d0004;
        public static final int AppBaseTheme = 0x7f0d0005;
        public static final int AppNameText = 0x7f0d0006;
        public static final int AppTheme = 0x7f0d0007;
        public static final int AppVersionText = 0x7f0d0008;
        public static final int BtnText = 0x7f0d0009;
        public static final int FragmentBgColor = 0x7f0d000a;
        public static final int FrameBgColor = 0x7f0d000b;
        public static final int MyAddLoadingDialog = 0x7f0d000c;
        public static final int MyDialog = 0x7f0d000d;
        public static final int MyDialogStyle = 0x7f0d000e;
        public static final int MyDialogStyle2 = 0x7f0d000f;
        public static final int NeteaseSort_dialog = 0x7f0d0010;
        public static final int NormalText = 0x7f0d0011;
        public static final int NowplayingTheme = 0x7f0d0012;
        public static final int PadMoreBtnPopupWindowAnimation = 0x7f0d0013;
        public static final int PadMoreBtnPopupWindowAtBottomAnimation = 0x7f0d0014;
        public static final int PopupMenu = 0x7f0d0015;
        public static final int SmallBtnText = 0x7f0d0016;
        public static final int SmallText = 0x7f0d0017;
        public static final int SpeakerPopupWindowAnimation = 0x7f0d0018;
        public static final int TidalDialogTheme = 0x7f0d0019;
        public static final int TidalPlayqueueDeselectText = 0x7f0d001a;
        public static final int TidalPlayqueueDeselectTextSmall = 0x7f0d001b;
        public static final int TidalPlayqueueNormalText = 0x7f0d001c;
        public static final int TidalPlayqueueNormalTextSmall = 0x7f0d001d;
        public static final int TidalPlayqueueNowplayingText = 0x7f0d001e;
        public static final int TidalPlayqueueNowplayingTextSmall = 0x7f0d001f;
        public static final int TidalTrackInfoText = 0x7f0d0020;
        public static final int TidalTrackInfoTextGrey = 0x7f0d0021;
        public static final int TidalTrackNameText = 0x7f0d0022;
        public static final int TidalTrackNameTextGrey = 0x7f0d0023;
        public static final int TidalTrackTimeText = 0x7f0d0024;
        public static final int TidalTrackTimeTextGrey = 0x7f0d0025;
        public static final int TitleNameText = 0x7f0d0026;
        public static final int actionbar_search_edit_view_style = 0x7f0d0027;
        public static final int activity_animation = 0x7f0d0028;
        public static final int click_tint_style = 0x7f0d0029;
        public static final int custom_login_dialog = 0x7f0d002a;
        public static final int dayTheme = 0x7f0d002b;
        public static final int dayTheme_playlist = 0x7f0d002c;
        public static final int dialog_animation_style = 0x7f0d002d;
        public static final int dialog_content_text_style = 0x7f0d002e;
        public static final int dialog_full_screen_style = 0x7f0d002f;
        public static final int dialog_negative_btn_style = 0x7f0d0030;
        public static final int dialog_positive_btn_style = 0x7f0d0031;
        public static final int dialog_rect_btn_style = 0x7f0d0032;
        public static final int dialog_single_negative_btn_style = 0x7f0d0033;
        public static final int dialog_single_positive_btn_style = 0x7f0d0034;
        public static final int dialog_title_text_style = 0x7f0d0035;
        public static final int edit_view_style = 0x7f0d0036;
        public static final int hotProgressBarStyle = 0x7f0d0037;
        public static final int icon_netease_tag_style = 0x7f0d0038;
        public static final int netease_actionbar_style = 0x7f0d0039;
        public static final int netease_page_bg = 0x7f0d003a;
        public static final int netease_search_edittext = 0x7f0d003b;
        public static final int nightTheme = 0x7f0d003c;
        public static final int nightTheme_playlist = 0x7f0d003d;
        public static final int notitle_theme = 0x7f0d003e;
        public static final int nowplaying_actionbar_style = 0x7f0d003f;
        public static final int search_edit_view_style = 0x7f0d0040;
        public static final int speaker_upgrade_button_view_style = 0x7f0d0041;
        public static final int speaker_upgrade_title_view_style = 0x7f0d0042;
        public static final int swp_actionbar_style = 0x7f0d0043;
        public static final int syncProgressBarStyle = 0x7f0d0044;
        public static final int template_playlist_subtitle_style = 0x7f0d0045;
        public static final int template_playlist_title_style = 0x7f0d0046;
        public static final int text_action_bar_btn_style = 0x7f0d0047;
        public static final int text_addspeaker_content = 0x7f0d0048;
        public static final int text_addspeaker_highlight_style = 0x7f0d0049;
        public static final int text_addspeaker_list_main_style = 0x7f0d004a;
        public static final int text_addspeaker_normal_style = 0x7f0d004b;
        public static final int text_addspeaker_opponame = 0x7f0d004c;
        public static final int text_addspeaker_title = 0x7f0d004d;
        public static final int text_addspeaker_welcome = 0x7f0d004e;
        public static final int text_black_style = 0x7f0d004f;
        public static final int text_blue_selector_style = 0x7f0d0050;
        public static final int text_btn_hot_style = 0x7f0d0051;
        public static final int text_btn_normal_style = 0x7f0d0052;
        public static final int text_btn_title_style = 0x7f0d0053;
        public static final int text_feature_content_style = 0x7f0d0054;
        public static final int text_feature_title_style = 0x7f0d0055;
        public static final int text_grid_normal_style = 0x7f0d0056;
        public static final int text_grid_small_style = 0x7f0d0057;
        public static final int text_highlight_style = 0x7f0d0058;
        public static final int text_large_style = 0x7f0d0059;
        public static final int text_list_edit_bottom_style = 0x7f0d005a;
        public static final int text_list_main_style = 0x7f0d005b;
        public static final int text_list_main_style_white = 0x7f0d005c;
        public static final int text_list_more_item_style = 0x7f0d005d;
        public static final int text_list_sub_style = 0x7f0d005e;
        public static final int text_list_subtitle_style = 0x7f0d005f;
        public static final int text_list_upgrade_style = 0x7f0d0060;
        public static final int text_music_tag_style = 0x7f0d0061;
        public static final int text_netease_album_artist_style = 0x7f0d0062;
        public static final int text_netease_list_artist_hot50songs_header_style = 0x7f0d0063;
        public static final int text_netease_list_main_style = 0x7f0d0064;
        public static final int text_netease_list_sub_style = 0x7f0d0065;
        public static final int text_netease_playlist_header_title_style = 0x7f0d0066;
        public static final int text_netease_playlist_number_style = 0x7f0d0067;
        public static final int text_netease_playlist_playall_style = 0x7f0d0068;
        public static final int text_netease_playlist_rank_number_style = 0x7f0d0069;
        public static final int text_netease_tag_style = 0x7f0d006a;
        public static final int text_netease_title_bar_style = 0x7f0d006b;
        public static final int text_normal_style = 0x7f0d006c;
        public static final int text_small_style = 0x7f0d006d;
        public static final int text_speaker_edit_main = 0x7f0d006e;
        public static final int text_speaker_edit_sub = 0x7f0d006f;
        public static final int text_speaker_main_sound_channel_style = 0x7f0d0070;
        public static final int text_tab_tag_style = 0x7f0d0071;
        public static final int text_title_bar_style = 0x7f0d0072;
        public static final int text_white_small_style = 0x7f0d0073;
        public static final int text_white_style = 0x7f0d0074;
        public static final int tidal_fastscrollbar_style = 0x7f0d0075;
        public static final int tidal_longclick_dialog = 0x7f0d0076;
        public static final int tidal_longclick_dialog_notitle = 0x7f0d0077;
        public static final int tidal_nowplaying_popmenu_anim_style = 0x7f0d0078;
    }

    public static final class string {

        public static final int BossaNova = 0x7f0c0000;
        public static final int INFO = 0x7f0c0001;
        public static final int NewAge = 0x7f0c0002;
        public static final int Playlisthasnosong = 0x7f0c0003;
        public static final int RBSoul = 0x7f0c0004;
        public static final int Select_playlist_type = 0x7f0c0005;
        public static final int ShareContentNoPlaying = 0x7f0c0006;
        public static final int Sort_by_album = 0x7f0c0007;
        public static final int Sort_by_artist = 0x7f0c0008;
        public static final int Sort_by_name = 0x7f0c0009;
        public static final int XMLYRANKsongnumunit_pl = 0x7f0c000a;
        public static final int about_app = 0x7f0c000b;
        public static final int about_app_newer_version_hint = 0x7f0c000c;
        public static final int about_app_newer_version_upgrade = 0x7f0c000d;
        public static final int about_app_newest_version = 0x7f0c000e;
        public static final int about_app_upgrade = 0x7f0c000f;
        public static final int about_check_speaker_upg = 0x7f0c0010;
        public static final int about_features = 0x7f0c0011;
        public static final int about_help = 0x7f0c0012;
        public static final int about_rate = 0x7f0c0013;
        public static final int about_speaker = 0x7f0c0014;
        public static final int about_speaker_upgrade = 0x7f0c0015;
        public static final int about_suggest = 0x7f0c0016;
        public static final int about_tutorial = 0x7f0c0017;
        public static final int aboutus = 0x7f0c0018;
        public static final int account_list_header_text = 0x7f0c0019;
        public static final int actionbar_exit = 0x7f0c001a;
        public static final int actionbar_localmusic_search_cancel = 0x7f0c001b;
        public static final int actionbar_setup = 0x7f0c001c;
        public static final int actionbar_upgrade_cancel = 0x7f0c001d;
        public static final int add_device_adddac_tips1 = 0x7f0c001e;
        public static final int add_device_adddac_tips2 = 0x7f0c001f;
        public static final int add_device_choose_adddac = 0x7f0c0020;
        public static final int add_device_choose_addspeaker = 0x7f0c0021;
        public static final int add_speaker_success = 0x7f0c0022;
        public static final int add_speakers_success = 0x7f0c0023;
        public static final int add_to_playlist = 0x7f0c0024;
        public static final int add_track_failed = 0x7f0c0025;
        public static final int adddac_failed_to_add = 0x7f0c0026;
        public static final int adddac_failed_to_add_tips = 0x7f0c0027;
        public static final int adddac_resetdac_hint = 0x7f0c0028;
        public static final int adddac_resetdac_hint1 = 0x7f0c0029;
        public static final int adddac_resetdac_hint2 = 0x7f0c002a;
        public static final int addspeaker_add = 0x7f0c002b;
        public static final int addspeaker_addfailed = 0x7f0c002c;
        public static final int addspeaker_addfailed_content_line = 0x7f0c002d;
        public static final int addspeaker_addfailed_content_wlan = 0x7f0c002e;
        public static final int addspeaker_addfailed_title = 0x7f0c002f;
        public static final int addspeaker_addorconnect1 = 0x7f0c0030;
        public static final int addspeaker_addorconnect2 = 0x7f0c0031;
        public static final int addspeaker_addorconnect3 = 0x7f0c0032;
        public static final int addspeaker_addsuccess = 0x7f0c0033;
        public static final int addspeaker_addwaiting = 0x7f0c0034;
        public static final int addspeaker_all = 0x7f0c0035;
        public static final int addspeaker_authmode_none = 0x7f0c0036;
        public static final int addspeaker_authmode_wep = 0x7f0c0037;
        public static final int addspeaker_authmode_wpa = 0x7f0c0038;
        public static final int addspeaker_authmode_wpa2 = 0x7f0c0039;
        public static final int addspeaker_authmode_wpa2enterprise = 0x7f0c003a;
        public static final int addspeaker_authmode_wpaenterprise = 0x7f0c003b;
        public static final int addspeaker_cancel = 0x7f0c003c;
        public static final int addspeaker_confirm = 0x7f0c003d;
        public static final int addspeaker_connect = 0x7f0c003e;
        public static final int addspeaker_connectap = 0x7f0c003f;
        public static final int addspeaker_connectapinfo = 0x7f0c0040;
        public static final int addspeaker_connecthidessidtextlink = 0x7f0c0041;
        public static final int addspeaker_connectto_hidden_ssid = 0x7f0c0042;
        public static final int addspeaker_connectwifi = 0x7f0c0043;
        public static final int addspeaker_connectwifiinfo = 0x7f0c0044;
        public static final int addspeaker_editnewgroupname = 0x7f0c0045;
        public static final int addspeaker_finish = 0x7f0c0046;
        public static final int addspeaker_line = 0x7f0c0047;
        public static final int addspeaker_lineconnect = 0x7f0c0048;
        public static final int addspeaker_lineconnectinfo = 0x7f0c0049;
        public static final int addspeaker_lineinfo = 0x7f0c004a;
        public static final int addspeaker_makenewgroup = 0x7f0c004b;
        public static final int addspeaker_moreinfo = 0x7f0c004c;
        public static final int addspeaker_networkname = 0x7f0c004d;
        public static final int addspeaker_next = 0x7f0c004e;
        public static final int addspeaker_nextstep = 0x7f0c004f;
        public static final int addspeaker_otherway = 0x7f0c0050;
        public static final int addspeaker_password = 0x7f0c0051;
        public static final int addspeaker_poweron = 0x7f0c0052;
        public static final int addspeaker_poweroninfo = 0x7f0c0053;
        public static final int addspeaker_prev = 0x7f0c0054;
        public static final int addspeaker_pwd = 0x7f0c0055;
        public static final int addspeaker_research = 0x7f0c0056;
        public static final int addspeaker_resetspeaker_hint = 0x7f0c0057;
        public static final int addspeaker_resetspeaker_hint2 = 0x7f0c0058;
        public static final int addspeaker_resetspeakernetwork = 0x7f0c0059;
        public static final int addspeaker_resetspeakertitle = 0x7f0c005a;
        public static final int addspeaker_retry = 0x7f0c005b;
        public static final int addspeaker_return = 0x7f0c005c;
        public static final int addspeaker_scanfailed = 0x7f0c005d;
        public static final int addspeaker_scanfailedinfo = 0x7f0c005e;
        public static final int addspeaker_search = 0x7f0c005f;
        public static final int addspeaker_searchandaddfailed_hint = 0x7f0c0060;
        public static final int addspeaker_searchandaddfailed_hint_add_some_speaker = 0x7f0c0061;
        public static final int addspeaker_searchandaddfailed_hint_pwd_error = 0x7f0c0062;
        public static final int addspeaker_searchandaddfailed_hint_pwd_networkerror = 0x7f0c0063;
        public static final int addspeaker_searchandaddfailed_text = 0x7f0c0064;
        public static final int addspeaker_searchfailed = 0x7f0c0065;
        public static final int addspeaker_searchfailedinfo_line = 0x7f0c0066;
        public static final int addspeaker_searchfailedinfo_wlan = 0x7f0c0067;
        public static final int addspeaker_searchinfo = 0x7f0c0068;
        public static final int addspeaker_searchnone = 0x7f0c0069;
        public static final int addspeaker_securitymode = 0x7f0c006a;
        public static final int addspeaker_selectbylight_hint = 0x7f0c006b;
        public static final int addspeaker_selectbylight_title = 0x7f0c006c;
        public static final int addspeaker_selectwifi = 0x7f0c006d;
        public static final int addspeaker_setSpeaker = 0x7f0c006e;
        public static final int addspeaker_setspeaker = 0x7f0c006f;
        public static final int addspeaker_setspeakerinfo = 0x7f0c0070;
        public static final int addspeaker_setsystem = 0x7f0c0071;
        public static final int addspeaker_setwlan = 0x7f0c0072;
        public static final int addspeaker_setwlaninfo = 0x7f0c0073;
        public static final int addspeaker_speakername = 0x7f0c0074;
        public static final int addspeaker_sure_ok = 0x7f0c0075;
        public static final int addspeaker_username = 0x7f0c0076;
        public static final int addspeaker_welcome = 0x7f0c0077;
        public static final int addspeaker_whitelightflashing = 0x7f0c0078;
        public static final int addspeaker_whitelightinfo = 0x7f0c0079;
        public static final int addspeaker_wifi = 0x7f0c007a;
        public static final int addspeaker_wlan = 0x7f0c007b;
        public static final int addspeaker_wlaninfo = 0x7f0c007c;
        public static final int addspeaker_yellowlightflashing = 0x7f0c007d;
        public static final int addspeaker_yellowlightinfo = 0x7f0c007e;
    }
}
