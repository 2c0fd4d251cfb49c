package com.obbedex.bindemailsdk;

public final class R {

    private R() {
    }

    ;

    public static final class id {
        private id() {
        }

        ;

        public static final int ft_component_bind_email_float_account_manager_bindphone_backImageViewId = 2131296721;
        public static final int ft_component_bind_email_float_account_manager_bindphone_navigationLlId = 2131296722;
        public static final int ft_component_bind_email_ConfirmPwdEditTextId = 2131296708;
        public static final int ft_component_bind_email_PwdEditTextId = 2131296709;
        public static final int ft_component_bind_email_account_manager_bindemail_nextId = 2131296710;
        public static final int ft_component_bind_email_float_account_manager_bindemail_navigationLlId = 2131296718;
        public static final int ft_component_bind_email_float_account_manager_bindemail_backLlId = 2131296713;
        public static final int ft_component_bind_email_float_account_manager_bindemail_editTextId_checkcode = 2131296714;
        public static final int ft_component_bind_email_float_account_manager_bindemail_editTextId_email = 2131296715;
        public static final int ft_component_bind_email_float_account_manager_bindemail_getId = 2131296716;
        public static final int ft_component_bind_email_float_account_manager_bindemail_keyboard = 2131296717;
        public static final int ft_component_bind_email_float_account_manager_bindemail_show = 2131296720;
        public static final int ft_component_bind_email_gap_passport = 2131296723;
        public static final int ft_component_bind_email_closeCustomerCenterBtnId = 2131296711;
        public static final int ft_component_bind_email_floatWindow_accountManager_bindEmail_ok = 2131296712;
        public static final int ft_component_bind_email_messageTextViewId = 2131296724;
        public static final int ft_component_bind_email_float_account_manager_bindemail_ok = 2131296719;
        public static final int ft_component_bind_email_new_warn_text = 2131296725;
    }

    public static final class layout {
        private layout() {
        }

        ;
        public static final int ft_component_bind_email_bindemail = 2131492965;
        public static final int ft_component_bind_email_modifyemail = 2131492966;
    }

    public static final class color {
        private color() {
        }

        ;
        public static final int ft_component_bind_email_black = 2131099986;
        public static final int ft_component_bind_email_white = 2131100045;

        public static final int ft_component_bind_email_title_textcolor = 2131100042;
        public static final int ft_component_bind_email_account_line = 2131099984;
        public static final int ft_component_bind_email_account_page_bg = 2131099985;
        public static final int ft_component_bind_email_blue = 2131099987;
        public static final int ft_component_bind_email_orange = 2131100015;
        public static final int ft_component_bind_email_red = 2131100021;
        public static final int ft_component_bind_email_service_background = 2131100022;
        public static final int ft_component_bind_email_splash_register_color = 2131100025;
        public static final int ft_component_bind_email_splash_register_color_selected = 2131100026;
        public static final int ft_component_bind_email_text_bg_sms_pay_pink = 2131100028;
        public static final int ft_component_bind_email_text_blue = 2131100030;
        public static final int ft_component_bind_email_text_gray = 2131100031;
        public static final int ft_component_bind_email_text_hint_black = 2131100032;
        public static final int ft_component_bind_email_text_light_gray = 2131100034;
        public static final int ft_component_bind_email_textgray = 2131100040;
        public static final int ft_component_bind_email_title_color = 2131100041;
        public static final int ft_component_bind_email_divider_color = 2131099998;
        public static final int ft_component_bind_email_hint_color = 2131100005;
        public static final int ft_component_bind_email_page_background = 2131100016;
        public static final int ft_component_bind_email_text_bg_yellow = 2131100029;
        public static final int ft_component_bind_email_transparent = 2131100043;
        public static final int ft_component_bind_email_text_price_color = 2131100036;
        public static final int ft_component_bind_email_blue_line = 2131099988;
        public static final int ft_component_bind_email_btn_blue_normal_big = 2131099989;
        public static final int ft_component_bind_email_btn_blue_pressed_big = 2131099990;
        public static final int ft_component_bind_email_button_blue = 2131099991;
        public static final int ft_component_bind_email_dark_gray = 2131099992;
        public static final int ft_component_bind_email_dark_red = 2131099993;
        public static final int ft_component_bind_email_dialog_button = 2131099994;
        public static final int ft_component_bind_email_dialog_button_other = 2131099995;
        public static final int ft_component_bind_email_dialog_content = 2131099996;
        public static final int ft_component_bind_email_dialog_title = 2131099997;
        public static final int ft_component_bind_email_editTextFontGray = 2131099999;
        public static final int ft_component_bind_email_gap_gray = 2131100000;
        public static final int ft_component_bind_email_good_detail_text_gray = 2131100001;
        public static final int ft_component_bind_email_google_login_unselect = 2131100002;
        public static final int ft_component_bind_email_gray = 2131100003;
        public static final int ft_component_bind_email_gray_c9 = 2131100004;
        public static final int ft_component_bind_email_indexview_hint_color = 2131100006;
        public static final int ft_component_bind_email_light_blue = 2131100007;
        public static final int ft_component_bind_email_light_gray = 2131100008;
        public static final int ft_component_bind_email_line_gray = 2131100009;
        public static final int ft_component_bind_email_login_in_with_another_account = 2131100010;
        public static final int ft_component_bind_email_login_item_normal = 2131100011;
        public static final int ft_component_bind_email_login_item_press = 2131100012;
        public static final int ft_component_bind_email_login_text = 2131100013;
        public static final int ft_component_bind_email_navigation_background = 2131100014;
        public static final int ft_component_bind_email_question_file = 2131100017;
        public static final int ft_component_bind_email_question_font_color = 2131100018;
        public static final int ft_component_bind_email_question_font_line = 2131100019;
        public static final int ft_component_bind_email_recharge_light_red = 2131100020;
        public static final int ft_component_bind_email_splash_login_color = 2131100023;
        public static final int ft_component_bind_email_splash_login_google_color = 2131100024;
        public static final int ft_component_bind_email_textPhone = 2131100027;
        public static final int ft_component_bind_email_text_invitecode_blue = 2131100033;
        public static final int ft_component_bind_email_text_pink = 2131100035;
        public static final int ft_component_bind_email_text_register_service = 2131100037;
        public static final int ft_component_bind_email_text_wish_gamename_color = 2131100038;
        public static final int ft_component_bind_email_text_wish_role_color = 2131100039;
        public static final int ft_component_bind_email_try_change_hint_word = 2131100044;
    }

