package com.evrotia.commerce.tokencoin;

public final class R {
	public static final class color {
		public static final int tokencoin_common_bg_color_grey=0x7f040001;
		public static final int tokencoin_item_no_press_color=0x7f040004;
		public static final int tokencoin_item_press_color=0x7f040003;
		public static final int tokencoin_main_fragment_backgroud=0x7f040000;
		public static final int tokencoin_transparent=0x7f040002;
		public static final int tokencoin_buydialog_btn_cancle_pressed=0x7f040005;
		public static final int tokencoin_buydialog_btn_cancle_unpressed=0x7f040006;
		public static final int tokencoin_buydialog_btn_ok_pressed=0x7f040007;
		public static final int tokencoin_buydialog_btn_ok_unpressed=0x7f040008;
	}
	public static final class dimen {
		public static final int tokencoin_loading_progress_big_size=0x7f050000;
		public static final int tokencoin_loading_progress_small_size=0x7f050001;
		public static final int tokencoin_adlist_headview_height=0x7f050002;
		public static final int tokencoin_login_dialog_width=0x7f050003;
		public static final int tokencoin_login_dialog_height=0x7f050004;
	}
	public static final class drawable {
		public static final int tokencoinl_toast_bg=0x7f02005f;
		
		public static final int tokencoin_coin=0x7f02003b;
	
		public static final int tokencoin_integral_icon=0x7f020048;
		public static final int tokencoin_size=0x7f02005c;
		
		public static final int tokencoin_notify_coin=0x7f020058;
	
		public static final int tokencoin_default_app_image=0x7f02003d;
		public static final int tokencoin_banner_bg=0x7f020033;
		
		public static final int tokencoin_ranking_selector=0x7f02005b;
	
		public static final int tokencoin_bg_free_nopressed=0x7f020034;
		public static final int tokencoin_bg_free_pressed=0x7f020035;
		public static final int tokencoin_bt_free_selector=0x7f020036;
	
		public static final int tokencoin_item_nopressed=0x7f020049;
		public static final int tokencoin_item_pressed=0x7f02004a;
		public static final int tokencoin_item_selector=0x7f02004b;
		
		public static final int tokencoin_commodity_icon=0x7f02003c;
		public static final int tokencoin_loadingdot_1=0x7f020050;
		public static final int tokencoin_loadingdot_2=0x7f020051;
		public static final int tokencoin_loadingdot_3=0x7f020052;
		public static final int tokencoin_loadingdot_4=0x7f020053;
		
		
		public static final int tokencoin_back_nopressed=0x7f020030;
		public static final int tokencoin_back_press=0x7f020031;
		public static final int tokencoin_back_selector=0x7f020032;
		public static final int tokencoin_btn_get_selector=0x7f020037;
		public static final int tokencoin_btn_open_selector=0x7f020038;
		public static final int tokencoin_dialog_bg=0x7f02003e;
		public static final int tokencoin_dialog_bottom_bg=0x7f02003f;
		public static final int tokencoin_dialog_top_bg=0x7f020040;
		public static final int tokencoin_downnum=0x7f020041;
		public static final int tokencoin_get_no_pressed=0x7f020042;
		public static final int tokencoin_get_pressed=0x7f020043;
		public static final int tokencoin_help=0x7f020044;
		public static final int tokencoin_help_bt_selector=0x7f020045;
		public static final int tokencoin_help_pressed=0x7f020046;
		public static final int tokencoin_help_step=0x7f020047;
		public static final int tokencoin_login_dialog_normal=0x7f020055;
		public static final int tokencoin_login_dialog_selected=0x7f020056;
		public static final int tokencoin_nonetwork=0x7f020057;
		public static final int tokencoin_open_no_pressed=0x7f020059;
		public static final int tokencoin_open_pressed=0x7f02005a;
		public static final int tokencoin_star_grey=0x7f02005d;
		public static final int tokencoin_star_yellow=0x7f02005e;
		public static final int tokencoin_login_dialog_btn_selector=0x7f020054;
		public static final int tokencoin_loading_big_dot1=0x7f02004c;
		public static final int tokencoin_loading_big_dot2=0x7f02004d;
		public static final int tokencoin_loading_big_dot3=0x7f02004e;
		public static final int tokencoin_loading_big_dot4=0x7f02004f;
		public static final int tokencoin_buy_btn_cancel_selector=0x7f020039;
		public static final int tokencoin_buy_btn_ok_selector=0x7f02003a;

	}
	public static final class id {
			public static final int tokencoin_tag_task_flag=0x7f070000;
			public static final int tokencoin_tag_refresh_flag=0x7f070001;
			
			public static final int coin_image=0x7f07003a;
			public static final int commodity_coin_tip=0x7f07003b;
			public static final int integral_banner_coin=0x7f07003c;
		
			public static final int integral_app_down=0x7f070033;
			public static final int integral_app_ratingbar=0x7f070031;
			public static final int integral_app_size=0x7f070032;
			public static final int integralwall_coin=0x7f070035;
			public static final int tokencoin_get=0x7f070036;
			public static final int tokencoin_open=0x7f070034;

