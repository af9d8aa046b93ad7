package com.selvera.azan;

public final class R {
    public static final class layout  { public static final int widget = 2130837504; }
    public static final class id {
        public static final int next_name = 2130771968;
        public static final int next_time = 2130771969;
        public static final int widget_root = 2130771970;
    }
    public static final class string {
        public static final int app_name = 2131034112;
    }
    public static final class xml    { public static final int widget_info = 2131099648; }
    public static final class mipmap { public static final int ic_launcher = 2130903040; }
    public static final class raw {
        public static final int adhan_makkah = 2130968578;
        public static final int adhan_istanbul = 2130968577;
        public static final int adhan_azeez = 2130968576;
    }
}
