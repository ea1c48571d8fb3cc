package com.meizu.nowpay_sdk_wrapper;

public final class R {
	private R() {
	}
	public static final class string {
		public static final int pay_base_channel_access_server_error = 0x7f1103ae;
		public static final int pay_base_channel_pay_fail = 0x7f1103af;
		public static final int pay_base_channel_pay_success = 0x7f1103b0;
		public static final int pay_base_channel_pay_unknown_error = 0x7f1103b1;

		private string() {}
	}
}
