package com.galvovex.ali_phone_auth;

public final class R {
    private R() {
    }
    public static final class layout {

        private layout() {
        }
        public static int activity_custom_web_view = 2131558428;
        public static int layout_other_login_bt = 2131558509;
        public static int layout_third_login = 2131558510;
        public static int layout_top_bg = 2131558511;
    }
    public static final class drawable {

        private drawable() {
        }

        public static int back_white = 2131230826;
        public static int backbutton = 2131230827;
        public static int bj = 2131230830;
        public static int img_back = 2131231244;
        public static int img_checked = 2131231245;
        public static int img_unchecked = 2131231246;
        public static int login_bg = 2131231251;
        public static int login_btn_normal = 2131231252;
        public static int page_bg_night = 2131231400;
        public static int page_bg_white = 2131231401;
        public static int qq = 2131231406;
        public static int sina = 2131231452;
        public static int wechat = 2131231604;
    }
    public static final class id {

        private id() {
        }

        public static int img_back = 2131362199;
        public static int img_web_back = 2131362200;
        public static int layout_bg = 2131362222;
        public static int layout_web_top = 2131362227;
        public static int other_login = 2131362373;
        public static int other_login_text = 2131362374;
        public static int qq = 2131362431;
        public static int sina = 2131362510;
        public static int top_logo = 2131362622;
        public static int tv_web_title = 2131362643;
        public static int webView = 2131362664;
        public static int wechat = 2131362669;
    }
}
