package com.obbedex.accountsdk;

public final class R {
    private R() {

    }

    public static final class string {
        public static final int ft_component_account_floatWindow_accountManagerStr = 2131690381;
        public static final int ft_component_account_floatWindow_accountManager_UIDStr = 2131690382;
        public static final int ft_component_account_floatWindow_accountManager_aboutStr = 2131690383;
        public static final int ft_component_account_floatWindow_accountManager_bindEmailStr = 2131690384;
        public static final int ft_component_account_floatWindow_accountManager_bindEmailStr2 = 2131690385;
        public static final int ft_component_account_floatWindow_accountManager_bindFbStr = 2131690386;
        public static final int ft_component_account_floatWindow_accountManager_changeAccountdStr = 2131690387;
        public static final int ft_component_account_floatWindow_accountManager_modifyPwdStr = 2131690388;
        public static final int ft_component_account_floatWindow_accountManager_passportStr = 2131690389;
        public static final int ft_component_account_floatWindow_accountManager_toast_facebook = 2131690390;
        public static final int ft_component_account_floatWindow_accountManager_unbindPhoneStr = 2131690391;

        private string() {

        }
    }

    public static final class layout {
        public static final int ft_component_account_center_page = 2131492964;


        private layout() {

        }
    }

    public static final class id {

        public static final int ft_component_account_float_account_manager_titleTextViewId = 2131296695;
        public static final int ft_component_account_float_account_manager_UIDTextViewId = 2131296677;
        public static final int ft_component_account_float_account_manager_passportTextViewId = 2131296693;
        public static final int ft_component_account_float_account_manager_unbindOtherAccTextViewId = 2131296696;
        public static final int ft_component_account_gap_headicon = 2131296697;
        public static final int ft_component_account_gap_headicona = 2131296698;
        public static final int ft_component_account_gap_headiconb = 2131296699;
        public static final int ft_component_account_gap_passport = 2131296706;
        public static final int ft_component_account_float_account_manager_UIDLlId = 2131296676;
        public static final int ft_component_account_float_account_manager_navigationLlId = 2131296691;
        public static final int ft_component_account_float_account_manager_passportLlId = 2131296692;

        /**
         * 修改密码的控件
         */
        public static final int ft_component_account_float_account_manager_modifyPwdLlId = 2131296688;//外层Layout
        public static final int ft_component_account_float_account_manager_modifyPwdStrId = 2131296689;//修改密码字段
        public static final int ft_component_account_float_account_manager_modifyPwd_arrowImageId = 2131296690;//修改密码右侧箭头的ID
        public static final int ft_component_account_gap_line_modifyPwd = 2131296705;//底部横线

        /**
         * Email的控件
         */
        public static final int ft_component_account_float_account_manager_emailStrId = 2131296685;//Email字段
        public static final int ft_component_account_float_account_manager_email_contentId = 2131296686; //Email的内容
        public static final int ft_component_account_float_account_manager_modifyEmailLlId = 2131296687;//整个布局
        public static final int ft_component_account_float_account_manager_phone_arrowImageId = 2131296694;

        /**
         * 切换账号的控件
         */
        public static final int ft_component_account_float_account_manager_changeAccountLlId = 2131296683;//外层Layout
        public static final int ft_component_account_float_account_manager_changeAccountStrId = 2131296684;//切换账号字段
        public static final int ft_component_account_gap_line_changeAccount = 2131296701;//顶部横线
        public static final int ft_component_account_gap_line_changeAccounta = 2131296702;//底部横线
        public static final int ft_component_account_gap_line_changeAccountb = 2131296703;
        public static final int ft_component_account_gap_line_changeAccountc = 2131296704;

        /**
         * 关于的控件
         */
        public static final int ft_component_account_float_account_manager_aboutId = 2131296678;//外层Layout
        public static final int ft_component_account_float_account_manager_aboutStrId = 2131296679;//关于字段
        public static final int ft_component_account_float_account_manager_about_arrowImageId = 2131296680;//关于右侧箭头的ID
        public static final int ft_component_account_gap_line_about = 2131296700;//顶部横线

