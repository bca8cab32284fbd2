package com.aliyun.alink.routerexternal;

public final class R {

    private R() {

    }

    public static final class string {
        public static final int app_name = 2131821060;
        private string() {

        }
    }

    public static final class style {
        public static final int AppTheme = 2131886104;
        private style() {

        }
    }
}
