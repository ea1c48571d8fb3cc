package com.meizu.open.pay.sdk.data;

import android.net.Uri;
import android.text.TextUtils;

import com.meizu.account.pay.OutTradeOrderInfo;

/**
 * Flattens an out trade order into the "key=value&..." order string the pay page takes.
 */
public class OpenPayOrderInfo {

    public static String toParamStr(OutTradeOrderInfo info) {
        StringBuilder sb = new StringBuilder();
        append(sb, "partner", info.getPartner());
        append(sb, "out_trade_no", info.getOutTrade());
        append(sb, "subject", info.getSubject());
        append(sb, "total_fee", info.getTotalFee());
        append(sb, "notify_url", info.getNotifyUrl());
        append(sb, "pay_accounts", info.getPayAccounts());
        append(sb, "sign_type", info.getSignType());
        append(sb, "sign", info.getSign());
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(key).append('=').append(Uri.encode(value));
    }
}