    public static final class drawable {
        private drawable() {
        }

        ;

        public static final int ft_component_bind_email_arrow_right = 2131231169;
        public static final int ft_component_bind_email_back = 2131231170;

        public static final int ft_component_bind_email_blue_button_big_selector = 2131231171;
        public static final int ft_component_bind_email_button_violet_selector = 2131231176;

        public static final int ft_component_bind_email_btn_gray_close_normal = 2131231172;

        public static final int ft_component_bind_email_btn_gray_close_pressed = 2131231173;

        public static final int ft_component_bind_email_btn_red_not_enable_small = 2131231174;
        public static final int ft_component_bind_email_button_gray_close = 2131231175;
        public static final int ft_component_bind_email_item_bg_pressed = 2131231178;
        public static final int ft_component_bind_email_edittext_background = 2131231177;
        public static final int ft_component_bind_email_item_selector = 2131231179;
        public static final int ft_component_bind_email_show_pwd = 2131231180;

        public static final int ft_component_bind_email_about_icon = 2131231168;
    }

    public static final class dimen {
        private dimen() {
        }

        ;

        public static final int ft_component_bind_email_margin0 = 2131165517;
        public static final int ft_component_bind_email_margin1 = 2131165518;
        public static final int ft_component_bind_email_margin10 = 2131165519;
        public static final int ft_component_bind_email_margin100 = 2131165520;
        public static final int ft_component_bind_email_margin11 = 2131165521;
        public static final int ft_component_bind_email_margin12 = 2131165522;
        public static final int ft_component_bind_email_margin12_5 = 2131165523;
        public static final int ft_component_bind_email_margin13 = 2131165524;
        public static final int ft_component_bind_email_margin15 = 2131165525;
        public static final int ft_component_bind_email_margin16 = 2131165526;
        public static final int ft_component_bind_email_margin18_3 = 2131165528;
        public static final int ft_component_bind_email_margin18 = 2131165527;
        public static final int ft_component_bind_email_margin2 = 2131165529;
        public static final int ft_component_bind_email_margin20 = 2131165530;
        public static final int ft_component_bind_email_margin23 = 2131165531;
        public static final int ft_component_bind_email_margin25 = 2131165532;
        public static final int ft_component_bind_email_margin3 = 2131165533;
        public static final int ft_component_bind_email_margin30 = 2131165534;
        public static final int ft_component_bind_email_margin36 = 2131165535;
        public static final int ft_component_bind_email_margin37 = 2131165536;
        public static final int ft_component_bind_email_margin4 = 2131165537;
        public static final int ft_component_bind_email_margin40 = 2131165538;
        public static final int ft_component_bind_email_margin5 = 2131165539;
        public static final int ft_component_bind_email_margin50 = 2131165540;
        public static final int ft_component_bind_email_margin6 = 2131165541;
        public static final int ft_component_bind_email_margin60 = 2131165542;

