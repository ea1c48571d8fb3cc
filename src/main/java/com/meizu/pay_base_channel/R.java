package com.meizu.pay_base_channel;

public final class R {
    public static final class string {
        public static final int pay_base_channel_pay_success = 2131821488;
        public static final int pay_base_channel_pay_fail = 2131821487;
        public static final int pay_base_channel_pay_unknown_error = 2131821489;
        public static final int pay_base_channel_access_server_error = 2131821486;
        private string() {
        }
    }

    private R() {
    }
}
