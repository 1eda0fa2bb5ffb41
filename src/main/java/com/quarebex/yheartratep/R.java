package com.quarebex.yheartratep;

public final class R {
    public static final class xml {
        public static final int chart=0x7f050000;
        public static final int chart_hdpi=0x7f050001;
        public static final int chart_pulse=0x7f050002;
        public static final int chart_small=0x7f050003;
        public static final int zone_chart=0x7f050004;
    }
    public static final class style {
        public static final int helpSection=0x7f0a0000;
        public static final int helpTitle=0x7f0a0001;
        public static final int zoneTitle=0x7f0a0002;
    }
    public static final class string {
        public static final int aerobicZone=0x7f080009;
        public static final int aerobicZoneLong=0x7f08000f;
        public static final int anaerobicZone=0x7f08000a;
        public static final int anaerobicZoneLong=0x7f080010;
        public static final int app_name=0x7f080000;
        public static final int bt_not_enabled_leaving=0x7f080014;
        public static final int button_scan=0x7f08001e;
        public static final int connect=0x7f08001f;
        public static final int discoverable=0x7f080020;
        public static final int fatBurnZone=0x7f080008;
        public static final int fatBurnZoneLong=0x7f08000e;
        public static final int history=0x7f080005;
        public static final int instructions=0x7f080001;
        public static final int intro=0x7f080002;
        public static final int lightZone=0x7f080007;
        public static final int lightZoneLong=0x7f08000d;
        public static final int none_found=0x7f08001b;
        public static final int none_paired=0x7f08001a;
        public static final int not_connected=0x7f080013;
        public static final int redLineZone=0x7f08000b;
        public static final int redLineZoneLong=0x7f080011;
        public static final int restZone=0x7f080006;
        public static final int restZoneLong=0x7f08000c;
        public static final int scanning=0x7f080018;
        public static final int select_device=0x7f080019;
        public static final int send=0x7f080012;
        public static final int title_connected_to=0x7f080016;
        public static final int title_connecting=0x7f080015;
        public static final int title_not_connected=0x7f080017;
        public static final int title_other_devices=0x7f08001d;
        public static final int title_paired_devices=0x7f08001c;
        public static final int zephyrInstructions=0x7f080003;
        public static final int zones=0x7f080004;
    }
    public static final class raw {
        public static final int beep=0x7f060000;
        public static final int short_beep=0x7f060001;
        public static final int very_short_beep=0x7f060002;
    }
    public static final class menu {
        public static final int main_menu=0x7f0b0000;
        public static final int review_menu=0x7f0b0001;
    }
    public static final class layout {
        public static final int about_dialog=0x7f030000;
        public static final int big_chartview=0x7f030001;
        public static final int bpm_chart=0x7f030002;
        public static final int bpm_reading_chart=0x7f030003;
        public static final int chart_dialog=0x7f030004;
        public static final int chartview_container=0x7f030005;
        public static final int device_list=0x7f030006;
        public static final int device_name=0x7f030007;
        public static final int heart=0x7f030008;
        public static final int heart_bottom=0x7f030009;
        public static final int heart_top=0x7f03000a;
        public static final int heart_top_sized=0x7f03000b;
        public static final int help=0x7f03000c;
        public static final int history_component=0x7f03000d;
        public static final int history_upgrade=0x7f03000e;
        public static final int mainac=0x7f030012;
        public static final int push_layout=0x7f030013;
        public static final int reading=0x7f03000f;
        public static final int reading_list=0x7f030010;
        public static final int settings=0x7f030011;
    }
    public static final class id {
        public static final int AdLinearLayout=0x7f0c003d;
        public static final int PointsTextView=0x7f0c0039;
        public static final int animate=0x7f0c0033;
        public static final int arcView2=0x7f0c001d;
        public static final int aveBpm=0x7f0c0019;
        public static final int aveBpmLabel=0x7f0c001a;
        public static final int aveHeartRate=0x7f0c0006;
        public static final int beep=0x7f0c0032;
        public static final int bpm=0x7f0c0015;
        public static final int bpmLabel=0x7f0c0016;
        public static final int button_scan=0x7f0c000f;
        public static final int chartView=0x7f0c0004;
        public static final int content_text=0x7f0c0044;
        public static final int decrementYears=0x7f0c002e;
        public static final int delete=0x7f0c0009;
        public static final int getSportsTrackerPro=0x7f0c0025;
        public static final int goPro=0x7f0c0021;
        public static final int heartTypeRadio=0x7f0c002f;
        public static final int help=0x7f0c0035;
        public static final int history=0x7f0c0034;
        public static final int historyText=0x7f0c0020;
        public static final int holder=0x7f0c0026;
        public static final int image=0x7f0c0002;
        public static final int incrementYears=0x7f0c002a;
        public static final int instruct=0x7f0c0011;
        public static final int layout_root=0x7f0c0000;
        public static final int loadingT=0x7f0c003f;
        public static final int lowerChartSection=0x7f0c0010;
        public static final int maxBpm=0x7f0c0017;
        public static final int maxBpmLabel=0x7f0c0018;
        public static final int maxHeartRate=0x7f0c0007;
        public static final int minutes=0x7f0c002b;
        public static final int moreApps=0x7f0c0003;
        public static final int moreAppsText=0x7f0c0001;
        public static final int moreb=0x7f0c003b;
        public static final int name=0x7f0c0005;
        public static final int new_devices=0x7f0c000e;
        public static final int nextb=0x7f0c003c;
        public static final int notify_image=0x7f0c0042;
        public static final int notify_layout=0x7f0c0040;
        public static final int notify_text=0x7f0c0043;
        public static final int ok=0x7f0c001f;
        public static final int orSportsTrackerPro=0x7f0c0022;
        public static final int orderBy=0x7f0c0037;
        public static final int paired_devices=0x7f0c000c;
        public static final int period=0x7f0c0038;
        public static final int progressBar2=0x7f0c003e;
        public static final int pulseChart=0x7f0c001b;
        public static final int radvb=0x7f0c003a;
        public static final int realisticHeart=0x7f0c0031;
        public static final int relative=0x7f0c0041;
        public static final int save=0x7f0c000a;
        public static final int settings=0x7f0c0036;
        public static final int sportsTrackerProText=0x7f0c0024;
        public static final int sportsTrackerProTitle=0x7f0c0023;
        public static final int start=0x7f0c0028;
        public static final int startDate=0x7f0c0029;
        public static final int switcher=0x7f0c0014;
        public static final int symbolicHeart=0x7f0c0030;
        public static final int title_new_devices=0x7f0c000d;
        public static final int title_paired_devices=0x7f0c000b;
        public static final int when=0x7f0c0027;
        public static final int years1=0x7f0c002c;
        public static final int years2=0x7f0c002d;
        public static final int zephyrEnable=0x7f0c0012;
        public static final int zephyrInstructions=0x7f0c001e;
        public static final int zephyrStatus=0x7f0c0013;
        public static final int zone=0x7f0c0008;
        public static final int zoneView=0x7f0c001c;
    }
    public static final class drawable {
        public static final int application_background=0x7f020000;
        public static final int application_background2=0x7f020001;
        public static final int background=0x7f020002;
        public static final int background2=0x7f020003;
        public static final int backqixin=0x7f02001a;
        public static final int black_shape_row=0x7f020004;
        public static final int btn_flicker_minus=0x7f020005;
        public static final int btn_flicker_plus=0x7f020006;
        public static final int chartview_background=0x7f020007;
        public static final int demo=0x7f020008;
        public static final int heartrate_historychart=0x7f020009;
        public static final int heartrate_historylist=0x7f02000a;
        public static final int icon=0x7f02000b;
        public static final int options=0x7f02000c;
        public static final int realistic_anim=0x7f02000d;
        public static final int realistic_anim_fast=0x7f02000e;
        public static final int realistic_large=0x7f02000f;
        public static final int realistic_medium=0x7f020010;
        public static final int realistic_small=0x7f020011;
        public static final int stl=0x7f020012;
        public static final int symbolic_anim=0x7f020013;
        public static final int symbolic_anim_fast=0x7f020014;
        public static final int symbolic_large=0x7f020015;
        public static final int symbolic_medium=0x7f020016;
        public static final int symbolic_small=0x7f020017;
        public static final int zephyr1=0x7f020018;
        public static final int zephyr2=0x7f020019;
    }
    public static final class color {
        public static final int aerobicZone=0x7f070003;
        public static final int anaerobicZone=0x7f070004;
        public static final int fatburnZone=0x7f070002;
        public static final int lightZone=0x7f070001;
        public static final int redlineZone=0x7f070005;
        public static final int restZone=0x7f070000;
    }
    public static final class attr {
    }
    public static final class array {
        public static final int grayscale_palette=0x7f090002;
        public static final int sleep_palette=0x7f090003;
        public static final int solid_palette=0x7f090004;
        public static final int zones=0x7f090000;
        public static final int zonesShort=0x7f090001;
    }
    public static final class anim {
        public static final int push_down_in=0x7f040000;
        public static final int push_down_out=0x7f040001;
        public static final int push_up_in=0x7f040002;
        public static final int push_up_out=0x7f040003;
    }
}