        public static final int ft_component_bind_email_margin7 = 2131165543;
        public static final int ft_component_bind_email_padding10 = 2131165547;
        public static final int ft_component_bind_email_margin8 = 2131165544;
        public static final int ft_component_bind_email_margin9 = 2131165545;
        public static final int ft_component_bind_email_margin_minus2 = 2131165546;
        public static final int ft_component_bind_email_reset_button_width = 2131165548;
        public static final int ft_component_bind_email_goods_icon_roundcorner = 2131165515;
        public static final int ft_component_bind_email_goods_icon_size = 2131165516;
        public static final int ft_component_bind_email_font_size10 = 2131165505;
        public static final int ft_component_bind_email_font_size12 = 2131165506;
        public static final int ft_component_bind_email_font_size13 = 2131165507;
        public static final int ft_component_bind_email_font_size14 = 2131165508;
        public static final int ft_component_bind_email_font_size16 = 2131165509;
        public static final int ft_component_bind_email_font_size17 = 2131165510;
        public static final int ft_component_bind_email_font_size18 = 2131165511;
        public static final int ft_component_bind_email_font_size20 = 2131165512;
        public static final int ft_component_bind_email_font_size24 = 2131165513;
        public static final int ft_component_bind_email_font_size30 = 2131165514;
    }

    public static final class string {
        private string() {
        }

        ;
        public static final int ft_component_bind_emai_edittext_new_digits = 2131690392;
        public static final int ft_component_bind_email_edittext_digits_email = 2131690398;
        public static final int ft_component_bind_email_PwdEditStr = 2131690396;
        public static final int ft_component_bind_email_ConfirmPwdEditStr = 2131690393;
        public static final int ft_component_bind_email_InputEmailErrorStr = 2131690394;
        public static final int ft_component_bind_email_InputEmailNullStr = 2131690395;
        public static final int ft_component_bind_email_dock_account_nick_title = 2131690397;
        public static final int ft_component_bind_email_find_password_reset_ok = 2131690399;
        public static final int ft_component_bind_email_floatWindow_accountManager_NextStr = 2131690400;
        public static final int ft_component_bind_email_floatWindow_accountManager_bindEmailStr = 2131690401;
        public static final int ft_component_bind_email_floatWindow_accountManager_bindEmailStr_warn = 2131690402;
        public static final int ft_component_bind_email_floatWindow_accountManager_bindEmail_VerifyCodeStr = 2131690403;
        public static final int ft_component_bind_email_floatWindow_accountManager_bindEmail_already_sendCode = 2131690404;
        public static final int ft_component_bind_email_floatWindow_accountManager_bindEmail_hint = 2131690405;
        public static final int ft_component_bind_email_floatWindow_accountManager_bindEmail_new = 2131690406;
        public static final int ft_component_bind_email_floatWindow_accountManager_bindEmail_new_warn = 2131690407;
        public static final int ft_component_bind_email_floatWindow_accountManager_bindEmail_new_warn2 = 2131690408;
        public static final int ft_component_bind_email_floatWindow_accountManager_bindEmail_next_button = 2131690409;
        public static final int ft_component_bind_email_floatWindow_accountManager_changeEmail_VerifyCodeStr = 2131690411;
        public static final int ft_component_bind_email_floatWindow_accountManager_changeEmail_haved = 2131690412;
        public static final int ft_component_bind_email_floatWindow_accountManager_bindInvalidateEmailStr = 2131690410;
        public static final int ft_component_bind_email_floatWindow_accountManager_checkEmailStr = 2131690413;
        public static final int ft_component_bind_email_floatWindow_accountManager_checkEmail_inputCheckCodeStr = 2131690414;
        public static final int ft_component_bind_email_floatWindow_accountManager_checkEmail_messageToastStr = 2131690415;
        public static final int ft_component_bind_email_floatWindow_accountManager_checkPhone_inputCheckCodeStr = 2131690416;
        public static final int ft_component_bind_email_floatWindow_accountManager_checkPhone_receiveCodeToastRightStr = 2131690417;
        public static final int ft_component_bind_email_floatWindow_accountManager_inputEmailHints = 2131690418;
        public static final int ft_component_bind_email_floatWindow_accountManager_resendStr = 2131690419;
        public static final int ft_component_bind_email_input_birthday = 2131690420;
        public static final int ft_component_bind_email_input_faceUrl = 2131690421;
        public static final int ft_component_bind_email_input_nick_len_hint = 2131690422;
        public static final int ft_component_bind_email_input_nick_title = 2131690423;
        public static final int ft_component_bind_email_input_sex_only_modify = 2131690424;
        public static final int ft_component_bind_email_input_sex_title = 2131690425;
        public static final int ft_component_bind_email_register_dialog_checkVerifyCodeErrorStr = 2131690426;
        public static final int ft_component_bind_email_register_dialog_getCheckCodeBtnStr = 2131690427;
        public static final int ft_component_bind_email_sex_female = 2131690428;
        public static final int ft_component_bind_email_sex_male = 2131690429;


    }
}
