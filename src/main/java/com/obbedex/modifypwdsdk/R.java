package com.obbedex.modifypwdsdk;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int ft_component_modify_pwd_PswModifySuccessedStr = 2131690439;
        public static final int ft_component_modify_pwd_edittext_new_digits = 2131690440;
        public static final int ft_component_modify_pwd_floatWindow_accountManager_confirmpwd = 2131690441;
        public static final int ft_component_modify_pwd_floatWindow_accountManager_currentpwd = 2131690442;
        public static final int ft_component_modify_pwd_floatWindow_accountManager_dialog_editedAccountInfo_contentStr = 2131690443;
        public static final int ft_component_modify_pwd_floatWindow_accountManager_dialog_editedAccountInfo_titleStr = 2131690444;
        public static final int ft_component_modify_pwd_floatWindow_accountManager_dialog_no_saveBtnStr = 2131690445;
        public static final int ft_component_modify_pwd_floatWindow_accountManager_dialog_saveBtnStr = 2131690446;
        public static final int ft_component_modify_pwd_floatWindow_accountManager_modifyPwd_newPwdStr = 2131690447;
        public static final int ft_component_modify_pwd_floatWindow_accountManager_modifyPwd_oldPwdStr = 2131690448;
        public static final int ft_component_modify_pwd_floatWindow_accountManager_modifyPwd_pwdDescribeStr = 2131690449;
        public static final int ft_component_modify_pwd_floatWindow_accountManager_modifyPwd_sureBtnStr = 2131690450;
        public static final int ft_component_modify_pwd_floatWindow_accountManager_modifyPwd_sureBtnStra = 2131690451;
        public static final int ft_component_modify_pwd_floatWindow_accountManager_pwdhinta = 2131690452;
        public static final int ft_component_modify_pwd_floatWindow_accountManager_pwdhintb = 2131690453;
        public static final int ft_component_modify_pwd_floatWindow_accountManager_pwdhintc = 2131690454;
        public static final int ft_component_modify_pwd_floatWindow_accountManager_titleModifyPwdStr = 2131690455;
        public static final int ft_component_modify_pwd_floatWindow_accountManager_toast_facebook = 2131690456;
        public static final int ft_intl_sdk_floatWindow_accountManager_modifyPwd_tips = 2131690647;

        private string() {
        }
    }

    public static final class layout {
        public static final int ft_component_modify_pwd_modifypwd_page = 2131492968;

        private layout() {
        }
    }

    public static final class id {
        public static final int ft_component_modify_pwd_float_account_manager_modifypwd_backImageViewId = 2131296740;
        public static final int ft_component_modify_pwd_float_account_manager_modifypwd_backLlId = 2131296741;
        public static final int ft_component_modify_pwd_float_account_manager_modifypwd_buttonId = 2131296742;
        public static final int ft_component_modify_pwd_float_account_manager_modifypwd_keyboard = 2131296743;
        public static final int ft_component_modify_pwd_float_account_manager_modifypwd_navigationLlId = 2131296744;
        public static final int ft_component_modify_pwd_float_account_manager_modifypwd_newConfirmPwdEditTextId = 2131296745;
        public static final int ft_component_modify_pwd_float_account_manager_modifypwd_newPwdEditTextId = 2131296746;
        public static final int ft_component_modify_pwd_float_account_manager_modifypwd_oldPwdEditTextId = 2131296747;
        public static final int ft_component_modify_pwd_forget_pwd_button = 2131296748;
        public static final int ft_component_modify_pwd_messageTextViewId = 2131296749;

        private id() {
        }
    }

    public static final class drawable {
        public static final int ft_component_modify_pwd_back = 2131231184;
        public static final int ft_component_modify_pwd_blue_button_big_selector = 2131231185;
        public static final int ft_component_modify_pwd_edittext_background = 2131231186;
        public static final int ft_component_modify_pwd_show_pwd = 2131231187;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int ft_component_modify_pwd_font_size10 = 2131165593;
        public static final int ft_component_modify_pwd_font_size12 = 2131165594;
        public static final int ft_component_modify_pwd_font_size13 = 2131165595;
        public static final int ft_component_modify_pwd_font_size14 = 2131165596;
        public static final int ft_component_modify_pwd_font_size16 = 2131165597;
        public static final int ft_component_modify_pwd_font_size17 = 2131165598;
        public static final int ft_component_modify_pwd_font_size18 = 2131165599;
        public static final int ft_component_modify_pwd_font_size20 = 2131165600;
        public static final int ft_component_modify_pwd_font_size24 = 2131165601;
        public static final int ft_component_modify_pwd_font_size30 = 2131165602;
        public static final int ft_component_modify_pwd_goods_icon_roundcorner = 2131165603;
        public static final int ft_component_modify_pwd_goods_icon_size = 2131165604;
        public static final int ft_component_modify_pwd_margin0 = 2131165605;
        public static final int ft_component_modify_pwd_margin1 = 2131165606;
        public static final int ft_component_modify_pwd_margin10 = 2131165607;
        public static final int ft_component_modify_pwd_margin100 = 2131165608;
        public static final int ft_component_modify_pwd_margin11 = 2131165609;
        public static final int ft_component_modify_pwd_margin12 = 2131165610;
        public static final int ft_component_modify_pwd_margin12_5 = 2131165611;
        public static final int ft_component_modify_pwd_margin13 = 2131165612;
        public static final int ft_component_modify_pwd_margin15 = 2131165613;
        public static final int ft_component_modify_pwd_margin16 = 2131165614;
        public static final int ft_component_modify_pwd_margin18 = 2131165615;
        public static final int ft_component_modify_pwd_margin18_3 = 2131165616;
        public static final int ft_component_modify_pwd_margin2 = 2131165617;
        public static final int ft_component_modify_pwd_margin20 = 2131165618;
        public static final int ft_component_modify_pwd_margin23 = 2131165619;
        public static final int ft_component_modify_pwd_margin25 = 2131165620;
        public static final int ft_component_modify_pwd_margin3 = 2131165621;
        public static final int ft_component_modify_pwd_margin30 = 2131165622;
        public static final int ft_component_modify_pwd_margin36 = 2131165623;
        public static final int ft_component_modify_pwd_margin37 = 2131165624;
        public static final int ft_component_modify_pwd_margin4 = 2131165625;
        public static final int ft_component_modify_pwd_margin40 = 2131165626;
        public static final int ft_component_modify_pwd_margin5 = 2131165627;
        public static final int ft_component_modify_pwd_margin50 = 2131165628;
        public static final int ft_component_modify_pwd_margin6 = 2131165629;
        public static final int ft_component_modify_pwd_margin60 = 2131165630;
        public static final int ft_component_modify_pwd_margin7 = 2131165631;
        public static final int ft_component_modify_pwd_margin8 = 2131165632;
        public static final int ft_component_modify_pwd_margin9 = 2131165633;
        public static final int ft_component_modify_pwd_margin_minus2 = 2131165634;
        public static final int ft_component_modify_pwd_padding10 = 2131165635;
        public static final int ft_component_modify_pwd_reset_button_width = 2131165636;

        private dimen() {
        }
    }

    public static final class color {
        public static final int ft_component_modify_pwd_account_line = 2131100109;
        public static final int ft_component_modify_pwd_account_page_bg = 2131100110;
        public static final int ft_component_modify_pwd_black = 2131100111;
        public static final int ft_component_modify_pwd_blue = 2131100112;
        public static final int ft_component_modify_pwd_blue_line = 2131100113;
        public static final int ft_component_modify_pwd_btn_blue_normal_big = 2131100114;
        public static final int ft_component_modify_pwd_btn_blue_pressed_big = 2131100115;
        public static final int ft_component_modify_pwd_button_blue = 2131100116;
        public static final int ft_component_modify_pwd_dark_gray = 2131100117;
        public static final int ft_component_modify_pwd_dark_red = 2131100118;
        public static final int ft_component_modify_pwd_dialog_button = 2131100119;
        public static final int ft_component_modify_pwd_dialog_button_other = 2131100120;
        public static final int ft_component_modify_pwd_dialog_content = 2131100121;
        public static final int ft_component_modify_pwd_dialog_title = 2131100122;
        public static final int ft_component_modify_pwd_divider_color = 2131100123;
        public static final int ft_component_modify_pwd_editTextFontGray = 2131100124;
        public static final int ft_component_modify_pwd_gap_gray = 2131100125;
        public static final int ft_component_modify_pwd_good_detail_text_gray = 2131100126;
        public static final int ft_component_modify_pwd_google_login_unselect = 2131100127;
        public static final int ft_component_modify_pwd_gray = 2131100128;
        public static final int ft_component_modify_pwd_gray_c9 = 2131100129;
        public static final int ft_component_modify_pwd_hint_color = 2131100130;
        public static final int ft_component_modify_pwd_indexview_hint_color = 2131100131;
        public static final int ft_component_modify_pwd_light_blue = 2131100132;
        public static final int ft_component_modify_pwd_light_gray = 2131100133;
        public static final int ft_component_modify_pwd_line_gray = 2131100134;
        public static final int ft_component_modify_pwd_login_in_with_another_account = 2131100135;
        public static final int ft_component_modify_pwd_login_item_normal = 2131100136;
        public static final int ft_component_modify_pwd_login_item_press = 2131100137;
        public static final int ft_component_modify_pwd_login_text = 2131100138;
        public static final int ft_component_modify_pwd_navigation_background = 2131100139;
        public static final int ft_component_modify_pwd_orange = 2131100140;
        public static final int ft_component_modify_pwd_page_background = 2131100141;
        public static final int ft_component_modify_pwd_question_file = 2131100142;
        public static final int ft_component_modify_pwd_question_font_color = 2131100143;
        public static final int ft_component_modify_pwd_question_font_line = 2131100144;
        public static final int ft_component_modify_pwd_recharge_light_red = 2131100145;
        public static final int ft_component_modify_pwd_red = 2131100146;
        public static final int ft_component_modify_pwd_service_background = 2131100147;
        public static final int ft_component_modify_pwd_splash_login_color = 2131100148;
        public static final int ft_component_modify_pwd_splash_login_google_color = 2131100149;
        public static final int ft_component_modify_pwd_splash_register_color = 2131100150;
        public static final int ft_component_modify_pwd_splash_register_color_selected = 2131100151;
        public static final int ft_component_modify_pwd_textPhone = 2131100152;
        public static final int ft_component_modify_pwd_text_bg_sms_pay_pink = 2131100153;
        public static final int ft_component_modify_pwd_text_bg_yellow = 2131100154;
        public static final int ft_component_modify_pwd_text_blue = 2131100155;
        public static final int ft_component_modify_pwd_text_gray = 2131100156;
        public static final int ft_component_modify_pwd_text_hint_black = 2131100157;
        public static final int ft_component_modify_pwd_text_invitecode_blue = 2131100158;
        public static final int ft_component_modify_pwd_text_light_gray = 2131100159;
        public static final int ft_component_modify_pwd_text_pink = 2131100160;
        public static final int ft_component_modify_pwd_text_price_color = 2131100161;
        public static final int ft_component_modify_pwd_text_register_service = 2131100162;
        public static final int ft_component_modify_pwd_text_wish_gamename_color = 2131100163;
        public static final int ft_component_modify_pwd_text_wish_role_color = 2131100164;
        public static final int ft_component_modify_pwd_textgray = 2131100165;
        public static final int ft_component_modify_pwd_title_color = 2131100166;
        public static final int ft_component_modify_pwd_title_textcolor = 2131100167;
        public static final int ft_component_modify_pwd_transparent = 2131100168;
        public static final int ft_component_modify_pwd_try_change_hint_word = 2131100169;
        public static final int ft_component_modify_pwd_white = 2131100170;

        private color() {
        }
    }
}
