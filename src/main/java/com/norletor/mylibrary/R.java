package com.norletor.mylibrary;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int civ_border_color = 0x7f02003f;
        public static final int civ_border_overlay = 0x7f020040;
        public static final int civ_border_width = 0x7f020041;
        public static final int civ_fill_color = 0x7f020042;
        public static final int gif = 0x7f02006d;
        public static final int gifViewStyle = 0x7f02006e;
        public static final int item_content = 0x7f02007b;
        public static final int item_icon = 0x7f02007c;
        public static final int item_title = 0x7f02007d;
        public static final int item_type = 0x7f02007e;
        public static final int layoutManager = 0x7f020080;
        public static final int matProg_barColor = 0x7f0200b9;
        public static final int matProg_barSpinCycleTime = 0x7f0200ba;
        public static final int matProg_barWidth = 0x7f0200bb;
        public static final int matProg_circleRadius = 0x7f0200bc;
        public static final int matProg_fillRadius = 0x7f0200bd;
        public static final int matProg_linearProgress = 0x7f0200be;
        public static final int matProg_progressIndeterminate = 0x7f0200bf;
        public static final int matProg_rimColor = 0x7f0200c0;
        public static final int matProg_rimWidth = 0x7f0200c1;
        public static final int matProg_spinSpeed = 0x7f0200c2;
        public static final int paused = 0x7f0200fa;
        public static final int reverseLayout = 0x7f02010b;
        public static final int spanCount = 0x7f020131;
        public static final int stackFromEnd = 0x7f020137;
    }

    public static final class drawable {
        public static final int bg_horizontal_rg = 0x7f060071;
        public static final int ic_delete = 0x7f060097;
        public static final int ic_item_arrow = 0x7f060098;
        public static final int list_item_pressed = 0x7f0600a7;
        public static final int list_item_selector = 0x7f0600a8;
        public static final int progress_bg = 0x7f0600c3;
        public static final int rb_first_checked = 0x7f0600c6;
        public static final int rb_first_selector = 0x7f0600c7;
        public static final int rb_last_checked = 0x7f0600c8;
        public static final int rb_last_selector = 0x7f0600c9;
        public static final int rb_middle_checked = 0x7f0600ca;
        public static final int rb_middle_selector = 0x7f0600cb;

        private drawable() {}
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f05006c;
        public static final int rb_line_width = 0x7f0500b0;
        public static final int rb_radius = 0x7f0500b1;

        private dimen() {}
    }

    public static final class color {
        public static final int cb_text = 0x7f040030;
        public static final int item_content_text = 0x7f040053;
        public static final int item_content_text_normal = 0x7f040054;
        public static final int item_content_text_pressed = 0x7f040055;
        public static final int item_title_text = 0x7f040056;
        public static final int item_title_text_normal = 0x7f040057;
        public static final int item_title_text_pressed = 0x7f040058;
        public static final int radiogroup_line = 0x7f040087;
        public static final int rb_checked = 0x7f040088;
        public static final int rb_normal = 0x7f040089;

        private color() {}
    }

    public static final class id {
        public static final int Normal = 0x7f070002;
        public static final int Switch = 0x7f070003;
        public static final int imgArrows = 0x7f07007b;
        public static final int imgIcon = 0x7f07007c;
        public static final int img_icon = 0x7f070081;
        public static final int item_touch_helper_previous_elevation = 0x7f070093;
        public static final int progress_dialog_text = 0x7f0700de;
        public static final int progress_wheel = 0x7f0700e0;
        public static final int recycler_view = 0x7f0700ec;
        public static final int slideSwitch = 0x7f07010f;
        public static final int tvItemContent = 0x7f070130;
        public static final int tvItemTitle = 0x7f070131;
        public static final int tv_content = 0x7f07013c;
        public static final int tv_name = 0x7f070159;
        public static final int tv_no_more = 0x7f07015b;

        private id() {}
    }

    public static final class layout {
        public static final int footer_load_more = 0x7f09004a;
        public static final int header_container = 0x7f09004b;
        public static final int layout_options_window = 0x7f09004e;
        public static final int linear_item = 0x7f090050;
        public static final int list_item_simple_text = 0x7f090055;
        public static final int option_item = 0x7f09007e;
        public static final int progress_dialog = 0x7f09007f;
        public static final int simple_load_view = 0x7f090083;
        public static final int simple_refresh_view = 0x7f090084;

        private layout() {}
    }

    public static final class style {
        public static final int LinearItemArrow = 0x7f0d00b4;
        public static final int LinearItemContainer = 0x7f0d00b5;
        public static final int LinearItemContent = 0x7f0d00b6;
        public static final int LinearItemIcon = 0x7f0d00b7;
        public static final int LinearItemTitle = 0x7f0d00b8;
        public static final int Widget_GifView = 0x7f0d019a;

        private style() {}
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] CircleImageView = { 0x7f02003f, 0x7f020040, 0x7f020041, 0x7f020042 };
        public static final int CircleImageView_civ_border_color = 0;
        public static final int CircleImageView_civ_border_overlay = 1;
        public static final int CircleImageView_civ_border_width = 2;
        public static final int CircleImageView_civ_fill_color = 3;
        public static final int[] CustomTheme = { 0x7f02006e };
        public static final int CustomTheme_gifViewStyle = 0;
        public static final int[] GifView = { 0x7f02006d, 0x7f0200fa };
        public static final int GifView_gif = 0;
        public static final int GifView_paused = 1;
        public static final int[] ProgressWheel = { 0x7f0200b9, 0x7f0200ba, 0x7f0200bb, 0x7f0200bc, 0x7f0200bd, 0x7f0200be, 0x7f0200bf, 0x7f0200c0, 0x7f0200c1, 0x7f0200c2 };
        public static final int ProgressWheel_matProg_barColor = 0;
        public static final int ProgressWheel_matProg_barSpinCycleTime = 1;
        public static final int ProgressWheel_matProg_barWidth = 2;
        public static final int ProgressWheel_matProg_circleRadius = 3;
        public static final int ProgressWheel_matProg_fillRadius = 4;
        public static final int ProgressWheel_matProg_linearProgress = 5;
        public static final int ProgressWheel_matProg_progressIndeterminate = 6;
        public static final int ProgressWheel_matProg_rimColor = 7;
        public static final int ProgressWheel_matProg_rimWidth = 8;
        public static final int ProgressWheel_matProg_spinSpeed = 9;
        public static final int[] RecyclerView = { 0x10100c4, 0x10100f1, 0x7f020080, 0x7f02010b, 0x7f020131, 0x7f020137 };
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 4;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int[] abc = { 0x7f02007b, 0x7f02007c, 0x7f02007d, 0x7f02007e };
        public static final int abc_item_content = 0;
        public static final int abc_item_icon = 1;
        public static final int abc_item_title = 2;
        public static final int abc_item_type = 3;
    }
}
