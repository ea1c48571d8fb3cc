package com.meizu.pay_base_channel;

/**
 * An order as a pay channel takes it: the charge order id, the channel's query data and the
 * payment type.
 */
public class ChannelPayInfo {
    public String chargeOrderId;
    public String query;
    public String paymentType;

    public ChannelPayInfo(String chargeOrderId, String query, String paymentType) {
        this.chargeOrderId = chargeOrderId;
        this.query = query;
        this.paymentType = paymentType;
    }
}