			public static final int help=0x7f07003e;
			public static final int back=0x7f07003d;
			public static final int view_conver_banner=0x7f07003f;
			public static final int help_image=0x7f070040;
			public static final int help_text=0x7f070041;
			public static final int get_it=0x7f070042;
			public static final int oper_tip=0x7f070039;
			public static final int viewpager=0x7f070038;
			
			public static final int banner=0x7f070037;
		
			
			
			
			public static final int no_network_text=0x7f070050;
		
			public static final int notify_icon=0x7f070051;
			public static final int notify_activate=0x7f070052;
			public static final int notify_balance=0x7f070053;
			public static final int notify_curr=0x7f070054;
			
			public static final int text=0x7f070055;
			public static final int congratulation=0x7f070057;
			public static final int request_fail_refresh=0x7f070056;
			
			public static final int func_icon=0x7f070058;
			public static final int balance=0x7f070059;
			public static final int use_coins=0x7f07005a;
			public static final int buy_ok=0x7f07005b;
			public static final int buy_cancel=0x7f07005c;
			
			
			public static final int toast_icon=0x7f07005d;
			public static final int toast_text_view=0x7f07005e;
			
			public static final int progress1=0x7f070044;
			public static final int progress2=0x7f070045;
			public static final int progress3=0x7f070046;
			public static final int progress4=0x7f070047;
			public static final int loading_progress_content=0x7f070043;
		
			public static final int listview_item_radio_id=0x7f070048;
			public static final int listview_item_textview_id=0x7f070049;
			
			public static final int login_dialog_listview_id=0x7f07004a;
			public static final int login_dialog_ok_id=0x7f07004b;

			public static final int integralwall_ad_list=0x7f07004c;
			
			public static final int loading_view=0x7f07004d;
			public static final int network_error_view=0x7f07004e;
			public static final int data_parser_error_view=0x7f07004f;
			
			
			
			public static final int integrawall_ad_item_icon=0x7f07002f;
			public static final int integrawall_ad_item_title=0x7f070030;
		
						

	}
	
	public static final class layout {
		public static final int tokencoin_banner_view=0x7f030004;
		
		public static final int tokencoin_ad_listitem=0x7f030003;
	
		
		public static final int tokencoin_notify_page=0x7f03000e;
		
		public static final int tokencoin_login_dialog_listview_item=0x7f030008;
		public static final int tokencoin_login_dialog_view=0x7f030009;
		public static final int tokencoin_no_network_layout=0x7f03000b;
		public static final int tokencoin_toast=0x7f030011;
		public static final int tokencoin_loading_progress_big=0x7f030006;
		public static final int tokencoin_loading_progress_small=0x7f030007;
		public static final int tokencoin_notifi_activate=0x7f03000c;
		public static final int tokencoin_request_fail_layout=0x7f03000f;
		
		public static final int tokencoin_help_dialog=0x7f030005;
		public static final int tokencoin_notify_activate_page=0x7f03000d;
		public static final int tokencoin_main_activity=0x7f03000a;
		public static final int tokencoin_success_dialog=0x7f030010;
		public static final int tokencoin_buy_dialog=0x7f030012;
		
}
	public static final class string {
	
		public static final int tokencoin_open=0x7f060004;
		public static final int tokencoin_app_name=0x7f060000;
		public static final int tokencoin_request_fail=0x7f060002;
		public static final int tokencoin_request_fail_refresh=0x7f060003;
		public static final int tokencoin_no_network=0x7f060001;
		public static final int tokencoin_help_get=0x7f060006;
		public static final int tokencoin_get=0x7f060005;
		public static final int tokencoin_one_more_app=0x7f060008;
		public static final int tokencoin_buy_more_one=0x7f060007;
		public static final int tokencoin_title_congra=0x7f060009;
		public static final int tokencoin_buy_succ=0x7f06000a;
		public static final int tokencoin_banner_txt=0x7f06000d;
		public static final int tokencoin_banner_gokeyboard_txt=0x7f06000b;
		public static final int tokencoin_login_dialog_tag_string=0x7f06000c;
		public static final int tokencoin_app_coins=0x7f06000f;
		public static final int tokencoin_balance_coins=0x7f06000e;
		public static final int tokencoin_notify_activate=0x7f060010;
		public static final int tokencoin_buy_text=0x7f060011;
		public static final int tokencoin_use_text_common=0x7f060012;
		public static final int tokencoin_use_text=0x7f060013;
		public static final int tokencoin_ok=0x7f060014;
		public static final int tokencoin_cancel=0x7f060015;
		public static final int tokencoin_toast_text=0x7f060016;
		public static final int tokencoin_text_step=0x7f060017;
		public static final int tokencoin_download_million=0x7f060019;
		public static final int tokencoin_download_billion=0x7f06001a;
		public static final int tokencoin_commodity_coins=0x7f06001b;
		public static final int tokencoin_purchase_fail=0x7f060018;
		public static final int tokencoin_notify_activate_hint=0x7f06001c;
		public static final int tokencoin_ad_jump_tips=0x7f06001d;
	}
	
	public static final class style {
		public static final int tokencoin_dialog=0x7f080001;
		public static final int tokencoin_ratingBar=0x7f080002;
		public static final int tokencoin_RoundCornerDialog=0x7f080000;

		
	}

	
}
