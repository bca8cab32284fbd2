package com.aliyun.alink.linksdk;

public final class R {
    private R() {
    }
    public static final class mipmap {
        private mipmap() {
        }
        public static final int ic_launcher = 2131623940;
        public static final int ic_launcher_round = 2131623941;
    }
    public static final class raw {
        private raw() {
        }
        public static final int version = 2131755017;
    }
    public static final class string {
        private string() {
        }
        public static final int app_name = 2131821060;
    }
}
