package com.talvomex;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int activity = 0x7f06001b;

    public static int addButtonPurple = 0x7f06001c;

    public static int aqua = 0x7f06001f;

    public static int aquamarine = 0x7f060020;

    public static int aubergine = 0x7f060021;

    public static int avatarColor1 = 0x7f060022;

    public static int avatarColor10 = 0x7f060023;

    public static int avatarColor11 = 0x7f060024;

    public static int avatarColor12 = 0x7f060025;

    public static int avatarColor2 = 0x7f060026;

    public static int avatarColor3 = 0x7f060027;

    public static int avatarColor4 = 0x7f060028;

    public static int avatarColor5 = 0x7f060029;

    public static int avatarColor6 = 0x7f06002a;

    public static int avatarColor7 = 0x7f06002b;

    public static int avatarColor8 = 0x7f06002c;

    public static int avatarColor9 = 0x7f06002d;

    public static int backgroundNavigation = 0x7f06002e;

    public static int backgroundPrimary = 0x7f06002f;

    public static int backgroundSecondary = 0x7f060030;

    public static int backgroundSecondaryInverse = 0x7f060031;

    public static int black = 0x7f060037;

    public static int black_overlay = 0x7f060038;

    public static int blue = 0x7f060039;

    public static int brown = 0x7f060040;

    public static int burntsienna = 0x7f060041;

    public static int darkNavigationBackground = 0x7f060057;

    public static int darkRed = 0x7f060058;

    public static int darkgreen = 0x7f060059;

    public static int deeppurple = 0x7f06005a;

    public static int disabled = 0x7f060085;

    public static int dodgerblue = 0x7f060086;

    public static int dustpink = 0x7f060087;

    public static int elwis = 0x7f060088;

    public static int felus = 0x7f06008b;

    public static int fluffy = 0x7f06008c;

    public static int gray0 = 0x7f0600b6;

    public static int gray1 = 0x7f0600b7;

    public static int gray2 = 0x7f0600b8;

    public static int gray3 = 0x7f0600b9;

    public static int gray4 = 0x7f0600ba;

    public static int gray5 = 0x7f0600bb;

    public static int gray6 = 0x7f0600bc;

    public static int gray7 = 0x7f0600bd;

    public static int green = 0x7f0600be;

    public static int heather = 0x7f0600bf;

    public static int ic_launcher_10_background = 0x7f0600c2;

    public static int ic_launcher_11_background = 0x7f0600c3;

    public static int ic_launcher_12_background = 0x7f0600c4;

    public static int ic_launcher_13_background = 0x7f0600c5;

    public static int ic_launcher_14_background = 0x7f0600c6;

    public static int ic_launcher_16_background = 0x7f0600c7;

    public static int ic_launcher_18_background = 0x7f0600c8;

    public static int ic_launcher_19_background = 0x7f0600c9;

    public static int ic_launcher_1_background = 0x7f0600ca;

    public static int ic_launcher_23_background = 0x7f0600cb;

    public static int ic_launcher_24_background = 0x7f0600cc;

    public static int ic_launcher_25_background = 0x7f0600cd;

    public static int ic_launcher_26_background = 0x7f0600ce;

    public static int ic_launcher_27_background = 0x7f0600cf;

    public static int ic_launcher_28_background = 0x7f0600d0;

    public static int ic_launcher_29_background = 0x7f0600d1;

    public static int ic_launcher_2_background = 0x7f0600d2;

    public static int ic_launcher_30_background = 0x7f0600d3;

    public static int ic_launcher_31_background = 0x7f0600d4;

    public static int ic_launcher_32_background = 0x7f0600d5;

    public static int ic_launcher_3_background = 0x7f0600d6;

    public static int ic_launcher_4_background = 0x7f0600d7;

    public static int ic_launcher_5_background = 0x7f0600d8;

    public static int ic_launcher_662_background = 0x7f0600d9;

    public static int ic_launcher_663_background = 0x7f0600da;

    public static int ic_launcher_6_background = 0x7f0600db;

    public static int ic_launcher_7_background = 0x7f0600dc;

    public static int ic_launcher_8_background = 0x7f0600dd;

    public static int ic_launcher_dev_background = 0x7f0600de;

    public static int ic_launcher_purple_background = 0x7f0600df;

    public static int ic_launcher_ua_1_background = 0x7f0600e0;

    public static int ic_launcher_ua_2_background = 0x7f0600e1;

    public static int ic_launcher_ua_3_background = 0x7f0600e2;

    public static int ic_launcher_white_background = 0x7f0600e3;

    public static int ic_launcher_women_background = 0x7f0600e4;

    public static int ic_quick_add_background = 0x7f0600e5;

    public static int incoming = 0x7f0600e6;

    public static int indigo = 0x7f0600e7;

    public static int iosListItemHighlight = 0x7f0600e8;

    public static int karmin = 0x7f0600e9;

    public static int lightblue = 0x7f0600ea;

    public static int lightningYellow = 0x7f0600eb;

    public static int lightpink = 0x7f0600ec;

    public static int lightpurple = 0x7f0600ed;

    public static int luna = 0x7f0600ee;

    public static int maja = 0x7f0602a2;

    public static int mandy = 0x7f0602a3;

    public static int mauve = 0x7f060348;

    public static int midnight = 0x7f060349;

    public static int navbar_overlay = 0x7f060381;

    public static int navy = 0x7f060382;

    public static int ocean = 0x7f060385;

    public static int ocher = 0x7f060386;

    public static int olive = 0x7f060387;

    public static int onBackground1 = 0x7f060388;

    public static int onBackground2 = 0x7f060389;

    public static int onBackground3 = 0x7f06038a;

    public static int orange = 0x7f06038b;

    public static int pedro = 0x7f06038c;

    public static int pink = 0x7f06038d;

    public static int pinned = 0x7f06038e;

    public static int pinnedBackground = 0x7f06038f;

    public static int pinnedBorder = 0x7f060390;

    public static int priority = 0x7f060399;

    public static int purple = 0x7f06039a;

    public static int red = 0x7f06039b;

    public static int roosterRed = 0x7f06039e;

    public static int rufus = 0x7f06039f;

    public static int sand = 0x7f0603a0;

    public static int searchHighlight = 0x7f0603a1;

    public static int singleTasks = 0x7f0603a6;

    public static int spectra = 0x7f0603a7;

    public static int stone = 0x7f0603a8;

    public static int surface = 0x7f0603a9;

    public static int taupe = 0x7f0603b0;

    public static int teal = 0x7f0603b1;

    public static int textPrimary = 0x7f0603b2;

    public static int textPrimaryInverse = 0x7f0603b3;

    public static int textSecondary = 0x7f0603b4;

    public static int toto = 0x7f0603b7;

    public static int transparent = 0x7f0603b8;

    public static int ultramarine = 0x7f0603b9;

    public static int white = 0x7f0603bc;

    public static int yellow = 0x7f0603bd;
  }

  public static final class dimen {
    private dimen() {}

    public static int quick_add_buttons_height = 0x7f07031d;

    public static int quick_add_task_name_margin = 0x7f07031e;

    public static int quick_add_task_name_min_height = 0x7f07031f;

    public static int quick_add_task_name_text_size = 0x7f070320;

    public static int quick_add_team_icon = 0x7f070321;

    public static int quick_add_team_project_switch_height = 0x7f070322;
  }

  public static final class drawable {
    private drawable() {}

    public static int _assets_appicons_appicon1 = 0x7f080037;

    public static int _assets_appicons_appicon10 = 0x7f080038;

    public static int _assets_appicons_appicon11 = 0x7f080039;

    public static int _assets_appicons_appicon12 = 0x7f08003a;

    public static int _assets_appicons_appicon13 = 0x7f08003b;

    public static int _assets_appicons_appicon14 = 0x7f08003c;

    public static int _assets_appicons_appicon15 = 0x7f08003d;

    public static int _assets_appicons_appicon16 = 0x7f08003e;

    public static int _assets_appicons_appicon17 = 0x7f08003f;

    public static int _assets_appicons_appicon18 = 0x7f080040;

    public static int _assets_appicons_appicon19 = 0x7f080041;

    public static int _assets_appicons_appicon2 = 0x7f080042;

    public static int _assets_appicons_appicon20 = 0x7f080043;

    public static int _assets_appicons_appicon21 = 0x7f080044;

    public static int _assets_appicons_appicon22 = 0x7f080045;

    public static int _assets_appicons_appicon23 = 0x7f080046;

    public static int _assets_appicons_appicon24 = 0x7f080047;

    public static int _assets_appicons_appicon25 = 0x7f080048;

    public static int _assets_appicons_appicon26 = 0x7f080049;

    public static int _assets_appicons_appicon27 = 0x7f08004a;

    public static int _assets_appicons_appicon28 = 0x7f08004b;

    public static int _assets_appicons_appicon29 = 0x7f08004c;

    public static int _assets_appicons_appicon3 = 0x7f08004d;

    public static int _assets_appicons_appicon30 = 0x7f08004e;

    public static int _assets_appicons_appicon31 = 0x7f08004f;

    public static int _assets_appicons_appicon32 = 0x7f080050;

    public static int _assets_appicons_appicon33 = 0x7f080051;

    public static int _assets_appicons_appicon34 = 0x7f080052;

    public static int _assets_appicons_appicon4 = 0x7f080053;

    public static int _assets_appicons_appicon5 = 0x7f080054;

    public static int _assets_appicons_appicon6 = 0x7f080055;

    public static int _assets_appicons_appicon661 = 0x7f080056;

    public static int _assets_appicons_appicon662 = 0x7f080057;

    public static int _assets_appicons_appicon663 = 0x7f080058;

    public static int _assets_appicons_appicon7 = 0x7f080059;

    public static int _assets_appicons_appicon771 = 0x7f08005a;

    public static int _assets_appicons_appicon772 = 0x7f08005b;

    public static int _assets_appicons_appicon773 = 0x7f08005c;

    public static int _assets_appicons_appicon774 = 0x7f08005d;

    public static int _assets_appicons_appicon775 = 0x7f08005e;

    public static int _assets_appicons_appicon776 = 0x7f08005f;

    public static int _assets_appicons_appicon8 = 0x7f080060;

    public static int _assets_appicons_appicon9 = 0x7f080061;

    public static int _assets_appicons_appicondark = 0x7f080062;

    public static int _assets_appicons_appicondev = 0x7f080063;

    public static int _assets_appicons_appiconpurple = 0x7f080064;

    public static int _assets_appicons_appiconua1 = 0x7f080065;

    public static int _assets_appicons_appiconua2 = 0x7f080066;

    public static int _assets_appicons_appiconua3 = 0x7f080067;

    public static int _assets_appicons_appiconwhite = 0x7f080068;

    public static int _assets_appicons_appiconwomen = 0x7f080069;

    public static int _assets_handsday = 0x7f08006a;

    public static int _assets_handsnight = 0x7f08006b;

    public static int _assets_logo = 0x7f08006c;

    public static int autofill_highlight = 0x7f0800bc;

    public static int ic_activity = 0x7f0800fb;

    public static int ic_keyboard_arrow_down = 0x7f080105;

    public static int ic_launcher_10_foreground = 0x7f080107;

    public static int ic_launcher_11_foreground = 0x7f080108;

    public static int ic_launcher_12_foreground = 0x7f080109;

    public static int ic_launcher_13_foreground = 0x7f08010a;

    public static int ic_launcher_14_foreground = 0x7f08010b;

    public static int ic_launcher_15_foreground = 0x7f08010c;

    public static int ic_launcher_16_foreground = 0x7f08010d;

    public static int ic_launcher_18_foreground = 0x7f08010e;

    public static int ic_launcher_19_foreground = 0x7f08010f;

    public static int ic_launcher_1_foreground = 0x7f080110;

    public static int ic_launcher_20_background = 0x7f080111;

    public static int ic_launcher_21_background = 0x7f080112;

    public static int ic_launcher_21_foreground = 0x7f080113;

    public static int ic_launcher_22_background = 0x7f080114;

    public static int ic_launcher_23_foreground = 0x7f080115;

    public static int ic_launcher_24_foreground = 0x7f080116;

    public static int ic_launcher_25_foreground = 0x7f080117;

    public static int ic_launcher_26_foreground = 0x7f080118;

    public static int ic_launcher_27_foreground = 0x7f080119;

    public static int ic_launcher_28_foreground = 0x7f08011a;

    public static int ic_launcher_29_foreground = 0x7f08011b;

    public static int ic_launcher_2_background = 0x7f08011c;

    public static int ic_launcher_2_foreground = 0x7f08011d;

    public static int ic_launcher_30_foreground = 0x7f08011e;

    public static int ic_launcher_31_foreground = 0x7f08011f;

    public static int ic_launcher_32_foreground = 0x7f080120;

    public static int ic_launcher_33_foreground = 0x7f080121;

    public static int ic_launcher_34_foreground = 0x7f080122;

    public static int ic_launcher_3_foreground = 0x7f080123;

    public static int ic_launcher_4_foreground = 0x7f080124;

    public static int ic_launcher_5_foreground = 0x7f080125;

    public static int ic_launcher_661_background = 0x7f080126;

    public static int ic_launcher_662_foreground = 0x7f080127;

    public static int ic_launcher_6_foreground = 0x7f080128;

    public static int ic_launcher_771_background = 0x7f080129;

    public static int ic_launcher_771_foreground = 0x7f08012a;

    public static int ic_launcher_772_background = 0x7f08012b;

    public static int ic_launcher_772_foreground = 0x7f08012c;

    public static int ic_launcher_773_background = 0x7f08012d;

    public static int ic_launcher_774_background = 0x7f08012e;

    public static int ic_launcher_775_background = 0x7f08012f;

    public static int ic_launcher_776_background = 0x7f080130;

    public static int ic_launcher_7_foreground = 0x7f080131;

    public static int ic_launcher_8_foreground = 0x7f080132;

    public static int ic_launcher_dark_background = 0x7f080133;

    public static int ic_launcher_dark_foreground = 0x7f080134;

    public static int ic_launcher_monochrome = 0x7f080135;

    public static int ic_launcher_pride_background = 0x7f080136;

    public static int ic_launcher_pride_foreground = 0x7f080137;

    public static int ic_launcher_ua_1_background = 0x7f080138;

    public static int ic_launcher_ua_1_foreground = 0x7f080139;

    public static int ic_launcher_ua_2_background = 0x7f08013a;

    public static int ic_launcher_ua_2_foreground = 0x7f08013b;

    public static int ic_launcher_white_foreground = 0x7f08013c;

    public static int ic_launcher_women_foreground = 0x7f08013d;

    public static int ic_notification = 0x7f080145;

    public static int ic_plus = 0x7f080146;

    public static int ic_quick_add = 0x7f080147;

    public static int ic_quick_add_foreground = 0x7f080148;

    public static int ic_send = 0x7f08014a;

    public static int ic_star_empty = 0x7f08014b;

    public static int ic_star_fill = 0x7f08014c;

    public static int ic_task_done_full = 0x7f08014d;

    public static int ic_tick_circle_empty = 0x7f08014e;

    public static int node_modules_reactnativecalendars_src_calendar_img_next = 0x7f08018c;

    public static int node_modules_reactnativecalendars_src_calendar_img_previous = 0x7f08018d;

    public static int node_modules_reactnativecalendars_src_img_down = 0x7f08018e;

    public static int node_modules_reactnativecalendars_src_img_up = 0x7f08018f;

    public static int rn_edit_text_material = 0x7f08019e;

    public static int round_outline = 0x7f08019f;

    public static int rounded_corners_outline = 0x7f0801a0;

    public static int splash_screen = 0x7f0801a1;

    public static int splash_screen_logo = 0x7f0801a2;

    public static int top_round_background = 0x7f0801a6;

    public static int widget_add_background = 0x7f0801a7;

    public static int widget_background = 0x7f0801a8;

    public static int widget_list = 0x7f0801a9;

    public static int widget_preview = 0x7f0801aa;

    public static int widget_task_background = 0x7f0801ab;
  }

  public static final class font {
    private font() {}

    public static int purple_font = 0x7f090000;

    public static int purple_font_family = 0x7f090001;
  }

  public static final class id {
    private id() {}

    public static int bottom_sheet_recycler = 0x7f0a006f;

    public static int compose_view = 0x7f0a00e9;

    public static int member_item_avatar = 0x7f0a0193;

    public static int member_item_layout = 0x7f0a0194;

    public static int member_item_subtitle = 0x7f0a0195;

    public static int member_item_title = 0x7f0a0196;

    public static int project_item_icon = 0x7f0a01f2;

    public static int project_item_layout = 0x7f0a01f3;

    public static int project_item_name = 0x7f0a01f4;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 0x7f0b0044;

    public static int react_native_inspector_proxy_port = 0x7f0b0045;
  }

  public static final class layout {
    private layout() {}

    public static int member_item = 0x7f0d0294;

    public static int project_bottom_sheet = 0x7f0d02bb;

    public static int project_item = 0x7f0d02bc;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher_1 = 0x7f0f0000;

    public static int ic_launcher_10 = 0x7f0f0001;

    public static int ic_launcher_11 = 0x7f0f0002;

    public static int ic_launcher_12 = 0x7f0f0003;

    public static int ic_launcher_12_background = 0x7f0f0004;

    public static int ic_launcher_13 = 0x7f0f0005;

    public static int ic_launcher_14 = 0x7f0f0006;

    public static int ic_launcher_15 = 0x7f0f0007;

    public static int ic_launcher_16 = 0x7f0f0008;

    public static int ic_launcher_18 = 0x7f0f0009;

    public static int ic_launcher_19 = 0x7f0f000a;

    public static int ic_launcher_2 = 0x7f0f000b;

    public static int ic_launcher_20 = 0x7f0f000c;

    public static int ic_launcher_21 = 0x7f0f000d;

    public static int ic_launcher_22 = 0x7f0f000e;

    public static int ic_launcher_23 = 0x7f0f000f;

    public static int ic_launcher_24 = 0x7f0f0010;

    public static int ic_launcher_25 = 0x7f0f0011;

    public static int ic_launcher_26 = 0x7f0f0012;

    public static int ic_launcher_27 = 0x7f0f0013;

    public static int ic_launcher_28 = 0x7f0f0014;

    public static int ic_launcher_29 = 0x7f0f0015;

    public static int ic_launcher_3 = 0x7f0f0016;

    public static int ic_launcher_30 = 0x7f0f0017;

    public static int ic_launcher_31 = 0x7f0f0018;

    public static int ic_launcher_32 = 0x7f0f0019;

    public static int ic_launcher_33 = 0x7f0f001a;

    public static int ic_launcher_34 = 0x7f0f001b;

    public static int ic_launcher_4 = 0x7f0f001c;

    public static int ic_launcher_5 = 0x7f0f001d;

    public static int ic_launcher_6 = 0x7f0f001e;

    public static int ic_launcher_661 = 0x7f0f001f;

    public static int ic_launcher_662 = 0x7f0f0020;

    public static int ic_launcher_663 = 0x7f0f0021;

    public static int ic_launcher_7 = 0x7f0f0022;

    public static int ic_launcher_771 = 0x7f0f0023;

    public static int ic_launcher_772 = 0x7f0f0024;

    public static int ic_launcher_773 = 0x7f0f0025;

    public static int ic_launcher_774 = 0x7f0f0026;

    public static int ic_launcher_775 = 0x7f0f0027;

    public static int ic_launcher_776 = 0x7f0f0028;

    public static int ic_launcher_8 = 0x7f0f0029;

    public static int ic_launcher_9 = 0x7f0f002a;

    public static int ic_launcher_9_background = 0x7f0f002b;

    public static int ic_launcher_dark = 0x7f0f002c;

    public static int ic_launcher_dev = 0x7f0f002d;

    public static int ic_launcher_pride = 0x7f0f002e;

    public static int ic_launcher_purple = 0x7f0f002f;

    public static int ic_launcher_ua_1 = 0x7f0f0030;

    public static int ic_launcher_ua_2 = 0x7f0f0031;

    public static int ic_launcher_ua_3 = 0x7f0f0032;

    public static int ic_launcher_white = 0x7f0f0033;

    public static int ic_launcher_white_foreground = 0x7f0f0034;

    public static int ic_launcher_white_front_foreground = 0x7f0f0035;

    public static int ic_launcher_women = 0x7f0f0036;

    public static int ic_quick_add = 0x7f0f0037;
  }

  public static final class plurals {
    private plurals() {}

    public static int intl_quickAdd_attachmentsChip = 0x7f100000;
  }

  public static final class raw {
    private raw() {}

    public static int keep = 0x7f110002;
  }

  public static final class string {
    private string() {}

    public static int default_web_client_id = 0x7f120063;

    public static int firebase_database_url = 0x7f120072;

    public static int gcm_defaultSenderId = 0x7f120073;

    public static int google_api_key = 0x7f120079;

    public static int google_app_id = 0x7f12007a;

    public static int google_crash_reporting_api_key = 0x7f12007b;

    public static int google_storage_bucket = 0x7f12007c;

    public static int icon_2FaIcon = 0x7f12007f;

    public static int icon_2FaPassword = 0x7f120080;

    public static int icon_2FaSms = 0x7f120081;

    public static int icon_aa = 0x7f120082;

    public static int icon_abandon = 0x7f120083;

    public static int icon_accessibility = 0x7f120084;

    public static int icon_activity = 0x7f120085;

    public static int icon_activityTick = 0x7f120086;

    public static int icon_addPeople = 0x7f120087;

    public static int icon_addReminder = 0x7f120088;

    public static int icon_addSpaces = 0x7f120089;

    public static int icon_aliasNew = 0x7f12008a;

    public static int icon_appIconNew = 0x7f12008b;

    public static int icon_apple = 0x7f12008c;

    public static int icon_appleTag = 0x7f12008d;

    public static int icon_archive = 0x7f12008e;

    public static int icon_arrowCircleDown = 0x7f12008f;

    public static int icon_arrowDown = 0x7f120090;

    public static int icon_arrowDownNtNew = 0x7f120091;

    public static int icon_arrowFatLeft = 0x7f120092;

    public static int icon_arrowFatRight = 0x7f120093;

    public static int icon_arrowLeft = 0x7f120094;

    public static int icon_arrowMarkRight = 0x7f120095;

    public static int icon_arrowRight = 0x7f120096;

    public static int icon_arrowUp = 0x7f120097;

    public static int icon_arrowUpNtNew = 0x7f120098;

    public static int icon_asana = 0x7f120099;

    public static int icon_attachment = 0x7f12009a;

    public static int icon_attachmentCode = 0x7f12009b;

    public static int icon_attachmentDoc = 0x7f12009c;

    public static int icon_attachmentExcel = 0x7f12009d;

    public static int icon_attachmentMusic = 0x7f12009e;

    public static int icon_attachmentRar = 0x7f12009f;

    public static int icon_attachmentVideo = 0x7f1200a0;

    public static int icon_autoStar = 0x7f1200a1;

    public static int icon_avatar = 0x7f1200a2;

    public static int icon_baby = 0x7f1200a3;

    public static int icon_backAndroid = 0x7f1200a4;

    public static int icon_badgeNew = 0x7f1200a5;

    public static int icon_battery = 0x7f1200a6;

    public static int icon_bigArrowLeft = 0x7f1200a7;

    public static int icon_bigArrowRight = 0x7f1200a8;

    public static int icon_blob = 0x7f1200a9;

    public static int icon_bold = 0x7f1200aa;

    public static int icon_book = 0x7f1200ab;

    public static int icon_bulb = 0x7f1200ac;

    public static int icon_bulletList = 0x7f1200ad;

    public static int icon_buy = 0x7f1200ae;

    public static int icon_calendar = 0x7f1200af;

    public static int icon_calendarBadge = 0x7f1200b0;

    public static int icon_camera = 0x7f1200b1;

    public static int icon_car = 0x7f1200b2;

    public static int icon_cards = 0x7f1200b3;

    public static int icon_cart = 0x7f1200b4;

    public static int icon_checkboxEmpty = 0x7f1200b5;

    public static int icon_checkboxFull = 0x7f1200b6;

    public static int icon_checkboxIndeterminate = 0x7f1200b7;

    public static int icon_checklist = 0x7f1200b8;

    public static int icon_checklistAdd = 0x7f1200b9;

    public static int icon_checklistDone = 0x7f1200ba;

    public static int icon_checklistEmpty = 0x7f1200bb;

    public static int icon_circleOld = 0x7f1200bc;

    public static int icon_clipboard = 0x7f1200bd;

    public static int icon_clone = 0x7f1200be;

    public static int icon_closeNew = 0x7f1200bf;

    public static int icon_closeTaskDetailsWeb = 0x7f1200c0;

    public static int icon_clothes = 0x7f1200c1;

    public static int icon_code = 0x7f1200c2;

    public static int icon_coffee = 0x7f1200c3;

    public static int icon_color = 0x7f1200c4;

    public static int icon_colorDrop = 0x7f1200c5;

    public static int icon_colorSelect = 0x7f1200c6;

    public static int icon_commentMultiple = 0x7f1200c7;

    public static int icon_commentNew = 0x7f1200c8;

    public static int icon_computer = 0x7f1200c9;

    public static int icon_contactsPlusNew = 0x7f1200ca;

    public static int icon_convertToProject = 0x7f1200cc;

    public static int icon_copyComment = 0x7f1200cd;

    public static int icon_createSection = 0x7f1200ce;

    public static int icon_crown = 0x7f1200cf;

    public static int icon_dateOverdue = 0x7f1200d0;

    public static int icon_dateOverdueBadge = 0x7f1200d1;

    public static int icon_dateRecurringBadge = 0x7f1200d2;

    public static int icon_dateRecurringNew = 0x7f1200d3;

    public static int icon_delegateOn = 0x7f1200d4;

    public static int icon_delivery = 0x7f1200d5;

    public static int icon_devPlaceholder = 0x7f1200d6;

    public static int icon_dollar = 0x7f1200d7;

    public static int icon_doneTaskDetailsNew = 0x7f1200d8;

    public static int icon_down = 0x7f1200d9;

    public static int icon_download = 0x7f1200da;

    public static int icon_dragNew = 0x7f1200db;

    public static int icon_dragNtNew = 0x7f1200dc;

    public static int icon_dropbox = 0x7f1200dd;

    public static int icon_editSections = 0x7f1200de;

    public static int icon_electricity = 0x7f1200df;

    public static int icon_email = 0x7f1200e0;

    public static int icon_emailToNozbe = 0x7f1200e1;

    public static int icon_endProject = 0x7f1200e2;

    public static int icon_errands = 0x7f1200e3;

    public static int icon_evernote = 0x7f1200e4;

    public static int icon_everyday = 0x7f1200e5;

    public static int icon_everymonth = 0x7f1200e6;

    public static int icon_everyweek = 0x7f1200e7;

    public static int icon_everyyear = 0x7f1200e8;

    public static int icon_filter = 0x7f1200e9;

    public static int icon_folder = 0x7f1200ea;

    public static int icon_follow = 0x7f1200eb;

    public static int icon_followEmpty = 0x7f1200ec;

    public static int icon_food = 0x7f1200ed;

    public static int icon_forklift = 0x7f1200ee;

    public static int icon_fullscreen = 0x7f1200ef;

    public static int icon_gamepad = 0x7f1200f0;

    public static int icon_gift = 0x7f1200f1;

    public static int icon_globe = 0x7f1200f2;

    public static int icon_goToProject = 0x7f1200f3;

    public static int icon_google = 0x7f1200f4;

    public static int icon_googleDrive = 0x7f1200f5;

    public static int icon_grantManager = 0x7f1200f6;

    public static int icon_groups = 0x7f1200f7;

    public static int icon_hammer = 0x7f1200f8;

    public static int icon_hardware = 0x7f1200f9;

    public static int icon_hashtagNt = 0x7f1200fa;

    public static int icon_heart = 0x7f1200fb;

    public static int icon_heartEmpty = 0x7f1200fc;

    public static int icon_helpNew = 0x7f1200fd;

    public static int icon_home = 0x7f1200fe;

    public static int icon_hourglass = 0x7f1200ff;

    public static int icon_illustrations_2FaHappy1 = 0x7f120100;

    public static int icon_illustrations_2FaHappy2 = 0x7f120101;

    public static int icon_illustrations_2FaHappy3 = 0x7f120102;

    public static int icon_illustrations_2FaMethod1 = 0x7f120103;

    public static int icon_illustrations_2FaMethod2 = 0x7f120104;

    public static int icon_illustrations_2FaMethod3 = 0x7f120105;

    public static int icon_illustrations_2FaMethod4 = 0x7f120106;

    public static int icon_illustrations_calendarFeed1 = 0x7f120107;

    public static int icon_illustrations_calendarFeed2 = 0x7f120108;

    public static int icon_illustrations_clone1 = 0x7f120109;

    public static int icon_illustrations_clone2 = 0x7f12010a;

    public static int icon_illustrations_code1 = 0x7f12010b;

    public static int icon_illustrations_code2 = 0x7f12010c;

    public static int icon_illustrations_emailToNozbe1 = 0x7f12010d;

    public static int icon_illustrations_emailToNozbe2 = 0x7f12010e;

    public static int icon_illustrations_emptyViewAirplane1 = 0x7f12010f;

    public static int icon_illustrations_emptyViewAirplane2 = 0x7f120110;

    public static int icon_illustrations_emptyViewAirplane3 = 0x7f120111;

    public static int icon_illustrations_emptyViewBaloon1 = 0x7f120112;

    public static int icon_illustrations_emptyViewBaloon2 = 0x7f120113;

    public static int icon_illustrations_emptyViewBaloon3 = 0x7f120114;

    public static int icon_illustrations_emptyViewBoat1 = 0x7f120115;

    public static int icon_illustrations_emptyViewBoat2 = 0x7f120116;

    public static int icon_illustrations_emptyViewBoat3 = 0x7f120117;

    public static int icon_illustrations_integrationDropbox = 0x7f120118;

    public static int icon_illustrations_integrationEvernote = 0x7f120119;

    public static int icon_illustrations_integrationGCal = 0x7f12011a;

    public static int icon_illustrations_integrationGoogleDrive = 0x7f12011b;

    public static int icon_illustrations_integrationOneDrive = 0x7f12011c;

    public static int icon_illustrations_integrationOutlook = 0x7f12011d;

    public static int icon_illustrations_inviteByMail1 = 0x7f12011e;

    public static int icon_illustrations_inviteByMail2 = 0x7f12011f;

    public static int icon_illustrations_joinTeam1 = 0x7f120120;

    public static int icon_illustrations_joinTeam2 = 0x7f120121;

    public static int icon_illustrations_jointProject1 = 0x7f120122;

    public static int icon_illustrations_jointProject2 = 0x7f120123;

    public static int icon_illustrations_jointProject3 = 0x7f120124;

    public static int icon_illustrations_jointProjectInvitation1 = 0x7f120125;

    public static int icon_illustrations_jointProjectInvitation2 = 0x7f120126;

    public static int icon_illustrations_jointProjectInvitation3 = 0x7f120127;

    public static int icon_illustrations_jointProjectInvitation4 = 0x7f120128;

    public static int icon_illustrations_key1 = 0x7f120129;

    public static int icon_illustrations_key2 = 0x7f12012a;

    public static int icon_illustrations_leaveTeam1 = 0x7f12012b;

    public static int icon_illustrations_leaveTeam2 = 0x7f12012c;

    public static int icon_illustrations_megaphone1 = 0x7f12012d;

    public static int icon_illustrations_megaphone2 = 0x7f12012e;

    public static int icon_illustrations_megaphone3 = 0x7f12012f;

    public static int icon_illustrations_messages1 = 0x7f120130;

    public static int icon_illustrations_messages2 = 0x7f120131;

    public static int icon_illustrations_messages3 = 0x7f120132;

    public static int icon_illustrations_messages4 = 0x7f120133;

    public static int icon_illustrations_newProjectCreated1 = 0x7f120134;

    public static int icon_illustrations_newProjectCreated2 = 0x7f120135;

    public static int icon_illustrations_noteComment = 0x7f120136;

    public static int icon_illustrations_nozbe1Up = 0x7f120137;

    public static int icon_illustrations_nozbePassword1 = 0x7f120138;

    public static int icon_illustrations_nozbePassword2 = 0x7f120139;

    public static int icon_illustrations_openProject1 = 0x7f12013a;

    public static int icon_illustrations_openProject2 = 0x7f12013b;

    public static int icon_illustrations_openProject3 = 0x7f12013c;

    public static int icon_illustrations_phoneNumber1 = 0x7f12013d;

    public static int icon_illustrations_phoneNumber2 = 0x7f12013e;

    public static int icon_illustrations_pointyHand = 0x7f12013f;

    public static int icon_illustrations_portalTeam1 = 0x7f120140;

    public static int icon_illustrations_portalTeam2 = 0x7f120141;

    public static int icon_illustrations_portalTeam3 = 0x7f120142;

    public static int icon_illustrations_pwa1 = 0x7f120143;

    public static int icon_illustrations_pwa2 = 0x7f120144;

    public static int icon_illustrations_pwa3 = 0x7f120145;

    public static int icon_illustrations_referralProgramBackground = 0x7f120146;

    public static int icon_illustrations_referralProgramLink = 0x7f120147;

    public static int icon_illustrations_referralProgramSmile = 0x7f120148;

    public static int icon_illustrations_referralTestimonial1 = 0x7f120149;

    public static int icon_illustrations_referralTestimonial2 = 0x7f12014a;

    public static int icon_illustrations_referrer1 = 0x7f12014b;

    public static int icon_illustrations_referrer2 = 0x7f12014c;

    public static int icon_illustrations_removeTeam1 = 0x7f12014d;

    public static int icon_illustrations_removeTeam2 = 0x7f12014e;

    public static int icon_illustrations_rooster1 = 0x7f12014f;

    public static int icon_illustrations_rooster2 = 0x7f120150;

    public static int icon_illustrations_rooster3 = 0x7f120151;

    public static int icon_illustrations_tada1 = 0x7f120152;

    public static int icon_illustrations_tada2 = 0x7f120153;

    public static int icon_illustrations_teamColor1 = 0x7f120154;

    public static int icon_illustrations_teamColor2 = 0x7f120155;

    public static int icon_illustrations_teamColor3 = 0x7f120156;

    public static int icon_illustrations_trial1 = 0x7f120157;

    public static int icon_illustrations_trial2 = 0x7f120158;

    public static int icon_illustrations_ufo1 = 0x7f120159;

    public static int icon_illustrations_ufo2 = 0x7f12015a;

    public static int icon_illustrations_ufo3 = 0x7f12015b;

    public static int icon_illustrations_waitForTeamOwner1Native = 0x7f12015c;

    public static int icon_illustrations_waitForTeamOwner1Web = 0x7f12015d;

    public static int icon_illustrations_waitForTeamOwner2Native = 0x7f12015e;

    public static int icon_illustrations_waitForTeamOwner2Web = 0x7f12015f;

    public static int icon_illustrations_wallet1 = 0x7f120160;

    public static int icon_illustrations_wallet2 = 0x7f120161;

    public static int icon_illustrations_wallet3 = 0x7f120162;

    public static int icon_imageTag = 0x7f120163;

    public static int icon_importGeneric = 0x7f120164;

    public static int icon_incoming = 0x7f120165;

    public static int icon_integrations = 0x7f120166;

    public static int icon_inviteByCode = 0x7f120167;

    public static int icon_inviteOnlyProject = 0x7f120168;

    public static int icon_italic = 0x7f120169;

    public static int icon_jointProjectIcon = 0x7f12016a;

    public static int icon_labeldownNew = 0x7f12016b;

    public static int icon_laugh1 = 0x7f12016c;

    public static int icon_laugh2 = 0x7f12016d;

    public static int icon_layers = 0x7f12016e;

    public static int icon_link = 0x7f12016f;

    public static int icon_lock = 0x7f120170;

    public static int icon_lockOpen = 0x7f120171;

    public static int icon_login = 0x7f120172;

    public static int icon_logout = 0x7f120173;

    public static int icon_mailConfirm = 0x7f120174;

    public static int icon_manage = 0x7f120175;

    public static int icon_mapMarker = 0x7f120176;

    public static int icon_max = 0x7f120177;

    public static int icon_measure = 0x7f120178;

    public static int icon_mention = 0x7f120179;

    public static int icon_mic = 0x7f12017a;

    public static int icon_min = 0x7f12017b;

    public static int icon_monday = 0x7f12017c;

    public static int icon_movie = 0x7f12017d;

    public static int icon_music = 0x7f12017e;

    public static int icon_newMarker = 0x7f12017f;

    public static int icon_newTeam = 0x7f120180;

    public static int icon_newsInApp = 0x7f120181;

    public static int icon_no = 0x7f120182;

    public static int icon_noColor = 0x7f120183;

    public static int icon_nok = 0x7f120184;

    public static int icon_note = 0x7f120185;

    public static int icon_notifications = 0x7f120186;

    public static int icon_notion = 0x7f120187;

    public static int icon_nozbeOld = 0x7f120188;

    public static int icon_nozbeTeamsFullLogo = 0x7f120189;

    public static int icon_npLogoIntoN = 0x7f12018a;

    public static int icon_numberedList = 0x7f12018b;

    public static int icon_ok = 0x7f12018c;

    public static int icon_oneDrive = 0x7f12018d;

    public static int icon_openNew = 0x7f12018e;

    public static int icon_openProject = 0x7f12018f;

    public static int icon_outlook = 0x7f120190;

    public static int icon_overdueOld = 0x7f120191;

    public static int icon_palette = 0x7f120192;

    public static int icon_passwordNew = 0x7f120193;

    public static int icon_past = 0x7f120194;

    public static int icon_paymentHistory = 0x7f120195;

    public static int icon_pet = 0x7f120196;

    public static int icon_phone = 0x7f120197;

    public static int icon_pin = 0x7f120198;

    public static int icon_plane = 0x7f120199;

    public static int icon_play = 0x7f12019a;

    public static int icon_plus = 0x7f12019b;

    public static int icon_projectCircleBack = 0x7f12019c;

    public static int icon_projectDone = 0x7f12019d;

    public static int icon_projectNew = 0x7f12019e;

    public static int icon_projectOld = 0x7f12019f;

    public static int icon_projectRestored = 0x7f1201a0;

    public static int icon_promo = 0x7f1201a1;

    public static int icon_purpose = 0x7f1201a2;

    public static int icon_purposeNew = 0x7f1201a3;

    public static int icon_puzzle = 0x7f1201a4;

    public static int icon_qrCode = 0x7f1201a5;

    public static int icon_radioEmpty = 0x7f1201a6;

    public static int icon_radioFull = 0x7f1201a7;

    public static int icon_reactionFaceBackground = 0x7f1201a8;

    public static int icon_refer = 0x7f1201a9;

    public static int icon_reminder = 0x7f1201aa;

    public static int icon_reminderBadge = 0x7f1201ab;

    public static int icon_repeatNew = 0x7f1201ac;

    public static int icon_restart = 0x7f1201ad;

    public static int icon_restore = 0x7f1201ae;

    public static int icon_review = 0x7f1201af;

    public static int icon_revokeManager = 0x7f1201b0;

    public static int icon_rocket = 0x7f1201b1;

    public static int icon_sad1 = 0x7f1201b2;

    public static int icon_sad2 = 0x7f1201b3;

    public static int icon_saw = 0x7f1201b4;

    public static int icon_searchNew = 0x7f1201b5;

    public static int icon_section = 0x7f1201b6;

    public static int icon_selectTasks = 0x7f1201b7;

    public static int icon_send = 0x7f1201b8;

    public static int icon_settingsNew = 0x7f1201b9;

    public static int icon_share = 0x7f1201ba;

    public static int icon_shareAndroid = 0x7f1201bb;

    public static int icon_sharedProjectOld = 0x7f1201bc;

    public static int icon_shield = 0x7f1201bd;

    public static int icon_shieldX = 0x7f1201be;

    public static int icon_sidebar = 0x7f1201bf;

    public static int icon_sidebarBorder = 0x7f1201c0;

    public static int icon_sidebarFill = 0x7f1201c1;

    public static int icon_singleTasks = 0x7f1201c2;

    public static int icon_smallChevron = 0x7f1201c3;

    public static int icon_smallPointDown = 0x7f1201c4;

    public static int icon_spaces = 0x7f1201c5;

    public static int icon_starEmpty = 0x7f1201c6;

    public static int icon_starFill = 0x7f1201c7;

    public static int icon_statistics = 0x7f1201c8;

    public static int icon_student = 0x7f1201c9;

    public static int icon_switchSpaces = 0x7f1201ca;

    public static int icon_syncNew = 0x7f1201cb;

    public static int icon_tag = 0x7f1201cc;

    public static int icon_taskDoneEmpty = 0x7f1201cd;

    public static int icon_taskDoneFull = 0x7f1201ce;

    public static int icon_taskLink = 0x7f1201cf;

    public static int icon_team = 0x7f1201d0;

    public static int icon_template = 0x7f1201d1;

    public static int icon_templatesGroup = 0x7f1201d2;

    public static int icon_textEdit = 0x7f1201d3;

    public static int icon_themes = 0x7f1201d4;

    public static int icon_threeDots = 0x7f1201d5;

    public static int icon_threeDotsAndroid = 0x7f1201d6;

    public static int icon_tickCircleEmpty = 0x7f1201d7;

    public static int icon_tickCircleFull = 0x7f1201d8;

    public static int icon_tickNoCircle = 0x7f1201d9;

    public static int icon_tickPlus = 0x7f1201da;

    public static int icon_timeNeeded = 0x7f1201db;

    public static int icon_timeNew = 0x7f1201dc;

    public static int icon_timeSpent = 0x7f1201dd;

    public static int icon_timer = 0x7f1201de;

    public static int icon_todoist = 0x7f1201df;

    public static int icon_trashOld = 0x7f1201e0;

    public static int icon_trello = 0x7f1201e1;

    public static int icon_underline = 0x7f1201e2;

    public static int icon_unread = 0x7f1201e3;

    public static int icon_up = 0x7f1201e4;

    public static int icon_user = 0x7f1201e5;

    public static int icon_userMinus = 0x7f1201e6;

    public static int icon_userPlus = 0x7f1201e7;

    public static int icon_vacation = 0x7f1201e8;

    public static int icon_vimeo = 0x7f1201e9;

    public static int icon_volume = 0x7f1201ea;

    public static int icon_wrench = 0x7f1201eb;

    public static int icon_write = 0x7f1201ec;

    public static int icon_xCircleFull = 0x7f1201ed;

    public static int icon_xDeactivate = 0x7f1201ee;

    public static int icon_xNoCircle = 0x7f1201ef;

    public static int icon_youtube = 0x7f1201f0;

    public static int intl_activity = 0x7f1201f5;

    public static int intl_appName = 0x7f1201f6;

    public static int intl_biometricAuthTitle = 0x7f1201f7;

    public static int intl_emailChooserTitle = 0x7f1201f8;

    public static int intl_emailToNozbe = 0x7f1201f9;

    public static int intl_fileUploadChooserTitle = 0x7f1201fa;

    public static int intl_fileUploadFilePlaceholder = 0x7f1201fb;

    public static int intl_fileUploadImagePlaceholder = 0x7f1201fc;

    public static int intl_incoming = 0x7f1201fd;

    public static int intl_incoming_delegated = 0x7f1201fe;

    public static int intl_incoming_dueToday = 0x7f1201ff;

    public static int intl_incoming_mentions = 0x7f120200;

    public static int intl_incoming_newlyAdded = 0x7f120201;

    public static int intl_incoming_overdue = 0x7f120202;

    public static int intl_logIn = 0x7f120203;

    public static int intl_modal_back = 0x7f120204;

    public static int intl_modal_close = 0x7f120205;

    public static int intl_modal_next = 0x7f120206;

    public static int intl_notificationChannelDelegation = 0x7f120207;

    public static int intl_notificationChannelDue = 0x7f120208;

    public static int intl_notificationChannelDueAllDay = 0x7f120209;

    public static int intl_notificationChannelMention = 0x7f12020a;

    public static int intl_notificationChannelMessages = 0x7f12020b;

    public static int intl_notificationChannelMisc = 0x7f12020c;

    public static int intl_notificationChannelReminder = 0x7f12020d;

    public static int intl_notificationChannelReminderAllDay = 0x7f12020e;

    public static int intl_notificationChannelSync = 0x7f12020f;

    public static int intl_notificationPriorityButtonAdd = 0x7f120210;

    public static int intl_notificationPriorityButtonRemove = 0x7f120211;

    public static int intl_notificationReplyButton = 0x7f120212;

    public static int intl_notificationReplyPlaceholder = 0x7f120213;

    public static int intl_notificationSyncMessage = 0x7f120214;

    public static int intl_notificationSyncTitle = 0x7f120215;

    public static int intl_noun_reminders = 0x7f120216;

    public static int intl_priority = 0x7f120217;

    public static int intl_quickAddCommentHint = 0x7f120218;

    public static int intl_quickAddHint = 0x7f120219;

    public static int intl_quickAddPleaseLogIn = 0x7f12021a;

    public static int intl_quickAddTaskSent = 0x7f12021b;

    public static int intl_quickAddTile = 0x7f12021c;

    public static int intl_quickAddUnassigned = 0x7f12021d;

    public static int intl_quickAdd_openProject = 0x7f12021e;

    public static int intl_singleTasks = 0x7f12021f;

    public static int intl_today = 0x7f120220;

    public static int intl_tomorrow = 0x7f120221;

    public static int intl_widget_PIAS_description = 0x7f120222;

    public static int intl_widget_list_action_done = 0x7f120223;

    public static int intl_widget_list_action_star = 0x7f120224;

    public static int intl_widget_list_description = 0x7f120225;

    public static int intl_widget_list_empty_line1 = 0x7f120226;

    public static int intl_widget_list_empty_line2 = 0x7f120227;

    public static int intl_widget_list_show_more = 0x7f120228;

    public static int intl_widget_login = 0x7f120229;

    public static int intl_widget_settingSmallView = 0x7f12022a;

    public static int intl_you = 0x7f12022b;

    public static int notification_channel_clear_id = 0x7f1202cf;

    public static int notification_channel_delegation_id = 0x7f1202d0;

    public static int notification_channel_due_all_day_id = 0x7f1202d1;

    public static int notification_channel_due_id = 0x7f1202d2;

    public static int notification_channel_mention_id = 0x7f1202d3;

    public static int notification_channel_messages_id = 0x7f1202d4;

    public static int notification_channel_misc_id = 0x7f1202d5;

    public static int notification_channel_reminder_all_day_id = 0x7f1202d6;

    public static int notification_channel_reminder_id = 0x7f1202d7;

    public static int notification_channel_sync_id = 0x7f1202d8;

    public static int project_id = 0x7f1202e1;

    public static int tap_to_set_up = 0x7f1202e2;
  }

  public static final class style {
    private style() {}

    public static int AppBottomSheetDialogTheme = 0x7f13000d;

    public static int AppTheme = 0x7f13000e;

    public static int DialogAnimation = 0x7f130130;

    public static int NozbeQuickAddTheme = 0x7f130168;

    public static int QuickAddButton = 0x7f130177;

    public static int Theme_App_Starting = 0x7f130242;

    public static int myDialog = 0x7f1304b3;
  }

  public static final class xml {
    private xml() {}

    public static int file_paths = 0x7f150000;

    public static int list_widget_info = 0x7f150001;

    public static int pias_widget_info = 0x7f150002;
  }
}
