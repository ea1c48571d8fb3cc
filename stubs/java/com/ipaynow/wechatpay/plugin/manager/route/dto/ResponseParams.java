// Stand-in for the iPayNow WeChat pay plugin (third-party SDK, not served): the pay answer.
package com.ipaynow.wechatpay.plugin.manager.route.dto;

public class ResponseParams {
    public String respCode;
    public String respMsg;
    public String errorCode;
}
