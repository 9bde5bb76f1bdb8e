package com.example.androidapp;

public final class R {
    private R(){}

    public static final class id {
        public static int tab_home = 0x7f0901b9;
        public static int tab_search = 0x7f0901bd;
        public static int tab_messages = 0x7f0901bb;
        public static int tab_notifications = 0x7f0901bc;
        public static int tab_me = 0x7f0901ba;
        public static int root = 0x7f090175;
        public static int bootLogo = 0x7f09005e;
        public static int bootSpinner = 0x7f09005f;
        public static int bootLoader = 0x7f09005d;
        public static int bottomNav = 0x7f090061;
        public static int pageProgress = 0x7f09015b;
        // Bottom bar 包裹容器与内部自定义 tab 容器
        public static int tabBarWrap = 0x7f0901b6;
        public static int tabContainer = 0x7f0901b7;
        // 下拉刷新
        public static int swipeRefresh = 0x7f0901b5;
        // Widget ids
        public static int widgetRoot = 0x7f090200;
        public static int widgetLogo = 0x7f0901fc;
        public static int widgetMessages = 0x7f0901fd;
        public static int widgetNotifs = 0x7f0901ff;
        public static int widgetCompose = 0x7f0901fa;
        public static int widgetDmCount = 0x7f0901fb;
        public static int widgetNotifCount = 0x7f0901fe;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 0x7f0c001c;
        public static int widget_echo = 0x7f0c006d;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_round = 0x7f0f0001;

        private mipmap() {}
    }

    public static final class menu {
        public static int bottom_tabs = 0x7f0e0000;

        private menu() {}
    }

    public static final class drawable {
        public static int tab_home = 0x7f0800fb;
        public static int tab_search = 0x7f0800ff;
        public static int tab_messages = 0x7f0800fd;
        public static int tab_notifications = 0x7f0800fe;
        public static int tab_me = 0x7f0800fc;
        public static int ic_launcher_background = 0x7f080097;
        public static int ic_launcher_foreground = 0x7f080098;
        // Widget
        public static int widget_bg = 0x7f080103;
        public static int widget_chip = 0x7f080104;
        public static int widget_compose_bg = 0x7f080105;
        public static int glyph_compose = 0x7f080088;
        public static int glyph_messages = 0x7f080089;
        public static int glyph_notifications = 0x7f08008a;
        public static int glyph_search = 0x7f08008b;
        public static int gradient_bg = 0x7f08008c;
        // Gradient progress drawable
        public static int progress_gradient = 0x7f0800f8;
        // Shortcuts icons
        public static int ic_shortcut_compose = 0x7f0800ab;
        public static int ic_shortcut_messages = 0x7f0800ac;
        public static int ic_shortcut_notifications = 0x7f0800ad;
        public static int ic_shortcut_search = 0x7f0800ae;
        // Bottom sheet icons
        public static int ic_sheet_camera = 0x7f0800a2;
        public static int ic_sheet_folder = 0x7f0800a6;
        public static int ic_sheet_image = 0x7f0800a7;
        public static int ic_sheet_add_user = 0x7f0800a1;
        public static int ic_sheet_close = 0x7f0800a4;
        public static int ic_sheet_share = 0x7f0800a8;
        public static int ic_sheet_download = 0x7f0800a5;
        public static int ic_sheet_check = 0x7f0800a3;
        public static int ic_sheet_user = 0x7f0800aa;
        public static int ic_sheet_update = 0x7f0800a9;
        // launch splash assets
        public static int splash_background = 0x7f0800f9;
        public static int splash_logo = 0x7f0800fa;
        // Notification small icon
        public static int ic_stat_echo = 0x7f0800af;

        private drawable() {}
    }

