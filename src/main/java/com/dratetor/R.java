package com.dratetor;

public final class R {
	private R() {}
	public static final class id {
		private id() {}
		public static final int ft_tipsdialog_no_back_message = 0x7f09028b;
		public static final int ft_tipsdialog_divide_ngandpt = 0x7f090289;
		public static final int ft_tipsdialog_no_back_negativeButton = 0x7f09028c;
		public static final int ft_tipsdialog_no_back_title = 0x7f09028e;
		public static final int ft_tipsdialog_no_back_content = 0x7f09028a;
		public static final int ft_tipsdialog_no_back_positiveButton = 0x7f09028d;
	}
	public static final class layout {
		private layout() {}
		public static final int ft_tipsdialog_base_dialog = 0x7f0c008a;
	}
	public static final class string {
		private string() {}
		public static final int kr_over_permission_button_cancel = 0x7f0f0633;
		public static final int vn_exit_confirm = 0x7f0f07e5;
		public static final int cn_exit_message = 0x7f0f0256;
		public static final int permission_msg_ko = 0x7f0f068b;
		public static final int kr_exit_message = 0x7f0f0624;
		public static final int kr_before_permission_title = 0x7f0f0614;
		public static final int us_exit_confirm = 0x7f0f0792;
		public static final int kr_exit_confirm = 0x7f0f0623;
		public static final int permission_msg_th = 0x7f0f068c;
		public static final int th_exit_message = 0x7f0f06e3;
		public static final int us_exit_message = 0x7f0f0793;
		public static final int roundtable_version = 0x7f0f0697;
		public static final int tw_exit_cancel = 0x7f0f073a;
		public static final int permission_msg_tw = 0x7f0f068d;
		public static final int permission_msg_us = 0x7f0f068e;
		public static final int permission_msg_vi = 0x7f0f068f;
		public static final int permission_msg_zh = 0x7f0f0690;
		public static final int kr_over_permission_msg = 0x7f0f0635;
		public static final int kr_before_permission_msg = 0x7f0f0613;
		public static final int kr_exit_cancel = 0x7f0f0622;
		public static final int tw_exit_confirm = 0x7f0f073b;
		public static final int kr_before_permission_button_ok = 0x7f0f0612;
		public static final int kr_over_permission_button_setting = 0x7f0f0634;
		public static final int vn_exit_message = 0x7f0f07e6;
		public static final int kr_over_permission_title = 0x7f0f0636;
		public static final int cn_exit_cancel = 0x7f0f0254;
		public static final int cn_exit_confirm = 0x7f0f0255;
		public static final int us_exit_cancel = 0x7f0f0791;
		public static final int permission_msg_ja = 0x7f0f068a;
		public static final int vn_exit_title = 0x7f0f07e7;
		public static final int app_name = 0x7f0f0028;
		public static final int th_exit_cancel = 0x7f0f06e1;
		public static final int vn_exit_cancel = 0x7f0f07e4;
		public static final int us_exit_title = 0x7f0f0794;
		public static final int tw_exit_title = 0x7f0f073d;
		public static final int cn_exit_title = 0x7f0f0257;
		public static final int kr_exit_title = 0x7f0f0625;
		public static final int th_exit_title = 0x7f0f06e4;
		public static final int tw_exit_message = 0x7f0f073c;
		public static final int th_exit_confirm = 0x7f0f06e2;
	}
	public static final class color {
		private color() {}
		public static final int colorBackground = 0x7f06008b;
	}
	public static final class style {
		private style() {}
		public static final int common_theme = 0x7f100219;
		public static final int roundtable_splashDialog = 0x7f10021c;
		public static final int ft_tipsdialog_basestyle_Dialog = 0x7f10021b;
	}
}
