package com.belnelio.lib_dbschema;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int font = 2130968836;
        public static final int fontProviderAuthority = 2130968838;
        public static final int fontProviderCerts = 2130968839;
        public static final int fontProviderFetchStrategy = 2130968840;
        public static final int fontProviderFetchTimeout = 2130968841;
        public static final int fontProviderPackage = 2130968842;
        public static final int fontProviderQuery = 2130968843;
        public static final int fontStyle = 2130968844;
        public static final int fontWeight = 2130968846;
    }

    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 2131099836;
        public static final int notification_icon_bg_color = 2131099837;
        public static final int notification_material_background_media_default_color = 2131099838;
        public static final int primary_text_default_material_dark = 2131099855;
        public static final int ripple_material_light = 2131099876;
        public static final int secondary_text_default_material_dark = 2131099879;
        public static final int secondary_text_default_material_light = 2131099880;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131165298;
        public static final int compat_button_inset_vertical_material = 2131165299;
        public static final int compat_button_padding_horizontal_material = 2131165300;
        public static final int compat_button_padding_vertical_material = 2131165301;
        public static final int compat_control_corner_material = 2131165302;
        public static final int notification_action_icon_size = 2131165501;
        public static final int notification_action_text_size = 2131165502;
        public static final int notification_big_circle_margin = 2131165503;
        public static final int notification_content_margin_start = 2131165504;
        public static final int notification_large_icon_height = 2131165505;
        public static final int notification_large_icon_width = 2131165506;
        public static final int notification_main_column_padding_top = 2131165507;
        public static final int notification_media_narrow_margin = 2131165508;
        public static final int notification_right_icon_size = 2131165509;
        public static final int notification_right_side_padding_top = 2131165510;
        public static final int notification_small_icon_background_padding = 2131165512;
        public static final int notification_small_icon_size_as_large = 2131165513;
        public static final int notification_subtext_size = 2131165514;
        public static final int notification_top_pad = 2131165515;
        public static final int notification_top_pad_large_text = 2131165516;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int notification_action_background = 2131231043;
        public static final int notification_bg = 2131231044;
        public static final int notification_bg_low = 2131231045;
        public static final int notification_bg_low_normal = 2131231046;
        public static final int notification_bg_low_pressed = 2131231047;
        public static final int notification_bg_normal = 2131231048;
        public static final int notification_bg_normal_pressed = 2131231049;
        public static final int notification_icon_background = 2131231050;
        public static final int notification_template_icon_bg = 2131231051;
        public static final int notification_template_icon_low_bg = 2131231052;
        public static final int notification_tile_bg = 2131231053;
        public static final int notify_panel_notification_icon_bg = 2131231054;
    }

    public static final class id {
        private id() {
        }

        public static final int action0 = 2131361806;
        public static final int action_container = 2131361815;
        public static final int action_divider = 2131361817;
        public static final int action_image = 2131361819;
        public static final int action_text = 2131361828;
        public static final int actions = 2131361829;
        public static final int async = 2131361925;
        public static final int blocking = 2131361942;
        public static final int cancel_action = 2131361967;
        public static final int chronometer = 2131361992;
        public static final int end_padder = 2131362126;
        public static final int forever = 2131362169;
        public static final int icon = 2131362247;
        public static final int icon_group = 2131362249;
        public static final int info = 2131362278;
        public static final int italic = 2131362298;
        public static final int line1 = 2131362357;
        public static final int line3 = 2131362358;
        public static final int media_actions = 2131362386;
        public static final int normal = 2131362426;
        public static final int notification_background = 2131362440;
        public static final int notification_main_column = 2131362442;
        public static final int notification_main_column_container = 2131362443;
        public static final int right_icon = 2131362550;
        public static final int right_side = 2131362551;
        public static final int status_bar_latest_event_content = 2131362684;
        public static final int text = 2131362730;
        public static final int text2 = 2131362731;
        public static final int time = 2131362762;
        public static final int title = 2131362765;
    }

    public static final class integer {
        private integer() {
        }

        public static final int cancel_button_image_alpha = 2131427332;
        public static final int google_play_services_version = 2131427337;
        public static final int status_bar_notification_info_maxnum = 2131427344;
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_action = 2131558626;
        public static final int notification_action_tombstone = 2131558627;
        public static final int notification_media_action = 2131558628;
        public static final int notification_media_cancel_action = 2131558629;
        public static final int notification_template_big_media = 2131558630;
        public static final int notification_template_big_media_custom = 2131558631;
        public static final int notification_template_big_media_narrow = 2131558632;
        public static final int notification_template_big_media_narrow_custom = 2131558633;
        public static final int notification_template_custom_big = 2131558634;
        public static final int notification_template_icon_group = 2131558635;
        public static final int notification_template_lines_media = 2131558636;
        public static final int notification_template_media = 2131558637;
        public static final int notification_template_media_custom = 2131558638;
        public static final int notification_template_part_chronometer = 2131558639;
        public static final int notification_template_part_time = 2131558640;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131886187;
        public static final int common_google_play_services_unknown_issue = 2131886317;
        public static final int status_bar_notification_info_overflow = 2131887137;
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 2131952038;
        public static final int TextAppearance_Compat_Notification_Info = 2131952039;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131952040;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131952041;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131952042;
        public static final int TextAppearance_Compat_Notification_Media = 2131952043;
        public static final int TextAppearance_Compat_Notification_Time = 2131952044;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131952045;
        public static final int TextAppearance_Compat_Notification_Title = 2131952046;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131952047;
        public static final int Widget_Compat_NotificationActionContainer = 2131952231;
        public static final int Widget_Compat_NotificationActionText = 2131952232;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] FontFamily = new int[]{2130968838, 2130968839, 2130968840, 2130968841, 2130968842, 2130968843};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968836, 2130968844, 2130968845, 2130968846, 2130969254};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
    }
}
