package org.zaltador.publish;

public final class R {
    private R() {}

    public static final class anim {
        public static final int bjmgf_sdk_animation_fadein_splash = 2130771980;
        public static final int bjmgf_sdk_animation_fadeout_splash = 2130771981;

        private anim() {}
    }

    public static final class attr {
        public static final int cropImageStyle = 2130968779;
        public static final int highlightColor = 2130968847;
        public static final int showCircle = 2130968991;
        public static final int showHandles = 2130968993;
        public static final int showThirds = 2130968996;

        private attr() {}
    }

    public static final class color {
        public static final int bjm_bg_color = 2131099678;
        public static final int bjm_contents_text = 2131099679;
        public static final int bjm_encode_view = 2131099680;
        public static final int bjm_grgray = 2131099681;
        public static final int bjm_header = 2131099682;
        public static final int bjm_help_button_view = 2131099683;
        public static final int bjm_help_view = 2131099684;
        public static final int bjm_possible_result_points = 2131099685;
        public static final int bjm_result_image_border = 2131099686;
        public static final int bjm_result_minor_text = 2131099687;
        public static final int bjm_result_points = 2131099688;
        public static final int bjm_result_text = 2131099689;
        public static final int bjm_result_view = 2131099690;
        public static final int bjm_sbc_header_text = 2131099691;
        public static final int bjm_sbc_header_view = 2131099692;
        public static final int bjm_sbc_layout_view = 2131099693;
        public static final int bjm_sbc_list_item = 2131099694;
        public static final int bjm_sbc_page_number_text = 2131099695;
        public static final int bjm_sbc_snippet_text = 2131099696;
        public static final int bjm_share_text = 2131099697;
        public static final int bjm_share_view = 2131099698;
        public static final int bjm_status_text = 2131099699;
        public static final int bjm_status_view = 2131099700;
        public static final int bjm_title_black = 2131099701;
        public static final int bjm_title_blue = 2131099702;
        public static final int bjm_title_gray = 2131099703;
        public static final int bjm_transparent = 2131099704;
        public static final int bjm_viewfinder_frame = 2131099705;
        public static final int bjm_viewfinder_laser = 2131099706;
        public static final int bjm_viewfinder_mask = 2131099707;
        public static final int crop__button_bar = 2131099816;
        public static final int crop__button_text = 2131099817;
        public static final int crop__selector_focused = 2131099818;
        public static final int crop__selector_pressed = 2131099819;

        private color() {}
    }

    public static final class dimen {
        public static final int bjm_activity_horizontal_margin = 2131165262;
        public static final int bjm_activity_vertical_margin = 2131165263;
        public static final int crop__bar_height = 2131165365;

        private dimen() {}
    }

    public static final class drawable {
        public static final int bjm_fill_blank_bottom = 2131230817;
        public static final int bjm_fill_blank_left = 2131230818;
        public static final int bjm_fill_blank_right = 2131230819;
        public static final int bjm_fill_blank_top = 2131230820;
        public static final int bjm_gui_btn_normal_bg = 2131230821;
        public static final int bjm_gui_btn_pressed_bg = 2131230822;
        public static final int bjm_gui_button_selector = 2131230823;
        public static final int bjm_qrcode_back = 2131230824;
        public static final int bjm_qrcode_scan_line = 2131230825;
        public static final int crop__divider = 2131231143;
        public static final int crop__ic_cancel = 2131231144;
        public static final int crop__ic_done = 2131231145;
        public static final int crop__selectable_background = 2131231146;
        public static final int crop__texture = 2131231147;
        public static final int crop__tile = 2131231148;
        public static final int no_photo = 2131231260;

        private drawable() {}
    }

    public static final class id {
        public static final int always = 2131296300;
        public static final int bjm_auto_focus = 2131296306;
        public static final int bjm_decode = 2131296307;
        public static final int bjm_decode_failed = 2131296308;
        public static final int bjm_decode_succeeded = 2131296309;
        public static final int bjm_dialog_buttons_layout = 2131296310;
        public static final int bjm_dialog_content = 2131296311;
        public static final int bjm_dialog_content_layout = 2131296312;
        public static final int bjm_dialog_divider = 2131296313;
        public static final int bjm_dialog_negative_btn = 2131296314;
        public static final int bjm_dialog_negative_btn_layout = 2131296315;
        public static final int bjm_dialog_positive_btn = 2131296316;
        public static final int bjm_dialog_positive_btn_layout = 2131296317;
        public static final int bjm_dialog_title = 2131296318;
        public static final int bjm_encode_failed = 2131296319;
        public static final int bjm_encode_succeeded = 2131296320;
        public static final int bjm_launch_product_query = 2131296321;
        public static final int bjm_preview_view = 2131296322;
        public static final int bjm_progress_message = 2131296323;
        public static final int bjm_qr_back = 2131296324;
        public static final int bjm_quit = 2131296325;
        public static final int bjm_restart_preview = 2131296326;
        public static final int bjm_return_scan_result = 2131296327;
        public static final int bjm_search_book_contents_failed = 2131296328;
        public static final int bjm_search_book_contents_succeeded = 2131296329;
        public static final int bjm_viewfinder_view = 2131296330;
        public static final int btn_cancel = 2131296584;
        public static final int btn_done = 2131296585;
        public static final int changing = 2131296600;
        public static final int crop_image = 2131296625;
        public static final int done_cancel_bar = 2131296640;
        public static final int never = 2131296987;