        /**
         * 其它
         */
        public static final int ft_component_account_float_account_manager_backLlId = 2131296682;//返回键的Layout ID
        public static final int ft_component_account_float_account_manager_backImageViewId = 2131296681;

        public static final int vg_blog = 2131297165;

        public static final int ft_component_account_account_tv_id = 2131296675;//账号

        public static final int ft_component_account_id = 2131296707;

        private id() {

        }
    }

    public static final class drawable {
        public static final int ft_component_account_arrow_right = 2131231163;
        public static final int ft_component_account_back = 2131231164;
        public static final int ft_component_account_blue_button_big_selector = 2131231165;
        public static final int ft_component_account_item_bg_pressed = 2131231166;
        public static final int ft_component_account_item_selector = 2131231167;

        private drawable() {

        }
    }

    /**
     * 尺寸资源ID
     */
    public static final class dimen {
        public static final int ft_component_account_font_size10 = 2131165461;
        public static final int ft_component_account_font_size12 = 2131165462;
        public static final int ft_component_account_font_size13 = 2131165463;
        public static final int ft_component_account_font_size14 = 2131165464;
        public static final int ft_component_account_font_size16 = 2131165465;
        public static final int ft_component_account_font_size17 = 2131165466;
        public static final int ft_component_account_font_size18 = 2131165467;
        public static final int ft_component_account_font_size20 = 2131165468;
        public static final int ft_component_account_font_size24 = 2131165469;
        public static final int ft_component_account_font_size30 = 2131165470;

        public static final int ft_component_account_margin_minus2 = 2131165502;
        public static final int ft_component_account_margin0 = 2131165473;
        public static final int ft_component_account_margin1 = 2131165474;
        public static final int ft_component_account_margin2 = 2131165485;
        public static final int ft_component_account_margin3 = 2131165489;
        public static final int ft_component_account_margin4 = 2131165493;
        public static final int ft_component_account_margin5 = 2131165495;
        public static final int ft_component_account_margin6 = 2131165497;
        public static final int ft_component_account_margin7 = 2131165499;
        public static final int ft_component_account_margin8 = 2131165500;
        public static final int ft_component_account_margin9 = 2131165501;

        public static final int ft_component_account_padding10 = 2131165503;

        public static final int ft_component_account_margin100 = 2131165476;
        public static final int ft_component_account_margin60 = 2131165498;
        public static final int ft_component_account_margin50 = 2131165496;
        public static final int ft_component_account_margin40 = 2131165494;
        public static final int ft_component_account_margin37 = 2131165492;
        public static final int ft_component_account_margin36 = 2131165491;
        public static final int ft_component_account_margin30 = 2131165490;
        public static final int ft_component_account_margin25 = 2131165488;
        public static final int ft_component_account_margin23 = 2131165487;
        public static final int ft_component_account_margin20 = 2131165486;
        public static final int ft_component_account_margin18 = 2131165483;
        public static final int ft_component_account_margin18_3 = 2131165484;
        public static final int ft_component_account_margin16 = 2131165482;
        public static final int ft_component_account_margin15 = 2131165481;
        public static final int ft_component_account_margin13 = 2131165480;
        public static final int ft_component_account_margin12_5 = 2131165479;
        public static final int ft_component_account_margin12 = 2131165478;
        public static final int ft_component_account_margin11 = 2131165477;
        public static final int ft_component_account_margin10 = 2131165475;

        public static final int ft_component_account_goods_icon_size = 2131165472;
        public static final int ft_component_account_goods_icon_roundcorner = 2131165471;

        public static final int ft_component_account_reset_button_width = 2131165504;

        private dimen() {

        }
    }

    /**
     * 颜色资源
     */
    public static final class color {

        public static final int ft_component_account_transparent = 2131099981;
        public static final int ft_component_account_gap_gray = 2131099938;

