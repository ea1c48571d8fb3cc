// Stand-in for the Alipay channel wrapper of the pay SDK (its Alipay SDK is not served): the
// channel is not registered, so the pay page reports Alipay as unsupported.
package com.meizu.alipay_sdk_wrapper;

public class AlipayFactory {

    public static void init() {
    }
}