        private id() {}
    }

    public static final class layout {
        public static final int bjm_gui_dialog = 2131492898;
        public static final int bjm_gui_progressbar = 2131492899;
        public static final int bjm_scan_activity_capture = 2131492900;
        public static final int crop__activity_crop = 2131492944;
        public static final int crop__layout_done_cancel = 2131492945;
        public static final int main = 2131493005;

        private layout() {}
    }

    public static final class raw {
        public static final int qrcode_beep = 2131623937;
        public static final int realm_properties = 2131623938;

        private raw() {}
    }

    public static final class string {
        public static final int bjm_bjmgui_btn_cancel = 2131689514;
        public static final int bjm_bjmgui_btn_ok = 2131689515;
        public static final int bjm_zaltador_hwy_QR_scan = 2131689516;
        public static final int bjm_zaltador_hwy_camera_null = 2131689517;
        public static final int bjm_zaltador_hwy_cancel = 2131689518;
        public static final int bjm_zaltador_hwy_ok = 2131689519;
        public static final int bjm_zaltador_hwy_scan_text = 2131689520;
        public static final int bjm_zaltador_hwy_tip = 2131689521;
        public static final int bjm_zaltador_sdk_power_allow = 2131689522;
        public static final int bjm_zaltador_sdk_power_allow_close = 2131689523;
        public static final int bjm_zaltador_sdk_power_allow_get_pressmion = 2131689524;
        public static final int bjm_zaltador_sdk_power_toast_allow = 2131689525;
        public static final int bjm_zaltador_sdk_power_toast_allow_quit = 2131689526;
        public static final int bjm_zaltador_sdk_power_toast_allow_setting = 2131689527;
        public static final int bjm_zaltador_sdk_power_toast_floatview_tip = 2131689528;
        public static final int bjm_cancel = 2131689529;
        public static final int bjm_choose_browser = 2131689530;
        public static final int bjm_force_update = 2131689531;
        public static final int bjm_gui_loading_string_name = 2131689532;
        public static final int bjm_gui_open_page_string_name = 2131689533;
        public static final int bjm_no = 2131689534;
        public static final int bjm_normal_update = 2131689535;
        public static final int bjm_ok = 2131689536;
        public static final int bjm_splash_duration_time = 2131689537;
        public static final int bjm_update_message = 2131689538;
        public static final int bjm_yes = 2131689539;
        public static final int crop__cancel = 2131690177;
        public static final int crop__done = 2131690178;
        public static final int crop__permission_storage_toast = 2131690179;
        public static final int crop__pick_error = 2131690180;
        public static final int crop__saving = 2131690181;
        public static final int crop__wait = 2131690182;
        public static final int warming_add_image_to_gallery = 2131691536;

        private string() {}
    }

    public static final class style {
        public static final int Crop = 2131755211;
        public static final int Crop_ActionButton = 2131755212;
        public static final int Crop_ActionButtonText = 2131755213;
        public static final int Crop_ActionButtonText_Cancel = 2131755214;
        public static final int Crop_ActionButtonText_Done = 2131755215;
        public static final int Crop_DoneCancelBar = 2131755216;

        private style() {}
    }

    public static final class styleable {
        public static final int[] CropImageView;
        public static final int CropImageView_highlightColor = 0;
        public static final int CropImageView_showCircle = 1;
        public static final int CropImageView_showHandles = 2;
        public static final int CropImageView_showThirds = 3;

        static {
            CropImageView = new int[]{R.attr.highlightColor, R.attr.showCircle, R.attr.showHandles, R.attr.showThirds};
        }

        private styleable() {}
    }

    public static final class xml {
        public static final int provider_paths = 2131886081;

        private xml() {}
    }
}
