// Stand-in for the platform pay service's controller (com.meizu.account.pay.IPayController).
package com.meizu.account.pay;

public interface IPayController {
    void releasePay();
}