        public static final int ft_component_account_indexview_hint_color = 2131099944;
        public static final int ft_component_account_hint_color = 2131099943;

        public static final int ft_component_account_btn_blue_pressed_big = 2131099928;
        public static final int ft_component_account_btn_blue_normal_big = 2131099927;

        /**
         * 线颜色
         */
        public static final int ft_component_account_account_line = 2131099922;

        public static final int ft_component_account_account_page_bg = 2131099923;
        public static final int ft_component_account_black = 2131099924;
        public static final int ft_component_account_blue = 2131099925;
        public static final int ft_component_account_blue_line = 2131099926;
        public static final int ft_component_account_button_blue = 2131099929;
        public static final int ft_component_account_dark_gray = 2131099930;
        public static final int ft_component_account_dark_red = 2131099931;
        public static final int ft_component_account_dialog_button = 2131099932;
        public static final int ft_component_account_dialog_button_other = 2131099933;
        public static final int ft_component_account_dialog_content = 2131099934;
        public static final int ft_component_account_dialog_title = 2131099935;
        public static final int ft_component_account_divider_color = 2131099936;
        public static final int ft_component_account_editTextFontGray = 2131099937;
        public static final int ft_component_account_good_detail_text_gray = 2131099939;
        public static final int ft_component_account_google_login_unselect = 2131099940;
        public static final int ft_component_account_gray = 2131099941;
        public static final int ft_component_account_gray_c9 = 2131099942;
        public static final int ft_component_account_light_blue = 2131099945;
        public static final int ft_component_account_light_gray = 2131099946;
        public static final int ft_component_account_line_gray = 2131099947;
        public static final int ft_component_account_login_in_with_another_account = 2131099948;
        public static final int ft_component_account_login_item_normal = 2131099949;
        public static final int ft_component_account_login_item_press = 2131099950;
        public static final int ft_component_account_login_text = 2131099951;
        public static final int ft_component_account_navigation_background = 2131099952;
        public static final int ft_component_account_orange = 2131099953;
        public static final int ft_component_account_page_background = 2131099954;
        public static final int ft_component_account_question_file = 2131099955;
        public static final int ft_component_account_question_font_color = 2131099956;
        public static final int ft_component_account_question_font_line = 2131099957;
        public static final int ft_component_account_recharge_light_red = 2131099958;
        public static final int ft_component_account_red = 2131099959;
        public static final int ft_component_account_service_background = 2131099960;
        public static final int ft_component_account_splash_login_color = 2131099961;
        public static final int ft_component_account_splash_login_google_color = 2131099962;
        public static final int ft_component_account_splash_register_color = 2131099963;
        public static final int ft_component_account_splash_register_color_selected = 2131099964;
        public static final int ft_component_account_textPhone = 2131099965;
        public static final int ft_component_account_text_bg_sms_pay_pink = 2131099966;
        public static final int ft_component_account_text_bg_yellow = 2131099967;
        public static final int ft_component_account_text_blue = 2131099968;
        public static final int ft_component_account_text_gray = 2131099969;
        public static final int ft_component_account_text_hint_black = 2131099970;
        public static final int ft_component_account_text_invitecode_blue = 2131099971;
        public static final int ft_component_account_text_light_gray = 2131099972;
        public static final int ft_component_account_text_pink = 2131099973;
        public static final int ft_component_account_text_price_color = 2131099974;
        public static final int ft_component_account_text_register_service = 2131099975;
        public static final int ft_component_account_text_wish_gamename_color = 2131099976;
        public static final int ft_component_account_text_wish_role_color = 2131099977;
        public static final int ft_component_account_textgray = 2131099978;
        public static final int ft_component_account_title_color = 2131099979;
        public static final int ft_component_account_title_textcolor = 2131099980;
        public static final int ft_component_account_try_change_hint_word = 2131099982;
        public static final int ft_component_account_white = 2131099983;

        private color() {

        }
    }

}
