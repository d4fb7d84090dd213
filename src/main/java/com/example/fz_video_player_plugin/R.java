package com.example.fz_video_player_plugin;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int backtoapp = 2131230828;
        public static int bg_live_status = 2131230829;
        public static int close = 2131230895;
        public static int custom_video_progress = 2131230939;
        public static int custom_video_seek_progress = 2131230940;
        public static int fz_video_seek_thumb = 2131231030;
        public static int fz_video_seek_thumb_normal = 2131231031;
        public static int fz_video_seek_thumb_pressed = 2131231032;
        public static int loading = 2131231248;
        public static int red_dot = 2131231448;
        public static int white_dot = 2131231607;
    }

    public static final class anim {
        private anim() {
        }

        public static int loading_rotate_anim = 2130772001;
    }

    public static final class id {
        private id() {
        }

        public static int back = 2131361921;
        public static int back_tiny = 2131361922;
        public static int backtoapp = 2131361925;
        public static int bottom_progressbar = 2131361936;
        public static int close = 2131361993;
        public static int current = 2131362018;
        public static int danmakuView = 2131362026;
        public static int fullscreen = 2131362147;
        public static int indicator = 2131362203;
        public static int layout_bottom = 2131362223;
        public static int layout_top = 2131362226;
        public static int loading = 2131362240;
        public static int lock_screen = 2131362244;
        public static int mute = 2131362352;
        public static int progress = 2131362411;
        public static int recyclerView = 2131362435;
        public static int resolution = 2131362438;
        public static int screen_cast = 2131362452;
        public static int small_close = 2131362517;
        public static int small_pause = 2131362519;
        public static int speed = 2131362530;
        public static int start = 2131362552;
        public static int surface_container = 2131362569;
        public static int title = 2131362610;
        public static int total = 2131362625;
        public static int tvItem = 2131362636;
        public static int tvLiveStatus = 2131362637;
        public static int tvLiveStatusAlways = 2131362638;
        public static int tvTitle = 2131362639;
        public static int custom_full_id = 2131362022;
        public static int custom_small_id = 2131362023;
        public static int danmakuSwitch = 2131362025;
        public static int preview_image = 2131362405;
        public static int preview_info = 2131362406;
        public static int preview_layout = 2131362407;
        public static int touch_container = 2131362626;
        public static int preViewDotsLayout = 2131362401;
    }

    public static final class layout {
        private layout() {
        }

        public static int custom_video_layout_standard = 2131558467;
        public static int dialog_selector = 2131558483;
        public static int dialog_selector_item = 2131558484;
        public static int layout_floating_video = 2131558508;
        public static int live_video_layout_standard = 2131558512;
        public static int nomal_video_layout_standard = 2131558565;
        public static int full_video_layout_standard = 2131558496;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int danmaku_off = 2131623937;
        public static int danmaku_on = 2131623938;
        public static int exit_full_screen = 2131623939;
        public static int float_pause = 2131623940;
        public static int float_play = 2131623941;
        public static int full_screen = 2131623942;
        public static int lock = 2131623943;
        public static int mute = 2131623944;
        public static int pause = 2131623945;
        public static int play = 2131623946;
        public static int tv_screen = 2131623947;
        public static int unlock = 2131623948;
        public static int unmute = 2131623949;
    }

    public static final class style {
        private style() {
        }

        public static int dialog_style = 2131886877;
    }

    public static final class raw {
        private raw() {
        }

        public static int comments = 2131755010;
    }
}
