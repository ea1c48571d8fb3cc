/*
 * Formats coin amounts that arrive as strings for display. Each value is split at its first '.'
 * and each side is parsed with Integer.valueOf, and any parse failure, including a leading '.',
 * yields "0".
 */
package com.meizu.flyme.gamecenter.util;

import android.text.TextUtils;

public class MiaoCoinUtils {

    // 格式化喵币余额，保留两位小数，例如 100.2 格式化为 100.20
    public static String formatMiaoCoinCount(String miaoCoinCount) {
        String coinCountStr = "0";
        try {
            if(TextUtils.isEmpty(miaoCoinCount)) {
                return "0";
            }
            miaoCoinCount = miaoCoinCount.trim();
            int decimalPointIndex = miaoCoinCount.indexOf(".");
            if(decimalPointIndex > 0) {
                int coinCountInt = Integer.valueOf(miaoCoinCount.substring(0, decimalPointIndex));
                int coinCountDecimal = Integer.valueOf(miaoCoinCount.substring(decimalPointIndex+1));
                // One digit after the point means tenths: for "7.5", length 3 minus index 1 is 2,
                // so 5 becomes 50 and the result is "7.50", while "7.05" keeps 5 and gives "7.05".
                if(miaoCoinCount.length() - decimalPointIndex == 2)
                    coinCountDecimal *= 10;
                coinCountStr = String.valueOf(coinCountInt);
                // A zero fraction is dropped, so "7.00" gives "7".
                if(coinCountDecimal > 0)
                    coinCountStr += "." + String.format("%02d", coinCountDecimal);
            } else {
                int coinCountInt = Integer.valueOf(miaoCoinCount);
                // Zero or negative whole values such as "-5" stay "0".
                if(coinCountInt > 0)
                    coinCountStr = String.valueOf(coinCountInt);
            }
        } catch (Exception e) {
            // Non-numeric text, a leading point such as ".5" and values beyond int range all end
            // here as "0".
            coinCountStr = "0";
        }
        return coinCountStr;
    }

    // 格式化喵币订单金额，格式化为非负数并保留两位小数，例如 100.2 格式化为 100.20，-100.02 格式化为 100.02
    public static String formatMiaoCoinOrderAmount(String miaoCoinAmount) {
        String coinAmountStr = "0";
        try {
            if(TextUtils.isEmpty(miaoCoinAmount)) {
                return "0";
            }
            miaoCoinAmount = miaoCoinAmount.trim();
            int decimalPointIndex = miaoCoinAmount.indexOf(".");
            if(decimalPointIndex > 0) {
                int coinAmountInt = Integer.valueOf(miaoCoinAmount.substring(0, decimalPointIndex));
                // The sign is dropped from each part separately, so "-0.5" has the integer part
                // -0, parsed as 0, and gives "0.50".
                coinAmountInt = Math.abs(coinAmountInt);
                int coinAmountDecimal = Integer.valueOf(miaoCoinAmount.substring(decimalPointIndex+1));
                if(miaoCoinAmount.length() - decimalPointIndex == 2)
                    coinAmountDecimal *= 10;
                coinAmountDecimal = Math.abs(coinAmountDecimal);
                coinAmountStr = String.valueOf(coinAmountInt);
                // Unlike formatMiaoCoinCount, the fraction is always written, so "3.00" gives
                // "3.00".
                coinAmountStr += "." + String.format("%02d", coinAmountDecimal);
            } else {
                int coinAmountInt = Integer.valueOf(miaoCoinAmount);
                // "-5" becomes "5"; only a zero value stays "0".
                coinAmountInt = Math.abs(coinAmountInt);
                if(coinAmountInt > 0)
                    coinAmountStr = String.valueOf(coinAmountInt);
            }
        } catch (Exception e) {
            coinAmountStr = "0";
        }
        return coinAmountStr;
    }
}
