package com.meizu.cloud.app.request.model;

import java.util.List;

/**
 * Answers of the order requests of a paid game: HadPay when the game is already bought (with its
 * download), NoPay with the receipt to pay when it is not.
 */
public class OrderResultModel {

    public static class HadPay {
        public String license;
        public String package_name;
        public String digest;
        public String download_url;
        public List<DownloadInfo.Url> download_urls;
        public long size;
        public int verify_mode;
        public int version_code;
    }

    public static class NoPay<T> {
        public boolean paid;
        public T receipt;
    }

    public static class Receipt {
        public String order_info;
        public String notify_url;
        public String out_trade_no;
        public String partner;
        public String sign;
        public String sign_type;
        public String subject;
        public String total_fee;
        public String pay_accounts;
    }
}
