package com.aliyun.iot.aep.sdk.h5;

public final class R {
    private R() {
    }

    public static final class drawable {

        public static final int debug = 2131230986;
        
        private drawable() {
        }
    }

    public static final class raw {
        public static final int version = 2131755017;
        
        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 2131821060;

        public static final int jsbridge_core_error_message_internal_error=2131821657;
        public static final int jsbridge_core_error_message_method_not_implemented=2131821658;
        public static final int jsbridge_core_error_message_no_handler=2131821659;
        public static final int jsbridge_core_error_message_runtime_error=2131821660;
        private string() {
        }
    }
}
