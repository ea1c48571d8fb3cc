/*
 * Integer result codes used by the hybrid payment flow. fixCode maps any code outside the range of
 * known errors to PAY_ERROR_EXCEPTION.
 */
package com.meizu.open.pay.sdk;

public class PayHybridResultCode {

    public final static int PAY_SUCCESS = 0;
    public final static int PAY_ERROR_NETWORK_ERROR = 1;
    public final static int PAY_ERROR_CANCEL = 2;
    public final static int PAY_ERROR_BAD_REQUEST = 3;
    public final static int PAY_ERROR_AUTH_ERROR = 4;
    public final static int PAY_ERROR_CODE_DUPLICATE_PAY = 5;
    public final static int PAY_ERROR_INVALID_TOKEN = 6;
    public final static int PAY_ERROR_COUPON_INVALID = 7;
    public final static int PAY_ERROR_SERVICE_NOT_AVAILABLE = 100;
    public final static int PAY_ERROR_EXCEPTION = 101;




    /**
     * Codes 1 to 7 are returned unchanged. Every other value becomes 101. That includes 0
     * (PAY_SUCCESS), negative values, and 100: fixCode(3) returns 3, while fixCode(0) and
     * fixCode(100) both return 101.
     */
    public static int fixCode(int code){
        if (code>0 && code<=7)
            return code;
        return PAY_ERROR_EXCEPTION;
    }
}