    public static final class string {
        public static int app_name = 0x7f110029;
        public static int tab_home = 0x7f1100dd;
        public static int tab_search = 0x7f1100e1;
        public static int tab_messages = 0x7f1100df;
        public static int tab_notifications = 0x7f1100e0;
        public static int tab_me = 0x7f1100de;
        public static int press_again_to_exit = 0x7f1100ce;
        // Widget strings
        public static int widget_name = 0x7f1100ea;
        public static int widget_description = 0x7f1100e9;
        // Camera absent hint
        public static int camera_unavailable = 0x7f110039;
        // choose photo label
        public static int choose_photo = 0x7f110045;
        // app_updated hint
        public static int app_updated = 0x7f11002a;
        // Update dialog strings
        public static int update_title = 0x7f1100e8;
        public static int update_message = 0x7f1100e6;
        public static int update_now = 0x7f1100e7;
        public static int update_later = 0x7f1100e5;
        public static int update_downloading = 0x7f1100e3;
        public static int update_install_failed = 0x7f1100e4;
        // Chooser dialog
        public static int choose_media = 0x7f110044;
        public static int choose_file = 0x7f110043;
        // Save/Share/Download actions
        public static int save_image = 0x7f1100cf;
        public static int share_image = 0x7f1100d4;
        public static int download_started = 0x7f11004a;
        public static int download_failed = 0x7f110049;
        public static int image_saved = 0x7f11005c;
        public static int share_via = 0x7f1100d5;
        public static int pick_media = 0x7f1100cd;
        public static int take_photo = 0x7f1100e2;
        // Notifications info
        public static int notif_unread_messages = 0x7f1100c6;
        public static int notif_summary_conversations = 0x7f1100c5;
        public static int notif_many = 0x7f1100c4;
        public static int notif_you = 0x7f1100c7;
        public static int notif_channel_name = 0x7f1100c3;
        public static int notif_channel_desc = 0x7f1100c2;
        // Notification channels & shortcuts
        public static int ch_messages = 0x7f11003c;
        public static int ch_messages_desc = 0x7f11003d;
        public static int ch_social = 0x7f11003e;
        public static int ch_social_desc = 0x7f11003f;
        public static int ch_activity = 0x7f11003a;
        public static int ch_activity_desc = 0x7f11003b;
        public static int shortcut_compose = 0x7f1100d6;
        public static int shortcut_messages = 0x7f1100d7;
        public static int shortcut_notifications = 0x7f1100d8;
        public static int shortcut_search = 0x7f1100d9;
        // Accounts management
        public static int accounts_title = 0x7f110027;
        public static int accounts_switched = 0x7f110026;
        public static int accounts_locked = 0x7f110021;
        public static int accounts_auth_title = 0x7f11001d;
        public static int accounts_auth_sub = 0x7f11001c;
        public static int accounts_add = 0x7f11001b;
        public static int accounts_remove = 0x7f110023;
        public static int accounts_remove_hint = 0x7f110024;
        public static int accounts_removed = 0x7f110025;
        public static int accounts_hint = 0x7f110020;
        public static int accounts_need_lock = 0x7f110022;
        // Current label
        public static int accounts_current = 0x7f11001e;
        // Expired label
        public static int accounts_expired = 0x7f11001f;

        private string() {}
    }

    public static final class color {
        public static int black = 0x7f060022;
        public static int white = 0x7f060311;
        public static int echo_bg_deep = 0x7f06005e;
        public static int echo_bg_surface = 0x7f06005f;
        public static int echo_accent_indigo = 0x7f06005b;
        public static int echo_accent_violet = 0x7f06005d;
        public static int echo_accent_light = 0x7f06005c;
        public static int echo_text = 0x7f060061;
        public static int echo_text_secondary = 0x7f060062;
        public static int echo_status_bar = 0x7f060060;
        public static int purple_200 = 0x7f0602fe;
        public static int purple_500 = 0x7f0602ff;
        public static int purple_700 = 0x7f060300;
        public static int teal_200 = 0x7f06030d;
        public static int teal_700 = 0x7f06030e;

        private color() {}
    }

    public static final class style {
        public static int Theme_AndroidApp = 0x7f12020b;
        public static int Theme_AndroidApp_Dialog = 0x7f12020c;
        public static int Theme_AndroidApp_Splash = 0x7f12020d;

        private style() {}
    }

    public static final class xml {
        public static int echo_widget_info = 0x7f140000;
        public static int file_paths = 0x7f140001;
        public static int shortcuts = 0x7f140002;

        private xml() {}
    }
}
