package org.zaltador.ftintelligentservicelibrary;

public final class R {
    private R() {
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_intelligent_service = 2131492894;
    }

    public static final class id {
        private id() {
        }

        public static final int layout_webview = 2131296958;
        public static final int layout_toolbar = 2131296955;
        public static final int layout_toolbar_top = 2131296957;
        public static final int layout_toolbar_quit_img = 2131296956;
        public static final int tv_title_toolbar_top = 2131297116;
        public static final int iv_toolbar_back = 2131296945;
        public static final int iv_toolbar_forward = 2131296946;
        public static final int iv_toolbar_reload = 2131296947;
        public static final int toolbar_bg_bmp = 2131297105;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int toolbar_back_disenable = 2131231313;
        public static final int toolbar_back_enable = 2131231314;
        public static final int toolbar_back_selector = 2131231315;
        public static final int toolbar_forward_disenable = 2131231316;
        public static final int toolbar_forward_enable = 2131231317;
        public static final int toolbar_forward_selector = 2131231318;
        public static final int toolbar_reload = 2131231322;
        public static final int toolbar_quit_background_center = 2131231320;
        public static final int toolbar_quit_background_right = 2131231321;
        public static final int toolbar_quit = 2131231319;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int toolbar_bottom_height = 2131165829;
        public static final int fab_margin = 2131165412;
    }

    public static final class color {
        private color() {
        }

        public static final int toolbar_text = 2131100306;
        public static final int toolbar_background = 2131100304;
    }

    public static final class string {
        private string() {
        }

        public static final int user_cancel = 2131691477;
        public static final int user_denied = 2131691478;
        public static final int permission_toast = 2131691153;
    }
}
