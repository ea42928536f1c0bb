package com.zenvonor.android;

public final class R {
    public static final class attr {
        public static final int centered=0x7f010004;
        public static final int clipPadding=0x7f01000c;
        public static final int fillColor=0x7f010005;
        public static final int footerColor=0x7f01000d;
        public static final int footerIndicatorHeight=0x7f010010;
        public static final int footerIndicatorStyle=0x7f01000f;
        public static final int footerIndicatorUnderlinePadding=0x7f010011;
        public static final int footerLineHeight=0x7f01000e;
        public static final int footerPadding=0x7f010012;
        public static final int orientation=0x7f010007;
        public static final int pageColor=0x7f010006;
        public static final int radius=0x7f010008;
        public static final int selectedBold=0x7f010014;
        public static final int selectedColor=0x7f010013;
        public static final int snap=0x7f010009;
        public static final int strokeColor=0x7f01000a;
        public static final int strokeWidth=0x7f01000b;
        public static final int textColor=0x7f010015;
        public static final int textSize=0x7f010016;
        public static final int titlePadding=0x7f010017;
        public static final int topPadding=0x7f010018;
        public static final int vpiCirclePageIndicatorStyle=0x7f010000;
        public static final int vpiTabPageIndicatorStyle=0x7f010002;
        public static final int vpiTabTextStyle=0x7f010003;
        public static final int vpiTitlePageIndicatorStyle=0x7f010001;
    }
    public static final class bool {
        public static final int default_circle_indicator_centered=0x7f080000;
        public static final int default_circle_indicator_snap=0x7f080001;
        public static final int default_title_indicator_selected_bold=0x7f080002;
    }
    public static final class color {
        public static final int background_light_blue=0x7f070015;
        public static final int black=0x7f070011;
        public static final int blue=0x7f070012;
        public static final int default_circle_indicator_fill_color=0x7f070008;
        public static final int default_circle_indicator_page_color=0x7f070009;
        public static final int default_circle_indicator_stroke_color=0x7f07000a;
        public static final int default_title_indicator_footer_color=0x7f07000b;
        public static final int default_title_indicator_selected_color=0x7f07000c;
        public static final int default_title_indicator_text_color=0x7f07000d;
        public static final int orange=0x7f070010;
        public static final int red=0x7f070013;
        public static final int translucenter_dark=0x7f07000e;
        public static final int translucenter_light=0x7f07000f;
        public static final int vpi__background_holo_dark=0x7f070000;
        public static final int vpi__background_holo_light=0x7f070001;
        public static final int vpi__bright_foreground_disabled_holo_dark=0x7f070004;
        public static final int vpi__bright_foreground_disabled_holo_light=0x7f070005;
        public static final int vpi__bright_foreground_holo_dark=0x7f070002;
        public static final int vpi__bright_foreground_holo_light=0x7f070003;
        public static final int vpi__bright_foreground_inverse_holo_dark=0x7f070006;
        public static final int vpi__bright_foreground_inverse_holo_light=0x7f070007;
        public static final int vpi__dark_theme=0x7f070016;
        public static final int vpi__light_theme=0x7f070017;
        public static final int white=0x7f070014;
    }
    public static final class dimen {
        public static final int default_circle_indicator_radius=0x7f0a0000;
        public static final int default_circle_indicator_stroke_width=0x7f0a0001;
        public static final int default_title_indicator_clip_padding=0x7f0a0002;
        public static final int default_title_indicator_footer_indicator_height=0x7f0a0004;
        public static final int default_title_indicator_footer_indicator_underline_padding=0x7f0a0005;
        public static final int default_title_indicator_footer_line_height=0x7f0a0003;
        public static final int default_title_indicator_footer_padding=0x7f0a0006;
        public static final int default_title_indicator_text_size=0x7f0a0007;
        public static final int default_title_indicator_title_padding=0x7f0a0008;
        public static final int default_title_indicator_top_padding=0x7f0a0009;
        public static final int image_height=0x7f0a000b;
        public static final int widget_margin=0x7f0a000a;
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int button_green=0x7f020001;
        public static final int button_silver=0x7f020002;
        public static final int dialog=0x7f020003;
        public static final int ic_menu_back=0x7f020004;
        public static final int ic_menu_forward=0x7f020005;
        public static final int ic_menu_mylocation=0x7f020006;
        public static final int ic_menu_preferences=0x7f020007;
        public static final int ic_menu_refresh=0x7f020008;
        public static final int ic_menu_share=0x7f020009;
        public static final int icon=0x7f02000a;
        public static final int icon_trans=0x7f02000b;
        public static final int location=0x7f02000c;
        public static final int login=0x7f02000d;
        public static final int od_vpi__tab_selected_focused_holo=0x7f02000e;
        public static final int od_vpi__tab_selected_holo=0x7f02000f;
        public static final int od_vpi__tab_selected_pressed_holo=0x7f020010;
        public static final int od_vpi__tab_unselected_focused_holo=0x7f020011;
        public static final int od_vpi__tab_unselected_holo=0x7f020012;
        public static final int od_vpi__tab_unselected_pressed_holo=0x7f020013;
        public static final int zenvonor_vpi__tab_indicator=0x7f020014;
        public static final int refresh=0x7f020015;
        public static final int share=0x7f020016;
        public static final int splash=0x7f020017;
        public static final int top_toolbar=0x7f020018;
        public static final int unknown_image=0x7f020019;
        public static final int vpi__tab_indicator=0x7f02001a;
        public static final int vpi__tab_selected_focused_holo=0x7f02001b;
        public static final int vpi__tab_selected_holo=0x7f02001c;
        public static final int vpi__tab_selected_pressed_holo=0x7f02001d;
        public static final int vpi__tab_unselected_focused_holo=0x7f02001e;
        public static final int vpi__tab_unselected_holo=0x7f02001f;
        public static final int vpi__tab_unselected_pressed_holo=0x7f020020;
        public static final int widget_background=0x7f020021;
        public static final int widget_top_bg=0x7f020022;
    }
    public static final class id {
        public static final int actionButton=0x7f06001b;
        public static final int add_page=0x7f060027;
        public static final int dialog=0x7f060014;
        public static final int extra=0x7f06000b;
        public static final int failed=0x7f06000f;
        public static final int fragmentProgress=0x7f060016;
        public static final int frameLayout1=0x7f060024;
        public static final int horizontal=0x7f060000;
        public static final int image=0x7f060009;
        public static final int imageView1=0x7f060013;
        public static final int indicator=0x7f060018;
        public static final int leftDivider=0x7f06001c;
        public static final int loadingText=0x7f060015;
        public static final int location=0x7f060011;
        public static final int locationText=0x7f06001d;
        public static final int loginDivider=0x7f060020;
        public static final int loginImage=0x7f060021;
        public static final int merchant=0x7f060012;
        public static final int next=0x7f06000d;
        public static final int none=0x7f060002;
        public static final int pager=0x7f06001a;
        public static final int prev=0x7f06000c;
        public static final int progressBar=0x7f06000e;
        public static final int random=0x7f060026;
        public static final int refreshDivider=0x7f06001e;
        public static final int refreshImage=0x7f06001f;
        public static final int relativeLayout1=0x7f060008;
        public static final int relativeLayout2=0x7f060010;
        public static final int remove_page=0x7f060028;
        public static final int save_button=0x7f060007;
        public static final int shareDivider=0x7f060022;
        public static final int shareImage=0x7f060023;
        public static final int share_button=0x7f060006;
        public static final int share_layout=0x7f060005;
        public static final int title=0x7f06000a;
        public static final int toolbar=0x7f060017;
        public static final int triangle=0x7f060003;
        public static final int underline=0x7f060004;
        public static final int vertical=0x7f060001;
        public static final int viewpager=0x7f060019;
        public static final int web=0x7f060025;
    }
    public static final class integer {
        public static final int default_circle_indicator_orientation=0x7f090000;
        public static final int default_title_indicator_footer_indicator_style=0x7f090001;
    }
    public static final class layout {
        public static final int actions=0x7f030000;
        public static final int appwidget_provider=0x7f030001;
        public static final int dialog=0x7f030002;
        public static final int main=0x7f030003;
        public static final int simple_tabs=0x7f030004;
        public static final int splash=0x7f030005;
        public static final int toolbar=0x7f030006;
        public static final int vpi__tab=0x7f030007;
        public static final int web_fragment=0x7f030008;
    }
    public static final class menu {
        public static final int menu=0x7f0d0000;
    }
    public static final class raw {
        public static final int locations=0x7f050000;
    }
    public static final class string {
        public static final int api_key=0x7f0c0004;
        public static final int app_name=0x7f0c0000;
        public static final int buy=0x7f0c0006;
        public static final int dev_email=0x7f0c0015;
        public static final int http=0x7f0c0009;
        public static final int https=0x7f0c0007;
        public static final int locations=0x7f0c0008;
        public static final int prefs_feedback=0x7f0c0011;
        public static final int prefs_help=0x7f0c0012;
        public static final int prefs_notifications=0x7f0c000e;
        public static final int prefs_privacy=0x7f0c0010;
        public static final int prefs_terms=0x7f0c000f;
        public static final int prefs_version=0x7f0c000c;
        public static final int prefs_version_value=0x7f0c000d;
        public static final int privacy_url=0x7f0c0014;
        public static final int retry=0x7f0c000a;
        public static final int set_preferences=0x7f0c000b;
        public static final int share=0x7f0c0005;
        public static final int site_api_host=0x7f0c0003;
        public static final int site_host=0x7f0c0001;
        public static final int support_email=0x7f0c0016;
        public static final int terms_url=0x7f0c0013;
        public static final int voucher_host=0x7f0c0002;
    }
    public static final class style {
        public static final int BaseTopBar=0x7f0b000a;
        public static final int ButtonText=0x7f0b000b;
        public static final int ButtonTextDark=0x7f0b000c;
        public static final int LoadingText=0x7f0b000e;
        public static final int ZenvoNorPageIndicatorDefaults=0x7f0b0007;
        public static final int PageTitle=0x7f0b000d;
        public static final int RefreshButton=0x7f0b000f;
        public static final int TextAppearance_TabPageIndicator=0x7f0b0006;
        public static final int Theme_PageIndicatorDefaults=0x7f0b0000;
        public static final int Widget=0x7f0b0001;
        public static final int WidgetExtraText=0x7f0b0013;
        public static final int WidgetLocation=0x7f0b0011;
        public static final int WidgetMerchant=0x7f0b0012;
        public static final int WidgetText=0x7f0b0010;
        public static final int Widget_CirclePageIndicator=0x7f0b0002;
        public static final int Widget_ZenvoNorTabPageIndicator=0x7f0b0008;
        public static final int Widget_ZenvoNorTabPageIndicator_Text=0x7f0b0009;
        public static final int Widget_TabPageIndicator=0x7f0b0004;
        public static final int Widget_TabPageIndicator_Text=0x7f0b0005;
        public static final int Widget_TitlePageIndicator=0x7f0b0003;
    }
    public static final class styleable {
        public static final int CirclePageIndicator_centered=0;
        public static final int CirclePageIndicator_fillColor=1;
        public static final int CirclePageIndicator_orientation=3;
        public static final int CirclePageIndicator_pageColor=2;
        public static final int CirclePageIndicator_radius=4;
        public static final int CirclePageIndicator_snap=5;
        public static final int CirclePageIndicator_strokeColor=6;
        public static final int CirclePageIndicator_strokeWidth=7;
        public static final int TitlePageIndicator_clipPadding=0;
        public static final int TitlePageIndicator_footerColor=1;
        public static final int TitlePageIndicator_footerIndicatorHeight=4;
        public static final int TitlePageIndicator_footerIndicatorStyle=3;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding=5;
        public static final int TitlePageIndicator_footerLineHeight=2;
        public static final int TitlePageIndicator_footerPadding=6;
        public static final int TitlePageIndicator_selectedBold=8;
        public static final int TitlePageIndicator_selectedColor=7;
        public static final int TitlePageIndicator_textColor=9;
        public static final int TitlePageIndicator_textSize=10;
        public static final int TitlePageIndicator_titlePadding=11;
        public static final int TitlePageIndicator_topPadding=12;
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle=0;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle=2;
        public static final int ViewPagerIndicator_vpiTabTextStyle=3;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle=1;
        public static final int[] CirclePageIndicator={
        0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
        0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
        };
        public static final int[] TitlePageIndicator={
        0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
        0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
        0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
        0x7f010018
        };
        public static final int[] ViewPagerIndicator={
        0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
    }
    public static final class xml {
        public static final int appwidget_info=0x7f040000;
        public static final int preferences=0x7f040001;
    }
}
