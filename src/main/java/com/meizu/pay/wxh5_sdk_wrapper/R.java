package com.meizu.pay.wxh5_sdk_wrapper;

public final class R {
    private R() {
    }

    public static final class string {
        public final static int pay_base_channel_pay_fail = 2131821487;
        public final static int pay_base_channel_pay_success = 2131821488;
        public final static int pay_base_channel_access_server_error = 2131821486;
        public final static int pay_base_channel_pay_unknown_error = 2131821489;
        public final static int wxh5_load_timeout = 2131821705;
        public final static int wxh5_loading_tip = 2131821706;

        private string() {
        }
    }
}
