package gartaro.seriesdroid2;

public final class R {
    public static final class styleable {
        public static final int[] AdsAttrs = {
            0x7f020000, 0x7f020001, 0x7f020002
        };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int Gallery_android_galleryItemBackground = 0;
        public static final int[] Gallery = {
            android.R.attr.galleryItemBackground
        };
    }
    public static final class style {
        public static final int Theme_IAPTheme = 0x7f0a0000;
    }
    public static final class string {
        public static final int Backup_Base_Path=0x7f090000;
        public static final int Backup_File_Path=0x7f090001;
        public static final int DB_Name=0x7f090002;
        public static final int SourceDB_Base_Path=0x7f090003;
        public static final int SourceDB_Middle_Path=0x7f090004;
        public static final int api_key=0x7f090005;
        public static final int app_name=0x7f090006;
        public static final int base_path=0x7f090007;
        public static final int common_google_play_services_unknown_issue=0x7f090008;
        public static final int mirror_loc=0x7f090009;
        public static final int news_path=0x7f09000a;
        public static final int s1=0x7f09000b;
        public static final int s2=0x7f09000c;
        public static final int s3=0x7f09000d;
        public static final int s4=0x7f09000e;
        public static final int s5=0x7f09000f;
        public static final int s6=0x7f090010;
        public static final int s7=0x7f090011;
        public static final int search_pah=0x7f090012;
        public static final int time_loc=0x7f090013;
        public static final int update_path=0x7f090014;
    }
    public static final class menu {
        public static final int eplistview_mark_menu=0x7f080000;
        public static final int menu=0x7f080001;
    }
    public static final class layout {
        public static final int addshows=0x7f070000;
        public static final int episode_detail_dialog=0x7f070001;
        public static final int eplistview_checkbox=0x7f070002;
        public static final int favourite_dialog=0x7f070003;
        public static final int grid_elements=0x7f070004;
        public static final int main=0x7f070005;
        public static final int main2=0x7f070006;
        public static final int progress_dialog=0x7f070007;
        public static final int sermain=0x7f070008;
        public static final int settings=0x7f070009;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f060000;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f050000;
        public static final int ad=0x7f050001;
        public static final int add_shows=0x7f050002;
        public static final int autoup=0x7f050003;
        public static final int backup=0x7f050004;
        public static final int backupheader=0x7f050005;
        public static final int box=0x7f050006;
        public static final int busy=0x7f050007;
        public static final int cleanup=0x7f050008;
        public static final int contentLayout=0x7f050009;
        public static final int epcount=0x7f05000a;
        public static final int episodeslist=0x7f05000b;
        public static final int epov=0x7f05000c;
        public static final int gallery=0x7f05000d;
        public static final int gallery1=0x7f05000e;
        public static final int grid=0x7f05000f;
        public static final int header=0x7f050010;
        public static final int headerf=0x7f050011;
        public static final int headern=0x7f050012;
        public static final int icon_image=0x7f050013;
        public static final int icon_text=0x7f050014;
        public static final int iconups=0x7f050015;
        public static final int info=0x7f050016;
        public static final int markall=0x7f050017;
        public static final int nextep=0x7f050018;
        public static final int no=0x7f050019;
        public static final int okbutton=0x7f05001a;
        public static final int oldnew=0x7f05001b;
        public static final int outer=0x7f05001c;
        public static final int pbox=0x7f05001d;
        public static final int pmessage=0x7f05001e;
        public static final int progressbar=0x7f05001f;
        public static final int radlayout=0x7f050020;
        public static final int refresh=0x7f050021;
        public static final int restore=0x7f050022;
        public static final int scount=0x7f050023;
        public static final int scroll=0x7f050024;
        public static final int serbtn=0x7f050025;
        public static final int serimg=0x7f050026;
        public static final int sername=0x7f050027;
        public static final int sertxt=0x7f050028;
        public static final int settings=0x7f050029;
        public static final int sgenre=0x7f05002a;
        public static final int showdetails=0x7f05002b;
        public static final int showlist=0x7f05002c;
        public static final int showname=0x7f05002d;
        public static final int simg=0x7f05002e;
        public static final int sinfo=0x7f05002f;
        public static final int slideHandleButton=0x7f050030;
        public static final int slider=0x7f050031;
        public static final int sname=0x7f050032;
        public static final int snum=0x7f050033;
        public static final int srating=0x7f050034;
        public static final int tsname=0x7f050035;
        public static final int tv=0x7f050036;
        public static final int update=0x7f050037;
        public static final int watched=0x7f050038;
        public static final int widget33=0x7f050039;
        public static final int widget39=0x7f05003a;
        public static final int widget41=0x7f05003b;
        public static final int widget42=0x7f05003c;
        public static final int widget44=0x7f05003d;
        public static final int widget47=0x7f05003e;
        public static final int widgetr1=0x7f05003f;
        public static final int wifimage=0x7f050040;
        public static final int yes=0x7f050041;
    }
    public static final class drawable {
        public static final int closed=0x7f040000;
        public static final int error=0x7f040001;
        public static final int forward=0x7f040002;
        public static final int logo=0x7f040003;
        public static final int noimage=0x7f040004;
        public static final int opened=0x7f040005;
        public static final int sync=0x7f040006;
        public static final int update=0x7f040007;
        public static final int widget_bg_normal=0x7f040008;
    }
    public static final class color {
        public static final int background_menu=0x7f030000;
        public static final int background_widget=0x7f030001;
    }
    public static final class attr {
        public static final int adSize=0x7f020000;
        public static final int adSizes=0x7f020001;
        public static final int adUnitId=0x7f020002;
    }
    public static final class anim {
        public static final int grow=0x7f010000;
    }
}
