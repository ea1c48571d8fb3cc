package com.meizu.nowpay_sdk_wrapper;

import android.app.Activity;
import android.text.TextUtils;

/**
 * The iPayNow answer: respCode 00 paid, 02 canceled, 01 failed, 03 unknown.
 */
class NowpayResult {
    private static final String CODE_SUCCESS = "00";
    private static final String CODE_FAIL = "01";
    private static final String CODE_CANCEL = "02";

    interface Result {
        void onNowPaySuccess(String msg);

        void onNowPayCanceled();

        void onNowPayError(String msg, String err);
    }

    private String mRespCode;
    private String mRespMsg;
    private String mErrorCode;

    NowpayResult(String respCode, String respMsg, String errorCode) {
        mRespCode = respCode;
        mRespMsg = respMsg;
        mErrorCode = errorCode;
    }

    void parseResult(Activity activity, Result result) {
        if (CODE_SUCCESS.equals(mRespCode)) {
            result.onNowPaySuccess(activity.getString(R.string.pay_base_channel_pay_success));
        } else if (CODE_CANCEL.equals(mRespCode)) {
            result.onNowPayCanceled();
        } else if (CODE_FAIL.equals(mRespCode)) {
            String err = TextUtils.isEmpty(mRespMsg) ? activity.getString(R.string.pay_base_channel_pay_fail) : mRespMsg;
            result.onNowPayError(mRespCode + ":" + mErrorCode, err);
        } else {
            result.onNowPayError(mRespCode + ":" + mErrorCode, activity.getString(R.string.pay_base_channel_pay_unknown_error));
        }
    }
}
