package com.galvovex.audioplay_plugin;

public final class R {

    private R() {
    }

    public static final class id {

        private id() {
        }

        public static int closeIv = 2131361994;
        public static int nextIv = 2131362359;
        public static int playIv = 2131362392;
        public static int previousIv = 2131362408;
        public static int small_songNameTv = 2131362520;
        public static int songIv = 2131362525;
        public static int songNameTv = 2131362526;
    }

    public static final class layout {

        private layout() {
        }

        public static int view_notify = 2131558637;
        public static int view_notify_small = 2131558638;
        public static int view_notify_xiaomi = 2131558639;
    }

    public static final class drawable {

        private drawable() {
        }

        public static int ic_launcher = 2131231091;
        public static int mipush_small_notification = 2131231332;
        public static int note_btn_close_white = 2131231377;
        public static int note_btn_love_white = 2131231378;
        public static int note_btn_loved = 2131231379;
        public static int note_btn_lyc_white = 2131231380;
        public static int note_btn_next_white = 2131231381;
        public static int note_btn_next_white_unable = 2131231382;
        public static int note_btn_pause_white = 2131231383;
        public static int note_btn_play_white = 2131231384;
        public static int note_btn_pre_white = 2131231385;
        public static int note_btn_pre_white_unable = 2131231386;
    }

}
