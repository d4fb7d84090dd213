package androidx.recyclerview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int fastScrollEnabled = 0x7f0401c0;
        public static int fastScrollHorizontalThumbDrawable = 0x7f0401c1;
        public static int fastScrollHorizontalTrackDrawable = 0x7f0401c2;
        public static int fastScrollVerticalThumbDrawable = 0x7f0401c3;
        public static int fastScrollVerticalTrackDrawable = 0x7f0401c4;
        public static int layoutManager = 0x7f040244;
        public static int recyclerViewStyle = 0x7f04034c;
        public static int reverseLayout = 0x7f040356;
        public static int spanCount = 0x7f040395;
        public static int stackFromEnd = 0x7f0403a7;

        private attr() {
        }
    }

    public static final class dimen {
        public static int fastscroll_default_thickness = 0x7f0700e2;
        public static int fastscroll_margin = 0x7f0700e3;
        public static int fastscroll_minimum_range = 0x7f0700e4;
        public static int item_touch_helper_max_drag_scroll_per_frame = 0x7f0700ec;
        public static int item_touch_helper_swipe_escape_max_velocity = 0x7f0700ed;
        public static int item_touch_helper_swipe_escape_velocity = 0x7f0700ee;

        private dimen() {
        }
    }

    public static final class id {
        public static int item_touch_helper_previous_elevation = 0x7f0a01a7;

        private id() {
        }
    }

    public static final class styleable {
        public static int RecyclerView_android_clipToPadding = 1;
        public static int RecyclerView_android_descendantFocusability = 2;
        public static int RecyclerView_android_orientation = 0;
        // 设置快速滑动定位是否可用
        public static int RecyclerView_fastScrollEnabled = 3;
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        //设置recyclerView的布局管理器
        public static int RecyclerView_layoutManager = 8;
        //设置是否反转布局
        public static int RecyclerView_reverseLayout = 9;
        //设置列数
        public static int RecyclerView_spanCount = 10;
        public static int RecyclerView_stackFromEnd = 11;
        public static int[] RecyclerView = {
                0x010100c4, 0x010100eb, 0x010100f1, 0x7f0401c0,
                0x7f0401c1, 0x7f0401c2, 0x7f0401c3, 0x7f0401c4,
                0x7f040244, 0x7f040356, 0x7f040395, 0x7f0403a7
        };

        private styleable() {
        }
    }
}
