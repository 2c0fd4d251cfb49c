package com.jalvivel.sdkrule;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        /**
         * Login Unequal
         */
        public static final int ft_sdk_login_dialog_account_unequal_password_cn = 2131690656;
        public static final int ft_sdk_login_dialog_account_unequal_password_de = 2131690657;
        public static final int ft_sdk_login_dialog_account_unequal_password_en = 2131690658;
        public static final int ft_sdk_login_dialog_account_unequal_password_fr = 2131690659;
        public static final int ft_sdk_login_dialog_account_unequal_password_kr = 2131690660;
        public static final int ft_sdk_login_dialog_account_unequal_password_tw = 2131690661;
        /**
         * Confirm Unequal
         */
        public static final int ft_sdk_login_dialog_confirm_password_unequal_cn = 2131690663;
        public static final int ft_sdk_login_dialog_confirm_password_unequal_de = 2131690664;
        public static final int ft_sdk_login_dialog_confirm_password_unequal_en = 2131690665;
        public static final int ft_sdk_login_dialog_confirm_password_unequal_fr = 2131690666;
        public static final int ft_sdk_login_dialog_confirm_password_unequal_kr = 2131690667;
        public static final int ft_sdk_login_dialog_confirm_password_unequal_tw = 2131690668;
        /**
         * Old invalid
         */
        public static final int ft_sdk_login_dialog_invalid_old_password_cn = 2131690670;
        public static final int ft_sdk_login_dialog_invalid_old_password_de = 2131690671;
        public static final int ft_sdk_login_dialog_invalid_old_password_en = 2131690672;
        public static final int ft_sdk_login_dialog_invalid_old_password_fr = 2131690673;
        public static final int ft_sdk_login_dialog_invalid_old_password_kr = 2131690674;
        public static final int ft_sdk_login_dialog_invalid_old_password_tw = 2131690675;
        /**
         * New Unequal
         */
        public static final int ft_sdk_login_dialog_new_password_unequal_cn = 2131690677;
        public static final int ft_sdk_login_dialog_new_password_unequal_de = 2131690678;
        public static final int ft_sdk_login_dialog_new_password_unequal_en = 2131690679;
        public static final int ft_sdk_login_dialog_new_password_unequal_fr = 2131690680;
        public static final int ft_sdk_login_dialog_new_password_unequal_kr = 2131690681;
        public static final int ft_sdk_login_dialog_new_password_unequal_tw = 2131690682;
        /**
         * New confirm text
         */
        public static final int ft_sdk_new_confirm_text_cn = 2131690684;
        public static final int ft_sdk_new_confirm_text_de = 2131690685;
        public static final int ft_sdk_new_confirm_text_en = 2131690686;
        public static final int ft_sdk_new_confirm_text_fr = 2131690687;
        public static final int ft_sdk_new_confirm_text_kr = 2131690688;
        public static final int ft_sdk_new_confirm_text_tw = 2131690689;
        /**
         * New text
         */
        public static final int ft_sdk_new_text_cn = 2131690691;
        public static final int ft_sdk_new_text_de = 2131690692;
        public static final int ft_sdk_new_text_en = 2131690693;
        public static final int ft_sdk_new_text_fr = 2131690694;
        public static final int ft_sdk_new_text_kr = 2131690695;
        public static final int ft_sdk_new_text_tw = 2131690696;
        /**
         * 账号和密码
         */
        public static final int ft_sdk_rule_account_and_password_cn = 2131690698;
        public static final int ft_sdk_rule_account_and_password_de = 2131690699;
        public static final int ft_sdk_rule_account_and_password_en = 2131690700;
        public static final int ft_sdk_rule_account_and_password_fr = 2131690701;
        public static final int ft_sdk_rule_account_and_password_kr = 2131690702;
        /**
         * Wish Account Login
         */
        public static final int ft_sdk_rule_dialog_wish_account_login_cn = 2131690703;
        public static final int ft_sdk_rule_dialog_wish_account_login_de = 2131690704;
        public static final int ft_sdk_rule_dialog_wish_account_login_en = 2131690705;
        public static final int ft_sdk_rule_dialog_wish_account_login_fr = 2131690706;
        public static final int ft_sdk_rule_dialog_wish_account_login_jp = 2131690707;
        public static final int ft_sdk_rule_dialog_wish_account_login_kr = 2131690708;
        /**
         * Login Unequal
         */
        public static final int ft_sdk_rule_login_dialog_account_unequal_password_cn = 2131690710;
        public static final int ft_sdk_rule_login_dialog_account_unequal_password_de = 2131690711;
        public static final int ft_sdk_rule_login_dialog_account_unequal_password_en = 2131690712;
        public static final int ft_sdk_rule_login_dialog_account_unequal_password_fr = 2131690713;
        public static final int ft_sdk_rule_login_dialog_account_unequal_password_kr = 2131690714;
        /**
         * Login Unequal Relogin
         */
        public static final int ft_sdk_rule_login_dialog_account_unequal_password_relogin_cn = 2131690715;
        public static final int ft_sdk_rule_login_dialog_account_unequal_password_relogin_de = 2131690716;
        public static final int ft_sdk_rule_login_dialog_account_unequal_password_relogin_en = 2131690717;
        public static final int ft_sdk_rule_login_dialog_account_unequal_password_relogin_fr = 2131690718;
        public static final int ft_sdk_rule_login_dialog_account_unequal_password_relogin_jp = 2131690719;
        public static final int ft_sdk_rule_login_dialog_account_unequal_password_relogin_kr = 2131690720;
        public static final int ft_sdk_rule_login_dialog_account_unequal_password_tw = 2131690721;
        /**
         * Check Code Expired
         */
        public static final int ft_sdk_rule_login_dialog_check_code_expired_cn = 2131690722;
        public static final int ft_sdk_rule_login_dialog_check_code_expired_de = 2131690723;
        public static final int ft_sdk_rule_login_dialog_check_code_expired_en = 2131690724;
        public static final int ft_sdk_rule_login_dialog_check_code_expired_fr = 2131690725;
        public static final int ft_sdk_rule_login_dialog_check_code_expired_jp = 2131690726;
        public static final int ft_sdk_rule_login_dialog_check_code_expired_kr = 2131690727;
        /**
         * Confirm
         */
        public static final int ft_sdk_rule_login_dialog_confirm_cn = 2131690728;
        public static final int ft_sdk_rule_login_dialog_confirm_de = 2131690729;
        public static final int ft_sdk_rule_login_dialog_confirm_en = 2131690730;
        public static final int ft_sdk_rule_login_dialog_confirm_fr = 2131690731;
        public static final int ft_sdk_rule_login_dialog_confirm_jp = 2131690732;
        public static final int ft_sdk_rule_login_dialog_confirm_kr = 2131690733;
        /**
         * Confirm Unequal
         */
        public static final int ft_sdk_rule_login_dialog_confirm_password_unequal_cn = 2131690734;
        public static final int ft_sdk_rule_login_dialog_confirm_password_unequal_de = 2131690735;
        public static final int ft_sdk_rule_login_dialog_confirm_password_unequal_en = 2131690736;
        public static final int ft_sdk_rule_login_dialog_confirm_password_unequal_fr = 2131690737;
        public static final int ft_sdk_rule_login_dialog_confirm_password_unequal_jp = 2131690738;
        public static final int ft_sdk_rule_login_dialog_confirm_password_unequal_kr = 2131690739;
        /**
         * Correct Check Code
         */
        public static final int ft_sdk_rule_login_dialog_correct_check_code_cn = 2131690740;
        public static final int ft_sdk_rule_login_dialog_correct_check_code_de = 2131690741;
        public static final int ft_sdk_rule_login_dialog_correct_check_code_en = 2131690742;
        public static final int ft_sdk_rule_login_dialog_correct_check_code_fr = 2131690743;
        /**
         * Correct Check Code In Mail
         */
        public static final int ft_sdk_rule_login_dialog_correct_check_code_in_mail_cn = 2131690744;
        public static final int ft_sdk_rule_login_dialog_correct_check_code_in_mail_de = 2131690745;
        public static final int ft_sdk_rule_login_dialog_correct_check_code_in_mail_en = 2131690746;
        public static final int ft_sdk_rule_login_dialog_correct_check_code_in_mail_fr = 2131690747;
        public static final int ft_sdk_rule_login_dialog_correct_check_code_in_mail_jp = 2131690748;
        public static final int ft_sdk_rule_login_dialog_correct_check_code_in_mail_kr = 2131690749;
        public static final int ft_sdk_rule_login_dialog_correct_check_code_jp = 2131690750;
        public static final int ft_sdk_rule_login_dialog_correct_check_code_kr = 2131690751;
        /**
         * Correct Mail
         */
        public static final int ft_sdk_rule_login_dialog_correct_mail_cn = 2131690752;
        public static final int ft_sdk_rule_login_dialog_correct_mail_de = 2131690753;
        public static final int ft_sdk_rule_login_dialog_correct_mail_en = 2131690754;
        public static final int ft_sdk_rule_login_dialog_correct_mail_fr = 2131690755;
        public static final int ft_sdk_rule_login_dialog_correct_mail_jp = 2131690756;
        public static final int ft_sdk_rule_login_dialog_correct_mail_kr = 2131690757;
        /**
         * Correct Password
         */
        public static final int ft_sdk_rule_login_dialog_correct_password_cn = 2131690758;
        public static final int ft_sdk_rule_login_dialog_correct_password_de = 2131690759;
        public static final int ft_sdk_rule_login_dialog_correct_password_en = 2131690760;
        public static final int ft_sdk_rule_login_dialog_correct_password_fr = 2131690761;
        public static final int ft_sdk_rule_login_dialog_correct_password_jp = 2131690762;
        public static final int ft_sdk_rule_login_dialog_correct_password_kr = 2131690763;
        /**
         * Correct Six Check Code
         */
        public static final int ft_sdk_rule_login_dialog_correct_six_check_code_cn = 2131690764;
        public static final int ft_sdk_rule_login_dialog_correct_six_check_code_de = 2131690765;
        public static final int ft_sdk_rule_login_dialog_correct_six_check_code_en = 2131690766;
        public static final int ft_sdk_rule_login_dialog_correct_six_check_code_fr = 2131690767;
        public static final int ft_sdk_rule_login_dialog_correct_six_check_code_jp = 2131690768;
        public static final int ft_sdk_rule_login_dialog_correct_six_check_code_kr = 2131690769;
        /**
         * Get Check Code
         */
        public static final int ft_sdk_rule_login_dialog_get_check_code_cn = 2131690770;
        public static final int ft_sdk_rule_login_dialog_get_check_code_de = 2131690771;
        public static final int ft_sdk_rule_login_dialog_get_check_code_en = 2131690772;
        public static final int ft_sdk_rule_login_dialog_get_check_code_fr = 2131690773;
        public static final int ft_sdk_rule_login_dialog_get_check_code_jp = 2131690774;
        public static final int ft_sdk_rule_login_dialog_get_check_code_kr = 2131690775;
        /**
         * Invalid user account
         */
        public static final int ft_sdk_rule_login_dialog_invalid_account_cn = 2131690777;
        public static final int ft_sdk_rule_login_dialog_invalid_account_de = 2131690778;
        public static final int ft_sdk_rule_login_dialog_invalid_account_en = 2131690779;
        public static final int ft_sdk_rule_login_dialog_invalid_account_fr = 2131690780;
        public static final int ft_sdk_rule_login_dialog_invalid_account_kr = 2131690781;
        /**
         * Invalid Account The length
         */
        public static final int ft_sdk_rule_login_dialog_invalid_account_length_cn = 2131690783;
        public static final int ft_sdk_rule_login_dialog_invalid_account_length_de = 2131690784;
        public static final int ft_sdk_rule_login_dialog_invalid_account_length_en = 2131690785;
        public static final int ft_sdk_rule_login_dialog_invalid_account_length_fr = 2131690786;
        public static final int ft_sdk_rule_login_dialog_invalid_account_length_kr = 2131690787;
        public static final int ft_sdk_rule_login_dialog_invalid_account_length_tw = 2131690788;
        /**
         * Invalid Account No Letter
         */
        public static final int ft_sdk_rule_login_dialog_invalid_account_no_letter_cn = 2131690790;
        public static final int ft_sdk_rule_login_dialog_invalid_account_no_letter_de = 2131690791;
        public static final int ft_sdk_rule_login_dialog_invalid_account_no_letter_en = 2131690792;
        public static final int ft_sdk_rule_login_dialog_invalid_account_no_letter_fr = 2131690793;
        public static final int ft_sdk_rule_login_dialog_invalid_account_no_letter_kr = 2131690794;
        public static final int ft_sdk_rule_login_dialog_invalid_account_no_letter_tw = 2131690795;
        /**
         * Invalid Account Same Letter
         */
        public static final int ft_sdk_rule_login_dialog_invalid_account_same_letter_cn = 2131690797;
        public static final int ft_sdk_rule_login_dialog_invalid_account_same_letter_de = 2131690798;
        public static final int ft_sdk_rule_login_dialog_invalid_account_same_letter_en = 2131690799;
        public static final int ft_sdk_rule_login_dialog_invalid_account_same_letter_fr = 2131690800;
        public static final int ft_sdk_rule_login_dialog_invalid_account_same_letter_kr = 2131690801;
        public static final int ft_sdk_rule_login_dialog_invalid_account_same_letter_tw = 2131690802;
        /**
         * Invalid Account Speical symbol
         */
        public static final int ft_sdk_rule_login_dialog_invalid_account_special_symbol_cn = 2131690804;
        public static final int ft_sdk_rule_login_dialog_invalid_account_special_symbol_de = 2131690805;
        public static final int ft_sdk_rule_login_dialog_invalid_account_special_symbol_en = 2131690806;
        public static final int ft_sdk_rule_login_dialog_invalid_account_special_symbol_fr = 2131690807;
        public static final int ft_sdk_rule_login_dialog_invalid_account_special_symbol_kr = 2131690808;
        public static final int ft_sdk_rule_login_dialog_invalid_account_special_symbol_tw = 2131690809;
        public static final int ft_sdk_rule_login_dialog_invalid_account_tw = 2131690810;
        /**
         * Invalid check code
         */
        public static final int ft_sdk_rule_login_dialog_invalid_check_code_cn = 2131690811;
        public static final int ft_sdk_rule_login_dialog_invalid_check_code_de = 2131690812;
        public static final int ft_sdk_rule_login_dialog_invalid_check_code_en = 2131690813;
        public static final int ft_sdk_rule_login_dialog_invalid_check_code_fr = 2131690814;
        public static final int ft_sdk_rule_login_dialog_invalid_check_code_jp = 2131690815;
        public static final int ft_sdk_rule_login_dialog_invalid_check_code_kr = 2131690816;
        /**
         * Invalid confirm password
         */
        public static final int ft_sdk_rule_login_dialog_invalid_confirm_password_cn = 2131690817;
        public static final int ft_sdk_rule_login_dialog_invalid_confirm_password_de = 2131690818;
        public static final int ft_sdk_rule_login_dialog_invalid_confirm_password_en = 2131690819;
        public static final int ft_sdk_rule_login_dialog_invalid_confirm_password_fr = 2131690820;
        public static final int ft_sdk_rule_login_dialog_invalid_confirm_password_jp = 2131690821;
        public static final int ft_sdk_rule_login_dialog_invalid_confirm_password_kr = 2131690822;
        /**
         * Invalid mail
         */
        public static final int ft_sdk_rule_login_dialog_invalid_mail_cn = 2131690823;
        public static final int ft_sdk_rule_login_dialog_invalid_mail_de = 2131690824;
        public static final int ft_sdk_rule_login_dialog_invalid_mail_en = 2131690825;
        public static final int ft_sdk_rule_login_dialog_invalid_mail_fr = 2131690826;
        public static final int ft_sdk_rule_login_dialog_invalid_mail_jp = 2131690827;
        public static final int ft_sdk_rule_login_dialog_invalid_mail_kr = 2131690828;
        /**
         * Invalid password
         */
        public static final int ft_sdk_rule_login_dialog_invalid_password_cn = 2131690830;
        public static final int ft_sdk_rule_login_dialog_invalid_password_de = 2131690831;
        public static final int ft_sdk_rule_login_dialog_invalid_password_en = 2131690832;
        public static final int ft_sdk_rule_login_dialog_invalid_password_fr = 2131690833;
        public static final int ft_sdk_rule_login_dialog_invalid_password_jp = 2131690834;
        public static final int ft_sdk_rule_login_dialog_invalid_password_kr = 2131690835;
        /**
         * Invalid Password The length
         */
        public static final int ft_sdk_rule_login_dialog_invalid_password_length_cn = 2131690837;
        public static final int ft_sdk_rule_login_dialog_invalid_password_length_de = 2131690838;
        public static final int ft_sdk_rule_login_dialog_invalid_password_length_en = 2131690839;
        public static final int ft_sdk_rule_login_dialog_invalid_password_length_fr = 2131690840;
        public static final int ft_sdk_rule_login_dialog_invalid_password_length_jp = 2131690841;
        public static final int ft_sdk_rule_login_dialog_invalid_password_length_kr = 2131690842;
        public static final int ft_sdk_rule_login_dialog_invalid_password_length_tw = 2131690843;
        /**
         * Invalid Password Same Letter
         */
        public static final int ft_sdk_rule_login_dialog_invalid_password_same_letter_cn = 2131690845;
        public static final int ft_sdk_rule_login_dialog_invalid_password_same_letter_de = 2131690846;
        public static final int ft_sdk_rule_login_dialog_invalid_password_same_letter_en = 2131690847;
        public static final int ft_sdk_rule_login_dialog_invalid_password_same_letter_fr = 2131690848;
        public static final int ft_sdk_rule_login_dialog_invalid_password_same_letter_jp = 2131690849;
        public static final int ft_sdk_rule_login_dialog_invalid_password_same_letter_kr = 2131690850;
        public static final int ft_sdk_rule_login_dialog_invalid_password_same_letter_tw = 2131690851;
        /**
         * Invalid Password Special Symbol
         */
        public static final int ft_sdk_rule_login_dialog_invalid_password_special_symbol_cn = 2131690853;
        public static final int ft_sdk_rule_login_dialog_invalid_password_special_symbol_de = 2131690854;
        public static final int ft_sdk_rule_login_dialog_invalid_password_special_symbol_en = 2131690855;
        public static final int ft_sdk_rule_login_dialog_invalid_password_special_symbol_fr = 2131690856;
        public static final int ft_sdk_rule_login_dialog_invalid_password_special_symbol_jp = 2131690857;
        public static final int ft_sdk_rule_login_dialog_invalid_password_special_symbol_kr = 2131690858;
        public static final int ft_sdk_rule_login_dialog_invalid_password_special_symbol_tw = 2131690859;
        public static final int ft_sdk_rule_login_dialog_invalid_password_tw = 2131690860;
        /**
         * Login
         */
        public static final int ft_sdk_rule_login_dialog_login_cn = 2131690861;
        public static final int ft_sdk_rule_login_dialog_login_de = 2131690862;
        public static final int ft_sdk_rule_login_dialog_login_en = 2131690863;
        public static final int ft_sdk_rule_login_dialog_login_fr = 2131690864;
        public static final int ft_sdk_rule_login_dialog_login_jp = 2131690865;
        public static final int ft_sdk_rule_login_dialog_login_kr = 2131690866;
        /**
         * Mail
         */
        public static final int ft_sdk_rule_login_dialog_mail_cn = 2131690867;
        public static final int ft_sdk_rule_login_dialog_mail_de = 2131690868;
        public static final int ft_sdk_rule_login_dialog_mail_en = 2131690869;
        public static final int ft_sdk_rule_login_dialog_mail_fr = 2131690870;
        public static final int ft_sdk_rule_login_dialog_mail_jp = 2131690871;
        public static final int ft_sdk_rule_login_dialog_mail_kr = 2131690872;
        /**
         * Mail Run Out
         */
        public static final int ft_sdk_rule_login_dialog_mail_run_out_cn = 2131690873;
        public static final int ft_sdk_rule_login_dialog_mail_run_out_de = 2131690874;
        public static final int ft_sdk_rule_login_dialog_mail_run_out_en = 2131690875;
        public static final int ft_sdk_rule_login_dialog_mail_run_out_fr = 2131690876;
        public static final int ft_sdk_rule_login_dialog_mail_run_out_jp = 2131690877;
        public static final int ft_sdk_rule_login_dialog_mail_run_out_kr = 2131690878;
        /**
         * Password
         */
        public static final int ft_sdk_rule_login_dialog_password_cn = 2131690879;
        public static final int ft_sdk_rule_login_dialog_password_de = 2131690880;
        public static final int ft_sdk_rule_login_dialog_password_en = 2131690881;
        public static final int ft_sdk_rule_login_dialog_password_fr = 2131690882;
        public static final int ft_sdk_rule_login_dialog_password_jp = 2131690883;
        public static final int ft_sdk_rule_login_dialog_password_kr = 2131690884;
        /**
         * Send Mail To check it out
         */
        public static final int ft_sdk_rule_login_dialog_send_mail_to_check_cn = 2131690885;
        public static final int ft_sdk_rule_login_dialog_send_mail_to_check_de = 2131690886;
        public static final int ft_sdk_rule_login_dialog_send_mail_to_check_en = 2131690887;
        public static final int ft_sdk_rule_login_dialog_send_mail_to_check_fr = 2131690888;
        public static final int ft_sdk_rule_login_dialog_send_mail_to_check_jp = 2131690889;
        public static final int ft_sdk_rule_login_dialog_send_mail_to_check_kr = 2131690890;
        /**
         * Verification Code
         */
        public static final int ft_sdk_rule_login_dialog_verification_code_cn = 2131690891;
        public static final int ft_sdk_rule_login_dialog_verification_code_de = 2131690892;
        public static final int ft_sdk_rule_login_dialog_verification_code_en = 2131690893;
        public static final int ft_sdk_rule_login_dialog_verification_code_fr = 2131690894;
        public static final int ft_sdk_rule_login_dialog_verification_code_jp = 2131690895;
        public static final int ft_sdk_rule_login_dialog_verification_code_kr = 2131690896;
        /**
         * Wait To Send Mail Again
         */
        public static final int ft_sdk_rule_login_dialog_wait_mail_again_cn = 2131690897;
        public static final int ft_sdk_rule_login_dialog_wait_mail_again_de = 2131690898;
        public static final int ft_sdk_rule_login_dialog_wait_mail_again_en = 2131690899;
        public static final int ft_sdk_rule_login_dialog_wait_mail_again_fr = 2131690900;
        public static final int ft_sdk_rule_login_dialog_wait_mail_again_jp = 2131690901;
        public static final int ft_sdk_rule_login_dialog_wait_mail_again_kr = 2131690902;
    }
}
