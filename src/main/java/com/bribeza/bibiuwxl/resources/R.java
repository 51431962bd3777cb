package com.bribeza.bibiuwxl.resources;

public final class R {
	public static final class attr {
    }
    public static final class drawable {
        public static final int app_banner = 0x7f020000;
        public static final int app_icon = 0x7f020001;
        public static final int btn_lightgreen_bg = 0x7f020002;
        public static final int cam_img = 0x7f020003;
        public static final int cancle_btn1 = 0x7f020004;
        public static final int general_btn1 = 0x7f020005;
        public static final int general_btn2 = 0x7f020006;
        public static final int general_close_btn1 = 0x7f020007;
        public static final int ic_launcher = 0x7f020008;
        public static final int icn_play_big = 0x7f020009;
        public static final int index = 0x7f02000a;
        public static final int location_btn_type = 0x7f02000b;
        public static final int main_btn1 = 0x7f02000c;
        public static final int main_btn2 = 0x7f02000d;
        public static final int media_del_img1 = 0x7f02000e;
        public static final int media_del_img2 = 0x7f02000f;
        public static final int media_finish_img1 = 0x7f020010;
        public static final int media_finish_img2 = 0x7f020011;
        public static final int next_btn1 = 0x7f020012;
        public static final int nxxt_icon = 0x7f020013;
        public static final int recall_ing_img = 0x7f020014;
        public static final int recall_ready_img = 0x7f020015;
        public static final int record_icon = 0x7f020016;
        public static final int recorder_success_progress = 0x7f020017;
        public static final int select_btn1 = 0x7f020018;
        public static final int select_btn2 = 0x7f020019;
        public static final int share_qq = 0x7f02001a;
        public static final int share_qqzone = 0x7f02001b;
        public static final int share_wechat = 0x7f02001c;
        public static final int share_wechatfriend = 0x7f02001d;
        public static final int share_weibo = 0x7f02001e;
        public static final int theme_type_normal = 0x7f02001f;
        public static final int theme_type_selected = 0x7f020020;
        public static final int vote_img1 = 0x7f020021;
        public static final int vote_img2 = 0x7f020022;
    }
    public static final class layout {
        public static final int activity_ffmpeg_preview = 0x7f030000;
        public static final int activity_main = 0x7f030001;
        public static final int activity_recorder = 0x7f030002;
        public static final int activity_recorder_progress = 0x7f030003;
        public static final int enter_ui_activity = 0x7f030004;
        public static final int fragment_birthday_layout = 0x7f030005;
        public static final int fragment_location_layout = 0x7f030006;
        public static final int fragment_pk_theme = 0x7f030007;
        public static final int layout_share = 0x7f030008;
    }
    public static final class string {
        public static final int app_name = 0x7f050000;
    }
    public static final class id {
		public static final int all_authors_rbt = 0x7f07002f;
		public static final int art_rbt = 0x7f070030;
		public static final int back_pk_center = 0x7f07001f;
		public static final int back_tv = 0x7f07000a;
		public static final int back_up_btn = 0x7f070025;
		public static final int background_iv = 0x7f070014;
		public static final int bottom_container = 0x7f07001b;
		public static final int cancel_btn = 0x7f070031;
		public static final int cancel_video_btn = 0x7f07000e;
		public static final int complete_info_btn = 0x7f070026;
		public static final int complete_video_btn = 0x7f07000f;
		public static final int container_info = 0x7f070001;
		public static final int day_rbt = 0x7f070024;
		public static final int folkways_rbt = 0x7f07002e;
		public static final int fragment_container = 0x7f070005;
		public static final int history_rbt = 0x7f07002c;
		public static final int line = 0x7f070004;
		public static final int linearLayout = 0x7f070027;
		public static final int literature_rbt = 0x7f07002d;
		public static final int local_video_btn = 0x7f07001c;
		public static final int location_btn = 0x7f070028;
		public static final int location_tv = 0x7f070029;
		public static final int main_btn = 0x7f07001d;
		public static final int main_btn_tx = 0x7f07001e;
		public static final int mFrontName = 0x7f070009;
		public static final int month_rbt = 0x7f070023;
		public static final int pause_iv = 0x7f070017;
		public static final int pos_tag = 0x7f07001a;
		public static final int preview_video = 0x7f070002;
		public static final int preview_video_parent = 0x7f070000;
		public static final int previre_play = 0x7f070003;
		public static final int progress_time = 0x7f07000b;
		public static final int progress_view_id = 0x7f070007;
		public static final int push_video_btn = 0x7f07002b;
		public static final int qq_btn = 0x7f070034;
		public static final int qzone_btn = 0x7f070035;
		public static final int recorder_btn = 0x7f07000d;
		public static final int recorder_btn_container = 0x7f07000c;
		public static final int recorder_progress_progressbar = 0x7f070011;
		public static final int recorder_progress_progresstext = 0x7f070012;
		public static final int recorder_progress_text = 0x7f070010;
		public static final int recorder_view = 0x7f070006;
		public static final int school_name_edt = 0x7f07002a;
		public static final int share_btn = 0x7f070019;
		public static final int sina_btn = 0x7f070036;
		public static final int switch_camera_btn = 0x7f070008;
		public static final int theme_type_rbg = 0x7f070021;
		public static final int title_bar = 0x7f070013;
		public static final int userName_tv = 0x7f070018;
		public static final int video_cover = 0x7f070016;
		public static final int video_view = 0x7f070015;
		public static final int vote_web_btn = 0x7f070020;
		public static final int wx_friends_btn = 0x7f070032;
		public static final int wx_pyq_btn = 0x7f070033;
		public static final int year_rbt = 0x7f070022;
    }
    public static final class anim {
		public static final int dialog_bottom_in = 0x7f040000;
		public static final int dialog_bottom_out = 0x7f040001;
		public static final int slide_in_from_right = 0x7f040002;
		public static final int slide_left_in = 0x7f040003;
		public static final int slide_left_out = 0x7f040004;
		public static final int slide_out_from_left = 0x7f040005;
		public static final int slide_right_in = 0x7f040006;
		public static final int slide_right_out = 0x7f040007;
    }
    public static final class style {
		public static final int AppBaseTheme = 0x7f060001;

		public static final int AppTheme = 0x7f060002;

		public static final int Dialog_loading = 0x7f060003;

		public static final int Dialog_loading_noDim = 0x7f060004;

		public static final int UnityThemeSelector = 0x7f060000;

		public static final int activityAnimation = 0x7f060006;

		public static final int activitystyle = 0x7f060005;

		public static final int BottomToTopAnim = 0x7f060007;

	}
}
